/*
 * Sortable table model for the read-only elements dialog; every cell reports as non-editable, so
 * the table takes no edits.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.SortableTableModel;

class ReadOnlyElementsTableModel extends SortableTableModel {
    final ReadOnlyElementsDialog owner;

    ReadOnlyElementsTableModel(ReadOnlyElementsDialog owner, int x0) {
        super(x0);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
