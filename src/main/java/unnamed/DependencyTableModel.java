/*
 * Table model for the dependency tab that allows editing only in the column whose header equals
 * the localized name header.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * DependencyPanel 用のテーブルモデル。名前の列のみ編集可能。
 *  
 */
class DependencyTableModel extends DefaultTableModel {

    final DependencyPanel owner;

    DependencyTableModel(DependencyPanel owner) {
        super();

        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        String s = getColumnName(col);
        if (s.equals(ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
        }else{
            return false;
        }
    }
}
