/*
 * Renders the header and footer of printed pages from three text slots each (left, center, right),
 * expanding tags such as &<Page> or &<Date> from static state, the open project's document name
 * and the clock. All state is static, so texts, logo, page numbers and matrix settings set through
 * the setters are shared by every caller and must be set before drawHeader or drawFooter runs.
 * Each slot is expanded and measured with measureWidth to place it, then drawText splits it at
 * &<Logo> tags and alternates text with drawLogo. Logo size and row heights change with the
 * basic.print.print_config setting. drawAttributedText and drawTextRuns draw attributed text run
 * by run, with an optional underline.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Draws the page header and footer, expanding the placeholder tags.
 */
public class PageHeaderFooter {
    /**
     * When false, drawText leaves &<Logo> tags in the text as plain characters and hasLogo reports
     * no logo, so row heights ignore the logo.
     */
    private static boolean logoEnabled = true;
    /**
     * Indexed 0 left, 1 center, 2 right; drawFooter and hasLogo read all three indexes, so an
     * array set here needs at least three entries.
     */
    private static String[] footerTexts = new String[3];
    /**
     * Same slot layout as the footer texts: 0 left, 1 center, 2 right.
     */
    private static String[] headerTexts = new String[3];
    /**
     * Value written for &<TotalPage>.
     */
    private static int totalPages;
    /**
     * These visibility flags are only stored and returned here; the drawing methods of this class
     * do not read them.
     */
    private static boolean headerVisible = true;
    private static boolean footerVisible = true;
    private static boolean watermarkVisible = true;
    private static boolean pageNumberVisible = true;
    private static unnamed.IconData logo;
    /**
     * Type 0 makes &<PageMatrix> always expand to "(1,1)"; any other value computes the position
     * from the column count.
     */
    private static int pageMatrixType;
    private static double bannerHeight;
    /**
     * Divisor in getPageMatrix; 0 with a non-zero matrix type makes &<PageMatrix> expand to an
     * empty string.
     */
    private static int pageMatrixColumns;
    private static int pageMatrixRows;
    private static int pageMatrixStep;
    private static double magnification = 1.0;

    private static String diagramName = "";

    private static String diagramType = "";

    /**
     * One-based page number used for &<Page> and for the page matrix position.
     */
    private static int currentPage;

    /**
     * Values below 1 mean no override, so &<Page> falls back to the current page.
     */
    private static int pageOverride;

    public static void setLogoEnabled(boolean logoEnabled) {
        PageHeaderFooter.logoEnabled = logoEnabled;
    }

    /**
     * Sets the three header texts (left, center, right).
     * Supported tags: &<Project>, &<Diagram>, &<DiagramType>, &<Date>, &<Time>,
     * &<Page>, &<PageMatrix>, &<TotalPage>, &<Logo>.
     * @param headerTexts header texts
     */
    public static void setHeaderTexts(String[] headerTexts) {
        PageHeaderFooter.headerTexts = headerTexts;
    }

    /**
     * Sets the three footer texts (left, center, right).
     * @param footerTexts footer texts
     */
    public static void setFooterTexts(String[] footerTexts) {
        PageHeaderFooter.footerTexts = footerTexts;
    }

    public static void setLogo(unnamed.IconData logo) {
        PageHeaderFooter.logo = logo;
    }

    public static void setTotalPages(int totalPages) {
        PageHeaderFooter.totalPages = totalPages;
    }

    public static String[] getHeaderTexts() {
        return headerTexts;
    }

    public static String[] getFooterTexts() {
        return footerTexts;
    }

    /**
     * Draws the header texts.
     */
    public static void drawHeader(unnamed.GraphicsState g, double left,
                                  double upperLeftY, double width,
                                  double upperLeftDeltaY, Font fm,
                                  double rectHeight) {
        // The row spans from rectHeight above the bottom edge (upperLeftDeltaY + upperLeftY) down
        // to it, and text sits 4 units above that edge.
        double topMargin = upperLeftDeltaY + upperLeftY - rectHeight;
        double baseLineY = upperLeftDeltaY + upperLeftY - 4;

        // The left slot is inset 5 units from the left edge.
        drawText(g, left + 5, baseLineY, topMargin, headerTexts[0]);
        // Centering uses the expanded text, because tags change the length: left 20, width 500 and
        // a text 60 wide give x = 20 + 250 - 30 = 240.
        drawText(g, left + width / 2
                        - measureWidth(fm, expandPlaceholders(headerTexts[1])) / 2,
                 baseLineY, topMargin, headerTexts[1]);
        // Right-aligns the slot 5 units inside the right edge, mirroring the left inset.
        drawText(g, left + width
                        - measureWidth(fm, expandPlaceholders(headerTexts[2])) - 5,
                 baseLineY, topMargin, headerTexts[2]);
    }

    /**
     * Draws the footer texts.
     */
    public static void drawFooter(unnamed.GraphicsState g, double left,
                                  double width, Font fm,
                                  double baseLineY, double topMargin) {

        drawText(g, baseLineY, topMargin, topMargin - 6, footerTexts[0]);
        // The center and right slots use topMargin as the text y and topMargin - 6 as the top of
        // any logo, and are placed like the header slots.
        drawText(g, left + width / 2
                        - measureWidth(fm, expandPlaceholders(footerTexts[1]))
                                / 2,
                 topMargin, topMargin - 6, footerTexts[1]);
        drawText(g, left + width
                        - measureWidth(fm, expandPlaceholders(footerTexts[2])) - 5,
                 topMargin, topMargin - 6, footerTexts[2]);
    }

    /**
     * Computes the logo size, scaled down to fit within 100 x 75.
     * @return logo size
     */
    public static Dimension getLogoSize() {
        // Reads the logo without a null check, so a logo must be set before this is called.
        double logoWidth = (logo.getScaleX());
        double logoHeight = (logo.getScaleY());

        // A negative scale on either axis yields a 0 x 0 size.
        if (logoWidth < 0 || logoHeight < 0) {
            return new Dimension(0, 0);
        }

        // Ratios of the logo size to the 100 x 75 box; whichever ratio is larger and above 1
        // decides which side is clamped.
        double zoomX = logoWidth / 100;
        double zoomY = logoHeight / 75;

        // Example: 200 x 100 gives zoomX 2 and zoomY 1.33, so the width becomes 100 and the height
        // (int)(100 / 2) = 50. Logos within the box keep their size.
        if (zoomX > 1 && zoomX >= zoomY) {
            logoWidth = 100;
            logoHeight = (int) (logoHeight / zoomX);
        } else if (zoomY > 1 && zoomX < zoomY) {
            // Example: 80 x 150 gives zoomX 0.8 and zoomY 2, so the width becomes (int)(80 / 2) =
            // 40 and the height 75.
            logoWidth = (int) (logoWidth / zoomY);
            logoHeight = 75;
        }

        return new Dimension((int) logoWidth, (int) logoHeight);
    }

    /**
     * @param tmp texts to check
     * @return true if a logo is placed in one of the texts
     */
    public static boolean hasLogo(String[] tmp) {
        // Requires logos to be enabled and a logo whose getCount() is 8, the same check drawLogo
        // makes, plus a tag in any of the three slots. Each slot must be non-null.
        if (logoEnabled && logo != null && logo.getCount() == 8
                && (tmp[0].indexOf("&<Logo>") != -1
                        || tmp[1].indexOf("&<Logo>") != -1 || tmp[2]
                        .indexOf("&<Logo>") != -1)) {
            return true;
        }
        return false;
    }

    /**
     * Computes the drawn width of a text including its logos.
     * @param fm font
     * @param str text to draw
     * @return drawn width
     */
    public static double measureWidth(Font fm, String str) {
        // Text pieces between the tags; empty pieces add no width.
        String[] tmp = str.split("&<Logo>");
        // Tags are counted separately because split drops trailing empty strings and so cannot
        // show how many tags there were.
        int cnt = countLogos(str);
        int textCount = 0;

        for (int i = 0; i < tmp.length; i++) {
            if (!tmp[i].equals("")) {
                textCount++;
            }
        }

        double ret = 0;
        for (int i = 0; i < tmp.length; i++) {
            ret += TextMetrics.stringWidth(fm, tmp[i]);
        }

        // The logo width matches what drawLogo draws: the font size, or the scaled logo width when
        // print_config is set.
        double logoSize = fm.getSize();
        if (AppState.settings.getBoolean("basic.print.print_config")) {
            logoSize = getLogoSize().getWidth();
        }
        // Example: "A&<Logo>B" at font size 12 without print_config gives width("A") + width("B")
        // + 12.
        ret += logoSize * cnt + 0.0 * (cnt + textCount - 1);

        return ret;
    }

    /**
     * @param str text to draw
     * @return number of logo tags in the text
     */
    public static int countLogos(String str) {
        int ret = 0;
        int idx;
        String rest = str;
        // Moves one character past each match, which is enough because the tag cannot begin inside
        // itself; "&<Logo>&<Logo>" counts 2.
        while ((idx = rest.indexOf("&<Logo>")) != -1) {
            ret++;
            rest = rest.substring(idx + 1);
        }
        return ret;
    }

    /**
     * Draws the logo.
     * @return x position after the logo
     */
    public static double drawLogo(unnamed.GraphicsState g, double areaX, double y) {

        // Without a usable logo the x position comes back unchanged, so the following text starts
        // where the logo would have been.
        if (logo == null || logo.getCount() != 8) {
            return areaX;
        }

        // With print_config the logo is drawn at its clamped getLogoSize dimensions; otherwise as
        // a square the size of the current font.
        if (AppState.settings.getBoolean("basic.print.print_config")) {
            Dimension logoSize = getLogoSize();
            g.drawImage(logo.getImageSource(), (int) areaX, (int) y, (int) logoSize
                    .getWidth(), (int) logoSize.getHeight(), null);

            // A gap of 3 units follows the logo, the same gap drawText leaves after each text
            // piece.
            areaX += logoSize.getWidth() + 3.0;
        } else {
            int size = g.getFont().getSize();
            g.drawImage(logo.getImageSource(), (int) areaX, (int) y, size, size, null);

            areaX += size + 3.0;
        }

        return areaX;
    }

    /**
     * Draws a text, replacing each logo tag with the logo.
     */
    public static void drawText(unnamed.GraphicsState g, double areaX, double y, double currentHeight, String pagesw) {
        String rest;
        String[] parts;

        // An empty slot returns before the tags are expanded, so nothing is drawn.
        if (pagesw.equals("")) {
            return;
        }

        // Expansion keeps &<Logo> tags, since expandPlaceholders does not replace them, so the
        // split below still finds them.
        rest = expandPlaceholders(pagesw);

        if (logoEnabled) {
            // With limit 2 only the first tag splits; the loop repeats on the remainder. Example:
            // "P &<Logo> X" draws "P ", then the logo, and leaves " X" for the final draw.
            parts = rest.split("&<Logo>", 2);
            while (parts.length == 2) {
                if (!parts[0].equals("")) {
                    g.drawPlainString(parts[0], (int) areaX, (int) y);

                    areaX += TextMetrics.stringWidth(g.getFont(), parts[0]) + 3.0;
                }
                // The logo's top edge goes at currentHeight rather than at the text baseline,
                // because images are drawn from their top-left corner.
                areaX = drawLogo(g, areaX, currentHeight);

                rest = parts[1];

                parts = rest.split("&<Logo>", 2);
            }
        }

        // Draws the text after the last logo, or the whole text, tags included, when logos are
        // disabled.
        if (!rest.equals("")) {
            ((unnamed.PrintTextWriter) g.getGraphics2D()).drawString(rest, (int) areaX, (int) y);
        }
    }

    /**
     * Replaces the placeholder tags with their current values.
     * @param str text with tags
     * @return expanded text
     */
    public static String expandPlaceholders(String str) {
        // The clock is read on every call, so slots expanded in separate calls can differ when a
        // second passes between them.
        String date = getCurrentDate();
        String time = getCurrentTime();
        String docName = getDocumentName();
        // Keeps only the part after the last path separator: "/work/sample" becomes "sample"; a
        // name with no separator is used whole.
        int pos = docName.lastIndexOf(File.separator);
        String fileName = docName.substring(pos + 1);
        if (pos < 0) {
            fileName = docName;
        }
        // Names go through quoteReplacement because replaceAll treats $ and \ in the replacement
        // as special; date and time hold only digits, "/" and ":".
        str = str.replaceAll("&<Project>", Matcher.quoteReplacement(fileName));
        str = str.replaceAll("&<Diagram>", Matcher.quoteReplacement(diagramName));
        str = str.replaceAll("&<DiagramType>", Matcher.quoteReplacement(diagramType));
        str = str.replaceAll("&<Date>", date);
        str = str.replaceAll("&<Time>", time);

        if (pageOverride < 1) {
            str = str.replaceAll("&<Page>", Integer.toString(currentPage));
        } else {
            str = str.replaceAll("&<Page>", Integer.toString(pageOverride));
        }
        // Replacing &<Page> first does not touch &<PageMatrix>, because the two tags differ right
        // after "Page".
        str = str.replaceAll("&<PageMatrix>", getPageMatrix());
        str = str.replaceAll("&<TotalPage>", Integer.toString(totalPages));

        return str;
    }

    /**
     * @return position of the current page in the page matrix, as "(x,y)"
     */
    private static String getPageMatrix() {
        String ret = "";
        // Example: page 5 with 3 columns gives x = 4 % 3 + 1 = 2 and y = 4 / 3 + 1 = 2, so
        // "(2,2)".
        if (pageMatrixType == 0) {
            ret = "(1,1)";
        } else if (pageMatrixColumns != 0) {
            int x = (currentPage - 1) % pageMatrixColumns + 1;
            int y = (currentPage - 1) / pageMatrixColumns + 1;
            ret = "(" + x + "," + y + ")";
        }
        return ret;
    }

    /**
     * @return project file path without its extension
     */
    public static String getDocumentName() {
        // Cuts at the last dot: "/work/sample.jomt" becomes "/work/sample".
        String path = AppState.projectContext.getCurrentProject().doc.getDocumentName();
        int pos = path.lastIndexOf(".");
        return (pos == -1) ?  path : path.substring(0, pos);
    }

    /**
     * @return current date as yyyy/MM/dd
     */
    public static String getCurrentDate() {
        // Calendar months count from 0, so 1 is added to get 1 to 12.
        Calendar nowCal = Calendar.getInstance();
        String strCurYear = Integer.toString(nowCal.get(Calendar.YEAR));
        strCurYear += "/";
        strCurYear += padTwoDigits(Integer.toString(nowCal
                .get(Calendar.MONTH) + 1));
        strCurYear += "/";
        strCurYear += padTwoDigits(Integer.toString(nowCal
                .get(Calendar.DATE)));
        return strCurYear;
    }

    /**
     * @return current time as HH:mm:ss
     */
    public static String getCurrentTime() {
        Calendar nowCal = Calendar.getInstance();
        // HOUR_OF_DAY gives a 24-hour clock from 0 to 23.
        String strCurYear = padTwoDigits(Integer.toString(nowCal
                .get(Calendar.HOUR_OF_DAY)));
        strCurYear += ":";
        strCurYear += padTwoDigits(Integer.toString(nowCal
                .get(Calendar.MINUTE)));
        strCurYear += ":";
        strCurYear += padTwoDigits(Integer.toString(nowCal
                .get(Calendar.SECOND)));
        return strCurYear;
    }

    /**
     * Prefixes a single character with "0".
     */
    public static String padTwoDigits(String num) {
        // Only one-character input gets a "0" prefix: "7" becomes "07" and "12" stays the same.
        if (num.length() == 1) {
            return "0" + num;
        } else {
            return num;
        }
    }

    public static void setCurrentPage(int currentPage) {
        PageHeaderFooter.currentPage = currentPage;
    }

    /**
     * Sets a page number used instead of the current page when at least 1.
     */
    public static void setPageOverride(int pageOverride) {
        PageHeaderFooter.pageOverride = pageOverride;
    }

    public static void setDiagramName(String diagramName) {
        PageHeaderFooter.diagramName = diagramName;
    }

    public static void setDiagramType(String diagramType) {
        PageHeaderFooter.diagramType = diagramType;
    }

    public static boolean isHeaderVisible() {
        return headerVisible;
    }

    public static void setHeaderVisible(boolean headerIndex) {
        headerVisible = headerIndex;
    }

    public static void setFooterVisible(boolean footerIndex) {
        footerVisible = footerIndex;
    }

    public static boolean isFooterVisible() {
        return footerVisible;
    }

    public static void setWatermarkVisible(boolean watermarkIndex) {
        watermarkVisible = watermarkIndex;
    }

    public static double getLogoHeight() {
        // Rounded up so row heights are whole units.
        return Math.ceil(getLogoSize().getHeight());
    }

    /**
     * @return header row height, enlarged for a logo
     */
    public static double getHeaderRowHeight() {
        // The header row is at least 10 units tall and grows to the logo height only when a header
        // slot holds a logo.
        double height = 10;

        if (hasLogo(getHeaderTexts())) {
            height = Math.max(height, getLogoHeight());
        }

        return Math.ceil(height);
    }

    /**
     * @return footer row height, enlarged for a logo
     */
    public static double getFooterRowHeight() {
        // The footer row is at least 14 units tall; a logo raises it only when print_config is
        // set.
        double height = 14;

        if (AppState.settings.getBoolean("basic.print.print_config")
                && hasLogo(getFooterTexts())) {
            height = Math.max(height, getLogoHeight());
        }

        return Math.ceil(height);
    }

    public static double getBannerHeight() {
        return bannerHeight;
    }

    public static void setBannerHeight(double bannerHeight) {
        PageHeaderFooter.bannerHeight = bannerHeight;
    }

    public static int getPageMatrixType() {
        return pageMatrixType;
    }

    public static void setPageMatrixType(int pageMatrixType) {
        PageHeaderFooter.pageMatrixType = pageMatrixType;
    }

    public static int getPageMatrixColumns() {
        return pageMatrixColumns;
    }

    public static int getPageMatrixRows() {
        return pageMatrixRows;
    }

    public static void setPageMatrixColumns(int pageMatrixColumns) {
        PageHeaderFooter.pageMatrixColumns = pageMatrixColumns;
    }

    public static void setPageMatrixRows(int pageMatrixRows) {
        PageHeaderFooter.pageMatrixRows = pageMatrixRows;
    }

    /** Print scale factor for page matrix type 1; 1.0 prints at the normal size. */
    public static double getMagnification() {
        return magnification;
    }

    public static void setMagnification(double magnification) {
        PageHeaderFooter.magnification = magnification;
    }

    public static int getPageMatrixStep() {
        return pageMatrixStep;
    }

    public static void setPageMatrixStep(int pageMatrixStep) {
        PageHeaderFooter.pageMatrixStep = pageMatrixStep;
    }

    public static void setPageNumberVisible(boolean pageNumberVisible) {
        PageHeaderFooter.pageNumberVisible = pageNumberVisible;
    }

    public static boolean isPageNumberVisible() {
        return pageNumberVisible;
    }

    /**
     * Draws a string run by run, one run per group of glyphs sharing the same font slot.
     * @param g Graphics, must be a Graphics2D
     * @param target text
     * @param x x position
     * @param y y position
     */
    public static void drawTextRuns(Graphics g, String target, float x, float y) {
        // An empty string returns early, because the glyph lookups below need at least one glyph.
        if (target.length() == 0) {
            return;
        }

        Graphics2D g2 = (Graphics2D)g;
        FontRenderContext context = g2.getFontRenderContext();

        AffineTransform transform = g2.getTransform();
        Point2D.Float src = new Point2D.Float(x, y);
        Point2D.Float dst = new Point2D.Float();
        char[] chars = target.toCharArray();
        int count = chars.length;
        GlyphVector gv = g.getFont().createGlyphVector(context, chars);
        int start = 0;
        int end = 0;
        Font orig;
        while (end < count) {
            orig = g.getFont();
            // The run id is the top 8 bits of the glyph code; consecutive glyphs with the same id
            // are drawn as one string.
            int textRunID = gv.getGlyphCode(start) >>> 24;
            end = start;
            while ((end < count) && ((gv.getGlyphCode(end) >>> 24) == textRunID)) {
                ++end;
            }
            String pstr = new String(chars, start, end - start);
            // Each run is drawn at integer-truncated coordinates with the graphics' current font.
            g.drawString(pstr, (int)x, (int)y);
            // Moves x past the run so the next run starts where this one ends.
            x += TextMetrics.stringWidth(orig, pstr);

            start = end;

            Rectangle2D rect = orig.getStringBounds(pstr, context);
            src.x += (float)rect.getWidth();
            transform.transform(src, dst);
        }
    }

    public static void drawAttributedText(Graphics g,
                                          AttributedCharacterIterator iterator, float x, float y) {
        // A null iterator fails at once with an explicit message.
        if (iterator == null) {
            throw new NullPointerException("AttributedCharacterIterator is null");
        }
        int start = iterator.getBeginIndex();
        int end = iterator.getEndIndex();
        if (start == end) {
            return;
        }

        // Attributes are read at the iterator's current index, before extractText moves the
        // iterator, so only those attributes decide the underline.
        Map map = iterator.getAttributes();
        String target = extractText(iterator);
        drawTextRuns(g, target, x, y);

        // Any non-null UNDERLINE value draws the same single line.
        if (map != null && map.get(TextAttribute.UNDERLINE) != null) {
            // The underline starts at the original x and covers the whole text.
            drawUnderline((Graphics2D)g, target, x, y);
        }
    }

    /**
     * Reads the characters of an AttributedCharacterIterator into a string.
     * @param src AttributedCharacterIterator
     * @return text
     */
    private static String extractText(AttributedCharacterIterator src) {
        int start = src.getBeginIndex();
        int end = src.getEndIndex();

        // Zero-length input throws; drawAttributedText returns before calling this for empty
        // iterators.
        if (start == end) {
            throw new IllegalArgumentException(
                    "Zero length iterator passed to"
                            + " TextLayout constructor.");
        }
        int length = end - start;
        src.first();
        char[] text = new char[length];
        int i = 0;

        // Copies characters from the first index until DONE; the array length is the end index
        // minus the begin index.
        for (char next = src.first(); next != CharacterIterator.DONE; next = src.next()) {
            text[i++] = next;
        }
        return new String(text);
    }

    /**
     * Draws an underline below the text.
     * @param g Graphics
     * @param text text
     * @param x x position
     * @param y baseline y position
     */
    private static void drawUnderline(Graphics2D g, String text, float x, float y) {
        float start = x;
        FontRenderContext context = g.getFontRenderContext();

        // The underline length is the text width in the current font.
        Rectangle2D box = g.getFont().getStringBounds(text, context);
        float end = start + (float) box.getWidth();

        float thickness = 1.0f;
        // The line is 1 unit thick and sits 1 unit below the baseline.
        float baseline = 1.0f;
        // Restores the caller's stroke after drawing, so later drawing is unaffected.
        Stroke oldStroke = g.getStroke();
        g.setStroke(new BasicStroke(thickness));
        g.draw(new Line2D.Float(start, y + baseline, end, y + baseline));
        g.setStroke(oldStroke);
    }
}
