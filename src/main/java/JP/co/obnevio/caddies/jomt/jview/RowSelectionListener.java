/*
 * Keeps the delete, update, modify-path and clear buttons enabled exactly while at least one table
 * row is selected. The dialog registers it on the table's selection model, so clearing the
 * selection in refreshTable disables the buttons and restoreSelection can enable them again.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {

	final JButton deleteButton;
	final JButton updateButton;
	final JButton modifyPathButton;
	final JButton clearButton;
	final ReferedModelManagementDialog dialog;
	
	RowSelectionListener(
		ReferedModelManagementDialog dialog,
		JButton deleteButton,
		JButton updateButton,
		JButton modifyPathButton,
		JButton clearButton
	) {
		super();
		this.dialog = dialog;
		this.deleteButton = deleteButton;
		this.updateButton = updateButton;
		this.modifyPathButton = modifyPathButton;
		this.clearButton = clearButton;
	}

	public void valueChanged(ListSelectionEvent e) {
		
		boolean enabled = dialog.table.getSelectedRowCount() > 0;
		deleteButton.setEnabled(enabled);
		updateButton.setEnabled(enabled);
		modifyPathButton.setEnabled(enabled);
		clearButton.setEnabled(enabled);
	}
}
