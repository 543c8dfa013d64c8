/*
 * A JButton subclass that adds no members of its own.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JButton;

public class FontButton extends JButton {
}
