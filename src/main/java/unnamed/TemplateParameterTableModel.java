/*
 * Makes every cell editable except the type-modifier cell of a row whose default-value cell is
 * null or an empty string. Both columns are found through owner.table by their localized headers,
 * so the owner's table must exist before JTable asks isCellEditable.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import javax.swing.table.DefaultTableModel;

/**
 * テンプレートパラメータテーブル用のテーブルモデル。
 */
class TemplateParameterTableModel extends DefaultTableModel {
	final AbstractParameterTablePanel owner;

	TemplateParameterTableModel(AbstractParameterTablePanel owner) {
		this.owner = owner;
	}

	/**
     * セル編集指定
     * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column) {
		// デフォルト値が空の場合は型修飾子も編集不能
        final int X = JomtUtilities.getColumnIndex(owner.table,
        		ModelTab.localize("projectview.table.header.defaultvalue.label"));
        final int Y = JomtUtilities.getColumnIndex(owner.table,
        		ModelTab.localize("projectview.item.default_value_type_modifier.label"));
		Object newType = owner.table.getValueAt(row, X);
		if (("".equals(newType) || null == newType) && column == Y) {
			return false;
		}


    	return true;
    }

}
