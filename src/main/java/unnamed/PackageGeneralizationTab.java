/*
 * Lists the generalizations that a UPackage model takes part in, one table row each, with the
 * element at the other end and a SubClass or SuperClass label, and lets the user rename them in
 * the name column. applyModel rebuilds the table from the package's generalizations and then its
 * specializations, filling the generalizations field with one entry per row and rows with two
 * observed elements per row. getModelParameters and getSelectedGeneralizations index
 * generalizations with table row numbers, and remove detaches the observer from everything in
 * rows.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * <p>パッケージのプロパティ表示ウィンドウの一般化(Generalization)タブを実装するクラス。
 */
public class PackageGeneralizationTab
        extends ModelTab {

    protected JTable table = null;
    protected DefaultTableModel tableModel = null;

    /**
     * Observed elements, two per table row: the generalization and the element at its other end.
     */
    private List rows = new ArrayList();
    /**
     * One generalization per table row in display order; applyModel reaches it as
     * this.generalizations because a local of the same name hides it there.
     */
    private List generalizations = new ArrayList();

    private CellEditListener cellEditorListener =
            new CellEditListener(JP.co.obnevio.caddies.jomt.jcontrol.
                                 ValidationCommands.getUpdateCommandName());

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        // PackageGeneralizationTableModel keeps only the name column editable.
        tableModel = new PackageGeneralizationTableModel(this);
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize(
                "projectview.table.header.to_end_class.label"));
        tableModel.addColumn(localize(
                "projectview.table.header.class_type.label"));
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);

        //セルエディタ用リスナを登録
        int columnIndex = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.name.label"));
        table.getCellEditor(0, columnIndex).
                addCellEditorListener(cellEditorListener);

        addTableMouseListeners(table);

        JScrollPane scroll = new JScrollPane(table);

        JPanel buttonPanel = new JPanel();
        JButton removeButton = new JButton(localize("projectview.button.delete.label"));
        removeButton.addActionListener(
                new CommandAction("DeleteGeneralizationFromPropView"));
        buttonPanel.add(removeButton);

        panel.add("Center", scroll);
        panel.add("South", buttonPanel);
        add(panel);
    }

    @Override
    public void remove() {
        // Detaches the observer from every element applyModel registered it on.
        super.remove();

        //オブザーバー登録解除
        for (int i = 0; i < rows.size(); i++) {
            ((UModelElement) rows.get(i)).deleteObserver(observer);
        }
    }

    @Override
    public void applyModel() {
        init();

        if (!(model instanceof UPackage)) {
            return;
        }

        setToolbarsEnabled(false);

        UPackage pkg = (UPackage) model;
        // This local shadows the field; the field is written only through this.generalizations
        // below.
        List generalizations = pkg.getGeneralizations();
        int generalizationCount = generalizations.size();

        List specializations = pkg.getSpecializations();
        int specCount = specializations.size();

        //オブザーバー登録解除
        for (int i = 0; i < rows.size(); i++) {
            ((UModelElement) rows.get(i)).deleteObserver(observer);
        }
        // rows is cleared only after the observer has been removed from each of its elements.
        rows.clear();
        this.generalizations.clear();

        int nameIndex = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.name.label"));
        int elementIndex = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.to_end_class.label"));
        int typeIndex = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.class_type.label"));

        //セットするテーブルの行数を決める。
        tableModel.setNumRows(generalizationCount + specCount);

        // The package's generalizations take rows 0 to generalizationCount-1 and are labelled
        // SubClass; specializations follow. Example: 2 generalizations and 3 specializations give
        // rows 0 and 1 SubClass and rows 2 to 4 SuperClass.
        for (int i = 0; i < generalizationCount; i++) {
            UGeneralization generalization = (
                    UGeneralization) generalizations.get(i);
            // The generalization is wrapped in a SimpleGeneralization to read its ends; getParent
            // supplies the element shown for this row.
            SimpleGeneralization simpleGeneralization = new
                    SimpleGeneralization(null, generalization);
            UModelElement subClass = simpleGeneralization.
                    getParent();
            table.setValueAt(generalization, i, nameIndex);
            table.setValueAt(subClass, i, elementIndex);
            table.setValueAt("SubClass", i, typeIndex);
            generalization.addObserver(observer);
            subClass.addObserver(observer);

            rows.add(generalization);
            rows.add(subClass);

            this.generalizations.add(generalization);
        }

        for (int i = 0; i < specializations.size(); i++) {
            UGeneralization generalization = (
                    UGeneralization) specializations.
                    get(i);
            SimpleGeneralization simpleGeneralization = new
                    SimpleGeneralization(null, generalization);
            // For specializations the element shown comes from getChild instead.
            UModelElement superClass = simpleGeneralization.
                    getChild();

            // Row numbers are offset by generalizationCount so this block follows the first one.
            table.setValueAt(generalization, i + generalizationCount, nameIndex);
            table.setValueAt(superClass, i + generalizationCount, elementIndex);
            table.setValueAt("SuperClass", i + generalizationCount, typeIndex);
            generalization.addObserver(observer);
            superClass.addObserver(observer);

            rows.add(generalization);
            rows.add(superClass);

            this.generalizations.add(generalization);
        }

        //セルエディタの終了 & クリア
        table.removeEditor();
        // The editor from the previous model was dropped on the line above; the selection is
        // cleared because row numbers now refer to different generalizations.
        table.clearSelection();
        table.repaint();

        setToolbarsEnabled(true);
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.generalization.label");
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        int editingRow = table.getEditingRow();
        // Read before the loop, since stopping the editor resets the editing position.
        int editingColumn = table.getEditingColumn();
        for (int i = 0; i < generalizations.size(); i++) {
            UGeneralization generalization = (UGeneralization) generalizations.
                    get(i);
            ModelParameters parameters = new ModelParameters(generalization, 1,
                    UGeneralization.class);

            int columnIndex = JomtUtilities.getColumnIndex(table, localize(
                    "projectview.table.header.name.label"));
            Object returnValue = null;
            // Commits text still in the editor so getValueAt returns it.
            if (i == editingRow && columnIndex == editingColumn) {
                DefaultCellEditor beditor = (DefaultCellEditor) table.
                        getCellEditor(i, columnIndex);
                beditor.stopCellEditing();
            }
            returnValue = table.getValueAt(i, columnIndex);
            // n0 carries the cell's string form: that of the stored generalization until edited,
            // the typed text after.
            parameters.put("n0", returnValue.toString());
            list.add(parameters);
        }
        return list;
    }

    /**
     * Selected table rows index generalizations directly, one entry per row.
     */
    public Iterator getSelectedGeneralizations() {

        int[] rws = table.getSelectedRows();
        List gen = new ArrayList();
        for (int i = 0; i < rws.length; i++) {
            Object g0 = generalizations.get(rws[i]);
            gen.add(g0);
        }
        return gen.iterator();
    }
}
