/*
 * Table model for the include tab. A cell is editable only in the column titled with the localized
 * name label, whatever the row.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class IncludeTableModel extends DefaultTableModel {
    final UseCaseIncludeTab owner;

    IncludeTableModel(UseCaseIncludeTab tab) {
        this.owner = tab;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return this.getColumnName(column).equals(ModelTab.localize("projectview.table.header.name.label")) ? true : false;
    }
}
