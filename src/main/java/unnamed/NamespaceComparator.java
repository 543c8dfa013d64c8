/*
 * Orders namespaces so that null comes first and an ancestor comes before any namespace nested
 * inside it. Two unrelated namespaces are ordered by comparing, with
 * SortableTableModel.STRING_ORDER, the two children of their common parent that lie on their
 * paths. A whole branch therefore sorts together by its top child.
 */
package unnamed;

import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Comparator;

/**
 * ネームスペースの階層順でソートする Comparator。
 */
final class NamespaceComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		// Arguments that are not UNamespace instances throw ClassCastException here.
		UNamespace ns1 = (UNamespace) o1;
		UNamespace ns2 = (UNamespace) o2;
		if (ns1 == null && ns2 == null) {
			return 0;
		} else if (ns1 == null && ns2 != null) {
			// null を小さいとみなす。
			return -1;
		} else if (ns1 != null && ns2 == null) {
			return 1;
		} else if (ModelElementTableUtilities.isParentNameSpace(ns1, ns2)) { // 親のネームスペースであれば、親の方を小さいとみなす。
			return -1;
		} else if (ModelElementTableUtilities.isParentNameSpace(ns2, ns1)) {
			return 1;
		} else {
			int[] hierarchy1 = ModelElementTableUtilities.getHierarchyFromNameSpace(ns1);
			int[] hierarchy2 = ModelElementTableUtilities.getHierarchyFromNameSpace(ns2);

			// 共通の親の直下にあるそれぞれの子ネームスペースを取り出して比較する。
			UNamespace[] children =
				ModelElementTableUtilities.getCommonParentChildrenRequirement(
						ns1,
						hierarchy1[0] + hierarchy1[1],
						ns2,
						hierarchy2[0] + hierarchy2[1]);
			return SortableTableModel.STRING_ORDER.compare(children[0], children[1]);
		}
	}
}
