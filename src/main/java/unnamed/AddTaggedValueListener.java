/*
 * Handles the Add button of the tagged-value tab. After the inherited command action runs, it
 * opens the name cell of the table's last row for editing, moves focus into that cell and selects
 * its text. It then selects that row, so the user can type a tag name at once.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class AddTaggedValueListener extends CommandAction {

    final TaggedValueTab owner;

    AddTaggedValueListener(final TaggedValueTab owner, String input) {
        super(input);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        int nameColmn = JomtUtilities.getColumnIndex(owner.table, ModelTab.localize("projectview.table.header.name.label"));
        owner.table.getModel();
        owner.table.getRowCount();

        owner.table.editCellAt(owner.table.getRowCount() - 1, nameColmn);
        owner.table.getEditorComponent();

        owner.table.getEditorComponent().requestFocus();
        ((JTextField)owner.table.getEditorComponent()).selectAll();

        owner.table.getSelectionModel().setSelectionInterval(
                owner.table.getRowCount() - 1,
                owner.table.getRowCount() - 1);
    }
}
