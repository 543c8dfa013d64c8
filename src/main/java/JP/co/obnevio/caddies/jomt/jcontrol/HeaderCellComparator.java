package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Comparator;

/**
 * Comparatorクラス: HeaderCellComparator
 */
final class HeaderCellComparator implements Comparator {
	/**
	 * マトリクス先頭行のセルの比較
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
		// Sorts by ascending order. The explicit comparisons avoid the overflow that subtracting
		// two ints could cause. Other argument types throw ClassCastException.
		int order1 = ((MatrixHeaderEntry) obj1).getOrder();
		int order2 = ((MatrixHeaderEntry) obj2).getOrder();
		if (order1 < order2) {
			return -1;
		}
		if (order1 > order2) {
			return 1;
		}
		return 0;
	}
}
