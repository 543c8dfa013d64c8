/*
 * When the constraint editor loses focus, it is greyed and emptied and the owner forgets its
 * selected constraint.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class
		EditorFocusListener
		extends FocusAdapter {
	final AbstractPropertyTab owner;
	EditorFocusListener(AbstractPropertyTab owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void focusLost(FocusEvent e) {
		// While the editor reports isSelected, the focus change leaves everything as it was.
		if (this.owner.constraintEditor.isSelected()) {
			return;
		}
		this.owner.constraintEditor.setEnabled(false);
		this.owner.constraintEditor.setBackground(Color.GRAY);
		this.owner.selectedConstraint = null;
		this.owner.constraintEditor.setText("");
	}
}
