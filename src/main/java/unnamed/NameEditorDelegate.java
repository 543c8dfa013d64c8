package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

import javax.swing.JTextField;

class NameEditorDelegate extends TextFieldEditorDelegate {
	final NameTextFieldCellEditor owner4;

	NameEditorDelegate(NameTextFieldCellEditor editor) {
		super(editor);
		owner4 = editor;
	}

	public void setValue(Object v) {
		if (owner4.textComponent == null)
			owner4.textComponent = new JTextField("");
		// Any non-null value must be a UTableRowPresentation, or the cast throws.
		owner4.textComponent.setText(v != null ? ((UTableRowPresentation) v)
				.getName() : "");
	}

	public Object getValue() {
		return owner4.textComponent.getText();
	}
}
