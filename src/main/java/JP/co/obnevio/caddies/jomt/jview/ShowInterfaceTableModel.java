/*
 * Table model for the interface dialog in which only column 0, the show checkbox, can be edited.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.SortableTableModel;

class ShowInterfaceTableModel extends SortableTableModel {

	final ShowInterfaceDialog owner;

	ShowInterfaceTableModel(ShowInterfaceDialog owner, Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		this.owner = owner;
	}

	public boolean isCellEditable(int row, int col) {
		return col == 0;
	}

}
