package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.table.DefaultTableModel;

/** Table model whose cells are all editable. */
class EditableTableModel extends DefaultTableModel {
    final EntityTemplateDialog owner;

    /**
     * Constructor
     */
    EditableTableModel(EntityTemplateDialog owner, Object[][] data,
            Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    /**
     * Every cell is editable.
     *
     * @param row
     *            row of the cell
     * @param column
     *            column of the cell
     * @return always true
     */
    @Override
    public boolean isCellEditable(final int row, final int column) {
        return true;
    }

    @Override
    public Class getColumnClass(final int columnIndex) {
        // The column class comes from the first row, so that row must hold a non-null value in
        // every column.
        if (!dataVector.isEmpty()) {
            return (dataVector.elementAt(0).elementAt(columnIndex)).getClass();
        }
        // An empty table falls back to the default column class, Object.
        return super.getColumnClass(columnIndex);
    }
}
