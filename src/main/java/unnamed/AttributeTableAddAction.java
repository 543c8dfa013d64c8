/*
 * Performs the inherited command action, then starts editing the last row of the owning panel's
 * attribute table.
 */
package unnamed;

import java.awt.event.ActionEvent;

class AttributeTableAddAction extends CommandAction {

	final AttributeTablePanel owner;
	
	AttributeTableAddAction(
		AttributeTablePanel panel,
		String cmd) {
		super(cmd);
		owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		// start editing the newly added last row
		owner.startEditingRow(owner.attributeTable.getRowCount() - 1);
	}
}
