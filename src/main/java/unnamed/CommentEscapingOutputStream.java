/*
 * Writes bytes to a file and, outside "<!--" ... "-->" comments, replaces each byte of 128 or more
 * with an "&#x00hh;" reference. ASCII bytes and all bytes inside a comment are written as they
 * are. Only the three-argument write does this. The other two write methods hand bytes straight to
 * FileOutputStream. Comment tracking and the pending second byte of a two-byte character are kept
 * in fields, so both carry over between successive calls.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommentEscapingOutputStream extends FileOutputStream {
    public CommentEscapingOutputStream(final File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Does not itself run the escaping loop or update the comment state.
     */
    @Override
    public void write(final byte[] b) throws IOException {
        super.write(b);
    }

    /**
     * Set after a byte in 129–159 or 224–252 outside a comment. The next byte outside a comment is
     * then escaped whatever its value, even below 128, and the flag is cleared.
     */
    private boolean escapeNext = false;
    private boolean inComment = false;
    /**
     * Counts how many characters of "<!--" have matched while outside a comment (0 to 3), or of
     * "-->" while inside one (0 to 2).
     */
    private int checkCommentFlag = 0;

    @Override
    public void write(
        byte[] b,
        int off,
        int len)
        throws IOException {
        for (int i = off; i < off + len; ++i) {
            int bout = b[i];

            // The state is updated before the byte is written. The last '-' of "<!--" is therefore
            // already comment text, and the '>' of "-->" is outside text; both are ASCII, so they
            // are written the same either way. The signed byte is passed, so negative values match
            // none of the markers.
            updateCommentState(bout);
            if (inComment) {
                super.write(bout);
            } else {
                if (bout < 0) {
                    bout += 256;
                }

                if (!escapeNext) {
                    // One-byte char set
                    if (bout < 128) {
                        super.write(bout);
                        // Two-byte char set
                    } else if (bout != 128
                            && (bout <= 159 || bout >= 224)
                            && bout <= 252) {
                        // Each byte is escaped as "&#x00" plus its hex value; for example 130
                        // becomes "&#x0082;".
                        super.write(
                            ("&#x00" + Integer.toHexString((char) bout) + ";")
                                .getBytes());
                        escapeNext = true;
                    } else {
                        // Bytes 128, 160–223 and 253–255 are escaped alone and do not mark the
                        // next byte.
                        super.write(
                            ("&#x00" + Integer.toHexString((char) bout) + ";")
                                .getBytes());
                    }
                } else {
                    if (bout < 0) {
                        bout += 256;
                    }
                    byte[] bout2 =
                        ("&#x00" + Integer.toHexString((char) bout) + ";")
                            .getBytes();
                    super.write(bout2);
                    super.write(bout2);
                    if ((bout >= 129 && bout <= 159)
                            || (bout >= 224 && bout <= 252)) {
                        super.write(bout2);
                    }
                    // Cleared so that the following byte is judged again as a single or leading
                    // byte.
                    escapeNext = false;
                }
            }
        }
    }

    private void updateCommentState(int read)
    {
        if (!this.inComment) {
            if (read == '<') {
                this.checkCommentFlag = 1;
            } else if (this.checkCommentFlag == 1) {
                if (read == '!') {
                    this.checkCommentFlag = 2;
                } else {
                    this.checkCommentFlag = 0;
                }
            } else if (this.checkCommentFlag == 2) {
                if (read == '-') {
                    this.checkCommentFlag = 3;
                } else {
                    this.checkCommentFlag = 0;
                }
            } else if (this.checkCommentFlag == 3) {
                if (read == '-') {
                    this.inComment = true;
                }
                this.checkCommentFlag = 0;
            }
        } else if (this.checkCommentFlag == 0) {
            if (read == '-') {
                this.checkCommentFlag = 1;
            }
        } else if (this.checkCommentFlag == 1) {
            if (read == '-') {
                this.checkCommentFlag = 2;
            } else {
                this.checkCommentFlag = 0;
            }
        } else if (this.checkCommentFlag == 2) {
            if (read == '>') {
                this.inComment = false;
            }
            this.checkCommentFlag = 0;
        }
    }

    /**
     * Single bytes skip both the escaping and the comment tracking, so they never advance the
     * "<!--" or "-->" matching.
     */
    @Override
    public void write(final int b) throws IOException {
        super.write(b);
    }
}
