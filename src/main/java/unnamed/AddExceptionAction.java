/*
 * Runs its command through the superclass, then opens the owner table's last-row name cell for
 * editing and focuses its editor.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ActionEvent;

class AddExceptionAction extends CommandAction {

    final RequiredInterfacePanel owner;

    AddExceptionAction(RequiredInterfacePanel panel, String s) {
        super(s);
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);
        // The column is found by its localized header text, not by a fixed index.
        int i = JomtUtilities.getColumnIndex(owner.table, ModelTab.localize("projectview.table.header.name.label"));
        owner.table.editCellAt(owner.table.getRowCount() - 1, i);
        owner.table.getEditorComponent().requestFocus();
    }
}
