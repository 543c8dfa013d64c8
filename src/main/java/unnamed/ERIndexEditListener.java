/*
 * Edit-button listener that forwards every press to the owning index tab, which edits the selected
 * row's index.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ERIndexEditListener implements ActionListener {
    final ERIndexPropertyTab owner;

    ERIndexEditListener(ERIndexPropertyTab erindexpropertytab) {
        owner = erindexpropertytab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.editSelectedIndex();
    }

}
