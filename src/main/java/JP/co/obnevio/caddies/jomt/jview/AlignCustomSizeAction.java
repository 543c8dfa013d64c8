/*
 * Enables the owning dialog's width and height fields when the custom-size radio button becomes
 * selected, so the user can type a target width and height.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlignCustomSizeAction implements ActionListener {
    final AlignSizeDialog dialog;

    AlignCustomSizeAction(AlignSizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (dialog.customSizeRadio.isSelected()) {
            dialog.widthField.setEnabled(true);
            dialog.heightField.setEnabled(true);
        }
    }
}
