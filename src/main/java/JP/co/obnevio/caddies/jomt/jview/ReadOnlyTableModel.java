/*
 * Table model that refuses every in-place cell edit; rows still change through setValueAt,
 * setRowCount and removeRow called from code.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {
	final UCDescriptionTemplateTable table;

	ReadOnlyTableModel(UCDescriptionTemplateTable ucdescriptiontemplateTable, Object [][]objects, Object []objects1) {
		super(objects, objects1);
		this.table = ucdescriptiontemplateTable;
	}

	public boolean isCellEditable(int i, int j) {
		return false;
	}
}
