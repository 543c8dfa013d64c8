/*
 * Key listener for the owner's text area that pairs each Enter release with an Enter press and,
 * when a modifier is held, edits the text itself.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MultilineKeyAdapter extends KeyAdapter {

	final UCDescriptionCellEditor owner;

	MultilineKeyAdapter(UCDescriptionCellEditor owner) {
		this.owner = owner;
	}

	/**
	 * True only while the last key pressed was Enter, so an Enter release without a matching press
	 * is ignored.
	 */
	private boolean enterPressed;

	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
			enterPressed = true;
		} else {
			enterPressed = false;
		}
	}

	public void keyReleased(KeyEvent ev) {
		// Enter with Shift, Ctrl or Alt inserts a line break; plain Enter is handled as a normal key stroke
		if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
			if (enterPressed) {
				int caretPos = owner.textArea.getCaretPosition();
				String text = owner.textArea.getText();

				if (ev.isShiftDown() || MouseButtons.isControlPressed(ev) || ev.isAltDown()) {
					// Splits the text at the caret and inserts "\n". With text "ab" and caret 1,
					// the result is "a\nb" and the caret moves to 2, just after the break.
					StringBuilder toBeSet = new StringBuilder(text.substring(0, caretPos));
					toBeSet.append("\n");
					toBeSet.append(text.substring(caretPos));
					text = toBeSet.toString();
					caretPos++;
					owner.textArea.setText(text);
					owner.textArea.setCaretPosition(caretPos);
				} else {
					// normal keyType
					keyTyped(ev);
				}
			}
		}
	}

}
