/*
 * Orders namespaces for table sorting. Null comes before any namespace, and an ancestor comes
 * before its descendant according to ModelElementTableUtilities.isParentNameSpace. Unrelated
 * namespaces are settled by finding a pair of namespaces from their hierarchies and comparing that
 * pair with OrderedTableModel.ownerComparator.
 */
package unnamed;

import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Comparator;

/**
 * 親名前空間階層(NameSpace Hierarchy)に関する比較処理を行います。<br>
 */
final class NamespaceHierarchyComparator implements Comparator {

    /**
     * 親名前空間階層の比較処理を行います。<br>
     * 
     * @param o1
     *            比較対象のオブジェクト
     * @param o2
     *            被比較オブジェクト
     * @return 比較結果<br>
     *         ・０：同じ<br>
     *         ・マイナス値：o1 &lt; o2<br>
     *         ・プラス値：o1 &gt; o2
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be UNamespace or null; anything else throws ClassCastException.
        UNamespace namespace1 = (UNamespace) o1;
        UNamespace namespace2 = (UNamespace) o2;
        
        // 両方とも null の場合
        if (namespace1 == null && namespace2 == null) {
            return 0;
        }
        // namespace1 は null の場合
        if (namespace1 == null && namespace2 != null) {
            return -1;
        }
        // namespace2 は null の場合
        if (namespace1 != null && namespace2 == null) {
            return 1;
        }
        
        // namespace1 は namespace2 の親名前空間の場合
        if (ModelElementTableUtilities.isParentNameSpace(namespace1,
                namespace2)) {
            return -1;
        }
        
        // namespace2 は namespace1 の親名前空間の場合
        if (ModelElementTableUtilities.isParentNameSpace(namespace2,
                namespace1)) {
            return 1;
        }
        
        if (ModelElementTableUtilities.isParentNameSpace(namespace1,
                namespace2)) {
            return -1;
        }
        
        if (ModelElementTableUtilities.isParentNameSpace(namespace2,
                namespace1)) {
            return 1;
        }
        
        // For each namespace, the first two entries of its hierarchy array are summed, and the sum
        // is passed with that namespace to getCommonParentChildrenRequirement.
        int[] hierarchy1 = ModelElementTableUtilities
                .getHierarchyFromNameSpace(namespace1);
        int[] hierarchy2 = ModelElementTableUtilities
                .getHierarchyFromNameSpace(namespace2);
        UNamespace[] namespaces = ModelElementTableUtilities
                .getCommonParentChildrenRequirement(namespace1, (hierarchy1[0]
                        + hierarchy1[1]), namespace2, (hierarchy2[0]
                        + hierarchy2[1]));
        // The result depends on the two namespaces that getCommonParentChildrenRequirement
        // returns, not on namespace1 and namespace2 directly.
        return OrderedTableModel.ownerComparator.compare(namespaces[0],
                namespaces[1]);
    }

}
