/*
 * Cancel button handler for the color chooser dialog: it sets the owner's result to 2, so getCount
 * reports a cancel.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorCancelListener implements ActionListener {
    final ColorChooserDialog owner;

    ColorCancelListener(ColorChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.result = 2;
    }
}
