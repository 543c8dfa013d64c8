package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that edits a Boolean through the same checkbox panel used for rendering.
 */
public class CheckBoxCellEditor extends AbstractCellEditor
        implements TableCellEditor {
    CheckBoxCellRenderer component = new CheckBoxCellRenderer();

    /**
     * テーブルセルエディタコンポーネントを返す。
     * @param table JTable
     * @param value Object
     * @param isSelected boolean
     * @param row int
     * @param column int
     * @return Component
     */
    @Override
    public Component getTableCellEditorComponent(
            final JTable table, final Object value,
            final boolean isSelected, final int row, final int column) {
        // The cell value must be a non-null Boolean. Any other value causes a ClassCastException
        // or NullPointerException.
        component.getCheckBox().setSelected(((Boolean) value).booleanValue());
        return component;
    }

    /**
     * インプレイスエディタによる編集完了時に呼び出される。
     * @return 入力されたテーブルセルの値を返す。
     */
    @Override
    public Object getCellEditorValue() {
        // The result is autoboxed to a Boolean, so it round-trips with the editor component.
        return component.getCheckBox().isSelected();
    }
}
