package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.swing.RequirementTableView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import javax.swing.JTable;

import unnamed.Command;
import unnamed.TableGrid;

/**
 * 要求表で選ばれている要求の子として新しい要求を作る。兄弟を作るコマンドは parentOf だけを置き換える。
 * 要求の選択を読む他の要求表のコマンドも selectedRequirement を使う。
 */
public class CreateRequirementFromTableCommand extends Command {

    /** 今のビューで選ばれている最初の要求。なければ null */
    static UClassifier selectedRequirement() {
        Object view = AppState.uiState == null ? null : AppState.uiState.getCurrentView();
        if (view instanceof TableEditorView) {
            // the selected row of the requirement table in front, read as ViewControl reads it
            JTable table = (JTable) ((TableGrid) ((RequirementTableView) ((TableEditorView) view).getUiViewPeer()).getTableWrapper()).getSwingComponent();
            // No selected row gives -1, which skips the column loop.
            int row = table.getSelectedRow();
            // Columns are read left to right. The first cell holding a classifier is taken, with
            // no requirement check.
            for (int c = 0; row >= 0 && c < table.getColumnCount(); c++) {
                Object cell = table.getModel().getValueAt(row, c);
                if (cell instanceof ITableRowPresentation && ((ITableRowPresentation) cell).getModel() instanceof UClassifier) {
                    return (UClassifier) ((ITableRowPresentation) cell).getModel();
                }
            }
        }
        // When the table gives none, the selected models are used. There only classifiers that are
        // requirements count.
        Object[] selected = AppState.uiState == null ? null : AppState.uiState.getSelectedModels();
        for (int i = 0; selected != null && i < selected.length; i++) {
            if (selected[i] instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) selected[i])) {
                return (UClassifier) selected[i];
            }
        }
        return null;
    }

    /** 新しい要求を置く名前空間 */
    protected UNamespace parentOf(UClassifier requirement) {
        // The sibling command overrides this. A null result makes execute fail.
        return requirement;
    }

    @Override
    public void execute() {
        UClassifier requirement = selectedRequirement();
        // No selected requirement and a null parent both end in FAIL_END.
        UNamespace parent = requirement == null ? null : parentOf(requirement);
        if (parent == null || !CreateAttributeFromPropViewCommand.run(store -> PresentationInitializer.createRequirement(store, parent, null))) {
            setEndState(FAIL_END);
        }
    }
}
