/*
 * Lists, as a property tab, the dependencies returned by the classifier's getSupplierDependencys,
 * one row per dependency, showing the first client element, that element's kind and the
 * dependency's kind. applyModel rebuilds the rows, hides dependencies that SimpleDependency marks
 * as hidden, and registers the tab's observer on each shown dependency and element. The field d
 * records everything observed so that applyModel and remove can detach it later. The field ud
 * holds one dependency per table row, so getSelectedDependencies can map selected rows back to
 * model objects.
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

public class DependencySourcePanel extends ModelTab {

    protected JTable table = null;
    protected JButton addButton = null;
    protected JButton editButton = null;
    protected JButton deleteButton = null;
    // 依存関係テーブル用
    protected DefaultTableModel tableModel = null;
    /**
     * create dependencies and client elements to listen to
     */
    private List d = new ArrayList();
    /**
     * Holds one dependency per table row, in row order, so ud.get(row) gives that row's
     * dependency; d, by contrast, gets two entries per row: the dependency and its element.
     */
    private List ud = new ArrayList();
    /**
     * Listen for cell editor events.
     */
    private CellEditListener cellEditorListener = new CellEditListener(
            ValidationCommands.getUpdateCommandName());

    /**
     * 現在の言語用の、タブの内容を生成します。 タブを表示される時に一度だけ呼び出されます。
     * このメソッドでは、JPanelにタブの内容を割り当てることはしなくてもかまいません。 もし割り当てなかった場合は、
     * 表示された時に自動的にこのパネルの中央に表示されます。
     */
    @Override
    protected void initTab() {
        // タブの内容を割り当てる
        JPanel panel = new JPanel(new BorderLayout());
        // 依存関係一覧
        tableModel = new DependencySourceTableModel(this);
        // Column headers are localized text, and later code finds columns by looking up that same
        // text with getColumnIndex, so a change to a header key must be made in every lookup.
        tableModel.addColumn(localize(
                "projectview.table.header.model_name.label"));
        tableModel.addColumn(localize(
                "projectview.table.header.model_kind.label"));
        // 依存関係の種別追加
        tableModel.addColumn(localize(
                "projectview.table.header.depend_kind.label"));
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);
        // add listener for cell edits
        int col = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.model_name.label"));
        // The editor for row 0 is requested before any rows exist. JTable picks the editor by
        // column class, so one editor serves every row of the name column and one listener covers
        // them all.
        table.getCellEditor(0, col).addCellEditorListener(cellEditorListener);

        JPanel buttonPanel = new JPanel();
        addButton = new JButton(localize("projectview.button.add.label"));
        // Each button only names a command for CommandAction to run; the tab holds no add, edit or
        // delete logic of its own.
        addButton.addActionListener(new CommandAction("CreateDependencyFromPropView"));
        buttonPanel.add(addButton);
        editButton = new JButton(localize("projectview.button.edit.label"));
        editButton.addActionListener(new CommandAction("ModDependencyPntsFromPropView"));
        buttonPanel.add(editButton);
        deleteButton = new JButton(localize("projectview.button.delete.label"));
        deleteButton.addActionListener(new CommandAction("DeleteDependencyFromPropView"));
        buttonPanel.add(deleteButton);
        panel.add("Center", new JScrollPane(table));
        panel.add("South", buttonPanel);
        add(panel);
    }

    /**
     * このタブがもう必要ではない場合に呼び出されます。
     * このメソッドが呼び出された場合、オブジェクトが保持しているリソースをクリーンアップしてください
     * このリスナーのobserverを全て model から削除してください。
     * また、 ParameterListeners を与えるリスナーの場合もコメント等を付けてください。
     */
    @Override
    public void remove() {
        super.remove();
        // Detaches the observer from every dependency and element that fillRows registered, since
        // d holds both.
        for (int i = 0; i < d.size(); i++) {
            UModelElement element = (UModelElement) d.get(i);
            element.deleteObserver(observer);
        }
    }

    /**
     * 現在のModelElementが示すデータに基づいて、表示データを更新します。 このメソッドは、新時のModelElementが割り当てられた
     * ときに呼び出されます。 モデルの変化を反映するために呼ばれることもあります。
     * 通常は前回の呼び出し以後さらに一部のモデルを表示するように変更するものにします。
     */
    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        if (!(model instanceof UClassifier)) {
            return;
        }

        // 登録を削除
        for (int i = 0; i < d.size(); i++) {
            UModelElement element = (UModelElement) d.get(i);
            element.deleteObserver(observer);
        }
        //配列をクリア
        d.clear();
        ud.clear();
        // 依存先
        List depends = ((UClassifier) model).getSupplierDependencys();
        // Filtering happens before the table is sized, so the row count equals the number of
        // dependencies actually shown; for example, five dependencies with two hidden give three
        // rows.
        depends = filterVisibleDependencies(depends);
        tableModel.setNumRows(depends.size());
        fillRows(depends, "Supplier", 0);

        // Dropping any open editor and the selection keeps a half-typed value or an old row index
        // from applying to the rebuilt rows.
        table.removeEditor();
        table.clearSelection();
        repaint();
        setToolbarsEnabled(true);
    }

    /**
     * @see ModelTab
     */
    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        if (addButton != null) {
            // All three buttons follow one rule: disabled when the model is read-only. The null
            // checks cover calls made before initTab has created the buttons.
            if (isModelReadOnly()) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
        }
        if (editButton != null) {
            if (isModelReadOnly()) {
                editButton.setEnabled(false);
            } else {
                editButton.setEnabled(true);
            }
        }
        if (deleteButton != null) {
            if (isModelReadOnly()) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
        }
    }

    /**
     * Steps through the dependencies and adds ones that we are interested in
     * 依存一覧をふるいにかけてテーブルに出す
     */
    private List filterVisibleDependencies(List dependencies) {
        List filteredDepends = new ArrayList();
        for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
            UDependency dependency = (UDependency) iter.next();
            // 表示対象のものだけ渡す
            if (!(SimpleDependency.isHideDependency(dependency))) {
                filteredDepends.add(dependency);
            }
        }
        return filteredDepends;
    }

    /**
     * 与えられた依存リストを取り、対応する行を埋めます
     */
    private void fillRows(List depends, String type, int startingRow) {
        // column positions
        int col_names = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.model_name.label"));
        int col_types = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.model_kind.label"));
        // 依存関係表示を追加
        int col_dpd_names = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.depend_kind.label"));
        // １行ずつ生成（depends.size分だけループ）
        for (int i = 0; i < depends.size(); i++) {
            // UDependencyを取得
            UDependency dependency = (UDependency) depends.get(i);
            // startingRow offsets every row; applyModel passes 0, which keeps ud indices equal to
            // row numbers.
            int row = startingRow + i;
            UModelElement element = null;
            // For the Supplier type the row shows the dependency's first client, otherwise its
            // first supplier; a dependency whose chosen list is empty makes get(0) throw
            // IndexOutOfBoundsException.
            if (type.equals("Supplier")) {
                // 要素を取得する
                element = (UModelElement) dependency.getClient().get(0);
            } else {
                element = (UModelElement) dependency.getSupplier().get(0);
            }
            // 要素を表示する
            tableModel.setValueAt(element, row, col_names);
            // 要素の種類を表示する
            tableModel.setValueAt(ObjectTypeNameFactory.getTypeOfElement(element, false),
                    row, col_types);
            // 依存関係の種類を表示する
            tableModel.setValueAt(
                    ObjectTypeNameFactory.getTypeOfElement(dependency, false),
                    row, col_dpd_names);
            // listenerの監視下に置く
            d.add(dependency);
            // Both the dependency and the shown element get the observer, so a change to either
            // can reach this tab. Both go into d for later detaching, and only the dependency goes
            // into ud; three rows leave six entries in d and three in ud.
            dependency.addObserver(observer);
            element.addObserver(observer);
            d.add(element);
            ud.add(dependency);
        }
    }

    /**
     * 依存関係は何も更新しません。
     * @return 空のリスト。 null は返しません。
     */
    @Override
    public List getModelParameters() {
        // Nothing is collected from this table; an empty list, never null, signals no model
        // change.
        return new ArrayList();
    }

    /**
     * このタブの現在の言語の表示名を取得します。
     * @return 表示するタブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.source.label");
    }

    /**
     * 選択されたdependencyを取得します。
     * @return 選択されたdependencyのiterator
     */
    public Iterator getSelectedDependencies() {
        int[] selected = table.getSelectedRows();
        List list = new ArrayList();
        for (int i = 0; i < selected.length; i++) {
            // Selected row numbers index straight into ud; for example, rows {0, 2} yield the
            // dependencies filled into rows 0 and 2.
            list.add(ud.get(selected[i]));
        }
        return list.iterator();
    }
}
