/*
 * Sort key for one table row. It compares this row's raw value in the current sort column with
 * another row's value. Row presentations are unwrapped to their models, nulls are placed first,
 * and the column's comparator decides all other cases. The result is reversed for descending
 * order.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

import java.util.Comparator;

/**
 * テーブルの行をソート列の値で比較するクラスです。<br>
 */
class TableRowSortKey extends SortableRow {
	final OrderedTableModel table;

	public TableRowSortKey(OrderedTableModel table, int r) {
		super(table, r);
		this.table = table;
	}

	@Override
	public int compareTo(Object o) {
		// Reads the table's current sort column on every comparison, so changing sortColumn
		// changes the ordering.
		SortKey sortKey = table.sortKeys[table.sortColumn];
		int colIndex = sortKey.modelIndex;
		Object o1 = table.getRawValueAt(modelRow, colIndex);

		// A String cell on either side makes the pair compare equal, so text cells keep no order.
		if (o1 instanceof UTableRowPresentation){
			o1 = ((UTableRowPresentation)o1).getModel();
		}else if (o1 instanceof String){
			return 0;
		}

		// The other object must be a SortableRow.
		Object o2 = table.getRawValueAt(((SortableRow)o).modelRow, colIndex);

		if (o2 instanceof UTableRowPresentation){
			o2 = ((UTableRowPresentation)o2).getModel();
		}else if (o2 instanceof String){
			return 0;
		}
		
		int result = 0;
		if (o1 == null && o2 == null) {
			result = 0;
		} else if (o1 == null) { // Define null less than everything.
			result = -1;
		} else if (o2 == null) {
			result = 1;
		} else {
			Comparator comparator = table.getComparator(colIndex);
			result = comparator.compare(o1, o2);
		}

		// A sortOrder of -1 flips the sign, so a comparator result of 1 becomes -1, and nulls move
		// to the end.
		if (result != 0) {
			return sortKey.sortOrder == -1 ? -result
					: result;
		}
        return 0;
	}
}
