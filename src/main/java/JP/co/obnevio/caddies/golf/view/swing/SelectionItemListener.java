/*
 * One item listener shared by a FontChooser's auto-name, auto-style, auto-size and all-fonts check
 * boxes.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SelectionItemListener implements ItemListener {
	final FontChooser owner;

	protected SelectionItemListener(FontChooser owner) {
		super();
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent event) {
		ItemSelectable src = event.getItemSelectable();
		// The source is matched by identity, and that box's current state goes to the matching
		// owner setter. Events from any other source do nothing.
		if (src == owner.autoNameCheckBox) {
			owner.setAutoName(owner.autoNameCheckBox.isSelected());
		} else if (src == owner.autoStyleCheckBox) {
			owner.setAutoStyle(owner.autoStyleCheckBox.isSelected());
		} else if (src == owner.autoSizeCheckBox) {
			owner.setAutoSize(owner.autoSizeCheckBox.isSelected());
		} else if (src == owner.allFontsCheckBox) {
			owner.setAllFonts(owner.allFontsCheckBox.isSelected());
		}
	}
}
