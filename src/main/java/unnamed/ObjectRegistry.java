/*
 * Keeps one static, unsynchronized list for the whole JVM. getItems returns that same live list,
 * not a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ObjectRegistry {
    public static final List items = new ArrayList();

    public static void clear() {
        ObjectRegistry.items.clear();
    }

    public static void add(Object item) {
        ObjectRegistry.items.add(item);

    }

    public static List getItems() {
        return ObjectRegistry.items;
    }
}
