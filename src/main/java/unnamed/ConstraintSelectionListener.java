/*
 * Copies each finished, non-empty table selection into the owning tab's selectedConstraint and
 * reloads its text editor.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class
		ConstraintSelectionListener
		implements ListSelectionListener {
	final AbstractPropertyTab owner;
	ConstraintSelectionListener(AbstractPropertyTab owner) {
		this.owner = owner;
	}
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events while the selection is still changing are ignored.
		if (e.getValueIsAdjusting()) {
			return;
		}
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// An emptied selection leaves the editor and selectedConstraint as they were.
		if (!lsm.isSelectionEmpty()) {
			this.owner.selectedConstraint = this.owner.getSelectedConstraint();
			this.owner.refreshConstraintEditor();
		}
	}
}
