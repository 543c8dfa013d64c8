/*
 * Edits a Boolean table cell with a radio button. The cell value is pushed into one shared
 * RadioButtonRenderer panel, and its selected state is read back as the edited value.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * ラジオボタン用のセルエディタ
 */
public class RadioButtonCellEditor extends AbstractCellEditor implements TableCellEditor {
    RadioButtonRenderer radioPanel = new RadioButtonRenderer();

    public Object getCellEditorValue() {
        return radioPanel.getRadioButton().isSelected();   
    }
    
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
            
        // The value is cast to Boolean, so the edited column must hold Boolean values.
        radioPanel.getRadioButton().setSelected((Boolean) value);
        return radioPanel;
    }
}
