/*
 * Keeps a FontChooser's text field in step with one of its lists, and refreshes the sample after
 * each final selection change.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.Font;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class FontListSelectionListener implements ListSelectionListener {
	private JTextComponent textComponent;

	final FontChooser owner;

	FontListSelectionListener(FontChooser owner, JTextComponent comp) {
		super();
		this.owner = owner;
		this.textComponent = comp;
	}

	public void valueChanged(ListSelectionEvent event) {
		// Adjusting events are skipped, so dragging through the list updates only once the
		// selection settles.
		if (!event.getValueIsAdjusting()) {
			JList list = (JList) event.getSource();
			String selectedValue = (String) list.getSelectedValue();
			if (list == owner.fontNameList) {
				// Only the font name list sets fontName, using the family name in English. The
				// size only has to be valid: a scale of 1.5 gives ceil(18.0) = 18.
				Font font = new Font(selectedValue, Font.PLAIN,
						(int) Math.ceil(12.0 * JomtUtilities2.getIconDefaultScale()));
				owner.fontName = font.getFamily(Locale.ENGLISH);
			}
			// Text that already matches ignoring case is left as typed. A cleared selection gives
			// null, which never matches and is written to the field.
			if (!textComponent.getText().equalsIgnoreCase(selectedValue)) {
				textComponent.setText(selectedValue);
				textComponent.selectAll();
				textComponent.requestFocus();
			}
			owner.updateSampleFont();
		}
	}
}
