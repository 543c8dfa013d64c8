package unnamed;

import javax.swing.JTable;

/**
 * Wraps a JTable as a Grid (and so as the component of a table editor's UI view).
 */
public class TableGrid extends ButtonBase implements Grid {

    public TableGrid(JTable table) {
        super(table);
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
        return table().getValueAt(row, col);
    }
}
