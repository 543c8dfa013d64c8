/*
 * Edits table and tree cells with a single-line text field, through a delegate that a subclass's
 * createDelegate installs. For a table cell, the delegate's setValue writes the value into
 * textComponent, and that text is copied into the shared text field. The field is then both the
 * edited component and the returned editor. Tree cells get a new scaled text area in a scroll pane
 * instead. The field's focus events go to updateHandler, which requestUpdate fires directly.
 */
package unnamed;

import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeCellEditor;

import JP.co.obnevio.caddies.jomt.jview.TextPopupMenuListener;

public abstract class AbstractTextFieldCellEditor extends AbstractCellEditor
		implements TableCellEditor, TreeCellEditor {
	protected JTextComponent textComponent;
	protected JTextField textField;
	protected java.awt.Component editorComponent;
	protected TextFieldEditorDelegate delegate;
	protected int clickCountToStart = 1;
	protected FocusActionNotifier updateHandler = new FocusActionNotifier("RequirementTableUpdate");

	public AbstractTextFieldCellEditor() {
		// A mouse edit starts only on a double click; the delegate reads this value.
		clickCountToStart = 2;
		textField = new JTextField();
		textField.addFocusListener(updateHandler);
		textField.addMouseListener(new TextPopupMenuListener());
		createDelegate();
	}

	protected abstract void createDelegate();

	public Object getCellEditorValue() {
		return delegate.getValue();
	}

	public boolean isCellEditable(EventObject event) {
		return delegate.isCellEditable(event);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return delegate.shouldSelectCell(anEvent);
	}

	public boolean stopCellEditing() {
		return delegate.stopCellEditing();
	}

	public void cancelCellEditing() {
		delegate.cancelCellEditing();
	}

	public void requestUpdate() {
		updateHandler.fire();
	}

	public java.awt.Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		delegate.setValue(value);
		// Needs textComponent set by the delegate's setValue; ModelIdEditorDelegate and
		// NameEditorDelegate create a JTextField on first use.
		String text = textComponent.getText();
		textField.setText(text);
		// Afterwards the delegate's getValue reads the field the user is editing.
		textComponent = textField;

		editorComponent = textField;
		return editorComponent;

	}

	public java.awt.Component getTreeCellEditorComponent(JTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			int row) {
		String stringValue = tree.convertValueToText(value, selected, expanded,
				leaf, row, false);
		delegate.setValue(stringValue);

		// Moves the delegate's text into a new text area on each call, so textComponent leaves
		// textField until the next table edit resets it.
		String text = textComponent.getText();
		textComponent = new ScaledTextArea(text);
		editorComponent = new JScrollPane(textComponent);
		return editorComponent;
	}

}
