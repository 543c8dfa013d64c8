/*
 * Draws any cell it is installed on as text from the value's toString. A selected cell gets white
 * text on the system highlight colour; every other cell gets black on white. Focus, row and column
 * play no part in the result, and the same component is returned for each cell.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ExtensionPointCellRenderer extends DefaultTableCellRenderer {
    final ExtensionPointTab owner;

    ExtensionPointCellRenderer(ExtensionPointTab tab) {
        super();
        this.owner = tab;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.setText(value.toString());
        if (isSelected) {
            this.setBackground(SystemColor.textHighlight);
            this.setForeground(Color.WHITE);
        } else {
            this.setBackground(Color.WHITE);
            this.setForeground(Color.BLACK);
        }

        return this;
    }
}
