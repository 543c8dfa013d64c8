/*
 * Maps one view position to a model row and orders rows by the model's current sort column.
 * compareTo takes the column and direction from that column's sort key and reads both raw model
 * values. It then compares them with the model's comparator for the column, putting nulls first
 * when ascending.
 */
package unnamed;

import java.util.Comparator;

public class SortableRow implements Comparable {

	final SortableTableModel model;
	/**
	 * Changed in place by the model's moveUp and moveDown, which swap these indices instead of the
	 * row objects.
	 */
	protected int modelRow;

	public SortableRow(final SortableTableModel model, int row) {
		this.model = model;
		modelRow = row;
	}

	public int compareTo(Object o) {

		int row1 = modelRow;
		int row2 = ((SortableRow) o).modelRow;

		// 現在のソート列の値で比較する
		SortKey sortKey = model.sortKeys[model.sortColumn];
		int column = sortKey.modelIndex;
		Object v1 = model.getRawValueAt(row1, column);
		Object v2 = model.getRawValueAt(row2, column);
		int cResult = 0;

		if (v1 == null && v2 == null)
			cResult = 0;
		// If one value is null, then the other is greater
		else if (v1 == null)
			cResult = -1;
		else if (v2 == null)
			cResult = 1;
		// Normal case, compare with the column's comparator
		else {
			Comparator comparator = model.getComparator(column);
			cResult = comparator.compare(v1, v2);
		}
		if (cResult != 0) {
			// Descending flips the result: a comparator result of 3 becomes -3, and nulls move to
			// the end.
			return sortKey.sortOrder == -1 ? -cResult : cResult;
		}

		return 0;
	}
}
