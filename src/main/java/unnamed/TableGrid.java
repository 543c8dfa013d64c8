package unnamed;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Wraps a JTable as a Grid (and so as the component of a table editor's UI view).
 */
public class TableGrid extends ButtonBase implements Grid {

    public TableGrid(JTable table) {
        super(table);
    }

    /** Wraps the given component (the table after its grid settings changed) and repaints it. */
    public void updateComponent(Component comp) {
        // The accessors below cast this to JTable, so comp must be a JTable.
        component = comp;
        comp.repaint();
    }

    private JTable table() {
        return (JTable) component;
    }

    public int getRows() {
        return table().getRowCount();
    }

    public int getColumns() {
        return table().getColumnCount();
    }

    public Object getCell(int col, int row) {
        // The arguments here are (col, row), while JTable takes (row, col).
        return table().getValueAt(row, col);
    }
}
