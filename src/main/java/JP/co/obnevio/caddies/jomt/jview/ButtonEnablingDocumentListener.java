/*
 * Keeps a button enabled only while the compare dialog's path field holds text, checking the field
 * length again after each insertion or removal. Attribute-only changes are ignored because they
 * cannot change the length.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ButtonEnablingDocumentListener implements DocumentListener {

	final javax.swing.JButton button;
	final CompareDialog dialog;

	ButtonEnablingDocumentListener(CompareDialog dialog, JButton button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		button.setEnabled(dialog.pathField.getText().length() > 0);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		button.setEnabled(dialog.pathField.getText().length() > 0);
	}
}
