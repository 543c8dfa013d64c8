/*
 * Text-field cell editor whose delegate edits a row's name.
 */
package unnamed;

public class NameTextFieldCellEditor extends AbstractTextFieldCellEditor {

	protected void createDelegate() {
		delegate = new NameEditorDelegate(this);
	}
}
