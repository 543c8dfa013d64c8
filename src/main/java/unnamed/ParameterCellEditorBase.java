package unnamed;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class ParameterCellEditorBase extends DefaultCellEditor {
	final AbstractParameterTablePanel owner;
    public ParameterCellEditorBase(AbstractParameterTablePanel owner2, JComboBox comboBox) {
    	super(comboBox);
    	owner = owner2;
        // This replaces the superclass delegate, so it is attached again here. The component is
        // the combo box passed in, so only the JComboBox branch runs.
        delegate = new CellEditorDelegate(this, owner);
        if (editorComponent instanceof JTextField) {
            ((JTextField)editorComponent).addActionListener(delegate);
        } else if (editorComponent instanceof JComboBox) {
            ((JComboBox)editorComponent).addActionListener(delegate);
        } else if (editorComponent instanceof JCheckBox) {
            ((JCheckBox)editorComponent).addActionListener(delegate);
        }
    }
}
