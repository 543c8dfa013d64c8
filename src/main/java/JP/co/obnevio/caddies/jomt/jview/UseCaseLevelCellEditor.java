/*
 * Use case level part of the description editor. It writes values into the owner's shared text
 * area and reads back either the combo box choice or that text.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JComboBox;

import unnamed.ScaledTextArea;

class UseCaseLevelCellEditor extends BaseCellEditor{

	UseCaseLevelCellEditor(UCDescriptionCellEditor owner) {
		super(owner);
	}

	public void setValue(Object value) {
		if (owner.currentEditor == null) {
			owner.currentEditor = new ScaledTextArea("");
		}
		owner.currentEditor.setText(value != null ? value.toString() : "");
	}

	public Object getValue() {
		if (owner.editorComponent instanceof JComboBox) {
			int index = ((JComboBox) owner.editorComponent).getSelectedIndex();
			UCDescriptionCellEditor.logger.debug("selectedIndex = {}", index);
			if (index == -1) {
				// No item selected: fall back to the first one.
				index = 0;
			}
			// The combo index is used directly as a position in this list, so the list's entries
			// must line up with the combo items.
			List strings = owner.descriptionProperty.getUseCaseLevelComboBoxStrings();
			Object selectedItem = strings.get(index);
			UCDescriptionCellEditor.logger.debug("value = {}", selectedItem);
			return selectedItem;
		} else {
			return owner.currentEditor.getText();
		}
	}

}
