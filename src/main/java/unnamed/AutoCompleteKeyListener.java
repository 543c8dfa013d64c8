package unnamed;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Completes the text typed into an editable combo box with the first item that starts with it,
 * selecting the completed part so that typing on replaces it. Enter closes the popup.
 */
public class AutoCompleteKeyListener extends KeyAdapter {

	protected final JComboBox combo;

	public AutoCompleteKeyListener(Component target) {
		// The target must be a JComboBox, or the cast throws ClassCastException.
		this.combo = (JComboBox) target;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && combo.isPopupVisible()) {
			combo.setPopupVisible(false);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		char c = e.getKeyChar();
		// Skips non-character keys and shortcuts, so arrows, Backspace and Ctrl or Alt
		// combinations never complete.
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || e.isControlDown() || e.isAltDown()) {
			return;
		}
		if (!(combo.getEditor().getEditorComponent() instanceof JTextComponent)) {
			return;
		}
		JTextComponent editor = (JTextComponent) combo.getEditor().getEditorComponent();
		String typed = editor.getText();
		if (typed.length() == 0) {
			return;
		}
		// The first item in list order wins; matching is case-sensitive.
		for (int i = 0; i < combo.getItemCount(); i++) {
			Object item = combo.getItemAt(i);
			String text = item == null ? "" : item.toString();
			if (text.startsWith(typed)) {
				editor.setText(text);
				// Caret to the end, then back to the typed length selects the added tail: typed
				// "Fo", item "Foo", "o" selected.
				editor.setCaretPosition(text.length());
				editor.moveCaretPosition(typed.length());
				return;
			}
		}
	}
}
