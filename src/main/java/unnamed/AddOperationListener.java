/*
 * Runs the inherited command action, then opens the name cell of the table's last row for editing,
 * focuses it, selects its text and selects that row. This assumes the command left the new
 * operation in the last row and that the name editor is a JTextField.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class AddOperationListener extends CommandAction {
	final MethodTabPanel owner;

	AddOperationListener(MethodTabPanel owner, String text) {
		super(text);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		int nameCol =
			JomtUtilities.getColumnIndex(
				owner.table,
				ModelTab.localize("projectview.table.header.name.label")); //$NON-NLS-1$

		owner.table.editCellAt(owner.table.getRowCount() - 1, nameCol);
		owner.table.getEditorComponent().requestFocus();
		((JTextField) owner.table.getEditorComponent()).selectAll();

		// set selected index
		owner.table.getSelectionModel().setSelectionInterval(
			owner.table.getRowCount() - 1,
			owner.table.getRowCount() - 1);
	}
}
