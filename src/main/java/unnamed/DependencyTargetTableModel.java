/*
 * Table model for DependencyTargetPanel. A cell is editable only when its column header equals the
 * localized name label; every other column is read-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class DependencyTargetTableModel extends DefaultTableModel {

    final DependencyTargetPanel owner;

    DependencyTargetTableModel(final DependencyTargetPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        String name = getColumnName(column);
        if (name.equals(ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
        } else {
            return false;
        }
    }
}
