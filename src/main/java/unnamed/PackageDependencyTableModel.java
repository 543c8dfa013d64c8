package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * PackageDependencyTab の依存関係名用テーブルモデル。
 *
 */
class PackageDependencyTableModel extends DefaultTableModel {

    /**
     * テーブルモデルを構築する。
     *
     *@param tab 参照先の依存タブ。
     */
    PackageDependencyTableModel(PackageDependencyTab tab) {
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
        // Editability is decided by header text, so the name header label must stay the same as
        // the one used by the tab.
        if (getColumnName(col).equals(
                ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
        } else {
            return false;
        }
    }

    final PackageDependencyTab owner;
}
