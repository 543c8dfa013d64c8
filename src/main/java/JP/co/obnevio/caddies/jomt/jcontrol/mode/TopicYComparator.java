/*
 * Orders mind-map topics by their location's y, smaller first. Because equal y gives 1, this
 * comparator never returns 0.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.Comparator;

final class TopicYComparator implements Comparator {

    public int compareTopicY(IMMTopicPresentation o1, IMMTopicPresentation o2) {
        if (o1.getLocation().y >= o2.getLocation().y) {
            return 1;
       } else {
            return -1;
        }
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        // Both arguments are cast, so a non-topic element throws ClassCastException.
        return compareTopicY((IMMTopicPresentation) arg0, (IMMTopicPresentation) arg1);
    }
}
