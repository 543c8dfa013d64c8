/*
 * Table model for the domain reference table: a cell is editable only when its column's header
 * equals the localized name label, and is read-only in every other column.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class DomainReferenceTableModel extends DefaultTableModel {
   
    final DomainReferenceTab owner;

    DomainReferenceTableModel(DomainReferenceTab domainreferencetab) {
        super();
        owner = domainreferencetab;

    }
    public boolean isCellEditable(int row, int column){
        if( getColumnName( column ).equals(
            ModelTab.localize("projectview.table.header.name.label") ) ){
            return true;
        }
        else{
            return false;
        }
    }
}
