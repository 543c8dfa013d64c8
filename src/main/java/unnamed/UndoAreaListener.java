/*
 * Records every document edit of an UndoTextArea on its undoStack. It also empties redoStack,
 * because redo history no longer applies after a new edit.
 */
package unnamed;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoAreaListener implements UndoableEditListener {
	final UndoTextArea owner;
	
	UndoAreaListener(UndoTextArea owner) {
		this.owner = owner;
	}

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
      this.owner.undoStack.add(e.getEdit());
      this.owner.redoStack.clear();
    }
}
