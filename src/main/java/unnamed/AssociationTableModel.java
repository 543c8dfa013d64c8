/*
 * Table model for the association tab whose only editable column is the one headed with the
 * localized name label; the end class column stays read-only.
 */
package unnamed;

class AssociationTableModel extends javax.swing.table.DefaultTableModel {
    final AssociationTablePanel owner;

    AssociationTableModel( AssociationTablePanel owner ) {
        super();
        this.owner = owner;
    }

    /**
     * セルが編集可能か判断します。
     *
     * @param row 対象行
     * @param column 対象カラム
     * @return true:編集可能、false:編集不可
     */
    @Override
    public boolean isCellEditable(int row, int column){
        if(getColumnName(column).equals(ModelTab.localize("projectview.table.header.name.label"))){
            return true;
        } else {
            return false;
        }
    }
}
