/*
 * Radio button that selects itself whenever a change event reaches it; PrintTabPanel registers it
 * on spinner models so editing a linked spinner selects it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LinkedRadioButton extends JRadioButton implements ChangeListener {
    public LinkedRadioButton(PrintTabPanel parent, String string) {
        super(string);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        setSelected(true);
    }

}
