/*
 * Lists the supplier and client dependencies of the current model element in a four-column table
 * and turns edited names back into update parameters. applyModel rebuilds the table each time: it
 * detaches the observer from the previous round, leaves out hidden dependencies, writes supplier
 * rows first and client rows after them, and observes each dependency and its opposite end. The
 * dependencies list keeps the same order as the table rows, so getModelParameters and
 * getSelectedDependencies index it directly by row number. Name edits are reported through
 * cellEditHandler, and the delete button runs the named delete command.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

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
 * 依存関係情報編集用のタブのクラス。
 * 
 */
public class DependencyPanel extends ModelTab {

    protected JTable table = null;

    protected DefaultTableModel tableModel = null;

    /**
     * Every element given the observer in fillRows, kept so that remove and applyModel can detach
     * it later; each row adds two entries, the dependency and its opposite end.
     */
    private List observedElements = new ArrayList();

    /**
     * Dependencies in table row order: index i holds the dependency shown in row i, which
     * getModelParameters and getSelectedDependencies rely on.
     */
    private List dependencies = new ArrayList();

    /**
     * Listener for the name column's editor, built with the update command name so that a finished
     * name edit runs that command.
     */
    private CellEditListener cellEditHandler = new CellEditListener(ValidationCommands.getUpdateCommandName());

    /**
     * コンストラクタ。
     * 
     * 依存関係情報編集用のタブを構築します。
     * 
     */
    public DependencyPanel() {
        super();
    }

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        // Only the name column is editable in this model; columns are added in the order name,
        // opposite end, direction, kind, and later code finds them by their localized header text.
        tableModel = new DependencyTableModel(this);
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.to_end_class.label"));
        tableModel.addColumn(localize("projectview.table.header.depend_type.label"));
        tableModel.addColumn(localize("projectview.table.header.depend_class_type.label"));

        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);

        // The name column is found by its localized header, the same way fillRows and
        // getModelParameters find it.
        int nameCol =
                JomtUtilities.getColumnIndex(table,
                        localize("projectview.table.header.name.label"));
        table.getCellEditor(0, nameCol).addCellEditorListener(cellEditHandler);

        JPanel buttonPanel = new JPanel();
        JButton deleteButton =
                new JButton(localize("projectview.button.delete.label"));
        deleteButton.addActionListener(new CommandAction(
                "DeleteDependencyFromPropView"));
        buttonPanel.add(deleteButton);

        addTableMouseListeners(table);

        panel.add("Center", new JScrollPane(table));
        panel.add("South", buttonPanel);
        add(panel);
    }

    @Override
    public void remove() {
        super.remove();
        // Detaches the observer from every element observed in the last applyModel, so a removed
        // tab no longer receives change notices.
        for (int i = 0; i < observedElements.size(); i++) {
            ((UModelElement) observedElements.get(i)).deleteObserver(observer);
        }
    }

    /**
     * モデル要素の情報に基づき、タブの表示を更新します。
     * 
     * @see ModelTab#applyModel
     */
    @Override
    public void applyModel() {
        init();

        // Toolbars stay disabled while the table is rebuilt; with no model they remain disabled
        // because of the early return below.
        setToolbarsEnabled(false);

        if (model == null) return;

        // 監視中の要素のオブザーバを一旦解除します。
        for (int i = 0; i < observedElements.size(); i++) {
            ((UModelElement) observedElements.get(i))
                    .deleteObserver(observer);
        }
        // Both lists are emptied before fillRows refills them; otherwise old entries would stay
        // observed and dependencies indices would no longer match the rows.
        observedElements.clear();

        dependencies.clear();

        List supDs = filterVisible(model.getSupplierDependencys());
        List cliDs = filterVisible(model.getClientDependencys());
        // Example: 2 visible supplier and 3 visible client dependencies give 5 rows, suppliers in
        // rows 0 and 1, clients from row 2 on.
        tableModel.setNumRows(supDs.size() + cliDs.size());
        fillRows(supDs, "Supplier", 0);
        fillRows(cliDs, "Client", supDs.size());
        
        // Discards any cell edit still open, so its text is not applied to the rebuilt rows.
        table.removeEditor();
        //選択をクリア
        table.clearSelection();
        
        repaint();

        setToolbarsEnabled(true);
    }

    /**
     * Builds a list containing all visible elements of the given input list
     * 
     * @param dependencyList
     * @return list containing all visible dependencies
     */
    private List filterVisible(List dependencyList) {
        List filteredList = new ArrayList();
        for (Iterator it = dependencyList.iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            // Dependencies reported as hidden get no row and no observer.
            if (!SimpleDependency.isHideDependency(dependency))
                filteredList.add(dependency);
        }
        return filteredList;
    }

    /**
     * Writes one row per dependency, starting at row rowLabel. For "Supplier" rows the opposite
     * end is the first client, otherwise the first supplier; only index 0 is read, so each
     * dependency needs at least one element at that end. The direction string itself is shown in
     * its column.
     */
    private void fillRows(List dependencies, String dependDirection, int rowLabel) {
        int nameCol =
                JomtUtilities.getColumnIndex(table,
                        localize("projectview.table.header.name.label"));
        int toEndClassCol =
                JomtUtilities.getColumnIndex(table,
                        localize("projectview.table.header.to_end_class.label"));
        int dependTypeCol =
                JomtUtilities.getColumnIndex(table,
                        localize("projectview.table.header.depend_type.label"));
        int dependClassTypeCol =
                JomtUtilities.getColumnIndex(table,
                        localize("projectview.table.header.depend_class_type.label"));
        for (int i = 0; i < dependencies.size(); i++) {
            UDependency d = (UDependency) dependencies.get(i);
            int rowNumber = rowLabel + i;
            UModelElement endElement = null;
            if (dependDirection.equals("Supplier")) {
                endElement = (UModelElement) (d.getClient()).get(0);
            } else {
                endElement = (UModelElement) (d.getSupplier()).get(0);
            }
            tableModel.setValueAt(d, rowNumber, nameCol);
            tableModel.setValueAt(endElement, rowNumber, toEndClassCol);
            tableModel.setValueAt(dependDirection, rowNumber, dependTypeCol);
            tableModel.setValueAt(ObjectTypeNameFactory.getTypeOfElement(d,
                    false), rowNumber, dependClassTypeCol);

            // Both the dependency and its opposite end are observed, so a change to either reaches
            // the observer.
            observedElements.add(d);
            observedElements.add(endElement);
            d.addObserver(observer);
            endElement.addObserver(observer);

            // Appended in row order; after both fillRows calls this list matches the table row for
            // row.
            this.dependencies.add(d);
        }
    }

    /**
     * このタブに編集用テーブルに入力された情報をModelParametersのリストに変換し、 返します。
     * 
     * @return ModelParametersのリスト
     */
    @Override
    public List getModelParameters() {
        ModelParameters params;
        List parameters = new ArrayList();

        // JTable reports -1 for both when no cell is being edited, so the check below never
        // matches then.
        int ecol = table.getEditingColumn();
        int erow = table.getEditingRow();
        for (int i = 0; i < dependencies.size(); i++) {
            UDependency d = (UDependency) dependencies.get(i);
            params = new ModelParameters(d, 1, UDependency.class);
            int nameCol =
                    JomtUtilities.getColumnIndex(table,
                            localize("projectview.table.header.name.label"));
            // 現在編集中のセルがある場合は編集を完了する。
            if (i == erow && nameCol == ecol) {
                ((DefaultCellEditor) table.getCellEditor(i, nameCol)).stopCellEditing();
            }
            Object o = null;
            o = table.getValueAt(i, nameCol);
            // A single empty name cell makes the whole result null, not a shortened list.
            if (o == null) {
                return null;
            }
            // The name is passed as text under key "n0".
            params.put("n0", o.toString());
            parameters.add(params);
        }
        return parameters;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.dependency.label");
    }

    /**
     * テーブルで選択された依存関係を返す
     * 
     * @return 選択された依存関係のイテレータ
     */
    public Iterator getSelectedDependencies() {
        // Selected row numbers index the dependencies list directly, relying on its row order;
        // with no selection the iterator is empty.
        int[] selected = table.getSelectedRows();
        List deps = new ArrayList();
        for (int i = 0; i < selected.length; i++) {
            deps.add(dependencies.get(selected[i]));
        }
        return deps.iterator();
    }

}
