/*
 * OK button handler for the color chooser dialog: it copies the chooser's current color into the
 * owner and sets result to 1.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorOkListener implements ActionListener {
    final ColorChooserDialog owner;

    ColorOkListener(ColorChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.color = owner.chooser.getColor();
        owner.result = 1;
    }
}
