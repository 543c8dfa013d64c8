package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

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
		fireEditing(true);
		// Editing-stopped listeners are notified, and true is returned, so callers that check the
		// result treat the stop as accepted.
		return true;
	}

	/**
	 * @see javax.swing.CellEditor#cancelCellEditing
	 */
	public void cancelCellEditing() {
		fireEditing(false);
	}

	public void focusGained(FocusEvent arg0) {
	}

	public void focusLost(FocusEvent e) {
		// Losing focus commits through the owner's stopCellEditing.
		owner.stopCellEditing();
	}

	/**
	 * Tells the owner's cell editor listeners, last added first, that editing stopped or was
	 * cancelled, as the owner's own fireEditingStopped and fireEditingCanceled do.
	 */
	private void fireEditing(boolean stopped) {
		ChangeEvent event = new ChangeEvent(owner);
		CellEditorListener[] listeners = owner.getCellEditorListeners();
		for (int i = listeners.length - 1; i >= 0; i--) {
			if (stopped) {
				listeners[i].editingStopped(event);
			} else {
				listeners[i].editingCanceled(event);
			}
		}
	}
}
