/*
 * Orders two values by the first one's compareTo, which must accept the second.
 */
package unnamed;

import java.util.Comparator;

final class ComparableComparator implements Comparator {
	public int compare(Object a, Object b) {
		return ((Comparable) a).compareTo(b);
	}
}
