package unnamed;

/**
 * The kind of text being completed; providers cache their candidates per kind.
 */
public class CompletionKind {
    private final String name;

    public CompletionKind(String name) {
        this.name = name;
    }

    /**
     * There is no equals, so kinds compare by identity; a per-kind cache only hits with the same
     * instance.
     */
    @Override
    public String toString() {
        return name;
    }
}
