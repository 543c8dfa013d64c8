package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.RequirementTableSettingsDialog;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Command;

/**
 * 要求表の設定：RequirementTableSettingsDialog で表示の設定を選び、OK なら表に書いて、設定に合う
 * 要求のうちまだ行のないものに行を作り、表をエディタで開く。
 */
public class EditRequirementTableCommand extends Command {

    private UModelElementTable table;

    public void setTable(UModelElementTable table) {
        this.table = table;
    }

    /** The settings dialog's first values, which a new table starts with. */
    static Map defaults() {
        Map settings = new HashMap();
        String[] on = { "table.parent.visibility", "table.subpackage.requirements.visibility", "table.all.hierarchy",
                "table.id.visibility", "table.name.visibility", "table.text.visibility" };
        for (int i = 0; i < on.length; i++) {
            settings.put(on[i], "true");
        }
        settings.put("table.hierarchy.range", "false");
        settings.put("table.hierarchy.value", "2");
        settings.put("table.order", "id_asc");
        return settings;
    }

    /** Writes the settings into the table and gives a row to each requirement they take in. */
    static void apply(EntityStore store, UModelElementTable table, Map settings) {
        SimpleUModelElementTable simple = new SimpleUModelElementTable(store, table);
        simple.addStyleMap(settings);
        List shown = new ArrayList();
        // Collects the models that already have a row, so applying again adds no duplicate rows.
        for (Iterator it = table.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof ITableRowPresentation) {
                shown.add(((ITableRowPresentation) p).getModel());
            }
        }
        // The options are read back from the table after addStyleMap, so the new settings choose
        // the elements. With all hierarchy on, -1 is passed instead of the stored depth.
        List elements = ModelElementTableUtilities.getTableModelElements(store, table.getNamespace(), table.isParentVisible(),
                table.isSubpackageRequirementsVisible(), table.isAllHierarchy(), table.isAllHierarchy() ? -1 : table.getHierarchyValue());
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            // Only classifiers get rows, and other elements are skipped.
            if (element instanceof UClassifier && !shown.contains(element)) {
                simple.createTableRowPresentation((UClassifier) element);
            }
        }
    }

    @Override
    public void execute() {
        if (table == null && AppState.uiState != null && AppState.uiState.getCurrentView() != null && AppState.uiState.getCurrentView().getContent() instanceof UModelElementTable) {
            table = (UModelElementTable) AppState.uiState.getCurrentView().getContent();
        }
        if (table == null) {
            setEndState(FAIL_END);
            return;
        }
        Map style = table.getStyleMap();
        // A table without table.hierarchy.value starts from the dialog's own first values.
        // Otherwise the dialog gets a copy of the table's styles, not the map itself.
        RequirementTableSettingsDialog dialog = style == null || style.get("table.hierarchy.value") == null
                ? new RequirementTableSettingsDialog(RTFConvertCommand.getMainFrame())
                : new RequirementTableSettingsDialog(RTFConvertCommand.getMainFrame(), new HashMap(style));
        dialog.setVisible(true);
        if (dialog.getResult() == 1) {
            Map settings = dialog.getSettings();
            if (!CreateAttributeFromPropViewCommand.run(store -> apply(store, table, settings))) {
                setEndState(FAIL_END);
            }
        }
        // The table is opened whether the dialog was confirmed, cancelled or failed.
        CreateDiagramFromPrjCommand.open(table);
    }
}
