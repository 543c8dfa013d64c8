package sysml.importer;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The objects an import holds as keys, counted, so that a model object stays marked as in use
 * until every import that keyed it has released it.
 */
final class KeyRegistry {

    /**
     * An identity map, so equal but distinct keys are counted apart. It is static, so counts span
     * every import in the JVM.
     */
    private static final Map<Object, Integer> HELD = new IdentityHashMap<Object, Integer>();

    private KeyRegistry() {
    }

    static synchronized void hold(Object key) {
        HELD.merge(key, 1, Integer::sum);
    }

    static synchronized void release(Object key) {
        // The entry goes when its last hold is released. Releasing a key that is not held does
        // nothing.
        HELD.computeIfPresent(key, (k, count) -> count > 1 ? count - 1 : null);
    }
}
