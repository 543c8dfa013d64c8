/*
 * Compares two model elements by the display labels SearchTypeDialog gives them, lowercasing both
 * labels first so that the sort order ignores letter case.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.Comparator;

final class LabelComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        String label1 = SearchTypeDialog.toDisplayString(lhs).toLowerCase();
        String label2 = SearchTypeDialog.toDisplayString(rhs).toLowerCase();
        return label1.compareTo(label2);
    }

}
