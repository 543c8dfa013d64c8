package unnamed;

/**
 * A range [start, end) of an edited text that code completion may replace, with the kind of
 * candidate (type, operation) that fits it.
 */
public class TextRange {

    private final int start;

    private final int end;

    private final CompletionKind kind;

    /**
     * No check is made here. end is exclusive, so 4 and 9 cover five characters.
     */
    public TextRange(int start, int end, CompletionKind kind) {
        this.start = start;
        this.end = end;
        this.kind = kind;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public CompletionKind getKind() {
        return kind;
    }
}
