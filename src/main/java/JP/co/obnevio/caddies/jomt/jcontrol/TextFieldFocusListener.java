/*
 * Passes focus events on to FocusActionNotifier, except while the text field is a Selectable in
 * its selected state. A focus loss in that state is skipped and leaves the flag set. The next
 * focus gain clears the flag and is skipped too, so a selected round trip produces no
 * notifications.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.Selectable;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

import unnamed.FocusActionNotifier;

public class TextFieldFocusListener extends FocusActionNotifier {

	public TextFieldFocusListener(String name){
		super(name);
	}

	@Override
    public void focusGained(FocusEvent e) {
		JTextComponent tc = (JTextComponent)e.getComponent();
		if ((tc instanceof Selectable) && ((Selectable)tc).isSelected()) {
			((Selectable)tc).setSelected(false);
			return;
		}
		super.focusGained(e);
	}

	@Override
    public void focusLost(FocusEvent e) {
		JTextComponent tc = (JTextComponent)e.getComponent();
		if ((tc instanceof Selectable) && ((Selectable)tc).isSelected()) {
			return;
		}
		super.focusLost(e);
	}

}
