/*
 * Table cell renderer that clears its stored background each time and then defers to the default
 * renderer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * テーブルセルのレンダラー
 */
class NoBackgroundCellRenderer extends DefaultTableCellRenderer {
	final DomainTable owner;
    NoBackgroundCellRenderer(DomainTable owner) {
		super();
		this.owner = owner;
	}

    @Override
	public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        // DefaultTableCellRenderer keeps the value given to setBackground as its unselected
        // colour. Clearing it first makes unselected cells use the table's own background.
        this.setBackground(null);
        return super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);
    }
}
