/*
 * Renders a string cell as its first line followed by " ......" when it contains a newline; other
 * values render unchanged.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class
		ElidedTextRenderer
		extends DefaultTableCellRenderer {
	final AbstractPropertyTab owner;
	ElidedTextRenderer(AbstractPropertyTab owner) {
		super();
		this.owner = owner;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean selected, boolean focus, int row,
			int column) {
		Object val = value;
		if (!(val instanceof String)) {
			return super.getTableCellRendererComponent(table, value, selected,
					focus, row, column);
		}
		// only the first line of a multi-line name is shown
		String str = (String) val;
		int index = str.indexOf("\n");
		if (index != -1) {
			// For example, "a\nb" is shown as "a ......".
			str = str.substring(0, index) + " ......";
		}
		return super.getTableCellRendererComponent(table, str, selected,
				focus, row, column);
	}
}
