package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

/**
 * Default behaviour for text-field editors; subclasses convert row values to and from text.
 */
public class TextFieldEditorDelegate implements
		FocusListener, Serializable {

	final AbstractTextFieldCellEditor owner;
	protected Object value;

	protected TextFieldEditorDelegate(AbstractTextFieldCellEditor textEditor) {
		owner = textEditor;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object v) {
		value = v;
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed
	 * @see java.awt.event.MouseListener#mouseClicked
	 */
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent) {
			return ((MouseEvent) event).getClickCount() >= owner.clickCountToStart;
		}
		return true;
	}

	/**
	 * @see javax.swing.CellEditor#shouldSelectCell
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * @see javax.swing.CellEditor#stopCellEditing
	 */
	public boolean stopCellEditing() {
		owner.fireEditingStopped();
		// Editing-stopped listeners are notified, yet false is returned, so callers that check the
		// result treat the stop as refused.
		return false;
	}

	/**
	 * @see javax.swing.CellEditor#cancelCellEditing
	 */
	public void cancelCellEditing() {
		owner.fireEditingCanceled();
	}

	public void focusGained(FocusEvent arg0) {
	}

	public void focusLost(FocusEvent e) {
		// Losing focus commits through the owner's stopCellEditing.
		owner.stopCellEditing();
	}

}
