/*
 * Check-box renderer for the remain-base column: it shows the cell's Boolean value centred and
 * paints the cell gray when the panel reports the row not editable, white otherwise, without
 * regard to selection or focus.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ConflictCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    final ConflictListPanel panel;

    ConflictCheckBoxCellRenderer(ConflictListPanel panel) {
        super();
        this.panel = panel;
    }
    /**
     * 利用不可のとき、背景色を変える。
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                            Object value,
                                            boolean isSelected,
                                            boolean hasFocus,
                                            int row,
                                            int column) {
        // The cell value must be a Boolean, as the panel fills this column from isOnBaseSide; any
        // other type fails the cast.
        setSelected(((Boolean) value).booleanValue());
        setHorizontalAlignment(CENTER);

        if (!panel.isRowEditable(row)) {
            setBackground(Color.GRAY);
        } else {
            setBackground(Color.WHITE);
        }

        return this;
    }
}
