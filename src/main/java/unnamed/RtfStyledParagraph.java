/*
 * Turns an RtfExportParagraph into an RTF paragraph whose formatting comes from one of eleven
 * styles chosen by the paragraph's level. The constructor copies the bookmark tag, visibility,
 * level, alignment, keep-together flag, and indents and spacing converted from points to twips;
 * write then emits a reset, the style's control words, the paragraph's own overrides, the chunks
 * each preceded by an empty bookmark when a tag is set, and finally the paragraph mark. The style
 * strings repeat the \s1 to \s11 entries written by RtfStylesheet, so both must change together.
 */
package unnamed;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.rtf.RtfBasicElement;
import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.style.RtfFont;
import com.lowagie.text.rtf.text.RtfParagraph;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * スタイル付き Paragraph
 * </p>
 */
public class RtfStyledParagraph extends RtfParagraph {

    /**
     * \*\bkmkstart
     */
    private static final byte[] BOOKMARK_START_TAG= "\\*\\bkmkstart".getBytes();
    /**
     * \*\bkmkend
     */
    private static final byte[] BOOKMARK_END_TAG= "\\*\\bkmkend".getBytes();
    /**
     * \plain
     */
    public static final byte[] PLAIN_TAG= "\\plain".getBytes();
    /**
     * alignment
     */
    private int paragraphAlignment= Element.ALIGN_UNDEFINED;
    /**
     * \sb
     */
    private static final byte[] SPACE_BEFORE_TAG= "\\sb".getBytes();
    /**
     * \sa
     */
    private static final byte[] SPACE_AFTER_TAG= "\\sa".getBytes();
    /**
     * indentation in twips (1/20th of a point)
     */
    private int indentLeftTwips= 0;
    /**
     * indentation in twips (1/20th of a point)
     */
    private int indentRightTwips= 0;
    /**
     * keepTogether?
     */
    private boolean keepTogether= false;
    /**
     * keepTogetherWithNext?
     */
    private boolean keepTogetherWithNext= false;
    /**
     * spaceBefore in twips (1/20th of a point)
     */
    private int spaceBeforeTwips= 0;
    /**
     * spaceAfter in twips (1/20th of a point)
     */
    private int spaceAfterTwips= 0;
    /**
     * Style index
     */
    private int styleIndex= 0;
    /**
     * paragraph mark?
     */
    private boolean paragraphMark= true;
    /**
     * Bookmark name
     */
    private String bookmarkName;
    /**
     * Logger
     */
    private static final Logger LOG= LoggerFactory
            .getLogger(RtfStyledParagraph.class);

    /**
     * コンストラクタ
     * 
     * @param doc
     *            RtfDocument
     * @param paragraph
     *            Paragraph
     */
    public RtfStyledParagraph(RtfDocument doc, RtfExportParagraph paragraph) {
        // RtfParagraph builds the chunk list from the paragraph's content; write later outputs
        // those chunks.
        super(doc, paragraph);
        RtfFont applyFont= new RtfFont(null, paragraph.font());
        // The paragraph must hold at least one element, since get(0) fails on an empty one.
        Element element= (Element) paragraph.get(0);
        // Only the first element is touched, and only when it is a Chunk: its font takes the
        // paragraph font's attributes wherever its own are not set.
        if (element instanceof Chunk) {
            ((Chunk) element).setFont(applyFont.difference(((Chunk) element)
                    .font()));
        }
        // The tag becomes the bookmark name; null means no bookmark is written.
        this.bookmarkName= paragraph.getTag();
        // An invisible paragraph still writes its chunks but gets no paragraph mark.
        this.paragraphMark= paragraph.isVisible();
        // The level picks the style in buildStyleDefinition: 0 is the title, 1 to 9 are headings,
        // and anything else is the normal style.
        this.styleIndex= paragraph.getLevel();
        this.paragraphAlignment= paragraph.alignment();
        // Points times 20 gives twips, truncated, here and for the spacings below: 10.5 points
        // becomes 210, and 0.07 points becomes 1.
        this.indentLeftTwips= (int) (paragraph.indentationLeft() * 20.0);
        this.indentRightTwips= (int) (paragraph.indentationRight() * 20.0);
        this.keepTogether= paragraph.getKeepTogether();
        this.spaceBeforeTwips= (int) (paragraph.spacingBefore() * 20.0);
        this.spaceAfterTwips= (int) (paragraph.spacingAfter() * 20.0);
    }

    /** @return Returns the byte array. */
    @Override
    public byte[] write() {
        ByteArrayOutputStream result= new ByteArrayOutputStream();
        try {
            // PARAGRAPH_DEFAULTS and \plain reset paragraph and character formatting first, so
            // nothing carries over from the previous paragraph before the style is applied.
            result.write(PARAGRAPH_DEFAULTS);
            result.write(PLAIN_TAG);
            result.write(buildStyleDefinition());
            if (keepTogether) {
                result.write(KEEP_TOGETHER);
            }
            if (keepTogetherWithNext) {
                result.write(KEEP_TOGETHER_WITH_NEXT);
            }
            // inTable is inherited; a paragraph inside a table gets the in-table word and, further
            // down, no paragraph mark.
            if (inTable) {
                result.write(IN_TABLE);
            }
            // ALIGN_UNDEFINED and any value not listed write no alignment word, leaving the
            // style's own \ql; the value 8 is written as justified, like ALIGN_JUSTIFIED.
            switch (paragraphAlignment) {
                case Element.ALIGN_LEFT:
                    result.write(ALIGN_LEFT);
                    break;
                case Element.ALIGN_CENTER:
                    result.write(ALIGN_CENTER);
                    break;
                case Element.ALIGN_RIGHT:
                    result.write(ALIGN_RIGHT);
                    break;
                case Element.ALIGN_JUSTIFIED:
                case 8:
                    result.write(ALIGN_JUSTIFY);
                    break;
                default:
                    break;
            }
            // Indents are always written, zero included, and come after the style words, so they
            // take precedence over the style's indent: a level 2 paragraph with no indentation
            // writes \li100 from the style, then a left indent of 0.
            result.write(INDENT_LEFT);
            result.write(intToByteArray(indentLeftTwips));
            result.write(INDENT_RIGHT);
            result.write(intToByteArray(indentRightTwips));
            // Spacing is written only when positive, so zero keeps the style's \sb240 and \sa60; a
            // spacingBefore of 6 points adds 120 after the style and overrides it.
            if (spaceBeforeTwips > 0) {
                result.write(RtfStyledParagraph.SPACE_BEFORE_TAG);
                result.write(intToByteArray(spaceBeforeTwips));
            }
            if (spaceAfterTwips > 0) {
                result.write(SPACE_AFTER_TAG);
                result.write(intToByteArray(spaceAfterTwips));
            }
            // lineLeading is inherited from RtfParagraph and written only when positive.
            if (lineLeading > 0) {
                result.write(LINE_SPACING);
                result.write(intToByteArray(lineLeading));
            }
            // With a bookmark name, an empty start/end pair is written before every chunk, so a
            // three-chunk paragraph repeats the same bookmark three times; the name is encoded
            // with the platform default charset.
            for (int i= 0; i < chunks.size(); i++) {
                if (bookmarkName != null) {
                    result.write(OPEN_GROUP);
                    result.write(BOOKMARK_START_TAG);
                    result.write(DELIMITER);
                    result.write(bookmarkName.getBytes());
                    result.write(CLOSE_GROUP);
                    result.write(OPEN_GROUP);
                    result.write(BOOKMARK_END_TAG);
                    result.write(DELIMITER);
                    result.write(bookmarkName.getBytes());
                    result.write(CLOSE_GROUP);
                }
                // Every entry of chunks must be an RtfBasicElement, and each writes its own RTF.
                result.write(((RtfBasicElement) chunks.get(i)).write());
            }
            // The paragraph mark is left out inside tables and for invisible paragraphs; the line
            // feed after it is always written.
            if (!inTable && paragraphMark) {
                result.write(PARAGRAPH);
            }
            result.write(10);
        } catch (IOException ioe) {
            LOG.error("error has occurred.", ioe);
        }
        return result.toByteArray();
    }

    /**
     * style
     */
    private byte[] buildStyleDefinition() {
        // Levels 0 to 9 map to styles \s2 to \s11, so level 3 gives \s5 with a 200-twip left
        // indent; negative levels and levels above 9 fall to the normal style \s1. Each string
        // must match the stylesheet entry with the same \s number, minus its name.
        switch (styleIndex) {
            case 0: // title
                return ("\\s2\\ql \\li0\\ri0\\sb240\\sa60\\nowidctlpar"
                                + "\\aspalpha\\aspnum\\faauto\\rin0\\lin0\\itap0 \\ab \\outlinelevel0 "
                                + "\\lang1033\\langfe1041\\kerning2\\loch\\f1\\hich\\dbch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            case 1: // heading 1
                return ("\\s3\\ql \\li0\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin0\\itap0 "
                                + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\kerning28\\loch\\cgrid"
                                + "\\langnp1033\\langfenp1041").getBytes();
            case 2: // heading 2
                return ("\\s4\\ql \\li100\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin100\\itap0\\culi100 "
                                + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            case 3: // heading 3
                return ("\\s5\\ql \\li200\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin200\\itap0\\culi200 "
                                + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            case 4: // heading 4
                return ("\\s6\\ql \\li300\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin300\\itap0\\culi300 "
                                + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            case 5: // heading 5
                return ("\\s7\\ql \\li400\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin400\\itap0\\culi400"
                                + "\\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            case 6: // heading 6
                return ("\\s8\\ql \\li500\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin500\\itap0\\culi500 "
                                + "\\fcs1 \\alang44101 \\fcs0"
                                + "\\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();
            case 7: // heading 7
                return ("\\s9\\ql \\li600\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin600\\itap0\\culi600 "
                                + "\\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            case 8: // heading 8
                return ("\\s10\\ql \\li700\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin700\\itap0\\culi700 "
                                + "\\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            case 9: // heading 9
                return ("\\s11\\ql \\li800\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin800\\itap0\\culi800 "
                                + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                                + "\\langfenp1041").getBytes();
            default: // normal
                return ("\\s1 \\ql \\ri0\\widctlpar\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fcs1 \\afs20"
                                + "\\alang44101 \\fcs0 \\fs20\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041").getBytes();
        }
    }
}
