/*
 * Moves focus from the editor's scroll pane into its text area, so that typing goes straight into
 * the text.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EditorFocusAdapter extends FocusAdapter {

	final AbstractTextAreaCellEditor owner;

	EditorFocusAdapter(AbstractTextAreaCellEditor textEditor) {
		super();
		owner = textEditor;
	}

	public void focusGained(FocusEvent e) {

		owner.textArea.requestFocus();

	}
}
