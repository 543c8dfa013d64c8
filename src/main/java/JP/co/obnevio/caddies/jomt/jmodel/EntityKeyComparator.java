/*
 * Orders entities by comparing the string keys that JomtEntityStore.getEntityKey returns for them,
 * in natural String order.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Comparator;

final class EntityKeyComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        String key1 = JomtEntityStore.getEntityKey(object1);
        String key2 = JomtEntityStore.getEntityKey(object2);
        return key1.compareTo(key2);
    }

}
