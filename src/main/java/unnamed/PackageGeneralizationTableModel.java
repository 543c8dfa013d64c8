package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * PackageGeneralizationTab の一般化名用テーブルモデルクラス。
 *
 */
class PackageGeneralizationTableModel extends DefaultTableModel {

    /**
     * テーブルモデルを構築する。
     *
     *@param tab 参照先の一般化タブ。
     */
    PackageGeneralizationTableModel(PackageGeneralizationTab tab) {
        super();
        this.owner = tab;
    }

    /**
     * 指定セルを編集可能だったら true を、編集不可能だったら false を返す。<br/>
     * 名前列は編集可能。それ以外の列を編集不可能。
     *
     *@param row
     *           行。<br/>
     *@param col
     *           列。<br/>
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the column whose header equals the localized name label is editable, so that label
        // must not change independently of the tab.
        if (getColumnName(col).equals(
				      ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
        } else {
            return false;
        }
    }

    final PackageGeneralizationTab owner;

}
