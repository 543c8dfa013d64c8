/*
 * Orders topic presentations by ascending getMinY and returns 0 for equal values, so a stable sort
 * keeps their existing order; as a raw Comparator, it casts each argument to IMMTopicPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.Comparator;

class MinYComparator implements Comparator {

	final PluralMoveMode mode;

    MinYComparator(PluralMoveMode mode) {
    	this.mode = mode;
    }

    @Override
    public int compare(Object o1, Object o2) {
    	IMMTopicPresentation a = (IMMTopicPresentation) o1;
    	IMMTopicPresentation b = (IMMTopicPresentation) o2;
        if (a.getMinY() < b.getMinY()) {
            return -1;
        } else if (a.getMinY() > b.getMinY()) {
            return 1;
        } else {
            return 0;
        }
    }
}
