/*
 * Selects all of a FontChooser field's text on focus, so typing replaces it. On losing focus it
 * clears the selection and refreshes the owner's sample font.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

public class TextFieldFocusAdapter extends FocusAdapter {
	private JTextComponent textComponent;

	final FontChooser owner;

	public TextFieldFocusAdapter(FontChooser parent, JTextComponent comp) {
		super();
		this.owner = parent;
		this.textComponent = comp;
	}

	public void focusGained(FocusEvent event) {
		textComponent.selectAll();
	}

	public void focusLost(FocusEvent event) {
		textComponent.select(0, 0);
		owner.updateSampleFont();
	}
}
