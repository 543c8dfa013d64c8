package JP.co.obnevio.caddies.jomt.jutil;

import java.util.Collections;

/**
 * Drops the caches that hold elements of a closed project (the element label cache).
 */
public class JomtCacheUtil {

    /**
     * Works even when no label was ever cached, because of the first step.
     */
    public static void clear() {
        // cacheLabels makes sure the cache exists, since clearLabelCache needs one.
        ElementLabels.cacheLabels(Collections.emptyList());
        ElementLabels.clearLabelCache();
    }
}
