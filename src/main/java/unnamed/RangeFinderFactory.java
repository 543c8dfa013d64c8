package unnamed;

/**
 * Creates the range finders that the label editors hand to content assist.
 */
public class RangeFinderFactory {

    public static final CompletionKind TYPE = new CompletionKind("type");
    public static final CompletionKind OPERATION = new CompletionKind("operation");

    private static final RangeFinderFactory instance = new RangeFinderFactory();

    public static RangeFinderFactory getInstance() {
        return instance;
    }

    /** "name : Base" of a classifier role or an instance: the type after ':'. */
    public RangeFinder createRangeFinder() {
        return new DelimitedFinder(":", "", false, TYPE);
    }

    /** "name : Type = default" of a parameter or attribute. */
    public RangeFinder newParameterFinder() {
        return new DelimitedFinder(":", "=", false, TYPE);
    }

    /** "op(a : T, b : U) : R": parameter and return types. */
    public RangeFinder newOperationFinder() {
        // In "op(a : T, b : U) : R" each ':' opens a range and ',', ')' or '=' closes it, so each
        // type is found on its own.
        return new DelimitedFinder(":", ",)=", false, TYPE);
    }

    /** "1: op(args)": the operation name of a message, up to '('. */
    public RangeFinder newMessageFinder() {
        // fromStart lets "op(args)" with no ':' start its range at the text start.
        return new DelimitedFinder(":", "(", true, OPERATION);
    }

    /**
     * A range starts after an opening character (or at the text start, if allowed) and ends at the
     * next closing character or the text end.
     */
    static class DelimitedFinder implements RangeFinder {
        private final String openers;
        private final String closers;
        private final boolean fromStart;
        private final CompletionKind kind;

        DelimitedFinder(String openers, String closers, boolean fromStart, CompletionKind kind) {
            this.openers = openers;
            this.closers = closers;
            this.fromStart = fromStart;
            this.kind = kind;
        }

        public boolean hasRange(String text, int pos) {
            return findRange(text, pos) != null;
        }

        public TextRange findRange(String text, int pos) {
            // pos may equal the text length, a caret at the very end.
            if (text == null || pos < 0 || pos > text.length()) {
                return null;
            }
            int start = -1;
            // A closer met before any opener means the caret lies past a range: in "a : T = 1"
            // with the caret after "1", '=' comes first and the result is null.
            for (int i = pos - 1; i >= 0; i--) {
                char c = text.charAt(i);
                if (closers.indexOf(c) >= 0) {
                    return null;
                }
                if (openers.indexOf(c) >= 0) {
                    start = i + 1;
                    break;
                }
            }
            if (start < 0) {
                if (!fromStart) {
                    return null;
                }
                start = 0;
            }
            int end = pos;
            // The end also stops at an opener, so a range never runs into the next one.
            while (end < text.length() && closers.indexOf(text.charAt(end)) < 0
                    && openers.indexOf(text.charAt(end)) < 0) {
                end++;
            }
            return new TextRange(start, end, kind);
        }

        public TextRange findClosedRange(String text, int pos) {
            // findRange already runs to the range end, so both give the same range.
            return findRange(text, pos);
        }

        public String extractText(String text, int pos) {
            TextRange r = findRange(text, pos);
            // "x : Str" with the caret at 7 gives start 3 and " Str"; the space after ':' is kept.
            return r == null ? null : text.substring(r.getStart(), pos);
        }

        public String extractClosedText(String text, int pos) {
            TextRange r = findRange(text, pos);
            return r == null ? null : text.substring(r.getStart(), r.getEnd());
        }
    }
}
