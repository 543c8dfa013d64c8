/*
 * Shows the elements that the current classifier depends on, in a three-column table: the
 * supplier, the supplier's kind and the dependency's kind. Add, edit and delete buttons each fire
 * a named dependency command. applyModel rebuilds the rows from the classifier's client
 * dependencies, leaving out hidden ones, and registers the shared observer on each dependency and
 * its supplier. The next applyModel or remove unregisters those observers. rowDependencies holds
 * one dependency per row, so getSelectedDependencies can turn selected row indices back into model
 * dependencies.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * プロパティパネルの「ターゲット」パネルです。<br>
 */
public class DependencyTargetPanel extends ModelTab {

    /**
     * Tableです。<br>
     * 
     */
    protected JTable table = null;

    /**
     * このタブで制御されているボタンです。<br>
     * 
     */
    protected JButton addButton = null;
    /**
     * The edit button is enabled under the same rule as addButton in updateEnabledState.
     */
    protected JButton editButton = null;
    protected JButton deleteButton = null;

    /**
     * TableModelです。<br>
     * 
     */
    protected DefaultTableModel tableModel = null;

    /**
     * 表示している依存のリストです。<br>
     * 
     */
    private List dependencies = new ArrayList();

    /**
     * Holds one dependency per table row, in row order. Unlike dependencies, it holds no supplier
     * elements, so its size equals the row count.
     */
    private List rowDependencies = new ArrayList();

    /**
     * セルの変更を行ったリスナーです。<br>
     * 
     */
    private CellEditListener editListener =
            new CellEditListener(ValidationCommands.getUpdateCommandName());


    public DependencyTargetPanel() {
    }

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());

        // テーブル作成
        tableModel = new DependencyTargetTableModel(this);
        tableModel
                .addColumn(localize("projectview.table.header.model_name.label"));
        tableModel
                .addColumn(localize("projectview.table.header.model_kind.label"));
        tableModel
                .addColumn(localize("projectview.table.header.depend_kind.label"));
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);
        // With JTable's default editor lookup, which ignores the row, the editor fetched for row 0
        // is the one used by every row of the name column.
        int column = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.model_name.label"));
        table.getCellEditor(0, column)
                .addCellEditorListener(editListener);

        // ボタン作成
        JPanel buttonPanel = new JPanel();
        addButton = new JButton(localize("projectview.button.add.label"));
        // Each button only dispatches a command by name; the panel changes no model data itself.
        addButton.addActionListener(new CommandAction(
                "CreateDependencyFromPropView"));
        buttonPanel.add(addButton);


        editButton = new JButton(localize("projectview.button.edit.label"));
        editButton.addActionListener(new CommandAction(
                "ModDependencyPntsFromPropView"));
        buttonPanel.add(editButton);
        deleteButton = new JButton(localize("projectview.button.delete.label"));
        deleteButton.addActionListener(new CommandAction(
                "DeleteDependencyFromPropView"));
        buttonPanel.add(deleteButton);

        panel.add(BorderLayout.CENTER, new JScrollPane(table));
        panel.add(BorderLayout.SOUTH, buttonPanel);
        this.add(panel);

    }

    @Override
    public void remove() {
        // After the inherited cleanup, the shared observer is detached from every dependency and
        // supplier element that addDependencyRows registered.
        super.remove();

        for (int i = 0; i < dependencies.size(); i++) {
            UModelElement element = (UModelElement) dependencies.get(i);
            element.deleteObserver(observer);
        }
    }

    /**
     * ターゲットをテーブルにロードします。適用も行います。<br>
     * 
     * @see ModelTab
     */
    @Override
    public void applyModel() {
        init();

        setToolbarsEnabled(false);

        // A model that is not a UClassifier leaves the table unloaded and the toolbars disabled.
        if (!(model instanceof UClassifier)) {
            return;
        }

        // 監視をやめる
        for (int i = 0; i < dependencies.size(); i++) {
            UModelElement element = (UModelElement) dependencies.get(i);
            element.deleteObserver(observer);
        }

        // Both lists are cleared only after the old observers are removed, because the removal
        // loop walks dependencies.
        dependencies.clear();
        rowDependencies.clear();

        List values = ((UClassifier) model).getClientDependencys();

        values = getVisibleDependencies(values);

        // The row count is set from the filtered list before filling, so addDependencyRows writes
        // into existing rows. For example, five client dependencies with two hidden give three
        // rows, and any surplus rows from the previous model are cut off.
        tableModel.setNumRows(values.size());
        // Only client dependencies are loaded, so side "Client" makes each row show the
        // dependency's supplier, starting at row 0.
        addDependencyRows(values, "Client", 0);

        // Drops any editor left open on an old row, since the rows now hold different
        // dependencies.
        table.removeEditor();

        table.clearSelection();
        this.repaint();

        setToolbarsEnabled(true);
    }

    @Override
    protected void updateEnabledState() {
        // All three buttons share one rule: enabled only when the language type is P or Y and the
        // model is not read-only. The null checks allow calls before initTab has created the
        // buttons.
        super.updateEnabledState();

        if (addButton != null) {
            // Because && binds tighter than ||, this reads (neither P nor Y) or read-only.
            if (!isLanguageTypeP() && !isLanguageTypeY() || isModelReadOnly()) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
        }

        if (editButton != null) {
            if (!isLanguageTypeP() && !isLanguageTypeY() || isModelReadOnly()) {
                editButton.setEnabled(false);
            } else {
                editButton.setEnabled(true);
            }
        }

        if (deleteButton != null) {
            if (!isLanguageTypeP() && !isLanguageTypeY() || isModelReadOnly()) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
        }
    }

    private List getVisibleDependencies(List values) {
        // Builds a new list in the original order that leaves out the dependencies
        // SimpleDependency.isHideDependency flags; the input list is not changed.
        List visibleDependencies = new ArrayList();
        for (Iterator i = values.iterator(); i.hasNext();) {
            UDependency dependency = (UDependency) i.next();
            if (!SimpleDependency.isHideDependency(dependency)) {
                visibleDependencies.add(dependency);
            }
        }
        return visibleDependencies;
    }


    /**
     * Fills rows offset to offset+n-1. For side "Supplier" each row shows the dependency's first
     * client; for any other side it shows the first supplier. The get(0) call needs at least one
     * element on the side it reads.
     */
    private void addDependencyRows(List dependencyList, String side, int offset) {
        // カラムインデックス
        int nameColumn = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.model_name.label"));
        int modelColumn = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.model_kind.label"));
        int dependColumn =
            JomtUtilities.getColumnIndex(table, localize("projectview.table.header.depend_kind.label"));

        for (int i = 0; i < dependencyList.size(); i++) {
            UDependency dependency = (UDependency) dependencyList.get(i);
            int row = offset + i;
            UModelElement element;
            if (side.equals("Supplier")) {
                element = (UModelElement) dependency.getClient().get(0);
            } else {
                element = (UModelElement) dependency.getSupplier().get(0);
            }
            tableModel.setValueAt(element, row, nameColumn);
            tableModel.setValueAt(ObjectTypeNameFactory
                    .getTypeOfElement(element, false), row, modelColumn);
            tableModel.setValueAt(ObjectTypeNameFactory
                    .getTypeOfElement(dependency, false), row, dependColumn);
            // The dependency and its shown element both go into dependencies so that they can be
            // unregistered later. Only the dependency goes into rowDependencies, which keeps it
            // aligned with the rows.
            dependencies.add(dependency);
            // 監視対象を追加する
            dependency.addObserver(observer);
            element.addObserver(observer);
            dependencies.add(element);
            rowDependencies.add(dependency);
        }
    }

    /**
     * モデルパラメータのリストを返します。このタブでは常に空です。<br>
     * 
     * @return List 空のリスト
     */
    @Override
    public List getModelParameters() {
        List newList = new ArrayList();

        return newList;
    }

    /**
     * タブの名前を返します。<br>
     * 
     * @return String タブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.target.label");
    }

    /**
     * Maps each selected row index into rowDependencies, so it relies on the rows keeping the
     * order applyModel gave them. For example, selected rows {0, 2} give the first and third
     * dependencies, and no selection gives an empty iterator.
     */
    public Iterator getSelectedDependencies() {
        // 選択されている依存を計算します。
        int[] index = table.getSelectedRows();
        List result = new ArrayList();
        for (int i = 0; i < index.length; i++) {
            result.add(rowDependencies.get(index[i]));
        }
        return result.iterator();
    }
}
