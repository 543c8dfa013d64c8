/*
 * Key listener that cuts the volume license name field back to its first 50 characters after each
 * key release, so text typed beyond that limit is dropped.
 */
package JP.co.obnevio.caddies.jomt.license;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class VolumeLicenseNameKeyAdapter extends KeyAdapter {

    final VolumeLicenseDialog dlg;

    VolumeLicenseNameKeyAdapter(VolumeLicenseDialog dlg) {
        this.dlg = dlg;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (dlg.nameField.getText().length() > 50) {
            dlg.nameField.setText(dlg.nameField.getText().substring(0, 50));
        }
    }
}
