/*
 * Text-area cell editor whose delegate edits a row presentation's text.
 */
package unnamed;

public class TextCellEditor extends AbstractTextAreaCellEditor {

	protected void createDelegate() {
		delegate = new TextEditorDelegate(this);
	}
}
