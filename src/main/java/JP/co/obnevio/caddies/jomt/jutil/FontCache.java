/*
 * Keeps a process-wide map from a JFont's encoded form to an AWT Font whose size is multiplied by
 * fontScale. It also converts between the style names "PLAIN", "BOLD", "ITALIC" and "BOLDITALIC"
 * and AWT style bits. getCachedFont fills the map on first use, rescaleFonts rewrites every entry
 * using the current fontScale, and createFont builds an unscaled font without touching the map.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <p>
 * タイトル: フォントデータの共通キャッシュクラス
 * </p>
 *
 */

public class FontCache {

    /**
     * Keys are JFont.encode() strings; nothing in this class removes entries.
     */
    private static Map fontCache = new HashMap();
    /**
     * Changing this affects fonts first built afterwards by getCachedFont; existing entries change
     * only when rescaleFonts runs.
     */
    public static double fontScale = 1.0;

    public static Font getCachedFont(JFont jfont) {
        String key = jfont.encode();
        Font font = (Font) fontCache.get(key);
        if (font == null) {
            String name = jfont.getFontName();
            int style = parseFontStyle(jfont.getFontStyle());
            int size = jfont.getFontSize();
            // Created at the nominal size, then derived at size × fontScale, e.g. 12 at scale 1.5
            // gives a 18.0 point font.
            font = new Font(name, style, size).deriveFont(size * (float) fontScale);
            fontCache.put(key, font);
        }
        return font;
    }

    public static Font createFont(JFont jfont) {
        String name = jfont.getFontName();
        String style = jfont.getFontStyle();
        int size = jfont.getFontSize();

        int iStyle = FontCache.parseFontStyle(style);
        return new Font(name, iStyle, size);
    }

    public static int parseFontStyle(String sStyle) {
        int style = Font.PLAIN;

        // The match is case-sensitive; "PLAIN" and any unrecognised name both give Font.PLAIN.
        if (sStyle.equals("BOLDITALIC")) {
            style = Font.BOLD | Font.ITALIC;
        } else if (sStyle.equals("BOLD")) {
            style = Font.BOLD;
        } else if (sStyle.equals("ITALIC")) {
            style = Font.ITALIC;
        }

        return style;
    }

    public static JFont toJFont(Font font) {
        String name = font.getName();
        int nStyle = font.getStyle();
        int size = font.getSize();

        String style = toStyleName(nStyle);

        return new JFont(name, style, size);
    }

    public static String toStyleName(int nStyle) {
        // default is PLAIN
        String sStyle = "PLAIN";

        // The combined check comes first so that style 3 (BOLD | ITALIC) maps to "BOLDITALIC"
        // rather than stopping at "BOLD".
        if ((nStyle & (Font.BOLD | Font.ITALIC)) == (Font.BOLD | Font.ITALIC)) {

            sStyle = "BOLDITALIC";

        } else if ((nStyle & Font.BOLD) == Font.BOLD) {

            sStyle = "BOLD";

        } else if ((nStyle & Font.ITALIC) == Font.ITALIC) {

            sStyle = "ITALIC";

        }

        return sStyle;
    }

    /**
     * {@link #fontScale}を基にキャッシュ済みのフォントを調整する。
     */
    public static void rescaleFonts() {
        Set entries = fontCache.entrySet();
        // Replacements are collected separately and written back after the loop. Every key already
        // exists, so putAll only swaps values.
        Map toBeReplaced = new HashMap();

        for (Iterator it = entries.iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();

            Font font = (Font) entry.getValue();
            // The new size is the cached font's current size times fontScale, e.g. 12 × 1.5 = 18.
            Font newFont = font.deriveFont(font.getSize2D() * (float) fontScale);

            toBeReplaced.put(entry.getKey().toString(), newFont);
        }

        fontCache.putAll(toBeReplaced);
    }
}
