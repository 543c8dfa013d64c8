/*
 * Shows its rows through sortedRows, where each entry holds a model row index. Sorting and moving
 * rows only rearrange those indices and leave dataVector untouched. getValueAt and setValueAt turn
 * a view row into a model row through that array. The array is rebuilt in model order whenever its
 * length differs from the row count. sortByColumn records the column and sorts the array. Each row
 * compares itself using the column's sort key and a comparator found by column class: a registered
 * one, natural order for Comparable, or toString order.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class SortableTableModel extends DefaultTableModel {
	/**
	 * One key per column, built by initSortKeys; the int-only constructor with initSort false
	 * leaves this null, so initSortKeys must run before sorting.
	 */
	SortKey[] sortKeys;
	protected int sortColumn = 0;
	/**
	 * Keyed by column class, not by column index, since getComparator looks entries up by
	 * getColumnClass.
	 */
	protected Map comparators = new HashMap();
	protected SortableRow[] sortedRows;
	public static final Comparator COMPARABLE_ORDER = new ComparableComparator();
	public static final Comparator STRING_ORDER = new StringComparator();

	public SortableTableModel(int columns) {
		this(columns, true);
	}

	public SortableTableModel(int columns, boolean initSort) {
		if (initSort) {
			initSortKeys(columns);
		}
	}

	public SortableTableModel(Object[][] data, Object[] names) {
		super(data, names);
		initSortKeys(getColumnCount());
	}

	protected void initSortKeys(int columns) {
		sortKeys = new SortKey[columns];
		for (int i = 0; i < sortKeys.length; i++) {
			// Every column starts ascending on its own model column.
			sortKeys[i] = new SortKey(i, 1);
		}
		refreshSortedRows();
	}

	public void refreshSortedRows() {
		// Only a change in row count triggers a rebuild, and a rebuild drops any sorted or moved
		// order: after a row is added to a 3-row model, view row 0 is model row 0 again.
		if (sortedRows != null && sortedRows.length == getRowCount()) {
			return;
		}
		int rows = getRowCount();
		sortedRows = new SortableRow[rows];

		// 表示行とモデル行の対応を初期化する
		for (int i = 0; i < rows; i++) {
			sortedRows[i] = new SortableRow(this, i);
		}
	}

	public void toggleSortOrder(int c) {
		if (sortKeys[c].sortOrder != 1) {
			sortKeys[c].sortOrder = 1;
		} else {
			sortKeys[c].sortOrder = -1;
		}
	}

	public boolean isDescending(int c) {
		if (sortKeys[c].sortOrder == -1) {
			return true;
		}
		return false;
	}

	public void toggleAndSort(int c) {
		toggleSortOrder(c);
		sortByColumn(c);
	}

	public Class getColumnClass(int column) {
		// The class is taken from row 0, so an empty model throws; an empty cell there is an Object.
		Object value = dataVector.elementAt(0).elementAt(column);
		return value == null ? Object.class : value.getClass();
	}

	public boolean isCellEditable(int row, int column) {
		// Only Boolean columns are editable, judged by the class of the value in row 0.
		if (getColumnClass(column) == Boolean.class) {
			return true;
		}
		return false;
	}

	public void sortByColumn(int column) {
		this.sortColumn = column;
		// Sorts only the view array; rows that compare equal keep their relative order, because
		// Arrays.sort on objects is stable.
		Arrays.sort(sortedRows);
	}

	protected Comparator getComparator(int column) {
		Class columnType = getColumnClass(column);
		Comparator comparator = (Comparator) comparators.get(columnType);
		if (comparator != null) {
			return comparator;
		}
		// Used when no comparator is registered for the exact class: an Integer column uses
		// compareTo, while a column of plain Objects uses toString order.
		if (Comparable.class.isAssignableFrom(columnType)) {
			return COMPARABLE_ORDER;
		}
		return STRING_ORDER;
	}

	protected int getRowIndex(int row) {
		return sortedRows[row].modelRow;
	}

	public Object getValueAt(int row, int column) {
		refreshSortedRows();
		return super.getValueAt(getRowIndex(row), column);
	}

	/**
	 * Takes a model row index, not a view row; SortableRow uses it to compare the stored data.
	 */
	public Object getRawValueAt(int row, int column) {
		return super.getValueAt(row, column);
	}

	public void setValueAt(Object value, int row, int column) {
		refreshSortedRows();
		int rowIndex = getRowIndex(row);
		// Writes into the model row, then reports the change under the view row the caller passed.
		dataVector.elementAt(rowIndex).setElementAt(value, column);
		fireTableCellUpdated(row, column);
	}

	/**
	 * Swaps the model indices held at view rows row and row-1, which moves that row up one place
	 * on screen; row 0 stays put.
	 */
	public void moveUp(int row, Object[] list) {
		if (row < 1)
			return;
		int modelRow = sortedRows[row].modelRow;
		int upModelRow = sortedRows[row - 1].modelRow;
		sortedRows[row].modelRow = upModelRow;
		sortedRows[row - 1].modelRow = modelRow;
	}

	public void moveDown(int row, Object[] list) {
		// The list's length stands in for the row count, so the row at list.length - 1 does not
		// move down.
		if (row < 0 || row == list.length - 1)
			return;
		int modelRow = sortedRows[row].modelRow;
		int downModelRow = sortedRows[row + 1].modelRow;
		sortedRows[row].modelRow = downModelRow;
		sortedRows[row + 1].modelRow = modelRow;
	}

	public int viewIndexOf(int modelRow) {
		// Searches every view position except the last; when none matches, the last position is
		// returned, so with 4 rows and no match in 0..2 the result is 3.
		for (int i = 0; i < sortedRows.length - 1; i++) {
			if (sortedRows[i].modelRow == modelRow) {
				return i;
			}
		}
		return sortedRows.length - 1;
	}

}
