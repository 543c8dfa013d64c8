/*
 * Add-button action for the index tab. It runs the inherited command action, then opens the name
 * cell of any newly appended row for editing.
 */
package unnamed;

import java.awt.event.ActionEvent;

class ERIndexAddAction extends CommandAction {
    final ERIndexPropertyTab owner;

    ERIndexAddAction(ERIndexPropertyTab erindexpropertytab, String s) {
        super(s);
        owner = erindexpropertytab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // The row count is taken before the command runs, so a larger count afterwards shows that
        // a row was appended. If no row was added, no edit starts.
        int rowCount = owner.indexTable.getRowCount();
        super.actionPerformed(actionevent);

        // Start editing the name of the newly added row
        if (owner.indexTable.getRowCount() > rowCount) {
            owner.editRow(owner.indexTable.getRowCount() - 1);
        }
    }

}
