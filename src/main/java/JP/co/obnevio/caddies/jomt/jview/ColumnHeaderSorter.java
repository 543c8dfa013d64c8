/*
 * Sorts the owner dialog's table by the header column the user single-clicks. Double clicks,
 * clicks outside any column and an empty table do nothing.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class ColumnHeaderSorter extends MouseAdapter {

	final ShowInterfaceDialog owner;

	ColumnHeaderSorter(ShowInterfaceDialog owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent ev) {
		if (ev.getClickCount() > 1) {
			return;
		}
		if (ev.getSource() instanceof JTableHeader) {
			int column = ((JTableHeader) ev.getSource()).columnAtPoint(ev.getPoint());
			if (ev.getClickCount() == 1 && column != -1) {
				if (!owner.tableModel.getDataVector().isEmpty()) {
					owner.tableModel.toggleAndSort(column);
				}
			}
		}
	}

}
