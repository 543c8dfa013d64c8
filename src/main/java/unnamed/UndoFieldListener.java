/*
 * Pushes each edit to an UndoTextField's document onto undoStack. It clears redoStack, since a
 * fresh edit ends the redo history.
 */
package unnamed;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoFieldListener implements UndoableEditListener {
	final UndoTextField owner;
	
	UndoFieldListener(UndoTextField owner) {
		this.owner = owner;
	}

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
      this.owner.undoStack.add(e.getEdit());
      this.owner.redoStack.clear();
    }
}
