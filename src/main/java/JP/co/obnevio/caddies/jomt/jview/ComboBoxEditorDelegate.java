package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComboBox;

class ComboBoxEditorDelegate extends EditorListener
{
	final JComboBox comboBox;
	final ComboBoxCellEditor cellEditor;
	
	//
	//	Constructor
	//
    ComboBoxEditorDelegate(ComboBoxCellEditor cellEditor, JComboBox comboBox) {
    	super(cellEditor);
    	
    	this.cellEditor = cellEditor;
    	this.comboBox = comboBox;
    }

 
	@Override
	public void setValue(Object value) {
    	comboBox.setSelectedItem(value);
    }

    @Override
    public Object getValue() {
	    return comboBox.getSelectedItem();
    }

    /**
     * Tells whether the cell should be selected for the given event.
     * Mouse drags are rejected; key events select the combo box item
     * matching the typed character.
     * @param   event   the event to check
     * @return  true if the cell should be selected
     */
    @Override
    public boolean acceptsEvent(EventObject event) {
    	// Drags are refused so that dragging across cells does not select them. Other mouse events
    	// are accepted.
    	if (event instanceof MouseEvent) {
    		return ((MouseEvent)event).getID() != MouseEvent.MOUSE_DRAGGED;	
    	}
    	if (event instanceof KeyEvent) {
    		KeyEvent keyEvent = (KeyEvent)event;
    		// Selects the cell only if an item matches the typed character. As a side effect, this
    		// changes the combo box selection.
    		return comboBox.selectWithKeyChar(keyEvent.getKeyChar());
    	}
    	return true;
    }

    @Override
    public boolean stopEditing() {
        // For an editable combo box, actionPerformed copies the typed editor text into the
        // selection before editing stops, so getValue returns it.
        if (comboBox.isEditable())
            // Commit edited value.
            comboBox.actionPerformed(new ActionEvent(cellEditor, 0, ""));

        return super.stopEditing();
    }    
}
