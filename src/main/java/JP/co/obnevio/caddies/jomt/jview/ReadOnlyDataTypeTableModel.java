package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.table.DefaultTableModel;

/**
 * 編集不可のテーブルモデル.
 */
class ReadOnlyDataTypeTableModel extends DefaultTableModel {

    /**
     * 所属するテーブル.
     */
    final DataTypeTable table;

    /**
     * 継承されたコンストラクタ.
     * @param table table
     * @param data data
     * @param columnNames columnNames
     */
    ReadOnlyDataTypeTableModel(final DataTypeTable table, final Object[][] data, final Object[] columnNames) {
        super(data, columnNames);
        this.table = table;
    }

    /**
     * 引数の位置のセルが編集可能か否かを返す.
     * @param row　行
     * @param column　列
     * @return　常にfalseを返す
     */
    @Override
    public boolean isCellEditable(final int row, final int column) {
	// Every cell reports non-editable, so the JTable never opens an editor. Values can still be
	// changed through setValueAt on the model.
	return false;
    }

}
