/*
 * Renders the single guard cell as a text field and adds a tooltip with the full text when the
 * measured text width exceeds the column width.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

class
		GuardNameCellRenderer
		extends JTextField
		implements TableCellRenderer {
	final TransitionTab owner;
	public GuardNameCellRenderer(TransitionTab owner) {
		super();
		this.owner = owner;
		setOpaque(true);
	}
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// A null value shows as empty text.
		setText(value == null ? "" : value.toString());
		String text = getText();
		// show the full text as a tooltip only when it does not fit the column
		int textWidth = (int) CollectionUtil.stringWidthOf(getFont(), text);
		int columnWidth = table.getColumnModel().getColumn(column).getWidth();
		if (textWidth > columnWidth) {
			setToolTipText(text);
		} else {
			// This one component serves every call, so the tooltip is cleared or it would remain
			// from a longer earlier value.
			setToolTipText(null);
		}
		return this;
	}
}
