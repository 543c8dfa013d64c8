package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Completion provider that builds the items of each kind once, keeps them until clearCache, and
 * filters them by the typed input.
 */
public abstract class AbstractCompletionProvider implements CompletionProvider {

    private final Map cache = new HashMap();

    /** All items of the kind, before filtering. */
    protected abstract List createItems(CompletionKind kind);

    /** The items that match the input. */
    protected abstract List filter(String input, List items);

    public List getCompletions(CompletionKind kind, String input) {
        List items = (List) cache.get(kind);
        // Items are built once per kind. A kind whose createItems returned null is built again on
        // every call.
        if (items == null) {
            items = createItems(kind);
            cache.put(kind, items);
        }
        // Null input is filtered as empty text.
        return filter(input == null ? "" : input, items);
    }

    public void clearCache() {
        cache.clear();
    }
}
