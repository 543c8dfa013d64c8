package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

class TextEditorDelegate extends TextAreaEditorDelegate {
	final TextCellEditor owner5;

	TextEditorDelegate(TextCellEditor editor) {
		super(editor);
		owner5 = editor;
	}

	public void setValue(Object v) {

		if (owner5.textComponent == null)
			owner5.textComponent = new ScaledTextArea("");
		// Non-null values must be UTableRowPresentation, or the cast throws.
		owner5.textComponent.setText(v != null ? ((UTableRowPresentation) v).getText() : "");
	}

	public Object getValue() {
		return owner5.textComponent.getText();
	}
}
