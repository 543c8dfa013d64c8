package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * PackageChildrenTab の子要素名用テーブルモデル。
 *
 */
class ChildrenTableModel extends DefaultTableModel {

    /**
     * テーブルモデルを構築する。
     *
     *@param tab 参照先の子要素タブ。
     */
    ChildrenTableModel(PackageChildrenTab tab) {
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
        // Editability is decided by header text rather than by column index, so renaming the
        // column header disables editing unless the label changes with it.
        if (getColumnName(col).equals(
                ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
        } else {
            return false;
        }
    }

    final PackageChildrenTab owner;
}
