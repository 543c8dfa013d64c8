/*
 * Edits table and tree cells in a multi-line text area. A subclass's createDelegate installs the
 * delegate, and every editing call here is forwarded to it. For a table cell, the delegate's
 * setValue writes the value into textComponent, and that text is copied into the shared wrapped
 * text area, which is shown in a scroll pane. A tree cell gets a fresh scaled text area in a new
 * scroll pane instead. Focus events on the text area reach updateHandler, which requestUpdate can
 * also fire directly.
 */
package unnamed;

import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeCellEditor;

import JP.co.obnevio.caddies.jomt.jview.TextPopupMenuListener;

public abstract class AbstractTextAreaCellEditor extends AbstractCellEditor implements TableCellEditor,
		TreeCellEditor {

	protected JTextComponent textComponent;
	protected JTextArea textArea;
	protected JScrollPane scrollPane;
	protected java.awt.Component editorComponent;
	protected TextAreaEditorDelegate delegate;
	protected int clickCountToStart = 1;
	protected FocusActionNotifier updateHandler = new FocusActionNotifier(
			"RequirementTableUpdate");

	public AbstractTextAreaCellEditor() {
		// Replaces the field default of 1, so a mouse edit starts on a double click; the delegate
		// compares click counts against this value.
		clickCountToStart = 2;
		textArea = new ScaledTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.addFocusListener(updateHandler);
		textArea.addMouseListener(new TextPopupMenuListener());
		scrollPane = new JScrollPane(textArea);
		// Must stay in the constructor, because every forwarding method below dereferences
		// delegate.
		createDelegate();
	}

	protected abstract void createDelegate();

	public Object getCellEditorValue() {
		return delegate.getValue();
	}

	public boolean isCellEditable(EventObject event) {
		return delegate.isCellEditable(event);
	}

	public boolean shouldSelectCell(EventObject event) {
		return delegate.shouldSelectCell(event);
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
		// Reads back the text the delegate just wrote, so textComponent must already be set;
		// TextEditorDelegate's setValue creates it on first use.
		String text = textComponent.getText();
		textArea.setText(text);
		// From here on the delegate reads the visible text area, so getCellEditorValue returns
		// what the user typed.
		textComponent = textArea;

		editorComponent = scrollPane;
		// Focus that reaches the scroll pane is passed on to the text area inside it.
		editorComponent.addFocusListener(new EditorFocusAdapter(this));
		return editorComponent;

	}

	public java.awt.Component getTreeCellEditorComponent(JTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			int row) {
		String stringValue = tree.convertValueToText(value, selected, expanded,
				leaf, row, false);

		delegate.setValue(stringValue);

		String text = textComponent.getText();
		textComponent = new ScaledTextArea(text);
		editorComponent = new JScrollPane(textComponent);
		return editorComponent;
	}

}
