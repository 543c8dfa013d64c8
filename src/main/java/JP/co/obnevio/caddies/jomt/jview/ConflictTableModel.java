/*
 * Table model for the conflict table that refuses edits on rows the panel reports not editable and
 * defers all other cases to the sortable superclass.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.SortableTableModel;

class ConflictTableModel extends SortableTableModel {

    final ConflictListPanel panel;

    ConflictTableModel(ConflictListPanel panel, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
        this.panel = panel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (!panel.isRowEditable(row)) {
            return false;
        }
        return super.isCellEditable(row, column);
    }
}
