/*
 * Lists the dependencies in which a UPackage model takes part, one table row each, with the
 * element at the other end and whether the package is supplier or client, and lets the user rename
 * them in the name column. applyModel rebuilds the table, the dependencies list, which matches
 * table rows one to one, and the rows list, which holds two entries per table row and is used only
 * to attach and detach the observer. getModelParameters and getSelectedDependencies index
 * dependencies with table row numbers, and remove detaches the observer from everything in rows.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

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

public class PackageDependencyTab
    extends ModelTab {

    protected JTable table = null;
    protected DefaultTableModel tableModel = null;

    /**
     * Observed elements, two per table row: the dependency, then the element at its other end. Its
     * indexes therefore do not line up with table rows.
     */
    private List rows = new ArrayList();
    /**
     * One dependency per table row, in display order.
     */
    private List dependencies = new ArrayList();
    private CellEditListener cellEditorListener =
        new CellEditListener(JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands.
                             getUpdateCommandName());

    @Override
    protected void initTab() {

        JPanel panel = new JPanel(new BorderLayout());
        // PackageDependencyTableModel keeps only the name column editable.
        tableModel = new PackageDependencyTableModel(this);
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize(
            "projectview.table.header.to_end_class.label"));
        tableModel.addColumn(localize(
            "projectview.table.header.depend_type.label"));
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);

        //セルエディタ用リスナを登録
        int nameIndex = JomtUtilities.getColumnIndex(table,
                                                     localize(
            "projectview.table.header.name.label"));
        // The listener is attached to the name column's editor while the table is still empty.
        table.getCellEditor(0, nameIndex).addCellEditorListener(
            cellEditorListener);

        //ボタンパネルの生成
        JPanel buttonPanel = new JPanel();
        JButton removeButton = new JButton(localize(
            "projectview.button.delete.label"));

        removeButton.addActionListener(new
            CommandAction("DeleteDependencyFromPropView"));
        buttonPanel.add(removeButton);

        addTableMouseListeners(table);

        //ビューの配置
        panel.add("Center", new JScrollPane(table));
        panel.add("South", buttonPanel);
        add(panel);
    }

    @Override
    public void remove() {
        // Runs after the base class removal; rows still holds every element applyModel gave the
        // observer to.
        super.remove();

        //オブザーバー登録解除
        for (int i = 0; i < rows.size(); i++) {
            ( (UModelElement) rows.get(i)).deleteObserver(observer);
        }
    }

    @Override
    public void applyModel() {
        init();

        if (!(model instanceof UPackage)) {
            return;
        }

        setToolbarsEnabled(false);

        UPackage pkg = (UPackage)model;

        // The observer is detached from the previous model's elements before the lists are
        // cleared, so those elements no longer hold it.
        for (int i = 0; i < rows.size(); i++) {
            ( (UModelElement) rows.get(i)).deleteObserver(observer);
        }
        rows.clear();
        dependencies.clear();

        List clientList = pkg.getClientDependencys();
        int clientSize = clientList.size();

        List supplierList = pkg.getSupplierDependencys();
        int supplierSize = supplierList.size();

        int nameIndex = JomtUtilities.getColumnIndex(table,
                                                     localize(
            "projectview.table.header.name.label"));
        int elementIndex = JomtUtilities.getColumnIndex(table,
            localize("projectview.table.header.to_end_class.label"));
        int typeIndex = JomtUtilities.getColumnIndex(table,
                                                     localize(
            "projectview.table.header.depend_type.label"));

        // Supplier-side dependencies fill the first rows and client-side ones follow: with 2
        // supplier and 1 client dependency, rows 0 and 1 read Supplier and row 2 reads Client.
        tableModel.setNumRows(supplierSize + clientSize);

        for (int i = 0; i < supplierSize; i++) {
            UDependency dependency = (UDependency)supplierList.
                                     get(i);
            // Only the first client of each dependency is shown; each dependency needs at least
            // one client here.
            UModelElement client = (UModelElement) dependency.getClient().
                                   get(0);

            tableModel.setValueAt(dependency, i, nameIndex);
            tableModel.setValueAt(client, i, elementIndex);
            tableModel.setValueAt("Supplier", i, typeIndex);
            rows.add(dependency);
            rows.add(client);
            dependency.addObserver(observer);
            client.addObserver(observer);
            dependencies.add(dependency);
        }

        for (int i = supplierSize; i < supplierSize + clientSize; i++) {
            UDependency dependency = (UDependency)clientList.get(i -
                supplierSize);
            // Only the first supplier is shown; each dependency needs at least one supplier here.
            UModelElement supplier = (UModelElement) dependency.
                                     getSupplier().get(0);
            tableModel.setValueAt(dependency, i, nameIndex);
            tableModel.setValueAt(supplier, i, elementIndex);
            tableModel.setValueAt("Client", i, typeIndex);
            rows.add(dependency);
            rows.add(supplier);
            dependency.addObserver(observer);
            supplier.addObserver(observer);
            dependencies.add(dependency);
        }

        // Any open editor is dropped without committing, and the selection is cleared below, since
        // old row numbers now point at different dependencies.
        table.removeEditor();
        table.clearSelection();
        repaint();

        setToolbarsEnabled(true);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // Read before the loop, because stopping the editor ends editing and resets these values.
        int editingRow = table.getEditingRow();
        int editingColumn = table.getEditingColumn();
        for (int i = 0; i < dependencies.size(); i++) {
            UDependency dependency = (UDependency)dependencies.get(i);
            ModelParameters parameters = new ModelParameters(dependency, 1,
                UDependency.class);

            int nameColumnIndex = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.name.label"));
            Object returnValue = null;
            // Commits text still being typed in this row's name cell so getValueAt sees it.
            if (i == editingRow && nameColumnIndex == editingColumn) {
                DefaultCellEditor b1 = (DefaultCellEditor)table.getCellEditor(i, nameColumnIndex);
                b1.stopCellEditing();
            }
            returnValue = table.getValueAt(i, nameColumnIndex);
            // Any null name makes the method return null instead of a list.
            if (returnValue == null) {
                return null;
            }
            parameters.put("n0", returnValue.toString());
            list.add(parameters);
        }
        return list;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.dependency.label");
    }

    /**
     * Selected table row numbers index dependencies directly, since it holds one entry per row in
     * display order.
     */
    public Iterator getSelectedDependencies() {
        int[] rws = table.getSelectedRows();
        List deps = new ArrayList();
        for (int i = 0; i < rws.length; i++) {
            deps.add(dependencies.get(rws[i]));
        }
        return deps.iterator();
    }
}
