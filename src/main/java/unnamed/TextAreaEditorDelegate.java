/*
 * Default delegate behind the text-area cell editor. It stores a value, decides whether an event
 * may start editing, and tells the owner's cell editor listeners when editing stops or is
 * cancelled. Subclasses replace setValue and getValue to move text through the owner's
 * textComponent. As a focus listener, losing focus calls the owner's stopCellEditing, which comes
 * back here.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class TextAreaEditorDelegate implements FocusListener,
		Serializable {

	final AbstractTextAreaCellEditor owner;
	protected Object value;

	protected TextAreaEditorDelegate(AbstractTextAreaCellEditor textEditor) {
		owner = textEditor;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object v) {
		value = v;
	}

	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent) {
			// A mouse event starts editing only at the owner's click count: after the owner's
			// constructor that is 2, so a single click returns false. Other events always start
			// editing.
			return ((MouseEvent) event).getClickCount() >= owner.clickCountToStart;
		}
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	public boolean stopCellEditing() {
		fireEditing(true);
		// Always accepts the stop; nothing is validated before the listeners are told.
		return true;
	}

	public void cancelCellEditing() {
		fireEditing(false);
	}

	public void focusGained(FocusEvent arg0) {
	}

	public void focusLost(FocusEvent e) {
		// Goes through the owner, so an override of stopCellEditing there still applies.
		owner.stopCellEditing();
	}

	/**
	 * Tells the owner's cell editor listeners, last added first, that editing stopped or was
	 * cancelled, as the owner's own fireEditingStopped and fireEditingCanceled do.
	 */
	private void fireEditing(boolean stopped) {
		// The owner is the event source, so listeners see the editor rather than this delegate.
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
