/*
 * Orders model elements by their name strings in natural String order; both arguments must be
 * UModelElement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

final class NameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return ((UModelElement) o1).getNameString().compareTo(((UModelElement) o2).getNameString());
    }
}
