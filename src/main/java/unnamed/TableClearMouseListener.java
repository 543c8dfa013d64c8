/*
 * Mouse listener that, on each press, asks its table's active editor to stop editing, clears the
 * table's selection and repaints it, then lets the adapter handle the press.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class TableClearMouseListener extends MouseAdapter {
	JTable table;
	final ModelTab owningTab;

	public TableClearMouseListener(ModelTab owningTab, JTable table) {
		super();
		this.owningTab = owningTab;
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A null table makes the press a plain pass-through.
		if (table != null) {
			if (table.getCellEditor() != null) {
				table.getCellEditor().stopCellEditing();
			}
			table.clearSelection();
			table.repaint();
		}
		super.mousePressed(e);
	}
}
