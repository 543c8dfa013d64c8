/*
 * Button action for adding a stereotype: after the inherited command handling runs, it starts
 * editing the name cell in the tab's last table row and moves keyboard focus into that cell's
 * editor.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ActionEvent;

class CreateStereotypeAction extends CommandAction {
	final StereotypeTab stereotypeTab;

	CreateStereotypeAction(StereotypeTab stereotypeTab, String key)
	{
		super(key);
		this.stereotypeTab = stereotypeTab;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		int col = JomtUtilities.getColumnIndex(this.stereotypeTab.table, ModelTab.localize("projectview.table.header.name.label"));
		this.stereotypeTab.table.editCellAt(this.stereotypeTab.table.getRowCount() - 1, col);
		this.stereotypeTab.table.getEditorComponent().requestFocus();
	}
}
