/*
 * Orders any two non-null values by their toString text.
 */
package unnamed;

import java.util.Comparator;

final class StringComparator implements Comparator {
	public int compare(Object a, Object b) {
		return a.toString().compareTo(b.toString());
	}
}
