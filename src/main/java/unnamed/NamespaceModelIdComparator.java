package unnamed;

import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Comparator;

/**
 * Orders namespaces so that null sorts first and an ancestor sorts before its descendants. Any
 * other pair is ordered by the model ids of the children that sit directly under their common
 * parent.
 */
final class NamespaceModelIdComparator implements Comparator {
    /**
     * 順序付け
     *
     * @param o1 一方の要素
     * @param o2 他方の要素
     * @return 順序
     */
    @Override
    public int compare(Object o1, Object o2) {
        UNamespace ns1 = (UNamespace) o1;
        UNamespace ns2 = (UNamespace) o2;

        // いずれかがnullの場合
        if (ns1 == null && ns2 == null) {
            return 0;
        }
        if (ns1 == null && ns2 != null) {
            return -1;
        }
        if (ns1 != null && ns2 == null) {
            return 1;
        }

        // いずれかが他方の親の場合
        if (ModelElementTableUtilities.isParentNameSpace(ns1, ns2)) {
            return -1;
        }
        if (ModelElementTableUtilities.isParentNameSpace(ns2, ns1)) {
            return 1;
        }

        // UNamespaceから階層情報を取得する
        int[] hierarchy1 = ModelElementTableUtilities.getHierarchyFromNameSpace(ns1);
        int[] hierarchy2 = ModelElementTableUtilities.getHierarchyFromNameSpace(ns2);

        // 親が同じ子要素を取得して比較する
        UNamespace[] children = ModelElementTableUtilities
                .getCommonParentChildrenRequirement(ns1, hierarchy1[0] + hierarchy1[1],
                                                     ns2, hierarchy2[0] + hierarchy2[1]);
        // children holds one element from each side's branch at the level below the shared
        // parent, and typeComparator decides the order between them.
        return OrderedTableModel.typeComparator.compare(children[0], children[1]);

    }
}
