/*
 * Orders model objects by the entity keys JomtEntityStore assigns them, comparing the two keys
 * directly.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;

import java.util.Comparator;

final class EntityKeyComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return JomtEntityStore.getEntityKey(o1).compareTo( JomtEntityStore.getEntityKey(o2) );
    }

}
