/*
 * Table model for the slot table that makes a cell editable only when its column name equals the
 * localized value header; owner holds the ObjectTab that created it.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class SlotTableModel extends DefaultTableModel {

    @Override
    public boolean isCellEditable(int row, int col) {
        String column = getColumnName(col);
        if (column.equals(ModelTab.localize("projectview.table.header.value.label"))) {
            return true;
        }
        return false;
    }

    final ObjectTab owner;

    SlotTableModel(ObjectTab owner) {
        this.owner = owner;
    }

}
