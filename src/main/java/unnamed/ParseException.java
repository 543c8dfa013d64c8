package unnamed;

/**
 * Parse error of the Java source parser (NamespaceHelper). Built from the last consumed token, the
 * token kinds expected next and the parser's token images, like PetalParseException.
 */
public class ParseException extends Exception {

    protected boolean detailed;
    /** The last token consumed successfully; its successor is the first wrong token. */
    public Token currentToken;
    public int[][] expectedTokenSequences;
    public String[] tokenImage;

    public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
        super("");
        detailed = true;
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        if (!detailed) {
            return super.getMessage();
        }
        String eol = System.getProperty("line.separator", "\n");
        StringBuilder expected = new StringBuilder();
        int maxSize = 0;
        for (int[] seq : expectedTokenSequences) {
            maxSize = Math.max(maxSize, seq.length);
            for (int kind : seq) {
                expected.append(tokenImage[kind]).append(' ');
            }
            if (seq[seq.length - 1] != 0) {
                expected.append("...");
            }
            expected.append(eol).append("    ");
        }
        StringBuilder retval = new StringBuilder("Encountered \"");
        Token tok = currentToken.next;
        for (int i = 0; i < maxSize && tok != null; i++) {
            if (i != 0) {
                retval.append(' ');
            }
            if (tok.kind == 0) {
                retval.append(tokenImage[0]);
                break;
            }
            retval.append(new PetalParseException().escapeChars(tok.image));
            tok = tok.next;
        }
        Token first = currentToken.next != null ? currentToken.next : currentToken;
        retval.append("\" at line ").append(first.beginLine).append(", column ").append(first.beginColumn);
        retval.append('.').append(eol);
        retval.append(expectedTokenSequences.length == 1 ? "Was expecting:" : "Was expecting one of:");
        retval.append(eol).append("    ").append(expected);
        return retval.toString();
    }
}
