/*
 * Type-ahead for a FontChooser text field. Every insert, remove or attribute change rereads the
 * whole text and scrolls the list to the first item that starts with it. It selects that item only
 * when the text equals it, ignoring case.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

public class TypeAheadDocumentListener implements DocumentListener {
	final FontChooser owner;
	JList list;

	public TypeAheadDocumentListener(final FontChooser owner, final JList list) {
		super();
		this.owner = owner;
		this.list = list;
	}

	public void insertUpdate(DocumentEvent event) {
		updateSelection(event);
	}

	public void removeUpdate(DocumentEvent event) {
		updateSelection(event);
	}

	public void changedUpdate(DocumentEvent event) {
		updateSelection(event);
	}

	private void updateSelection(DocumentEvent event) {
		String typedString = "";
		try {
			Document doc = event.getDocument();
			// If reading fails, the error is logged and the text stays empty, so the update does
			// nothing.
			typedString = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			FontChooser.logger.error("error has occurred", e);
		}

		if (typedString.length() > 0) {
			// The match is a prefix match that ignores case and starts from index 0; with no match
			// the list scrolls to the top. For example, with Arial and Courier, "cou" shows
			// Courier but selects nothing, while "courier" selects it.
			int index = list.getNextMatch(typedString, 0, Position.Bias.Forward);

			if (index < 0) {
				index = 0;
			}

			list.ensureIndexIsVisible(index);
			String completion = list.getModel().getElementAt(index).toString();
			if (typedString.equalsIgnoreCase(completion)) {
				if (index != list.getSelectedIndex()) {
					// Deferred because a selection listener may write back to this field, and
					// Swing forbids changing a document during its own notification.
					SwingUtilities.invokeLater(new SelectIndexTask(this, index));
				}
			}
		}
	}
}
