/*
 * Text-field cell editor whose delegate edits a row's model id.
 */
package unnamed;

public class ModelIdTextFieldCellEditor extends AbstractTextFieldCellEditor {

	protected void createDelegate() {
		delegate = new ModelIdEditorDelegate(this);
	}
}
