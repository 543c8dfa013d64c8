/*
 * Cancels the association end chooser by resetting its selected row to -1, the value
 * getSelectedIndex reports when nothing was chosen, and then closes the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AssociationEndChooserCancelButtonListener implements ActionListener {

    final AssociationEndChooserDialog dialog;

    AssociationEndChooserCancelButtonListener(AssociationEndChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.selectedRow = -1;
        dialog.dispose();
    }

}
