/*
 * Gathers static helpers for splitting strings into tokens, copying lists, sets and maps while
 * keeping their common concrete types, URL encoding, and turning colors into "r,g,b" or "#RRGGBB"
 * text and back. It also converts and saves AWT images, measures text and tests the operating
 * system name. Many public methods near the end are one-line aliases that forward to these
 * operations. The shared static state is small: a DefaultTypeChecker behind the type queries, an
 * off-screen Canvas whose font metrics serve whenever no Graphics2D metrics are available, and a
 * global boolean flag with a plain getter and setter.
 */
package JP.co.obnevio.caddies.golf.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IColorValue;

public class CollectionUtil {

    private static final Logger logger = LoggerFactory.getLogger(CollectionUtil.class);

    /**
     * Used by isInstanceOf and getClassOf; the DefaultTypeChecker answers false for a null
     * instance and otherwise tests with Class.isAssignableFrom.
     */
    private static TypeChecker typeChecker = new DefaultTypeChecker();

    /**
     * Never shown on screen; it only supplies FontMetrics for the fallback width and height
     * measurements when a Graphics2D cannot give them.
     */
    private static final Component measureCanvas = new Canvas();

    /**
     * 引数の文字列をホワイトスペースを区切り記号として分割する。
     * 
     * @param line 文字列
     * @return 分割後の文字列配列
     */
    public static String[] splitWhitespace(String line) {
        List<String> words = new ArrayList<String>();
        // The default delimiters are space, tab, newline, carriage return and form feed, and runs
        // of them yield no empty tokens, so "  a  b\tc " gives [a, b, c].
        StringTokenizer st = new StringTokenizer(line);
        while (st.hasMoreTokens()) {
            words.add(st.nextToken());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Returns the text without its surrounding white space; null stays null.
     *
     * @param text 文字列
     * @return the trimmed text
     */
    public static String normalize(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * 引数の文字列を第2引数の文字列を区切り記号として分割する。
     * 
     * @param line 文字列
     * @param delimiters 区切り記号の文字列
     * @return 分割後の文字列配列
     */
    public static String[] splitByDelimiters(String line, String delimiters) {
        List<String> words = new ArrayList<String>();
        // Each character of delimiters is a separate delimiter, not a sequence: "a,,b;c" with ",;"
        // gives [a, b, c], and adjacent delimiters produce no empty entries.
        StringTokenizer st = new StringTokenizer(line, delimiters);
        while (st.hasMoreTokens()) {
            words.add(st.nextToken());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * 引数の文字列を第2引数の文字列を区切り記号として分割し、 {@link java.util.Set} として格納し、返す。
     * 
     * @param line 文字列
     * @param delimiter 区切り記号の文字列
     * @return 分割後の文字列の集合
     */
    public static Set<String> tokenizeToSet(String line, String delimiter) {
        // The HashSet keeps no order and drops repeats, so "x y x" split on a space gives a set of
        // two.
        Set<String> set = new HashSet<String>();
        StringTokenizer st = new StringTokenizer(line, delimiter);
        while (st.hasMoreTokens()) {
            set.add(st.nextToken());
        }
        return set;
    }

    /**
     * 引数のコレクションのコピーを行う。 格納されるインスタンスそのもののコピーは行わない。
     * 
     * @param source 引数のコレクション
     * @return コピーされたコレクション
     */
    public static List copyList(List source) {
        // Only ArrayList, Vector and LinkedList keep their class; any other list, an unmodifiable
        // one for example, comes back as a modifiable ArrayList.
        if (source instanceof ArrayList) {
            return new ArrayList(source);
        } else if (source instanceof Vector) {
            return new Vector(source);
        } else if (source instanceof LinkedList) {
            return new LinkedList(source);
        } else {
            return new ArrayList(source);
        }
    }

    /**
     * 引数のコレクションのコピーを行う。 格納されるインスタンスそのもののコピーは行わない。
     * 
     * @param source 引数のコレクション
     * @return コピーされたコレクション
     */
    public static Set copySet(Set source) {
        // instanceof also matches subclasses, so a LinkedHashSet copies into a plain HashSet and
        // loses its insertion order; sets other than HashSet and TreeSet become HashSet as well.
        if (source instanceof HashSet) {
            return new HashSet(source);
        } else if (source instanceof TreeSet) {
            return new TreeSet(source);
        } else {
            return new HashSet(source);
        }
    }

    /**
     * 引数のコレクションのコピーを行う。 格納されるインスタンスそのもののコピーは行わない。
     * 
     * @param source 引数のコレクション
     * @return コピーされたコレクション
     */
    public static Map copyMap(Map source) {
        // Likewise a LinkedHashMap passes the HashMap test and is copied into a plain HashMap, and
        // any map other than a HashMap or Hashtable becomes a HashMap.
        if (source instanceof HashMap) {
            return new HashMap(source);
        } else if (source instanceof Hashtable) {
            return new Hashtable(source);
        } else {
            return new HashMap(source);
        }
    }

    /**
     * Decode string.
     * 
     * @param str the target
     * @return decoded string
     */
    public static String urlDecode(String str) {
        if (str == null) {
            return null;
        }
        String ret = null;
        try {
            // '+' decodes to a space and %XX escapes are read as UTF-8 bytes; any
            // IllegalArgumentException other than the one matched below leaves ret null, so "%zz"
            // returns null.
            ret = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        } catch (IllegalArgumentException ae) {
            // 末尾の不完全な % はそのまま元の文字列を返す
            if (ae.getMessage() != null
                    && ae.getMessage().equals("URLDecoder: Incomplete trailing escape (%) pattern")) {
                // Reached only when the library message matches exactly; "50%" then comes back
                // unchanged as "50%".
                ret = str;
            }
        }
        return ret;
    }

    /**
     * Encode string.
     * 
     * @param str the target
     * @return encoded string
     */
    public static String urlEncode(String str) {
        if (str == null) {
            return null;
        }
        String ret = null;
        try {
            // Spaces become '+' and characters other than letters, digits and . - * _ become %XX
            // escapes of their UTF-8 bytes, so "a b/c" gives "a+b%2Fc".
            ret = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }

    public static boolean isInstanceOf(Object instance, Class type) {
        return typeChecker.isInstance(instance, type);
    }

    public static Class getClassOf(Object instance) {
        return typeChecker.getClassOf(instance);
    }

    public static boolean haveSameIds(List l0, List l1) {
        // Both lists must have the same size and hold only UElement values. Ids are then compared
        // pair by pair in list order, so the same elements in a different order give false. Two
        // empty lists give true.
        if (l0.size() == l1.size()) {
            if (allUElements(l0) && allUElements(l1)) {
                for (int i = 0; i < l0.size(); i++) {
                    UElement e0 = (UElement) l0.get(i);
                    UElement e1 = (UElement) l1.get(i);
                    if (!e0.getId().equals(e1.getId())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an empty list, since no element fails the test.
     */
    private static boolean allUElements(List l) {
        Iterator i = l.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (!(obj instanceof UElement)) {
                return false;
            }
        }
        return true;
    }

    public static Color parseColor(String canvasColorStr) {
        if (canvasColorStr != null) {
            // Exactly three comma-separated parts are required, otherwise null is returned;
            // "255,128,0" gives that color. Parts are parsed as they are, so a space as in "255,
            // 128, 0" makes Integer.parseInt throw NumberFormatException, and a part outside 0 to
            // 255 makes the Color constructor throw IllegalArgumentException.
            String[] rgb = canvasColorStr.split(",");
            if (rgb != null && rgb.length == 3) {
                int r = Integer.parseInt(rgb[0]);
                int g = Integer.parseInt(rgb[1]);
                int b = Integer.parseInt(rgb[2]);
                return new Color(r, g, b);
            }
        }
        return null;
    }

    /**
     * 指定された色をRGB形式の文字列に変換する。
     * 
     * @param color 変換する色
     * @return 変換後の文字列
     */
    public static String toRgbString(Color color) {
        return joinRgb(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * 指定された色をRGB形式の文字列に変換する。
     * 
     * @param color 変換する色
     * @return 変換後の文字列
     */
    public static String colorValueToRgbString(IColorValue color) {
        return joinRgb(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Produces the "r,g,b" form that parseColor reads back, e.g. 255, 128, 0 gives "255,128,0".
     */
    private static String joinRgb(int r, int g, int b) {
        StringBuilder buf = new StringBuilder();
        buf.append(r);
        buf.append(",");
        buf.append(g);
        buf.append(",");
        buf.append(b);
        return buf.toString();
    }

    /**
     * 指定された色を「#RRGGBB」形式の文字列に変換する。
     * 
     * @param color 変換する色
     * @return 変換後の文字列
     */
    public static String toHexColor(Color color) {
        // Each channel goes through toHexPair, so Color(255, 128, 0) gives "#FF8000".
        StringBuilder buf = new StringBuilder();
        buf.append("#");
        buf.append(toHexPair(color.getRed()));
        buf.append(toHexPair(color.getGreen()));
        buf.append(toHexPair(color.getBlue()));
        return buf.toString();
    }

    /**
     * 0から255までの値を00からFFの二桁の16進数に変換する。
     * 
     * @param v 変換する値
     * @return 変換後の文字列
     */
    public static String toHexPair(int v) {
        int base = 16;
        StringBuilder buf = new StringBuilder();
        int cnt = 1;
        // Peels off the lowest hexadecimal digit and prepends it. Traced for 171: remainder 11
        // gives "B" and v becomes 160 / 16 = 10; then remainder 10 gives "A" and v becomes 0 / 32
        // = 0, ending with "AB". For 0 the first pass yields "0" and stops.
        for (;;) {
            int re = v % base;
            buf.insert(0, hexDigit(re));
            v = (v - re) / (base * cnt);
            if (v == 0) {
                break;
            }
            cnt++;
        }
        String str = buf.toString();
        // One-digit results, from values below 16, are padded so the output is two characters for
        // every value from 0 to 255; 8 becomes "08".
        if (str.length() == 1) {
            return "0" + str;
        }
        return str;
    }

    /**
     * 0から15までの値を対応する16進数の文字1つに変換する。
     * 
     * @param v 変換する値
     * @return 変換後の文字
     */
    private static char hexDigit(int v) {
        // Digits 0 to 9 map to '0' to '9' and 10 to 15 map to 'A' to 'F' (10 gives 10 + 'A' - 10 =
        // 'A'); values above 15 keep the initial '0'.
        char c = '0';
        if (v >= 0 && v <= 9) {
            c = (char) (v + (int) '0');
        } else if (v <= 15) {
            c = (char) (v + (int) 'A' - 10);
        }
        return c;
    }

    /**
     * A process-wide setting with no meaning assigned in this class; it is only read and written
     * through getFlag and setFlag.
     */
    private static boolean flag = false;

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        CollectionUtil.flag = flag;
    }

    /**
     * BufferedImageに変換する
     * 
     * @param image 元イメージ
     * @return BufferedImage
     */
    public static BufferedImage toBufferedImage(Image image) {
        // A BufferedImage input is returned as the same object, not a copy, so drawing on the
        // result changes the input.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Passing the image through ImageIcon waits for it to finish loading, so the width and
        // height read below are known.
        image = new ImageIcon(image).getImage();
        BufferedImage bimage = null;
        boolean hasAlpha = hasAlpha(image);
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // Images with alpha get a BITMASK configuration, which keeps fully transparent pixels
            // but not partial transparency; others get an opaque one.
            int imageType = Transparency.OPAQUE;
            if (hasAlpha) {
                imageType = Transparency.BITMASK;
            }
            // Determine the type of transparency of the new buffered image
            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null),
                    imageType);
        } catch (HeadlessException e) {
        } // No screen
        // bimage is still null only when the screen lookup threw HeadlessException; a plain
        // in-memory RGB or ARGB image is then made instead.
        if (bimage == null) {
            // Create a buffered image using the default color model
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha) {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        }
        // Copy image to buffered image
        Graphics g = bimage.createGraphics();
        // Paint the image onto the buffered image
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bimage;
    }

    /**
     * Imageの透過情報の有無を返す
     * <p>
     * image : 元イメージ
     * 
     * @return 透過の有無
     */
    public static boolean hasAlpha(Image image) {
        if (image instanceof BufferedImage) {
            return ((BufferedImage) image).getColorModel().hasAlpha();
        }
        // BufferedImage 以外は先頭1ピクセルを取得してカラーモデルを調べる
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
        try {
            // With forceRGB false, the grabber reports the image's own color model rather than the
            // default RGB one; an interrupt is swallowed and the model is read regardless.
            pg.grabPixels();
        } catch (InterruptedException ex) {
        }
        return pg.getColorModel().hasAlpha();
    }

    /**
     * 画像を保存する
     * <p>
     * image : 画像
     * file : ファイル名
     * extension : 拡張子
     */
    public static void saveImage(Image image, String file, String extension) {
        // mkdirs runs only when the parent directory is missing; its result is not checked, so a
        // failure shows up as the FileNotFoundException logged below.
        File parentDir = new File(file);
        // A bare name makes getParentFile return null; then no directory is created.
        if (parentDir.getParentFile() != null && !parentDir.getParentFile().exists()) {
            parentDir.getParentFile().mkdirs();
        }
        BufferedImage bi = toBufferedImage(image);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // extension is the ImageIO format name, such as "png"; the file name itself is used as
            // given and is not altered to match it.
            ImageIO.write(bi, extension, fos);
            fos.close();
        } catch (FileNotFoundException ex) {
            // All failures, including Error subclasses, are logged and not rethrown, so callers
            // get no sign that nothing was written.
            logger.error("error has occurred", ex);
        } catch (IOException ex) {
            logger.error("error has occurred", ex);
        } catch (Error error) {
            logger.error("error has occurred", error);
        }
    }

    /**
     * 指定したフォントで表示した場合の文字列の幅を取得する。
     * 
     * @param g グラフィクス
     * @param font フォント
     * @param str 文字列
     * @return 文字幅
     */
    public static double stringWidth(Graphics2D g, Font font, String str) {
        FontMetrics fm = null;

        try {
            // Any exception from the graphics context is swallowed; fm then stays null and the
            // off-screen canvas metrics are used instead.
            fm = g.getFontMetrics(font);
        } catch (Exception e) {
        }

        if (fm == null) {
            return stringWidthOf(font, str);
        }

        // One pixel is added only on this path, so a bounds width of 42.5 gives 43.5, while the
        // fallback returns the canvas width unchanged as a whole number.
        return measureWidth(fm, g, str) + 1;
    }

    private static double measureWidth(FontMetrics fm, Graphics g, String str) {
        return fm.getStringBounds(str, g).getWidth();
    }

    public static double stringWidthOf(Font font, String str) {
        // SwingUtilities.computeStringWidth returns an int, so this width has no fractional part.
        return SwingUtilities.computeStringWidth(getFontMetrics(font), str);
    }

    /**
     * 指定したフォントで表示した場合の文字列の高さを取得する。
     * 
     * @param g グラフィクス
     * @param font フォント
     * @param str 文字列
     * @return 文字の高さ
     */
    public static double stringHeight(Graphics2D g, Font font, String str) {
        FontMetrics fm = null;
        try {
            fm = g.getFontMetrics(font);
        } catch (Exception e) {
        }

        // Unlike stringWidth, neither path adds a pixel to the height.
        if (fm == null) {
            return stringHeightOf(font, str);
        }

        return measureHeight(fm, g, str);
    }

    private static double measureHeight(FontMetrics fm, Graphics g, String str) {
        return fm.getStringBounds(str, g).getHeight();
    }

    private static double stringHeightOf(Font font, String str) {
        return getFontMetrics(font).getStringBounds(str, measureCanvas.getGraphics()).getHeight();
    }

    public static FontMetrics getFontMetrics(Font font) {
        return measureCanvas.getFontMetrics(font);
    }

    /**
     * OS 名が target で始まるかどうか。大小文字を区別しない。<br>
     * target がnullまたは空文字の場合はfalse
     * @param target OS名文字列
     * @return 指定したOSとターゲットが一致するかどうか
     */
    private static boolean isOsNamed(String target) {
        if (target != null && !target.equals("")) {
            // Matches as a case-insensitive prefix of the os.name system property, so the
            // "Windows" test accepts any name starting with "windows" in any letter case.
            if (System.getProperty("os.name").toLowerCase().startsWith(target.toLowerCase())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * OS が Windows系かどうか
     * 
     * @return Windows系かどうか
     */
    public static boolean isWindows() {
        return isOsNamed("Windows");
    }

    /**
     * OS が Mac かどうか
     * 
     * @return Macかどうか
     */
    public static boolean isMac() {
        return isOsNamed("Mac");
    }

    /**
     * OS が Linux かどうか
     * 
     * @return Linuxかどうか
     */
    public static boolean isLinux() {
        return isOsNamed("Linux");
    }

    // The members below are other names, used by callers, for the operations above.

    public static String[] split(String line) {
        return splitWhitespace(line);
    }

    public static String[] splitList(String line) {
        return splitWhitespace(line);
    }

    public static String[] splitItems(String line) {
        return splitWhitespace(line);
    }

    public static String[] toArray(String line) {
        return splitWhitespace(line);
    }

    public static String[] tokenize(String line) {
        return splitWhitespace(line);
    }

    public static String[] split(String line, String delimiters) {
        return splitByDelimiters(line, delimiters);
    }

    public static String[] tokenize(String line, String delimiters) {
        return splitByDelimiters(line, delimiters);
    }

    /**
     * 文字列のリストを配列にする。null は空の配列にする。
     */
    public static String[] toStringArray(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[list.size()]);
    }

    public static List copy(List source) {
        return copyList(source);
    }

    public static List convertList(List source) {
        return copyList(source);
    }

    public static List toList(List source) {
        return copyList(source);
    }

    public static Set copy(Set source) {
        return copySet(source);
    }

    public static Map copy(Map source) {
        return copyMap(source);
    }

    public static Map convertMap(Map source) {
        return copyMap(source);
    }

    public static Map joinMap(Map source) {
        return copyMap(source);
    }

    public static boolean isEqualList(List l0, List l1) {
        return haveSameIds(l0, l1);
    }

    public static boolean listsEqual(List l0, List l1) {
        return haveSameIds(l0, l1);
    }

    public static String encode(String str) {
        return urlEncode(str);
    }

    public static String encodeString(String str) {
        return urlEncode(str);
    }

    public static String decode(String str) {
        return urlDecode(str);
    }

    public static String colorToString(Color color) {
        return toRgbString(color);
    }

    public static void writeImage(Image image, String file, String extension) {
        saveImage(image, file, extension);
    }

    public static Class key(Object instance) {
        return getClassOf(instance);
    }

    public static Class getTypeName(Object instance) {
        return getClassOf(instance);
    }

    /**
     * 名前の無い要素の表示用に、クラスの単純名を返す。
     */
    public static String getLabel(Object instance) {
        // Cuts at the last '.', so "a.b.Outer$Inner" yields "Outer$Inner". A class in the default
        // package keeps its whole name, because lastIndexOf returns -1.
        String name = getClassOf(instance).getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * 改行コード CR LF と CR を LF にそろえる。null はそのまま返す。
     */
    public static String normalizeText(String text) {
        // CR LF pairs must be replaced first; doing the lone CR step first would turn each "\r\n"
        // into "\n\n", an extra blank line.
        return text == null ? null : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * ボタンの並びが OK の前に Cancel を置く環境 (Mac) かどうか。
     */
    public static boolean isUtilFlagOne() {
        return isMac();
    }

    /**
     * Linux かどうか。
     */
    public static boolean isUtilFlagTwo() {
        return isLinux();
    }

    /**
     * Windows 以外 (ファイル区切りが / の環境) かどうか。
     */
    public static boolean isUnixLike() {
        return !isWindows();
    }

    /**
     * 画面の解像度が 144 dpi 以上かどうか。画面が無い場合は false。
     */
    public static boolean isHighDpi() {
        try {
            return java.awt.Toolkit.getDefaultToolkit().getScreenResolution() >= 144;
        } catch (HeadlessException e) {
            return false;
        }
    }
}
