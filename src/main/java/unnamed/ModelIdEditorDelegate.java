/*
 * Fills the model-id text field editor. setValue turns null, a string or a row presentation's
 * model id into text on the editor's textComponent, and getValue reads that text back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

import javax.swing.JTextField;

class ModelIdEditorDelegate extends TextFieldEditorDelegate {

	ModelIdEditorDelegate(ModelIdTextFieldCellEditor editor) {
		super(editor);
	}

	public void setValue(Object v) {
		// Created on first use, because the editor reads textComponent right after calling
		// setValue.
		if (owner.textComponent == null)
			owner.textComponent = new JTextField("");
		// Any other value type leaves the previous text in place.
		if (v == null)
			owner.textComponent.setText("");
		else if (v instanceof String)
			owner.textComponent.setText((String) v);
		else if (v instanceof UTableRowPresentation)
			owner.textComponent.setText(((UTableRowPresentation) v).getModelId());
	}

	public Object getValue() {
		return owner.textComponent.getText();
	}
}
