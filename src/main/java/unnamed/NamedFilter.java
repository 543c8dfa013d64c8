package unnamed;

/**
 * A filter with a display label, as a file chooser lists it: accepts tells whether an object,
 * such as a FileNode, passes.
 */
public interface NamedFilter {

    /**
     * True when obj passes this filter.
     */
    boolean accepts(Object obj);

    /**
     * The text the chooser shows for this filter.
     */
    String getLabel();
}
