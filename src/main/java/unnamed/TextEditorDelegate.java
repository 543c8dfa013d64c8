/*
 * Moves a row presentation's text into the owner's textComponent and reads the edited text back
 * out.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

class TextEditorDelegate extends TextAreaEditorDelegate {

	TextEditorDelegate(TextCellEditor editor) {
		super(editor);
	}

	public void setValue(Object v) {

		// Created on first use, because the owner reads textComponent right after setValue.
		if (owner.textComponent == null)
			owner.textComponent = new ScaledTextArea("");
		// Any non-null value must be a row presentation; null clears the area.
		owner.textComponent.setText(v != null ? ((UTableRowPresentation) v).getText() : "");
	}

	public Object getValue() {
		return owner.textComponent.getText();
	}
}
