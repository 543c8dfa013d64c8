/*
 * A DefaultCellEditor whose delegate reads and writes whatever component is in editorComponent at
 * that moment, dispatching on whether it is a text field, combo box or check box. A subclass can
 * therefore swap the editing component per cell, as DefaultValueCellEditor does, while value
 * transfer, cell selection and stopping keep working. The constructor replaces the delegate set up
 * by DefaultCellEditor and registers the new one as action listener on the initial component, so
 * an action there stops editing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class ParameterCellEditorBase extends DefaultCellEditor {
	final AbstractParameterTablePanel owner;
    public ParameterCellEditorBase(AbstractParameterTablePanel panel, JComboBox comboBox) {
    	super(comboBox);
    	owner = panel;
        delegate = new CellEditorDelegate(this, owner);
        if (editorComponent instanceof JTextField) {
            ((JTextField)editorComponent).addActionListener(delegate);
        } else if (editorComponent instanceof JComboBox) {
            ((JComboBox)editorComponent).addActionListener(delegate);
        } else if (editorComponent instanceof JCheckBox) {
            ((JCheckBox)editorComponent).addActionListener(delegate);
        }
    }

    /**
     * Created with owner.super(), so it is bound to that editor instance as its enclosing
     * DefaultCellEditor.
     */
    static class CellEditorDelegate extends DefaultCellEditor.EditorDelegate {

        final AbstractParameterTablePanel column;
        final ParameterCellEditorBase owner;

        CellEditorDelegate(ParameterCellEditorBase owner, AbstractParameterTablePanel column) {
            owner.super();
            this.owner = owner;
            this.column = column;
        }

        @Override
		public void setValue(Object value) {
            boolean flag = false;
            if (value instanceof Boolean) {
                flag = ((Boolean) value).booleanValue();
            } else if (value instanceof String) {
                flag = value.equals("true");
            }
            if (owner.editorComponent instanceof JTextField) {
                ((JTextField)owner.editorComponent).setText((value != null) ? value.toString() : "");
            } else if (owner.editorComponent instanceof JComboBox) {
                ((JComboBox)owner.editorComponent).setSelectedItem(value);
            } else if (owner.editorComponent instanceof JCheckBox) {
                ((JCheckBox)owner.editorComponent).setSelected(flag);
            }
        }

        @Override
		public Object getCellEditorValue() {
            // Returns null when the component is none of the three kinds.
            if (owner.editorComponent instanceof JTextField) {
                return ((JTextField)owner.editorComponent).getText();
            }
            if (owner.editorComponent instanceof JComboBox) {
                return ((JComboBox)owner.editorComponent).getSelectedItem();
            }
            if (owner.editorComponent instanceof JCheckBox) {
                return new Boolean(((JCheckBox)owner.editorComponent).isSelected());
            }
            return null;
        }

        @Override
		public boolean shouldSelectCell(EventObject anEvent) {
            // For combos, any event except a mouse drag selects the cell.
            if (owner.editorComponent instanceof JComboBox) {
                if (anEvent instanceof MouseEvent) {
                    int id = ((MouseEvent)anEvent).getID();
                    return id != MouseEvent.MOUSE_DRAGGED;
                }
                return true;
            }
            return super.shouldSelectCell(anEvent);
        }

        @Override
		public boolean stopCellEditing() {
            if (owner.editorComponent instanceof JComboBox) {
                JComboBox comboBox = (JComboBox)owner.editorComponent;
                if (comboBox.isEditable()) {
                    comboBox.actionPerformed(new ActionEvent(owner, 0, ""));
                }
                return super.stopCellEditing();
            }
            return super.stopCellEditing();
        }
    }
}
