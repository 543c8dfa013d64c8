package unnamed;

/**
 * Describes the input token stream.
 */
public class Token {

	/**
	 * An integer that describes the kind of this token.  This numbering
	 * system is determined by JavaCCParser, and a table of these numbers is
	 * stored in the file ...Constants.java.
	 */
	public int kind;

	/** The line number of the first character of this Token. */
	public int beginLine;
	/** The column number of the first character of this Token. */
	public int beginColumn;
	/** The line number of the last character of this Token. */
	public int endLine;
	/** The column number of the last character of this Token. */
	public int endColumn;

	/**
	 * The string image of the token.
	 */
	public String image;

	/**
	 * A reference to the next regular (non-special) token from the input
	 * stream.  If this is the last token from the input stream, or if the
	 * token manager has not read tokens beyond this one, this field is
	 * set to null.  This is true only if this token is also a regular
	 * token.
	 */
	public Token next;

	/**
	 * Returns the image.
	 *
	 * @return the image
	 */
	@Override
	public final String toString(){
		// The text form is exactly the matched input, with no kind or position added.
		return image;
	}

    /**
     * Returns a new Token object for the given kind.
     */
    static final public Token newToken(int ofKind) {

        // Every kind yields a plain Token; the switch leaves room to return a different Token type
        // for a given kind.
        switch (ofKind) {
            default:
                return new Token();
        }
    }

}
