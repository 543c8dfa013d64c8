/*
 * Table model for the referenced-model table that makes every cell non-editable; the dialog fills
 * the cells through setValueAt.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.table.DefaultTableModel;

class ReferedModelTableModel extends DefaultTableModel {

	final ReferedModelManagementDialog dialog;

	ReferedModelTableModel(ReferedModelManagementDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
