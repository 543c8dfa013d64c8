/*
 * Holds lists keyed by class.
 */
package JP.co.obnevio.caddies.golf.model;

import java.util.Hashtable;
import java.util.List;

/**
 * クラスごとのリストを保持する。
 */
public class ListRegistry {

    protected Hashtable listsByClass = new Hashtable();

    protected ListRegistry() {
    }

    protected List getList(ReadOnlyable object) {
        // Looks up by the exact runtime class, so a subclass does not find its parent's list, and
        // an unregistered class gives null.
        return (List) listsByClass.get(object.getClass());
    }

}
