package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * ハイライト行のセルレンダラー.
 */
class HighlightRowRenderer extends DefaultTableCellRenderer {

    /**
     * 所属するテーブル.
     */
    final DataTypeTable table;

    /**
     * コンストラクタ.
     * @param table テーブル
     */
    HighlightRowRenderer(final DataTypeTable table) {
        super();
        this.table = table;
    }

    /**
     * getTableCellRendererComponent.
     * @param table JTable
     * @param value Object
     * @param selected boolean
     * @param focus boolean
     * @param row int
     * @param column int
     * @return Componnet
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean selected, final boolean focus,
            final int row, final int column) {

        // The row index is compared with table.defaultRowIndex, not with a value in the row, so
        // only that one row is painted gray.
        if (row == this.table.defaultRowIndex) {
            setBackground(Color.LIGHT_GRAY);
        } else {
            // The renderer instance is shared by every cell, so the background must be reset here
            // or the gray would carry over to later rows. A selected row still shows the table's
            // selection color.
            setBackground(null);
        }
        return super.getTableCellRendererComponent(table, value, selected,
                focus, row, column);
    }

}
