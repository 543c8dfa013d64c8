/*
 * Picks a font for one character. Physical fonts are returned as built. For a logical font, each
 * comma-separated fallback is tried in order and the first that can display the character wins.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.awt.Font;

public class DefaultFontFinder implements FontFinder {

    @Override
    public Font findFont(char ch, int style, int size, String name,
            String fallbackFonts) {

        Font font = new Font(name, style, size);

        // A non-logical font is returned even if it cannot display ch.
        if (!FontRunSplitter.isLogicalFont(font))
            return font;

        if (fallbackFonts == null || fallbackFonts.equals("")) //$NON-NLS-1$
            return font;

        // With "A,B" as fallbacks, if A lacks the glyph and B has it, B in the requested style and
        // size is returned. If neither has it, the logical font is returned.
        String[] list = CollectionUtil.split(fallbackFonts, ","); //$NON-NLS-1$

        for (int i = 0; i < list.length; i++) {

            Font font2 = new Font(list[i], style, size);

            if (font2.canDisplay(ch))
                return font2;
        }
        return font;
    }

}
