/*
 * Table model for the export item list in which every cell is editable and each column's class
 * comes from the first row's value, so a Boolean column renders as a check box.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.table.DefaultTableModel;

class ExportTableModel extends DefaultTableModel {

    final RequirementTemplates owner;

    ExportTableModel(RequirementTemplates owner, Object[][] data, Object[] head) {
        super(data, head);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }
    
    @Override
    public Class getColumnClass(int columnIndex) {
        // With no rows, the superclass default of Object is returned.
        if (!dataVector.isEmpty()) {
            return dataVector.elementAt(0).elementAt(
                    columnIndex).getClass();
        }
        return super.getColumnClass(columnIndex);
    }
}
