package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.FontChooser;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import unnamed.FontViewManager;

/**
 * 文字列の描画サイズ(幅・高さ・折り返し後の高さ)と、既定のフォントを求めるユーティリティ。
 * Multi-line text is split at line breaks: its width is the widest line, its height the line count
 * times the line height. Wrapped heights break each line at the given width, character by
 * character, and add the given space between lines.
 */
public class TextMetrics {

    /**
     * All measuring uses this off-screen 1x1 context, so it works without any visible window.
     */
    private static final Graphics2D graphics =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    /** システム既定のフォント */
    private static final JFont systemFont = new JFont("Dialog", "PLAIN", 12);

    public static FontMetrics getFontMetrics(Font font) {
        // A null font is measured with the system default font.
        return graphics.getFontMetrics(font != null ? font : getDefaultFont());
    }

    private static String[] lines(String text) {
        // The limit -1 keeps trailing empty lines: "a\n" gives two lines, so a final break adds a
        // line; null and "" give one empty line.
        return (text == null ? "" : text).split("\r\n|\r|\n", -1);
    }

    public static double getStringWidth(Font font, String text) {
        FontMetrics fm = getFontMetrics(font);
        double width = 0.0;
        for (String line : lines(text)) {
            // The widest line wins: for lines of 30 and 52 pixels, the width is 52.
            width = Math.max(width, fm.getStringBounds(line, graphics).getWidth());
        }
        return width;
    }

    public static double getStringHeight(Font font, String text) {
        // Example: three lines at a line height of 15 give 45.
        return lines(text).length * getLineHeight(font, text);
    }

    /** 1行の高さ */
    public static double getLineHeight(Font font, String text) {
        // The text is not used; the height depends only on the font.
        return getFontMetrics(font).getHeight();
    }

    /** 1文字のサイズ: the widest single character of text ("m" when text is empty). */
    public static double getCharSize(Font font, String text) {
        FontMetrics fm = getFontMetrics(font);
        double width = 0.0;
        // Null or empty text is measured as "m", so the result is never zero for a usable font.
        String s = (text == null || text.isEmpty()) ? "m" : text;
        for (int i = 0; i < s.length(); i++) {
            width = Math.max(width, fm.charWidth(s.charAt(i)));
        }
        return width;
    }

    /** Number of lines text takes when wrapped at width (no wrapping when width is not positive). */
    public static int getLineCount(Font font, String text, double width) {
        FontMetrics fm = getFontMetrics(font);
        int count = 0;
        for (String line : lines(text)) {
            // Each source line counts once before wrapping, so empty lines still take a line.
            count++;
            double x = 0.0;
            for (int i = 0; i < line.length(); i++) {
                double w = fm.charWidth(line.charAt(i));
                // x > 0 lets a character wider than the width take a line alone without an empty
                // line before it. With width 20 and characters 8 wide, "aaaaa" gives 3 lines.
                if (width > 0 && x > 0 && x + w > width) {
                    count++;
                    x = 0.0;
                }
                x += w;
            }
        }
        return count;
    }

    /** 指定幅でのテキストの高さ, with lineSpace between the lines. */
    public static double getTextHeight(Font font, String text, double width, double lineSpace) {
        int n = getLineCount(font, text, width);
        // n is at least 1, since lines() never returns an empty array. Example: 3 lines of height
        // 15 with lineSpace 4 give 45 + 8 = 53.
        return n * getLineHeight(font, text) + (n - 1) * lineSpace;
    }

    /**
     * The following methods are other names for getStringWidth and return its result.
     */
    public static double getTextWidth(Font font, String text) { return getStringWidth(font, text); }
    public static double stringWidth(Font font, String text) { return getStringWidth(font, text); }
    public static double measureWidth(Font font, String text) { return getStringWidth(font, text); }
    public static double stringWidthOf(Font font, String text) { return getStringWidth(font, text); }
    public static double textWidth(Font font, String text) { return getStringWidth(font, text); }
    public static double getWidth(Font font, String text) { return getStringWidth(font, text); }
    public static double measureString(Font font, String text) { return getStringWidth(font, text); }
    /** The width a label is given for its text: whole pixels and one more, so that the text fits on one line. */
    public static double getDefaultStringWidth(Font font, String text) { return Math.ceil(getStringWidth(font, text)) + 1; }
    public static double getTotalWidth(Font font, String text) { return getStringWidth(font, text); }
    public static double getMultiLineStringWidth(Font font, String text) { return getStringWidth(font, text); }

    /**
     * The following methods are other names for getStringHeight and getLineHeight.
     */
    public static double getTextHeight(Font font, String text) { return getStringHeight(font, text); }
    public static double stringHeight(Font font, String text) { return getStringHeight(font, text); }
    public static double measureHeight(Font font, String text) { return getStringHeight(font, text); }
    public static double stringHeightOf(Font font, String text) { return getStringHeight(font, text); }
    public static double textHeight(Font font, String text) { return getStringHeight(font, text); }
    public static double getHeight(Font font, String text) { return getStringHeight(font, text); }
    public static double measureTextHeight(Font font, String text) { return getStringHeight(font, text); }
    public static double getLineSize(Font font, String text) { return getLineHeight(font, text); }

    /**
     * The following methods are other names for the four-argument getTextHeight.
     */
    public static double getWrappedHeight(Font f, String s, double w, double sp) { return getTextHeight(f, s, w, sp); }
    public static double getWrappedStringHeight(Font f, String s, double w, double sp) { return getTextHeight(f, s, w, sp); }
    public static double wrappedTextHeight(Font f, String s, double w, double sp) { return getTextHeight(f, s, w, sp); }
    public static double multiLineStringHeightOf(Font f, String s, double w, double sp) { return getTextHeight(f, s, w, sp); }
    public static double getMultiLineHeight(Font f, String s, double w, double sp) { return getTextHeight(f, s, w, sp); }
    public static double stringHeightWrapped(Font f, String s, double w, double sp) { return getTextHeight(f, s, w, sp); }
    public static double measureMultiLineHeight(Font f, String s, double w, double sp) { return getTextHeight(f, s, w, sp); }

    /** システム既定のフォント */
    public static JFont getDefaultJFont() {
        return systemFont;
    }

    public static JFont getSystemFont() {
        return systemFont;
    }

    public static Font getDefaultFont() {
        return FontCache.getCachedFont(systemFont);
    }

    /** The project's default font, read from the project model's font styles. */
    public static JFont getDefaultFont(UModel project) {
        // A null project falls back to the system font.
        return project == null ? systemFont : PresentationShapeChecks.getFont(project);
    }

    public static JFont getFont(EntityStore store) {
        // Uses the store's project model; when that is null, the result is the system font.
        return getDefaultFont(ModelQueries.getProjectModel(store));
    }

    /** The current project's default font. */
    public static Font getProjectFont() {
        // When there is no current project model (null), this gives the system font.
        return FontCache.getCachedFont(getDefaultFont(ModelQueries.getCurrentProjectModel()));
    }

    public static Font toFont(JFont font) {
        return FontCache.getCachedFont(font);
    }

    /** Shares one Font object among equal fonts, e.g. after deserialization. */
    public static Font normalizeFont(Font font) {
        // Null stays null; equal fonts come back as the one cached Font object.
        return font == null ? null : toFont(FontCache.toJFont(font));
    }

    public static String getFontName(Font font) {
        // font must not be null.
        return font.getName();
    }

    /** "name,style,size" */
    public static String toFontString(JFont font) {
        return font.encode();
    }

    /** The name part of a "name,style,size" string. */
    public static String toFontString(String fontString) {
        int index = fontString.indexOf(',');
        // With no comma, the whole string is returned: "Dialog,PLAIN,12" gives "Dialog", and
        // "Dialog" stays "Dialog".
        return index < 0 ? fontString : fontString.substring(0, index);
    }

    /** Shows a font chooser set to the manager's font; null when cancelled. */
    public static JFont showFontDialog(FontViewManager manager) {
        // manager must not be null.
        return showFontDialog(manager.getFont());
    }

    /** Shows a font chooser set to the given font (none: the chooser's own); null when cancelled. */
    public static JFont showFontDialog(Font current) {
        FontChooser chooser = new FontChooser();
        chooser.init();
        if (current != null) {
            chooser.setSelectedFont(current);
        }
        // Any outcome other than approval, such as cancelling or closing the dialog, returns null.
        if (chooser.showDialog(null, null) != chooser.getApproveOption()) {
            return null;
        }
        JFont font = FontCache.toJFont(chooser.getSelectedFont());
        // The chooser's underline and strike-through choices are set on the returned JFont after
        // conversion.
        font.setUnderlined(chooser.isUnderlined());
        font.setStruckThrough(chooser.isStrikeThrough());
        return font;
    }

    public static JFont getSelectedFont(FontViewManager manager) {
        // Opens the chooser and returns the same result as showFontDialog(manager).
        return showFontDialog(manager);
    }
}
