/*
 * Disables the owning dialog's width and height fields when the align-by-size radio button becomes
 * selected, because the size then comes from the table's selected row.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlignBySizeAction implements ActionListener {
    final AlignSizeDialog dialog;

    AlignBySizeAction(AlignSizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (dialog.alignBySizeRadio.isSelected()) {
            dialog.widthField.setEnabled(false);
            dialog.heightField.setEnabled(false);
        }
    }
}
