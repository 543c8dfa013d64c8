/*
 * Table model for the extension point tab. A cell is editable only when its column's header equals
 * the localized name label; the row plays no part.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ExtensionPointTableModel extends DefaultTableModel {
    final ExtensionPointTab owner;

    ExtensionPointTableModel(ExtensionPointTab owner) {
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return this.getColumnName(column).equals(ModelTab.localize("projectview.table.header.name.label")) ? true : false;
    }
}
