/*
 * Helper for ComboBoxCellEditor that holds the edited value, decides whether an event may start
 * editing, and forwards stop and cancel to the editor; an action or an item change from the combo
 * box both commit the edit through the editor's stopCellEditing.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

public class EditorListener implements ActionListener, ItemListener,
		Serializable {
	/**
	 * Current cell value, read and written in this class only through getValue and setValue.
	 */
	protected Object value;
	final ComboBoxCellEditor editor;

	/**
	 * @param owner
	 *            ComboBoxCellEditor
	 */
	protected EditorListener(ComboBoxCellEditor owner) {
		editor= owner;
	}

	/**
	 * @return value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param paramValue
	 *            新しい値
	 */
	public void setValue(Object paramValue) {
		value= paramValue;
	}

	/**
	 * @param paramAnEvent
	 *            アクション
	 * @return Accept Event
	 */
	public boolean acceptsEvent(EventObject paramAnEvent) {
		return true;
	}

	/**
	 * 
	 * @param paramAnEvent
	 * @return boolean
	 */
	public boolean isClickCountSufficient(EventObject paramAnEvent) {
		// Mouse events need at least the editor's clickCountToStart clicks: with 2, a single click
		// returns false and a double click true; any other event type always passes.
		if (paramAnEvent instanceof MouseEvent) {
			int i= ((MouseEvent) paramAnEvent).getClickCount();
			if (i >= editor.clickCountToStart) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean stopEditing() {
		editor.fireEditingStopped();
		return true;
	}

	public void cancelEditing() {
		editor.fireEditingCanceled();
	}

	/**
	 * @param anEvent
	 *            アクション
	 */
	public void actionPerformed(ActionEvent anEvent) {
		editor.stopCellEditing();
	}

	/**
	 * @param anEvent
	 *            アクション
	 */
	public void itemStateChanged(ItemEvent anEvent) {
		editor.stopCellEditing();
	}
}
