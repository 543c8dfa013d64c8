/*
 * Edits a fixed set of tagged values as a two-column tag-and-value table; the list of tags comes
 * from TagItemCache under the given name plus .items. Row i stands for items[i]. applyModel shows
 * each item's name and the model's current value for that tag, and getModelParameters compares the
 * rows with the model to find a change. Tag cells are read-only through TaggedValueTable, and
 * value edits are reported through the cell editor listener.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class SpecifiedTaggedValueTab extends ModelTab {

    protected DefaultTableModel tableModel = null;
    protected JTable table = null;
    static int TAG_COLUMN = 0;
    private static int VALUE_COLUMN = 1;
    /**
     * Listen for cell editor events.
     */
    private CellEditListener cellEditorListener = new CellEditListener(
            ValidationCommands.getUpdateCommandName());
    private NameValuePair[] items;

    /**
     * コンストラクタ
     */
    public SpecifiedTaggedValueTab(String name) {
        items = TagItemCache.getTagItems(name + ".items");
    }

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        tableModel = new DefaultTableModel();
        // Rows are set before the columns are added; DefaultTableModel pads each existing row as a
        // column is added, so the table ends with items.length rows of two cells.
        tableModel.setNumRows(items.length);
        tableModel.addColumn(localize("projectview.table.header.tag.label"));
        tableModel.addColumn(localize("projectview.table.header.value.label"));

        table = new TaggedValueTable(this, tableModel);
        table.getTableHeader().setReorderingAllowed(false);
        table.setShowGrid(false);
        table.setSurrendersFocusOnKeystroke(true);
        // Only the value column's editor gets the listener, since the tag column can't be edited.
        table.getCellEditor(0, VALUE_COLUMN).addCellEditorListener(
                cellEditorListener);
        JScrollPane sc = new JScrollPane(table);
        panel.add("Center", sc);
        sc.addMouseListener(new TableClearMouseListener(this, table));
        add(panel);
    }

    /**
     * このタブの現在の言語の表示名を取得します。
     * @return 表示するタブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.tagged_value.label");
    }

    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        for (int i = 0; i < items.length; i++) {
            // A tag absent from the model shows as an empty string, which getModelParameters reads
            // as nothing to create.
            UTaggedValue tv = SimpleModelElement.getTaggedValue(model,
                    items[i].getValue());
            if (tv == null) {
                table.setValueAt("", i, VALUE_COLUMN);
            } else {
                table.setValueAt(tv.getValue(), i, VALUE_COLUMN);
            }
            table.setValueAt(items[i].getName(), i, TAG_COLUMN);
        }
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setToolbarsEnabled(true);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters mp;
        int row = table.getEditingRow();
        int col = table.getEditingColumn();
        // Stopping the open editor commits the text being typed, so the loop below reads it.
        if (row != -1 && col != -1) {
            TableCellEditor editor = table.getCellEditor(row, col);
            editor.stopCellEditing(); // 最終値を確定させる
        }

        // At most one row is handled per call: the first item that needs creating or updating ends
        // the loop with a return.
        for (int i = 0; i < items.length; i++) {
            String name = items[i].getValue();
            UTaggedValue tv =
                    SimpleModelElement.getTaggedValue(model, name);
            if (tv == null) {
                // 値が入ってなければ処理はしない
                String value = table.getValueAt(i, VALUE_COLUMN).toString();
                // A new tag is not sent as parameters. It becomes a command string of the quoted
                // tag and value, each with inner quotes doubled: tag a"b with value 1 gives
                // "a""b","1". The method then returns an empty list.
                if (!table.getValueAt(i, VALUE_COLUMN).equals("")) {
                    // タグと値の中の " をエスケープして "" で囲む
                    String tag = name.replaceAll("\"", "\"\"");
					tag = "\"" + tag + "\"";
                    String v = value.replaceAll("\"", "\"\"");
					v = "\"" + v + "\"";
        			tag = tag + "," + v;
					performAction("CreateTaggedValueFromPropView%" + tag);
                    return list;
                }
                continue;
            }
            // 値が変わっていない時は何もしない。
            if (table.getValueAt(i, VALUE_COLUMN).toString().equals(
                    tv.getValue().getBody())) {
                continue;
            }
            // An existing tag whose cell text differs from the value's body gets one
            // ModelParameters with the tag name and the new text, returned alone.
            mp = new ModelParameters(tv, 1, UTaggedValue.class);
            mp.put("t3", name);
            mp.put("v0", table.getValueAt(i, VALUE_COLUMN).toString());
            list.add(mp);
            return list;
        }
        return list;
    }
}
