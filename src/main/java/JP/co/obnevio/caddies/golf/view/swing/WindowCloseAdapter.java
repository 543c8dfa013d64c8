/*
 * On window closing, it records the same cancel code as the cancel action and lets the owner
 * dispose its components, without calling hide.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	final FontChooser owner;

	WindowCloseAdapter(FontChooser chooser) {
		owner = chooser;
	}

	public void windowClosing(WindowEvent ev) {
		// closing the window counts as cancel
		owner.dialogResult = 1;
		owner.disposeComponents();
	}
}
