package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Character stream of the Java source parser (NamespaceHelper) and its token manager. Unicode
 * escapes (backslash-u XXXX) are turned into their characters as the text is read, and the line
 * and column of every character are kept, so a token can be backed up over and its image and
 * position read.
 */
public class JavaCharStream {

    /** Name of the charset the source file is read with, set by NamespaceHelper.parseFile. */
    public static String emptyString;

    /**
     * A tab moves the column to the next multiple of 8: from 3 to 8, and from 8 to 16.
     */
    private static final int TAB_SIZE = 8;

    private char[] buffer = new char[0];
    private int[] lines = new int[0];
    private int[] columns = new int[0];
    private int length;
    private int pos;
    private int tokenBegin;

    public JavaCharStream(Reader stream, int startLine, int startColumn) {
        reInit(stream, startLine, startColumn);
    }

    /** Reads the whole of stream, replacing what was read before. */
    public void reInit(Reader stream, int startLine, int startColumn) {
        StringBuilder raw = new StringBuilder();
        char[] chunk = new char[4096];
        try {
            // The loop stops at the end of the stream, where read gives -1.
            for (int n; (n = stream.read(chunk)) > 0;) {
                raw.append(chunk, 0, n);
            }
        } catch (IOException e) {
            // What was read so far is parsed; the parser then meets the end of input.
        }
        int size = raw.length();
        buffer = new char[size];
        lines = new int[size];
        columns = new int[size];
        length = 0;
        pos = 0;
        tokenBegin = 0;
        int line = startLine;
        // One less than startColumn, since each character adds its width before its column is
        // stored; the first character then gets startColumn.
        int column = startColumn - 1;
        boolean lastCr = false;
        for (int i = 0; i < size; i++) {
            char c = raw.charAt(i);
            // The number of source characters this character took: one, or six for a backslash,
            // one u and four hex digits.
            int width = 1;
            if (c == '\\' && isEscape(raw, i)) {
                int j = i + 1;
                // Any number of u's may follow the backslash, as in Java source.
                while (j < size && raw.charAt(j) == 'u') {
                    j++;
                }
                // isEscape has checked the four hex digits, so parseInt does not fail here.
                c = (char) Integer.parseInt(raw.substring(j, j + 4), 16);
                width = j + 4 - i;
                // Moves i to the last hex digit; the loop's i++ then steps past the escape.
                i = j + 3;
            }
            // A line starts after a CR that has no LF after it, or after an LF. So CR LF counts as
            // one break, and the break characters keep the line they end. After a break the first
            // character gets column 1, whatever startColumn was.
            if (lastCr && c != '\n' || lastCr == false && length > 0 && buffer[length - 1] == '\n') {
                line++;
                column = 0;
            }
            lastCr = c == '\r';
            column = c == '\t' ? column + (TAB_SIZE - column % TAB_SIZE) : column + width;
            buffer[length] = c;
            lines[length] = line;
            columns[length] = column;
            length++;
        }
    }

    /** True when the backslash at i starts a unicode escape: an odd run of backslashes, u's, 4 hex digits. */
    private static boolean isEscape(CharSequence s, int i) {
        // With an even run of backslashes before it (none included), this backslash is not itself
        // escaped. So backslash, backslash, u is no escape.
        int backslashes = 0;
        for (int k = i - 1; k >= 0 && s.charAt(k) == '\\'; k--) {
            backslashes++;
        }
        int j = i + 1;
        if (backslashes % 2 != 0 || j >= s.length() || s.charAt(j) != 'u') {
            return false;
        }
        while (j < s.length() && s.charAt(j) == 'u') {
            j++;
        }
        if (j + 4 > s.length()) {
            return false;
        }
        for (int k = j; k < j + 4; k++) {
            if (Character.digit(s.charAt(k), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /** The next character; IOException at the end of input, as the token manager expects. */
    public char readChar() throws IOException {
        if (pos >= length) {
            throw new IOException("end of stream");
        }
        return buffer[pos++];
    }

    /** Starts a new token at the next character and returns it. */
    public char beginToken() throws IOException {
        tokenBegin = pos;
        return readChar();
    }

    /** Steps back amount characters, so they are read again. */
    public void backup(int amount) {
        // Never backs up past the start of the current token.
        pos = Math.max(tokenBegin, pos - amount);
    }

    /** The text of the current token. */
    public String getImage() {
        return new String(buffer, tokenBegin, pos - tokenBegin);
    }

    /** The last len characters read. */
    public char[] getSuffix(int len) {
        char[] result = new char[len];
        // len must not exceed the characters read so far, or arraycopy throws.
        System.arraycopy(buffer, pos - len, result, 0, len);
        return result;
    }

    public int getBeginLine() {
        // Past the end of input the begin line is the last line read, or 1 when there was no
        // input.
        return tokenBegin < length ? lines[tokenBegin] : lastLine();
    }

    public int getBeginColumn() {
        return tokenBegin < length ? columns[tokenBegin] : 0;
    }

    public int getEndLine() {
        return pos > 0 ? lines[pos - 1] : 1;
    }

    public int getEndColumn() {
        return pos > 0 ? columns[pos - 1] : 0;
    }

    private int lastLine() {
        return length > 0 ? lines[length - 1] : 1;
    }

    /** Drops the text once parsing is over. */
    public void done() {
        buffer = new char[0];
        lines = new int[0];
        columns = new int[0];
        length = 0;
        pos = 0;
        tokenBegin = 0;
    }
}
