package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

import javax.swing.JTextField;

class ModelIdEditorDelegate extends TextFieldEditorDelegate {
	final ModelIdTextFieldCellEditor owner3;

	ModelIdEditorDelegate(ModelIdTextFieldCellEditor editor) {
		super(editor);
		owner3 = editor;
	}

	/**
	 * Null shows empty text; other unhandled types leave the previous text in place.
	 */
	public void setValue(Object v) {
		if (owner3.textComponent == null)
			owner3.textComponent = new JTextField("");
		if (v == null)
			owner3.textComponent.setText("");
		else if (v instanceof String)
			owner3.textComponent.setText((String) v);
		else if (v instanceof UTableRowPresentation)
			owner3.textComponent.setText(((UTableRowPresentation) v).getModelId());
	}

	/**
	 * Returns the edited text string, not the row object passed to setValue.
	 */
	public Object getValue() {
		return owner3.textComponent.getText();
	}
}
