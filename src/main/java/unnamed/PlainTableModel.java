package unnamed;

/**
 * Table model that shows its rows in the order given and never re-sorts them.
 */
public class PlainTableModel extends SortableTableModel {

    public PlainTableModel(Object[][] data, Object[] names) {
        super(data, names);
    }

    @Override
    protected int getRowIndex(int row) {
        // Identity mapping: view row n is data row n.
        return row;
    }

    @Override
    public void sortByColumn(int column) {
        // Only records the column; the row order stays as given.
        this.sortColumn = column;
    }
}
