package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * Only the name column can be edited, matched by its localized header.
 */
class IncludeTableModel extends DefaultTableModel {
    final IncludeTab2 owner;

    IncludeTableModel(IncludeTab2 tab) {
        this.owner = tab;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return this.getColumnName(column).equals(ModelTab.localize("projectview.table.header.name.label")) ? true : false;
    }
}
