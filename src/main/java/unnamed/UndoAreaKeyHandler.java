/*
 * Gives an UndoTextArea Ctrl+Z and Ctrl+Y over its two lists. The last element of each list is the
 * top of its stack. Undo takes the top of undoStack, undoes it and moves it to redoStack; redo
 * does the reverse. The key event is consumed only when an edit was applied, so other listeners
 * still see it otherwise.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.undo.UndoableEdit;

final class UndoAreaKeyHandler extends KeyAdapter {

    final UndoTextArea owner;

    UndoAreaKeyHandler(UndoTextArea owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {

        if (MouseButtons.isControlPressed(e)) {

            if ((e.getKeyCode() == KeyEvent.VK_Z) && (!this.owner.undoStack.isEmpty())) {

                UndoableEdit edit = (UndoableEdit) this.owner.undoStack.get(this.owner.undoStack.size() - 1);

                if (edit != null) {

                    // If undo throws, the edit stays where it was, because the list moves happen
                    // only afterwards.
                    edit.undo();

                    this.owner.undoStack.remove(edit);

                    this.owner.redoStack.add(edit);

                    // Consumed so the key press is not handled again after the edit was applied.
                    e.consume();
                }
            }
            else if ((e.getKeyCode() == KeyEvent.VK_Y) && (!this.owner.redoStack.isEmpty())) {

                UndoableEdit edit = (UndoableEdit) this.owner.redoStack.get(this.owner.redoStack.size() - 1);

                if (edit != null) {

                    // As with undo, the edit is moved only after redo succeeds.
                    edit.redo();

                    this.owner.redoStack.remove(edit);

                    this.owner.undoStack.add(edit);

                    e.consume();
                }
            }
        }
    }
}
