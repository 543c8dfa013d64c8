package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Comparator;

/**
 * Comparatorクラス: ValueCellComparator
 */
final class ValueCellComparator implements Comparator {
	/**
	 * マトリクスの先頭行及び先頭列以外のセルの比較
	 * 
	 * @param obj1
	 *            比較しようとするオブジェクト1
	 * @param obj2
	 *            比較しようとするオブジェクト2
	 * @return
	 *         <ul>
	 *         <li>obj1 < obj2の場合 : 負の値
	 *         <li>obj1 > obj2の場合 : 正の値
	 *         <li>obj1 = obj2の場合 : 0
	 *         </ul>
	 */
	public int compare(Object obj1, Object obj2) {
		// Row-major order: rows ascend first and columns break ties. For example, (1,5) sorts
		// before (2,0), and (2,0) before (2,3). Other argument types throw ClassCastException.
		int row1 = ((MatrixValueEntry) obj1).getRow();
		int row2 = ((MatrixValueEntry) obj2).getRow();
		if (row1 < row2) {
			return -1;
		}
		if (row1 > row2) {
			return 1;
		}
		if (row1 == row2) {
			int col1 = ((MatrixValueEntry) obj1).getColumn();
			int col2 = ((MatrixValueEntry) obj2).getColumn();
			if (col1 < col2) {
				return -1;
			}
			if (col1 > col2) {
				return 1;
			}
			return 0;
		}
		return 0;
	}
}
