package JP.co.obnevio.caddies.jomt.jview;

import unnamed.SortableTableModel;

/**
 * Makes only the select column editable and typed as Boolean, so JTable gives it a checkbox
 * editor. The rendering itself comes from CheckBoxRenderer.
 */
class SelectionTableModel extends SortableTableModel {
	final MindmapTopicConvertPanel owner;
	SelectionTableModel(final MindmapTopicConvertPanel owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	/*
	 * 選択列のみ編集可とする
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		// Compares a model index with a view index, which match because column reordering is off.
		if( column == owner.findColumnIndex(owner.table, owner.selectHeader) ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Class getColumnClass(int column) {
		if( column == findColumn(owner.selectHeader) ) {
			return Boolean.class;
		} else {
			return Object.class;
		}
	}
}
