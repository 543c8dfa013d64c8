/*
 * Runs the inherited command. It then starts editing the name cell of the table's last row,
 * focuses that editor, selects its text and selects the same row, ready for typing a name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class ExtensionPointAddAction extends CommandAction {
    final ExtensionPointTab owner;

    ExtensionPointAddAction(ExtensionPointTab tab, String commandName) {
        super(commandName);
        this.owner = tab;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        int column = JomtUtilities.getColumnIndex(owner.table, ModelTab.localize("projectview.table.header.name.label"));
        owner.table.editCellAt(owner.table.getRowCount() - 1, column);
        owner.table.getEditorComponent().requestFocus();
        ((JTextField) owner.table.getEditorComponent()).selectAll();
        owner.table.getSelectionModel().setSelectionInterval(owner.table.getRowCount() - 1, owner.table.getRowCount() - 1);
    }
}
