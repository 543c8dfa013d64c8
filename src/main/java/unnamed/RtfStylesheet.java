/*
 * Builds the RTF \stylesheet group: eleven paragraph styles (\s1 Normal, \s2 Title and \s3 to \s11
 * for headings 1 to 9) plus a Hyperlink character style. Each definition repeats the control words
 * that RtfStyledParagraph.buildStyleDefinition writes for the same \s number, followed by the
 * style name, and the heading names get a prefix when the new_format preference is on.
 * headingFontSize is a separate static lookup of font sizes by the same levels used for paragraph
 * styles.
 */
package unnamed;

import com.lowagie.text.rtf.RtfElement;
import com.lowagie.text.rtf.document.RtfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * スタイル
 */
public class RtfStylesheet extends RtfElement {

    /**
     * \stylesheet
     */
    private static final byte[] STYLESHEET_TAG= "\\stylesheet".getBytes();
    /**
     * Logger
     */
    private static final Logger LOG= LoggerFactory
            .getLogger(RtfStylesheet.class);

    /**
     * コンストラクタ
     * 
     * @param document
     *            RtfDocument
     */
    public RtfStylesheet(RtfDocument document) {
        super(document);
    }

    /**
     * @return Returns the byte array.
     */
    public byte[] writeStylesheet() {
        ByteArrayOutputStream result= new ByteArrayOutputStream();
        try {
            // The whole table is one group opened by \stylesheet, and a line feed follows its
            // closing brace.
            result.write(OPEN_GROUP);
            result.write(STYLESHEET_TAG);
            writeStyleEntries(result);
            result.write(CLOSE_GROUP);
            result.write(10);
        } catch (IOException ioe) {
            LOG.error("error has occurred.", ioe);
        }
        return result.toByteArray();
    }

    /**
     * 各種スタイル定義
     * 
     * @param result
     *            書き込み前
     * @throws IOException
     *             IOException
     */
    private void writeStyleEntries(ByteArrayOutputStream result)
            throws IOException {
        // Every entry is wrapped in its own braces and ends with a line feed, giving one style per
        // line in the output.
        List seList= styleEntries();
        for (int i= 0; i < seList.size(); i++) {
            result.write(OPEN_GROUP);
            result.write((byte[]) seList.get(i));
            result.write(CLOSE_GROUP);
            result.write(10);
        }
    }

    /**
     * List of styles.
     * 
     * <li>Normal, Title, Heading 1, Heading 2, Heading 3, Heading 4, Heading 5,
     * Heading 6, Heading 7, Heading 8, Heading 9, Hyperlink.</li>
     * 
     * @return Returns a list of all styles.
     */
    private List styleEntries() {
        // The list order is the output order; RTF identifies each style by its \s or \cs number,
        // not by its position here.
        List rlist= new ArrayList();
        // The text between the control words and the semicolon is the style name; the semicolon
        // ends the entry.
        rlist.add(("\\s1 \\ql \\ri0\\widctlpar\\faauto\\adjustright\\rin0\\lin0\\itap0 "
                        + "\\fcs1 \\afs20\\alang44101 \\fcs0 \\fs20\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\ Normal;").getBytes());// normal
        rlist.add(("\\s2\\ql \\li0\\ri0\\sb240\\sa60\\nowidctlpar"
                        + "\\aspalpha\\aspnum\\faauto\\rin0\\lin0\\itap0 \\ab \\outlinelevel0 "
                        + "\\lang1033\\langfe1041\\kerning2\\loch\\f1\\hich\\dbch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\ Title;").getBytes());// title
        // headingName is inserted right after a backslash: with new_format on the tail reads
        // \level1 heading 1;, and with it off it reads \ heading 1;.
        rlist.add(("\\s3\\ql \\li0\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin0\\itap0 "
                        + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\kerning28\\loch\\cgrid"
                        + "\\langnp1033\\langfenp1041 \\" + headingName(1)
                        + " heading 1;").getBytes());
        rlist.add(("\\s4\\ql \\li100\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin100\\itap0\\culi100 "
                        + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\" + headingName(2) + " heading 2;")
                        .getBytes());
        rlist.add(("\\s5\\ql \\li200\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin200\\itap0\\culi200 "
                        + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\" + headingName(3) + " heading 3;")
                        .getBytes());
        rlist.add(("\\s6\\ql \\li300\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin300\\itap0\\culi300 "
                        + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\" + headingName(4) + " heading 4;")
                        .getBytes());
        rlist.add(("\\s7\\ql \\li400\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin400\\itap0\\culi400"
                        + "\\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\" + headingName(5) + " heading 5;")
                        .getBytes());
        rlist.add(("\\s8\\ql \\li500\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin500\\itap0\\culi500 "
                        + "\\fcs1 \\alang44101 \\fcs0"
                        + "\\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033\\langfenp1041 \\"
                        + headingName(6) + " heading 6;").getBytes());
        rlist.add(("\\s9\\ql \\li600\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin600\\itap0\\culi600 "
                        + "\\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\" + headingName(7) + " heading 7;")
                        .getBytes());
        rlist.add(("\\s10\\ql \\li700\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin700\\itap0\\culi700 "
                        + "\\fcs1 \\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\" + headingName(8) + " heading 8;")
                        .getBytes());
        rlist.add(("\\s11\\ql \\li800\\ri0\\sb240\\sa60\\widctlpar\\faauto\\adjustright\\rin0\\lin800\\itap0\\culi800 "
                        + "\\fcs1 \\ab\\alang44101 \\fcs0 \\cf9\\lang1033\\langfe1041\\loch\\cgrid\\langnp1033"
                        + "\\langfenp1041 \\" + headingName(9) + " heading 9;")
                        .getBytes());
        // A character style (\cs16) marked \additive, so it adds underline and colour index 2 to
        // the surrounding formatting instead of replacing it.
        rlist.add("\\*\\cs16\\additive \\ul\\cf2\\styrsid8851448 Hyperlink;"
                        .getBytes());// hyperlink
        return rlist;
    }

    /**
     * Decides the heading name format.
     * 
     * @param level
     *            Heading level (1 through 9)
     * @return When the preference value <q>ui.export_rtf.group.format.new_format</q>
     *         is <code>true</code>, return '<q>level</q><var>n</var>',
     *         otherwise return "".
     */
    private String headingName(int level) {
        // The preference is read on every call, nine times per stylesheet, so a change takes
        // effect the next time the stylesheet is written.
        if (AppState.settings
                .getBoolean("ui.export_rtf.group.format.new_format")) {
            // Levels outside 1 to 9 return an empty name even when the preference is on; with it
            // on, level 4 returns level4.
            if (1 <= level && level <= 9) {
                return "level" + level;
            }
        }
        return "";
    }

    /**
     * Decides font size.
     * 
     * @param level 0 : Title, 1 ~ 9 : Heading level
     * @return Font size.
     */
    public static float headingFontSize(final int level) {
        // Level 0 gives 20, levels 1 and 2 give 14, and every other value gives 10.5, including
        // levels 3 to 9, negatives and values above 9.
        switch (level) {
            case 0:
                // Title
                return 20;
            case 1:
            case 2:
                return 14;
            default:
                return 10.5f;
        }
    }
}
