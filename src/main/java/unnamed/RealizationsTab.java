/*
 * Lists the UUsage dependencies of a classifier model, one row each, showing the usage, the
 * element at its other end and a Supplier or Client label. applyModel fills the table and two
 * lists. realizations is index-aligned with the rows and serves getModelParameters and
 * getSelectedRealizations. realizationElements records every object given the observer, so
 * applyModel and remove can detach them. Only names are editable and sent back; deletion is left
 * to a named command.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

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
import javax.swing.table.TableCellEditor;

public class RealizationsTab extends ModelTab {

    /**
     * 実体化のテーブル
     */
    protected JTable table = null;

    /**
     * 実体化テーブルのテーブルモデル
     */
    protected DefaultTableModel tableModel = null;

    /**
     * Each usage shown plus the element at its other end, all with the observer added.
     */
    private List realizationElements = new ArrayList();

    /**
     * Usages in table-row order, one per row.
     */
    private List realizations = new ArrayList();

    private CellEditListener editListener =
            new CellEditListener(ValidationCommands.getUpdateCommandName());

    /**
     * タブを初期化する。
     */
    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());

        // 実体化のテーブルのセットアップ
        tableModel = new RealizationTableModel(this);

        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel
                .addColumn(localize("projectview.table.header.to_end_class.label"));
        tableModel
                .addColumn(localize("projectview.table.header.realization_type.label"));

        // RealizationTableModel allows edits only in the name column, so that is the editor given
        // the listener below.
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);

        int columnIndex =
                JomtUtilities.getColumnIndex(table,
                        localize("projectview.table.header.name.label"));
        // The editor is fetched for row 0 while the table is still empty; the update listener goes
        // on whatever editor the table returns for the name column.
        table.getCellEditor(0, columnIndex).addCellEditorListener(editListener);

        // 削除ボタンの生成
        JPanel buttonPanel = new JPanel();
        JButton deletreal =
                new JButton(
                        localize("projectview.button.delete.label"));
        // The delete button only issues a command by name.
        deletreal.addActionListener(new CommandAction(
                "DeleteRealizationFromPropView"));
        buttonPanel.add(deletreal);

        panel.add("Center", new JScrollPane(table));
        panel.add("South", buttonPanel);
        add(panel);
    }

    /**
     * プロパティビューを閉じる。
     */
    @Override
    public void remove() {
        // Detaches the observer from every usage and end element added by applyModel.
        super.remove();
        for (int idx = 0; idx < realizationElements.size(); idx++) {
            ((UModelElement) realizationElements.get(idx)).deleteObserver(observer);
        }
    }

    /**
     * モデルを適用する。
     */
    @Override
    public void applyModel() {
        init();

        // For a non-classifier the table and lists stay as they were, after init() has run.
        if (!(model instanceof UClassifier))
            return;

        setToolbarsEnabled(false);

        // モデル（クラス）の設定
        UClassifier umlclass = (UClassifier) model;

        // Detaches the previous element's usages and ends before the list is cleared; otherwise
        // they would keep the observer attached.
        for (int idx = 0; idx < realizationElements.size(); idx++) {
            ((UModelElement) realizationElements.get(idx)).deleteObserver(observer);
        }

        realizationElements.clear();
        realizations.clear();
        // Names as they stand: supplieres holds getClientDependencys and clientes holds
        // getSupplierDependencys.
        List supplieres = umlclass.getClientDependencys();
        List clientes = umlclass.getSupplierDependencys();

        int nameColumnIdx =
                JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
        int toEndClassColumnIdx =
                JomtUtilities
                        .getColumnIndex(table, localize("projectview.table.header.to_end_class.label"));
        int realizationTypeColumnIdx =
                JomtUtilities
                        .getColumnIndex(table, localize("projectview.table.header.realization_type.label"));

        // Counts UUsage entries in both lists so the table is sized before filling; other
        // dependency kinds get no row. Example: two usages in clientes and one in supplieres give
        // three rows, rows 0 and 1 from clientes.
        int count = 0;
        for (int i = 0; i < clientes.size(); i++)
            if (clientes.get(i) instanceof UUsage)
                count++;

        for (int i = 0; i < supplieres.size(); i++)
            if (supplieres.get(i) instanceof UUsage)
                count++;

        tableModel.setNumRows(count);

        int row = 0;
        // Usages from clientes come first, each showing its first client with the label Supplier.
        for (int i = 0; i < clientes.size(); i++) {
            if (clientes.get(i) instanceof UUsage) {
                UUsage obj =
                        (UUsage) clientes.get(i);
                UModelElement client =
                        (UModelElement) obj.getClient().get(0);
                tableModel.setValueAt(obj, row, nameColumnIdx);
                tableModel.setValueAt(client, row,
                        toEndClassColumnIdx);
                tableModel.setValueAt("Supplier", row,
                        realizationTypeColumnIdx);

                // row advances only for usages, so it stays equal to realizations.size() and
                // within the counted rows.
                row++;

                realizationElements.add(obj);
                realizationElements.add(client);
                obj.addObserver(observer);
                client.addObserver(observer);

                realizations.add(obj);
            }
        }

        // Usages from supplieres follow, each showing its first supplier with the label Client.
        for (int i = 0; i < supplieres.size(); i++) {
            if (supplieres.get(i) instanceof UUsage) {
                UUsage obj =
                        (UUsage) supplieres.get(i);
                UModelElement supplier =
                        (UModelElement) obj.getSupplier().get(0);
                tableModel.setValueAt(obj, row, nameColumnIdx);
                tableModel.setValueAt(supplier, row, toEndClassColumnIdx);
                tableModel.setValueAt("Client", row,
                        realizationTypeColumnIdx);

                row++;

                realizationElements.add(obj);
                realizationElements.add(supplier);
                obj.addObserver(observer);
                supplier.addObserver(observer);

                realizations.add(obj);
            }
        }
        // Any open editor is dropped without committing, so it does not show over the refreshed
        // rows.
        table.removeEditor();

        table.clearSelection();

        repaint();

        setToolbarsEnabled(true);
    }

    /**
     * モデルパラメータを返す。
     * 
     * @return モデルパラメータ
     */
    @Override
    public List getModelParameters() {
        List parameterList = new ArrayList();
        int i;
        ModelParameters parameters;
        // Read before the loop, because stopping the edit clears the editing row.
        int editingRow = table.getEditingRow();
        int editingColumn = table.getEditingColumn();
        for (i = 0; i < realizations.size(); i++) {
            UUsage usage =
                    (UUsage) realizations.get(i);
            parameters =
                    new ModelParameters(usage, 1,
                            UUsage.class);
            TableCellEditor cellEditor = null;

            int nameColumnIdx =
                    JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
            Object name = null;
            // Commits a name still being typed so getValueAt returns it.
            if (i == editingRow && nameColumnIdx == editingColumn) {
                cellEditor = table.getCellEditor(i, nameColumnIdx);
                ((DefaultCellEditor) cellEditor).stopCellEditing();
            }
            name = table.getValueAt(i, nameColumnIdx);
            // A null name cell makes the whole call return null, discarding entries already built
            // for earlier rows.
            if (name == null)
                return null;
            String str = name.toString();
            parameters.put("n0", str);
            parameterList.add(parameters);
        }

        return parameterList;
    }

    /**
     * タブの名前を返す。
     * 
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.realization.label");
    }

    /**
     * Selected row indexes map to usages through realizations, which shares the table's row order.
     */
    public Iterator getSelectedRealizations() {
        int[] rows = table.getSelectedRows();
        List list = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            list.add(realizations.get(rows[i]));
        }
        return list.iterator();
    }

}
