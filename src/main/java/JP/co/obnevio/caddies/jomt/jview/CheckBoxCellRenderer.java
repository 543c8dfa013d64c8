/*
 * Draws a Boolean table cell as a check box centred in a transparent panel. The same panel and
 * check box serve every cell, so each call resets the box from that cell's value before it is
 * painted. CheckBoxCellEditor holds its own instance and reads and sets the value through
 * getCheckBox().
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends JPanel
        implements TableCellRenderer {
    private JCheckBox checkBox = new JCheckBox();

    /**
     * コンストラクタ。<br>
     */
    public CheckBoxCellRenderer() {
        // Centring both the box and its text position keeps the box in the middle of the cell at
        // any column width.
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setHorizontalTextPosition(SwingConstants.CENTER);
        checkBox.setVerticalAlignment(SwingConstants.CENTER);
        checkBox.setVerticalTextPosition(SwingConstants.CENTER);
        checkBox.setSelected(false);
        // With neither the box nor the panel opaque, the table's own cell background shows
        // through.
        checkBox.setOpaque(false);

        this.setOpaque(false);
        this.setLayout(new BorderLayout());
        this.add(checkBox, BorderLayout.CENTER);
    }

    /**
     * テーブルセルレンダラコンポーネントを返す。
     * @param table JTable
     * @param value Object
     * @param isSelected boolean
     * @param hasFocus boolean
     * @param row int
     * @param column int
     * @return Component
     */
    @Override
    public Component getTableCellRendererComponent(
            final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row,
            final int column) {

        // The cast requires the column to hold Boolean values: a null value fails when unboxed,
        // and another type throws ClassCastException.
        final Boolean selected = (Boolean) value;
        checkBox.setSelected(selected.booleanValue());

        return this;
    }

    /**
     * @return チェックボックスを返す。
     */
    public JCheckBox getCheckBox() {
        return checkBox;
    }
}
