/*
 * Table model for the index tab that lets only the name column be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ERIndexTableModel extends DefaultTableModel {
    final ERIndexPropertyTab owner;

    ERIndexTableModel(ERIndexPropertyTab erindexpropertytab) {
        super();
        owner = erindexpropertytab;
    }

    // The kind column is read-only
    @Override
    public boolean isCellEditable(int row, int column) {
        // Column 1 is the kind column added second in initTab, so only column 0, the name, accepts
        // edits.
        return column != 1;
    }


}
