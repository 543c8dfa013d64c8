/*
 * Confirms the choice in the association end chooser. When a table row is selected it stores that
 * index in the dialog and closes it; otherwise it asks the user to choose a role and leaves the
 * dialog open.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AssociationEndChooserOkButtonListener implements ActionListener {

    final AssociationEndChooserDialog dialog;

    AssociationEndChooserOkButtonListener(AssociationEndChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        int selected = dialog.table.getSelectedRow();
        if (selected >= 0) {
            dialog.selectedRow = selected;
            dialog.dispose();
        } else {
            MessageView.askFeedback("uml", "create_part_choose_role.message");
        }
    }

}
