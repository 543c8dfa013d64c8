package unnamed;

import java.io.IOException;

/**
 * Token manager of the Java source parser (NamespaceHelper): reads the tokens from the shared
 * JavaCharStream with the kinds of JavaParserConstants.tokenImage. White space and comments are
 * skipped; the text of the last documentation comment is kept in current, where the parser takes
 * it as the definition of the next element it creates.
 */
public class DefinitionHolder implements JavaParserConstants {

    /** A documentation comment's text, without the comment marks. */
    public static class Definition {
        public final String text;

        Definition(String text) {
            this.text = text;
        }
    }

    /** The last documentation comment read and not yet taken; null when there is none. */
    public static Definition current;

    /**
     * All token state is static: a new holder or a reInit switches every reader to the new stream.
     */
    private static JavaCharStream inputStream;

    /** First keyword kind; the keywords follow in tokenImage order up to strictfp. */
    private static final int FIRST_KEYWORD = 19;
    /**
     * These kinds must match the positions of their images in JavaParserConstants.tokenImage,
     * which find compares against.
     */
    private static final int LAST_KEYWORD = 71;
    private static final int INTEGER_LITERAL = 72;
    private static final int FLOATING_POINT_LITERAL = 76;
    private static final int CHARACTER_LITERAL = 79;
    private static final int STRING_LITERAL = 80;
    private static final int IDENTIFIER = 81;
    /** First separator kind; separators and operators follow up to the last image. */
    private static final int FIRST_SEPARATOR = 84;

    public DefinitionHolder(JavaCharStream stream) {
        reInit(stream);
    }

    public static void reInit(JavaCharStream stream) {
        inputStream = stream;
        // A documentation comment from the earlier input must not become the definition of an
        // element in the new one.
        current = null;
    }

    public static Token getNextToken() {
        char c;
        try {
            c = skipBlanksAndComments();
        } catch (IOException e) {
            // Blanks or comments ran to the end of input, a final line comment without a newline
            // included; the result is the end-of-file token with an empty image.
            return newToken(EOF, "");
        }
        // Only readQuoted lets an IOException reach the catch below; readIdentifierPart and
        // readNumber catch their own. That is why the catch picks a literal kind from the quote.
        try {
            if (Character.isJavaIdentifierStart(c)) {
                readIdentifierPart();
                String image = inputStream.getImage();
                // A word whose image is a keyword's takes that keyword's kind; any other word is
                // an identifier. Example: "if" matches the tokenImage entry "\"if\"".
                int keyword = find(image, FIRST_KEYWORD, LAST_KEYWORD);
                return newToken(keyword != -1 ? keyword : IDENTIFIER, image);
            }
            // A '.' starts a number only before a digit, as in ".5"; otherwise it goes to
            // readOperator.
            if (Character.isDigit(c) || c == '.' && Character.isDigit(peek())) {
                return readNumber(c);
            }
            if (c == '"' || c == '\'') {
                readQuoted(c);
                return newToken(c == '"' ? STRING_LITERAL : CHARACTER_LITERAL, inputStream.getImage());
            }
        } catch (IOException e) {
            // The input ends inside the literal; what was read so far is the token.
            return newToken(c == '"' ? STRING_LITERAL : CHARACTER_LITERAL, inputStream.getImage());
        }
        return readOperator();
    }

    /** Skips white space and comments and returns the first character of the next token. */
    private static char skipBlanksAndComments() throws IOException {
        while (true) {
            // Each pass starts a new token, so the image of the returned token begins at its first
            // character and leaves out the skipped text.
            char c = inputStream.beginToken();
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
                continue;
            }
            if (c != '/') {
                return c;
            }
            char next;
            try {
                next = inputStream.readChar();
            } catch (IOException e) {
                // A '/' at the end of input is returned alone and read as an operator.
                inputStream.backup(0);
                return c;
            }
            if (next == '/') {
                // With no newline before the end of input, the IOException here ends the token
                // stream.
                while (inputStream.readChar() != '\n') {
                    // skip to the end of the line
                }
            } else if (next == '*') {
                skipBlockComment();
            } else {
                // Un-reads the character after '/', so "/" or "/=" reaches readOperator whole.
                inputStream.backup(1);
                return c;
            }
        }
    }

    /** Skips a block comment whose opening was read; a documentation comment becomes current. */
    private static void skipBlockComment() throws IOException {
        char prev = 0;
        char c = inputStream.readChar();
        // "/**/" is an empty ordinary comment, not a documentation comment.
        boolean doc = c == '*' && peek() != '/';
        while (!(prev == '*' && c == '/')) {
            prev = c;
            c = inputStream.readChar();
            if (prev == '*' && c == '/' && inputStream.getImage().length() == 4) {
                // "/**/": the '*' read first closes the comment.
                break;
            }
        }
        if (doc) {
            String image = inputStream.getImage();
            current = new Definition(stripCommentMarks(image.substring(3, image.length() - 2)));
        }
    }

    /** The comment's lines without the leading '*' of each line, trimmed as a whole. */
    private static String stripCommentMarks(String body) {
        StringBuilder text = new StringBuilder();
        // The limit -1 keeps trailing empty lines, so line breaks stay until the final trim.
        // Example: "\n * One\n * Two\n " gives "One\nTwo"; lines without a leading '*' keep their
        // indentation.
        String[] lines = body.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            if (trimmed.startsWith("*")) {
                line = trimmed.substring(1);
                if (line.startsWith(" ")) {
                    line = line.substring(1);
                }
            }
            if (i > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        return text.toString().trim();
    }

    private static void readIdentifierPart() {
        try {
            while (true) {
                // beginToken read the first character; this reads the rest and un-reads the first
                // character that cannot continue an identifier.
                char c = inputStream.readChar();
                if (!Character.isJavaIdentifierPart(c)) {
                    inputStream.backup(1);
                    return;
                }
            }
        } catch (IOException e) {
            // The identifier runs to the end of input.
        }
    }

    /** Reads a decimal, octal or hexadecimal integer or a floating point literal. */
    private static Token readNumber(char first) throws IOException {
        boolean floating = first == '.';
        boolean hex = false;
        try {
            char c = inputStream.readChar();
            // Only "0x" or "0X" switches to hex. "017" is read with decimal digits; only the image
            // is kept, and no value is computed.
            if (first == '0' && (c == 'x' || c == 'X')) {
                hex = true;
                c = inputStream.readChar();
            }
            while (true) {
                if (Character.digit(c, hex ? 16 : 10) >= 0) {
                    c = inputStream.readChar();
                } else if (c == '.' && !hex && !floating && peek() != '.') {
                    floating = true;
                    c = inputStream.readChar();
                } else if ((c == 'e' || c == 'E') && !hex) {
                    floating = true;
                    c = inputStream.readChar();
                    if (c == '+' || c == '-') {
                        c = inputStream.readChar();
                    }
                } else {
                    break;
                }
            }
            // A suffix stays in the image: "10L" is an integer token, "1f" and "2d" are floating
            // ones. In hex, 'f' and 'd' are digits and never get here.
            if (c == 'l' || c == 'L') {
                return newToken(INTEGER_LITERAL, inputStream.getImage());
            }
            if (!hex && (c == 'f' || c == 'F' || c == 'd' || c == 'D')) {
                return newToken(FLOATING_POINT_LITERAL, inputStream.getImage());
            }
            // Un-reads the character that ended the literal; on the IOException path nothing past
            // the literal was read.
            inputStream.backup(1);
        } catch (IOException e) {
            // The literal runs to the end of input.
        }
        return newToken(floating ? FLOATING_POINT_LITERAL : INTEGER_LITERAL, inputStream.getImage());
    }

    /** Reads a character or string literal up to its closing quote, over escapes. */
    private static void readQuoted(char quote) throws IOException {
        while (true) {
            char c = inputStream.readChar();
            // An escape takes the next character as data, so \" or \\ never closes the literal. An
            // unclosed literal ends at the end of input through the IOException.
            if (c == '\\') {
                inputStream.readChar();
            } else if (c == quote) {
                return;
            }
        }
    }

    /** The longest separator or operator that the input starts with. */
    private static Token readOperator() {
        int kind = -1;
        int length = 1;
        while (true) {
            // Tries the first one to four characters and keeps the longest separator or operator
            // image. Example: for "+=x" it finds "+" and "+=", reads four characters, then
            // un-reads the two past "+=".
            int found = find(inputStream.getImage(), FIRST_SEPARATOR, tokenImage.length - 1);
            if (found != -1) {
                kind = found;
                length = inputStream.getImage().length();
            }
            if (inputStream.getImage().length() >= 4) {
                break;
            }
            try {
                inputStream.readChar();
            } catch (IOException e) {
                break;
            }
        }
        // Un-reads everything past the match; with no match, one character stays for the error
        // text.
        inputStream.backup(inputStream.getImage().length() - length);
        if (kind == -1) {
            // This is an Error, so handlers that catch only Exception do not stop it.
            throw new Error("Lexical error at line " + inputStream.getBeginLine() + ", column "
                    + inputStream.getBeginColumn() + ".  Encountered: \"" + inputStream.getImage()
                    + "\"");
        }
        return newToken(kind, inputStream.getImage());
    }

    /** The kind between from and to whose image is "text", or -1. */
    private static int find(String text, int from, int to) {
        // tokenImage holds each image inside double quotes, so the text is quoted before
        // comparing.
        String quoted = "\"" + text + "\"";
        for (int kind = from; kind <= to; kind++) {
            if (tokenImage[kind].equals(quoted)) {
                return kind;
            }
        }
        return -1;
    }

    /** The next character without reading it; 0 at the end of input. */
    private static char peek() {
        try {
            char c = inputStream.readChar();
            inputStream.backup(1);
            return c;
        } catch (IOException e) {
            // 0 is not a digit, '/' or '.', so every caller treats the end of input as no match.
            return 0;
        }
    }

    private static Token newToken(int kind, String image) {
        Token t = Token.newToken(kind);
        t.kind = kind;
        t.image = image;
        // Positions span the current token, from beginToken to the last character read.
        t.beginLine = inputStream.getBeginLine();
        t.beginColumn = inputStream.getBeginColumn();
        t.endLine = inputStream.getEndLine();
        t.endColumn = inputStream.getEndColumn();
        return t;
    }
}
