package unnamed;

/**
 * Finds the part of an edited label that content assist completes (a type after ':', an operation
 * name), around a caret position.
 */
public interface RangeFinder {

    /** Whether the caret at pos stands in a completable range. */
    boolean hasRange(String text, int pos);

    /** The range around pos, or null. */
    TextRange findRange(String text, int pos);

    /** The range around pos including the text after the caret up to its end, or null. */
    TextRange findClosedRange(String text, int pos);

    /** The range text before the caret, or null outside a range. */
    String extractText(String text, int pos);

    /** The whole text of the range around pos, or null outside a range. */
    String extractClosedText(String text, int pos);
}
