/*
 * Same Ctrl+Z and Ctrl+Y handling as for text areas, but for an UndoTextField's lists. The edit at
 * the end of one list is applied and then moved to the other list. The event is consumed only when
 * an edit was applied.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.undo.UndoableEdit;

final class UndoFieldKeyHandler extends KeyAdapter {
	final UndoTextField owner;
	
	UndoFieldKeyHandler(UndoTextField owner) {
		this.owner = owner;
	}

    @Override
    public void keyPressed(KeyEvent e) {
      if (MouseButtons.isControlPressed(e)) {
        if ((e.getKeyCode() == KeyEvent.VK_Z) && (!this.owner.undoStack.isEmpty())) {
          UndoableEdit edit = (UndoableEdit)this.owner.undoStack.get(this.owner.undoStack.size() - 1);
          if (edit != null) {
            // If undo throws, both lists stay unchanged, because the moves follow the call.
            edit.undo();
            this.owner.undoStack.remove(edit);
            this.owner.redoStack.add(edit);
            e.consume();
          }
        } else if ((e.getKeyCode() == KeyEvent.VK_Y) && (!this.owner.redoStack.isEmpty())) {
          UndoableEdit edit = (UndoableEdit)this.owner.redoStack.get(this.owner.redoStack.size() - 1);
          if (edit != null) {
            // Redo runs before the move, so a failure leaves the lists as they were.
            edit.redo();
            this.owner.redoStack.remove(edit);
            this.owner.undoStack.add(edit);
            e.consume();
          }
        }
      }
    }
}
