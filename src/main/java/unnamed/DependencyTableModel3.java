package unnamed;

import javax.swing.table.DefaultTableModel;

class DependencyTableModel3 extends DefaultTableModel {

    final DependencySourcePanel panel;

    DependencyTableModel3(DependencySourcePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public boolean isCellEditable(int i, int j) {
        // Only the column whose header equals the localized name label is editable; every other
        // column is read-only.
        if (getColumnName(j).equals(ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
        } else {
            return false;
        }
    }
}
