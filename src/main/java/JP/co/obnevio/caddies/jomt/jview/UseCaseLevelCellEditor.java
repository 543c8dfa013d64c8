package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JComboBox;

import unnamed.ScaledTextArea;

class UseCaseLevelCellEditor extends BaseCellEditor{

	final UCDescriptionCellEditor owner2;

	UseCaseLevelCellEditor(UCDescriptionCellEditor owner) {
		super(owner);
		owner2 = owner;
	}

	public void setValue(Object value) {
		// The text area is created lazily so setValue works before any editor is shown.
		if (owner2.currentEditor == null) {
			owner2.currentEditor = new ScaledTextArea("");
		}
		owner2.currentEditor.setText(value != null ? value.toString() : "");
	}

	public Object getValue() {
		if (owner2.editorComponent instanceof JComboBox) {
			int index = ((JComboBox) owner2.editorComponent).getSelectedIndex();
			UCDescriptionCellEditor.logger.debug("selectedIndex = {}", index);
			// With no selection the first level is returned, so the list must not be empty.
			if (index == -1) {
				// No item selected: fall back to the first one.
				index = 0;
			}
			// The combo box index is mapped onto this list, so both must hold the same items in
			// the same order.
			List strings = owner2.descriptionProperty.getUseCaseLevelComboBoxStrings();
			Object selectedItem = strings.get(index);
			UCDescriptionCellEditor.logger.debug("value = {}", selectedItem);
			return selectedItem;
		} else {
			return owner2.currentEditor.getText();
		}
	}

}
