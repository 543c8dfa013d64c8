/*
 * Table model for the dependency list: a cell is editable only when its column header equals the
 * localized projectview.table.header.name.label text, and every other column is read-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class DependencySourceTableModel extends DefaultTableModel {

    final DependencySourcePanel panel;

    DependencySourceTableModel(DependencySourcePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (getColumnName(column).equals(ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
        } else {
            return false;
        }
    }
}
