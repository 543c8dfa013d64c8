/*
 * Combo-box cell editor whose starting value is the text that the table's renderer would display
 * for the cell, not the raw cell value.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TypeCellEditor extends DefaultCellEditor {
    
    public TypeCellEditor(JComboBox cb) {
        
        super(cb);
        
    }
    
    @Override
    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected, int row, int column ) {
        
        // Assumes the cell renderer returns a JTextField, as TypeCellRenderer does; any other
        // renderer component makes this cast throw.
        JTextField renderer = (JTextField)(table.getCellRenderer(row, column)).
            getTableCellRendererComponent(table, value, false, false, row, column);
        
        delegate.setValue(renderer.getText());
        
        return editorComponent;
        
    }

}
