/*
 * Button action that runs its named command through the superclass, then opens the last table
 * row's logical-name cell for editing.
 */
package unnamed;

import java.awt.event.ActionEvent;

class AddAttributeAction extends CommandAction {

    final ERAttributePanel owner;

    AddAttributeAction(ERAttributePanel parent, String commandName) {
        super(commandName);
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        // Assumes the command just appended a row, so the last row holds the new attribute.
        owner.editRow(owner.table.getRowCount() - 1);
    }
}
