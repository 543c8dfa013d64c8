/*
 * Fills the name text field editor from a row presentation's name and reads the edited text back
 * from the editor's textComponent.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

import javax.swing.JTextField;

class NameEditorDelegate extends TextFieldEditorDelegate {

	NameEditorDelegate(NameTextFieldCellEditor editor) {
		super(editor);
	}

	public void setValue(Object v) {
		if (owner.textComponent == null)
			owner.textComponent = new JTextField("");
		// Any non-null value must be a row presentation; null gives empty text.
		owner.textComponent.setText(v != null ? ((UTableRowPresentation) v)
				.getName() : "");
	}

	public Object getValue() {
		return owner.textComponent.getText();
	}
}
