/*
 * Ends name editing and clears the selection in the owning tab whenever the watched component is
 * pressed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class
		TablePressListener
		extends MouseAdapter {
	final AbstractPropertyTab owner;
	TablePressListener(AbstractPropertyTab owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void mousePressed(MouseEvent e) {
		this.owner.stopEditing();
		super.mousePressed(e);
	}
}
