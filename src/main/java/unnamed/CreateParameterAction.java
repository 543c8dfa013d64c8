/*
 * Runs the add command like any CommandAction, then opens the table's last row for name editing
 * through the owner's editRow.
 */
package unnamed;

import java.awt.event.ActionEvent;

class CreateParameterAction extends CommandAction {
	final AbstractParameterTablePanel owner;
	CreateParameterAction(AbstractParameterTablePanel owner, String actionName) {
		super(actionName);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        owner.editRow(owner.table.getRowCount() - 1);
    }
}
