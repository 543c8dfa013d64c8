package unnamed;

/**
 * Petalファイル読み込み用のパース例外クラス。<br>
 */
public class PetalParseException extends java.lang.Exception {

    /**
     * Calling this constructor generates a new object of this type with the fields "currentToken",
     * "expectedTokenSequences", and "tokenImage" set.  The boolean flag "detailed" is also set to true
     * to indicate that this constructor was used to create this object.
     * This constructor calls its super class with the empty string to force the "toString" method of parent
     * class "Throwable" to print the error message in the form:
     * ParseException: <result of getMessage>
     */
    public PetalParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
        // Passing an empty message makes Throwable print "PetalParseException: " followed by
        // whatever getMessage builds, instead of a null message.
        super("");
        detailed = true;
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    /**
     * Simply like super().
     */
    public PetalParseException() {
        super();
        detailed = false;
    }

    /**
     * This method has the standard behavior when this object has been
     * created using the standard constructors.  Otherwise, it uses
     * "currentToken" and "expectedTokenSequences" to generate a parse
     * error message and returns it.
     */
    @Override
    public String getMessage() {
        // Without parse details, fall back to whatever message the superclass holds, which is null
        // for the no-argument constructor.
        if (!detailed) {
            return super.getMessage();
        }
        StringBuilder expected = new StringBuilder();
        int maxSize = 0;
        // Each expected sequence becomes one indented line, and maxSize records the longest
        // sequence so the same number of actual tokens is echoed back.
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            if (maxSize < expectedTokenSequences[i].length) {
                maxSize = expectedTokenSequences[i].length;
            }
            for (int j = 0; j < expectedTokenSequences[i].length; j++) {
                expected.append(tokenImage[expectedTokenSequences[i][j]]).append(" ");
            }
            // A sequence ending in a kind other than 0 (end of file) could continue, so "..."
            // marks it as a prefix.
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
                expected.append("...");
            }
            expected.append(lineSeparator).append("    ");
        }
        StringBuilder retval = new StringBuilder("Encountered \"");
        // The offending input starts at the token after the last one consumed, so
        // currentToken.next must be non-null here.
        Token tok = currentToken.next;
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) {
                retval.append(" ");
            }
            // Kind 0 is end of input: print its image and stop, since no tokens follow it.
            if (tok.kind == 0) {
                retval.append(tokenImage[0]);
                break;
            }
            retval.append(escapeChars(tok.image));
            tok = tok.next;
        }
        // The position reported is that of the first unexpected token, not of the last consumed
        // one.
        retval.append("\" at line ").append(currentToken.next.beginLine);
        retval.append(", column ").append(currentToken.next.beginColumn);
        retval.append(".").append(lineSeparator);
        // A single alternative reads "Was expecting:"; several read "Was expecting one of:".
        if (expectedTokenSequences.length == 1) {
            retval.append("Was expecting:").append(lineSeparator).append("    ");
        }
        else {
            retval.append("Was expecting one of:").append(lineSeparator).append("    ");
        }
        retval.append(expected);
        return retval.toString();
    }

    /**
     * This variable determines which constructor was used to create
     * this object and thereby affects the semantics of the
     * "getMessage" method.
     */
    protected boolean detailed;

    /**
     * This is the last token that has been consumed successfully.  If
     * this object has been created due to a parse error, the token
     * followng this token will (therefore) be the first error token.
     */
    public Token currentToken;

    /**
     * Each entry in this array is an array of integers.  Each array
     * of integers represents a sequence of tokens (by their ordinal
     * values) that is expected at this point of the parse.
     */
    public int[][] expectedTokenSequences;

    /**
     * This is a reference to the "tokenImage" array of the generated
     * parser within which the parse error occurred.  This array is
     * defined in the generated ...Constants interface.
     */
    public String[] tokenImage;

    /**
     * The end of line string for this machine.
     */
    protected String lineSeparator = System.getProperty("line.separator", "\n");

    /**
     * Used to convert raw characters to their escaped version
     * when these raw version cannot be used as part of an ASCII
     * string literal.
     */
    protected String escapeChars(String str) {
        StringBuilder retval = new StringBuilder();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
            case 0:
                continue;
            case '\b':
                retval.append("\\b");
                continue;
            case '\t':
                retval.append("\\t");
                continue;
            case '\n':
                retval.append("\\n");
                continue;
            case '\f':
                retval.append("\\f");
                continue;
            case '\r':
                retval.append("\\r");
                continue;
            case '\"':
                retval.append("\\\"");
                continue;
            case '\'':
                retval.append("\\\'");
                continue;
            case '\\':
                retval.append("\\\\");
                continue;
            default:
                if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                    String s = "0000" + Integer.toString(ch, 16);
                    retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                }
                else {
                    try{retval.append(ch);}catch(Exception e){}
                }
                continue;
            }
        }
        return retval.toString();
    }
}
