package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.BufferedTable;

/**
 * JOMTのユーティリティクラスです。
 *
 */
public class JomtUtilities {

    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    public static final String chooseTypeLabel = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getString(
            "projectview.choose.type.label");

    public static final String chooseComponentTypeLabel = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getString(
            "projectview.choose.component_type.label");

    /**
     * XMI文字列のデータフレーバー。
     */
    public static DataFlavor dataFlavor;

    private static Map weakCache;

    static {
        try {
            // If the flavor's representation class cannot be loaded, the error is only logged and
            // dataFlavor stays null, so users of it must allow for null.
            dataFlavor = new DataFlavor(JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps().getString("xmi.string.flavor"));
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        }
        weakCache = new WeakHashMap<>();
    }

    // Windowsのファイル名として使用できない文字の正規表現
    private static final Pattern illegalFileNameChars = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");

    // パス名として使用できない文字の正規表現
    private static final Pattern illegalPathNameChars = Pattern.compile("[\\\"\\*\\>\\<\\?\\|\\r\\n\\t]");

    /**
     * ファイル名として使用可能なら true を返します。
     *
     * @param name
     *            判断したいファイル名
     * @return ファイル名として使用可能なら true
     */
    public static boolean isLegalFileName(String name) {

        return !illegalFileNameChars.matcher(name).find();
    }

    /**
     * パス名として使用可能なら true を返します。
     *
     * @param name
     *            判断したいパス名
     * @return パス名として使用可能なら true
     */
    public static boolean isLegalPathName(String name) {

        return !illegalPathNameChars.matcher(name).find();
    }

    /**
     * ユーザ入力した名前をディレクトリ名として使用可能なように修正します。
     *
     * @param name ユーザ入力した名前
     * @return ディレクトリ名として使用可能な文字列
     */
    public static String getLegalDirectoryName(final String name) {
        // まず、パス名として対応できない文字を'_'に変換
        String result = getLegalPathName(name);

        // Only the last trailing space becomes '_'; for example "doc?  " becomes "doc_  " after
        // path cleaning and then "doc_ _".
        if (result.endsWith(" ")) {
            result = result.substring(0, result.length() - 1) + "_";
        }

        return result;
    }

    /**
     * ユーザ入力した名前をファイル名として使用可能なように修正します。
     *
     * @param name
     *            ユーザ入力した名前
     * @return ファイル名として使用可能な文字列
     */
    public static String getLegalFileName(final String name) {
        return illegalFileNameChars.matcher(name).replaceAll("_");
    }

    /**
     * ユーザ入力した名前をパス名として使用可能なように修正します。
     *
     * @param name
     *            ユーザ入力した名前
     * @return パス名として使用可能な文字列
     */
    public static String getLegalPathName(final String name) {
        return illegalPathNameChars.matcher(name).replaceAll("_");
    }

    /**
     * 矩形の中心から指定した点へ線を引く時の矩形とのと交点を返します。
     *
     * @param rect
     *            矩形
     * @param pnt
     *            指定点
     * @return 交点
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d pnt) {
        return getRayIntersectPnt(rect, rect.getCenterX(), rect.getCenterY(), pnt);
    }

    /**
     * ファイルがJude のProject Fileかどうかをチェックします。
     *
     * @param file
     *            チェックするファイル
     * @return Project File の場合 true
     */
    public static boolean isJudeProjectFile(File file) {
        if (file != null) {
            // The extension test is on the lower-cased absolute path, so it only matches if the
            // Project extension constants are lower case.
            String fileName = file.getAbsolutePath().toLowerCase();
            // With this producer value only the JUTH extension counts as a project file; otherwise
            // all three extensions do.
            if (JomtEntityStore.modelProducer.equals("A.T")) {
                return fileName.endsWith(Project.FILE_EXTENTION_JUTH);
            } else {
                return fileName.endsWith(Project.FILE_EXTENTION)
                || fileName.endsWith(Project.FILE_EXTENTION_JUTH)
                || fileName.endsWith(Project.FILE_EXTENTION_ASTA);
            }
        }
        return false;
    }

    /**
     * 矩形と折れ線との最初の交点を返します。
     *
     * @param rect
     *            矩形
     * @param pnts
     *            折れ線
     * @return 交点
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnts) {
        Pnt2d result = null;
        // Each segment is tested in order and the first one touching rect wins; fewer than two
        // points, or no hit, gives null.
        for (int i = 0; i < pnts.length - 1; i++) {
            if (rect.intersectsLine(pnts[i].x, pnts[i].y, pnts[i + 1].x, pnts[i + 1].y)) {
                int first = i;
                int second = i + 1;
                result = getSegmentIntersectPnt(rect, pnts[first], pnts[second]);
                break;
            }
        }

        return result;
    }

    /**
     * 矩形と折れ線との交点を返します。
     *
     * @param rect
     *            矩形
     * @param pnts
     *            折れ線
     * @param search_from_source
     *            始点側から探すなら true、終点側から探すなら false
     * @return 交点
     */
    public static Pnt2d getIntersectPnt(Rectangle2d rect, Pnt2d[] pnts, boolean search_from_source) {
        Pnt2d result = null;
        if (search_from_source) {
            result = getIntersectPnt(rect, pnts);
        } else {
            // Walks the segments from the end, and the ray starts at the later point of the
            // segment, so the hit is the one nearest the last point.
            for (int i = pnts.length -1; i > 0; i--) {
                if (rect.intersectsLine(pnts[i].x, pnts[i].y, pnts[i-1].x, pnts[i-1].y)) {
                    result = getSegmentIntersectPnt(rect, pnts[i], pnts[i-1]);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線を返します。
     * 折れ線の最初と最後にはNodeの終点座標が含まれます。
     * なお、pointsは最終的にこの配列にコピーされます。
     *
     * @param source_rect
     * @param target_rect
     * @param points
     * @return 始点、終点を含んだ折れ線
     */
    public static Pnt2d[] getOuterPnts(Rectangle2d source_rect, Rectangle2d target_rect, Pnt2d[] points) {

        // Nullチェック
        if (source_rect == null) {
            return null;
        }
        if (target_rect == null) {
            return null;
        }
        if (points == null) {
            return null;
        }

        // 指定されたNode間の折れ線の最初の点(sp = source point)を取得する
        Pnt2d sp = getFirstExitPnt(source_rect, points); // sourceを囲む矩形を最初に抜ける点を取得
        int spi = findFirstExitIndex(source_rect, points);
        if (sp == null) {
            // With no exit found, points[0] becomes the start and spi = 1, so the same point is
            // not copied again as an inner point.
            sp = points[0];
            spi = 1;
        }

        // 終点(tp = target node point)を取得する
        Pnt2d tp = getLastEntryPnt(target_rect, points); // targetを囲む矩形へ最後に入る点を取得
        int tpi = findLastEntryIndex(target_rect, points);
        if (tp == null) {
            tp = points[points.length - 1];
            // Likewise the last point becomes the end and tpi is set to the second-last index, so
            // it is not copied twice.
            tpi = points.length - 1 - 1;
        }

        // source及びtarget nodeの間の点があるか調べる
        if (sp == null || tp == null) {
            return null;
        }
        // When tpi == spi - 1 there are no inner points and the result is just [sp, tp]; a smaller
        // tpi means the exit comes after the entry.
        if (tpi - spi + 1 < 0) {
            return null;
        }

        // 始点と終点の間の点を数える
        Pnt2d[] result = new Pnt2d[1 + (tpi - spi + 1) + 1];
        result[0] = sp;
        result[result.length - 1] = tp;

        // 始点とおわりの点の間の点を配列に加える
        for (int i = spi, j = 1; i < tpi + 1; i++, j++) {
            result[j] = points[i];
        }

        return result;
    }

    /**
     * 指定した2つの矩形の間の領域を表す矩形を取得します。なお間に領域がない場合は空矩形が返されます。
     *
     * @param rectA
     * @param rectB
     *
     * @return rectAとrectBの間の矩形
     */
    public static Rectangle2d getIntersectRect(Rectangle2d rectA, Rectangle2d rectB) {
        Rectangle2d result = new Rectangle2d();
        double minX = 0;
        double maxX = 0;
        double minY = 0;
        double maxY = 0;

        // 横方向について
        minX = Math.max(rectA.getMinX(), rectB.getMinX());
        maxX = Math.min(rectA.getMaxX(), rectB.getMaxX());

        // The X ranges overlap, so a vertical gap is possible. Example: A = (0,100,50,20) and B =
        // (10,0,50,30) overlap in X from 10 to 50, and A's min Y 100 >= B's max Y 30, giving
        // (10,30,40,70).
        if (minX <= maxX) {
            if (rectA.getMinY() >= rectB.getMaxY()) {
                // rectA上、rectB下
                result = new Rectangle2d(minX, rectB.getMaxY(), maxX - minX, rectA.getMinY() - rectB.getMaxY());
            } else if (rectA.getMaxY() <= rectB.getMinY()) {
                // rectA下、rectB上
                result = new Rectangle2d(minX, rectA.getMaxY(), maxX - minX, rectB.getMinY() - rectA.getMaxY());
            }
        }

        // 縦方向について
        minY = Math.max(rectA.getMinY(), rectB.getMinY());
        maxY = Math.min(rectA.getMaxY(), rectB.getMaxY());

        // This block runs after the X block, so if both find a gap, the horizontal gap found here
        // replaces the earlier result.
        if (minY <= maxY) {
            if (rectA.getMinX() >= rectB.getMaxX()) {
                // rectA右、rectB左
                result = new Rectangle2d(rectB.getMaxX(), minY, rectA.getMinX() - rectB.getMaxX(), maxY - minY);
            } else if (rectA.getMaxX() <= rectB.getMinX()) {
                // rectA左、rectB右
                result = new Rectangle2d(rectA.getMaxX(), minY, rectB.getMinX() - rectA.getMaxX(), maxY - minY);
            }
        }

        return result;
    }

    /**
     * 指定した点が指定した矩形の境界線上の点かどうを返します。
     *
     * @param rect
     * @param point
     *
     * @return 境界線上の点ならtrue
     */
    public static boolean isOnBorder(Rectangle2d rect, Pnt2d point) {

        // Exact double comparison with no tolerance: a point only a rounding error off the edge
        // counts as not on the border.
        if (rect.getMinX() == point.x || rect.getMaxX() == point.x) {

            return rect.getMinY() <= point.y && rect.getMaxY() >= point.y;
        }
        if (rect.getMinY() == point.y || rect.getMaxY() == point.y) {

            return rect.getMinX() <= point.x && rect.getMaxX() >= point.x;
        }
        return false;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の終点座標が終点の矩形を囲む配列の中でどの位置にあるかを返す。
     *
     * @param rect
     * @param pnts
     * @return 最後に入る点のindex(指定のNodeの外の点)
     */
    private static int findLastEntryIndex(Rectangle2d rect, Pnt2d[] pnts) {
        // Returns the index of the outside point just before the last entry into rect; 0 when no
        // entry is found, which the caller cannot tell apart from a real index 0 without
        // getLastEntryPnt.
        for (int i = pnts.length - 1; i > 0; i--) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i - 1])) {
                return i - 1;
            }
        }
        return 0;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の終点座標を返す。
     *
     * @param rect
     * @param pnts
     * @return 最後に入る点(指定のNodeの外の点)
     */
    private static Pnt2d getLastEntryPnt(Rectangle2d rect, Pnt2d[] pnts) {
        for (int i = pnts.length - 1; i > 0; i--) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i - 1])) {
                return getSegmentIntersectPnt(rect, pnts[i], pnts[i - 1]);
            }
        }
        return null;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の始点座標を返す。
     *
     * @param rect
     * @param pnts
     * @return 最初に抜ける点(指定のNodeの外の点)
     */
    private static Pnt2d getFirstExitPnt(Rectangle2d rect, Pnt2d[] pnts) {
        for (int i = 0; i < pnts.length - 1; i++) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i + 1])) {
                return getSegmentIntersectPnt(rect, pnts[i], pnts[i + 1]);
            }
        }
        return null;
    }

    /**
     * 始点の矩形が属するNodeと終点の矩形が属するNodeの間の折れ線の始点座標が始点の矩形を囲む配列の中でどの位置にあるかを返す。
     *
     * @param rect
     * @param pnts
     * @return 最初に抜ける点のindex(指定のNodeの外の点)
     */
    private static int findFirstExitIndex(Rectangle2d rect, Pnt2d[] pnts) {
        // Returns the index of the first outside point after leaving rect; 0 when rect is never
        // left.
        for (int i = 0; i < pnts.length - 1; i++) {
            if (rect.contains(pnts[i]) && !rect.contains(pnts[i + 1])) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 線分と矩形との交差点を求めます。
     */
    private static Pnt2d getSegmentIntersectPnt(Rectangle2d rect, Pnt2d initialPnt, Pnt2d nextPnt) {
        return getRayIntersectPnt(rect, initialPnt.x, initialPnt.y, nextPnt);
    }


    /**
     * 指定点から線を引く時の矩形との交点を返します。
     */
    private static Pnt2d getRayIntersectPnt(Rectangle2d rect, double initialX, double initialY, Pnt2d nextPnt) {

        Pnt2d result = null;
        double rectX = rect.x;
        double rectY = rect.y;
        double rectWidth = rect.width;
        double rectHeight = rect.height;

        // A start point whose x equals the left edge or whose y equals the top edge is returned
        // unchanged.
        if (rect.x - initialX == 0 || rect.y - initialY == 0) {
            return new Pnt2d(initialX, initialY);
        }
        // These are the angles from the start point to the top-left, top-right, bottom-right and
        // bottom-left corners. With the start inside rect and y growing downward, they increase in
        // that order, from -PI up to PI, splitting the circle into one range per side.
        double theta1 = Math.atan2(rectY - initialY, rectX - initialX);
        double theta2 = Math.atan2(rectY - initialY, rectX + rectWidth - initialX);
        double theta3 = Math.atan2(rectY + rectHeight - initialY, rectX + rectWidth - initialX);
        double theta4 = Math.atan2(rectY + rectHeight - initialY, rectX - initialX);

        double diff_x = nextPnt.x - initialX;
        double diff_y = nextPnt.y - initialY;
        double alpha = Math.atan2(diff_y, diff_x);
        // Left side: the ray's angle lies outside the range from theta1 to theta4. Example: rect
        // (0,0,100,50), start (50,25), next (-50,25) gives alpha = PI, and the hit is (0, 25).
        if (-Math.PI <= alpha && alpha < theta1 || theta4 <= alpha && alpha <= Math.PI) {
            double dst_diff_x = initialX - rectX;
            double dst_diff_y = 0;
            if (diff_x != 0) {
                dst_diff_y = diff_y * dst_diff_x / diff_x;
            } else {
                dst_diff_y = rectY;
            }
            result = new Pnt2d(rectX, initialY - dst_diff_y);
        } else if (theta1 <= alpha && alpha < theta2) {
            double dst_diff_x = 0;
            double dst_diff_y = initialY - rectY;
            // In this range alpha lies between the top-left and top-right corner angles, both
            // negative, so diff_y is below zero and the division is defined.
            dst_diff_x = diff_x * dst_diff_y / diff_y;
            result = new Pnt2d(initialX - dst_diff_x, rectY);
        } else if (theta2 <= alpha && alpha < theta3) {
            double dst_diff_x = rectX + rectWidth - initialX;
            double dst_diff_y = 0;
            // alpha lies strictly between angles in (-PI/2, PI/2), so diff_x is above zero here.
            dst_diff_y = diff_y * dst_diff_x / diff_x;
            result = new Pnt2d(rectX + rectWidth, initialY + dst_diff_y);
        } else if (theta3 <= alpha && alpha < theta4) {
            double dst_diff_x = 0;
            double dst_diff_y = rectY + rectHeight - initialY;
            // alpha lies between two positive corner angles, so diff_y is above zero here.
            dst_diff_x = diff_x * dst_diff_y / diff_y;
            result = new Pnt2d(initialX + dst_diff_x, rectY + rectHeight);
        } else {
            // 予期しない結果
            DebugFlags.impossibleAction();
        }

        // If no range matched, result stays null.
        return result;
    }

    /**
     * 複数行文字列を "\n" で分割し、cStringsに格納して返します。
     *
     * @param str
     *
     * @return 複数行文字列が "\n" で分割されたString配列
     */
    public static String[] devideMultiLineString(String str) {
        List cStrings = new ArrayList();
        String delimiter = "\n";
        String value = str;
        int lastIndex = 0;
        int nextIndex = 0;

        // Only "\n" splits, so a "\r" before it stays at the end of the line. A trailing "\n"
        // yields a final empty string, for example "a\nb\n" gives ["a", "b", ""], and "" gives
        // [""].
        while ((nextIndex = value.indexOf(delimiter, lastIndex)) != -1) {
            cStrings.add(value.substring(lastIndex, nextIndex));
            lastIndex = nextIndex + 1;
        }
        cStrings.add(value.substring(lastIndex));

        return (String[]) cStrings.toArray(new String[cStrings.size()]);
    }

    /**
     * ノート文字列を <code>\n</code> で分割し、cStringsに格納して返します。
     *
     * @param str
     *            ノート文字列
     *
     * @return <code>\n</code>で分割されたString配列
     */
    public static String[] analyzeNoteString(String str) {
        List cStrings = new ArrayList();
        String delimiter = "\n";
        String value = str;
        int lastIndex = 0;
        int nextIndex = 0;

        // Splits exactly like devideMultiLineString: only "\n", with a final empty element after a
        // trailing "\n".
        while ((nextIndex = value.indexOf(delimiter, lastIndex)) != -1) {
            cStrings.add(value.substring(lastIndex, nextIndex));
            lastIndex = nextIndex + 1;
        }

        cStrings.add(value.substring(lastIndex));

        return (String[]) cStrings.toArray(new String[cStrings.size()]);
    }

    /**
     * 指定した点の位置と関連線の始点と終点の位置を比較し、点に近い側の関連端点を返します。
     *
     * @param associationLabel
     *            関連ラベル
     * @param labelPos
     *            ラベルの中心位置
     * @param source_pnt
     *            関連線の始点
     * @param target_pnt
     *            関連線の終点
     *
     * @return 点に近い側の関連端点
     */

    public static UAssociationEnd getAssociationEnd(
            UAssociation associationLabel, Pnt2d labelPos, Pnt2d source_pnt,
            Pnt2d target_pnt) {
        UAssociationEnd result = null;

        switch (findNearerEndIndex(labelPos, source_pnt, target_pnt)) {
            case 0:
                result = associationLabel.getConnection(0);
                break;
            case 1:
                result = associationLabel.getConnection(1);
                break;
            case -1:
                // 到達しない
                break;

        }

        return result;
    }

    /**
     * 指定した点の位置と関連線の始点と終点の位置を比較し、点に近い側の関連端点を返します。
     *
     * @param associationLabel
     *            関連ラベル
     * @param labelPos
     *            ラベルの中心位置
     * @param points
     *            関連線の全屈曲点
     *
     * @return 点に近い側の関連端点
     */

    public static UAssociationEnd getAssociationEnd(
            UAssociation associationLabel, Pnt2d labelPos, Pnt2d[] points) {
        UAssociationEnd result = null;

        // Only the first and last bend points are used; points must hold at least one element.
        switch (findNearerEndIndex(labelPos, points[0], points[points.length - 1])) {
            case 0:
                result = associationLabel.getConnection(0);
                break;
            case 1:
                result = associationLabel.getConnection(1);
                break;
            case -1:
                // 到達しない
                break;
        }
        return result;
    }

    /**
     * 指定した点の位置と関連線の始点と終点の位置を比較し、点に近い側のリンク端点を返します。
     *
     * @param associationLabel
     *            リンクラベル
     * @param labelPos
     *            ラベルの中心位置
     * @param points
     *            リンクの全屈曲点
     *
     * @return 点に近い側の関連端点
     */

    public static ULinkEnd getLinkEnd(ULink associationLabel, Pnt2d labelPos, Pnt2d[] points) {
        ULinkEnd result = null;

        switch (findNearerEndIndex(labelPos, points[0], points[points.length - 1])) {
            case 0:
                result = associationLabel.getConnection(0);
                break;
            case 1:
                result = associationLabel.getConnection(1);
                break;
            case -1:
                // 到達しない
                break;

        }

        return result;
    }

    /**
     * labelの中心位置に対して、始点、終点のどちらの位置が近いかを調べてそのindexを返します。
     *
     * @param labelPos
     *            ラベルの中心位置
     * @param source_pnt
     *            リンクの始点位置
     * @param target_pnt
     *            リンクの終点位置
     *
     * @return 近い方の位置のindex
     */
    private static int findNearerEndIndex(Pnt2d labelPos, Pnt2d source_pnt, Pnt2d target_pnt) {

        // Squared distances give the same ordering as the distances themselves.
        double sLength = labelPos.distanceSq(source_pnt);
        double tLength = labelPos.distanceSq(target_pnt);

        int result = -1;
        // On a tie the target end (index 1) is chosen. This method never returns -1.
        if (sLength < tLength) {
            result = 0;
        } else {
            result = 1;
        }

        return result;
    }

    /**
     * <p>
     * 元のリストのうち IExObservable の要素を複製した新しいリストを返します。
     *
     * @param collection
     *            元のリスト
     *
     */

    public static List getReferenceCollection(List collection) {
        if (collection == null) {
            return null;
        }
        List newCollection = new ArrayList();

        for (int i = 0; i < collection.size(); i++) {
            Object element = collection.get(i);

            // Elements that are not IExObservable are dropped, so the result may be shorter than
            // the input; a null list gives null.
            if (element instanceof IExObservable) {
                IExObservable observable = (IExObservable) element;
                newCollection.add(observable.clone());
            }
        }
        return newCollection;
    }

    /**
     * tooltipを表示させるテーブルを返す。
     *
     * @return tooltipを表示させるために特化させたBufferedTable
     */
    public static BufferedTable getTooltipedBufferedTable() {
        return new CellTruncationTooltipTable();
    }

    /**
     * tooltipを表示させるテーブルを返す。
     *
     * @return tooltipを表示させるために特化させたTable
     */
    public static JTable getTooltipedTable() {
        return new CellTruncationTooltipGrid();
    }

    /**
     * 引数のモデル名に一致するモデルの名前リストを返します。<br>
     * 名前のないテンプレートバインドのクラスには、その情報を名前に加える
     *
     * @param namekey
     * @param className
     * @return モデル名リスト
     */
    public static List getModelNames(String namekey, String className) {
        return getModelNames(namekey, className, null);
    }

    public static List getModelNames(String namekey, String className,
            UModelElementPredicate factorFilter) {
        List names = new ArrayList();

        // The search runs over the document of the current project at call time.
        JomtEntityStore document = AppState.projectContext.getCurrentProject().doc;
        Iterator elements = document.findByName(namekey);
        while (elements.hasNext()) {
            UModelElement element = (UModelElement) elements.next();
            if (!isTargetModelForClass(className, element)) {
                continue;
            }

            String name = document.getQualifiedName(element);
            // The anonymous-binding suffix is added before the filter runs; the filter sees the
            // element, not the built name.
            if (AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) element)) {
                String anonymousBoundClassInfo = getAnonymousBoundClassInfo((UClassifier) element);
                name += anonymousBoundClassInfo;
            }

            if (factorFilter != null && !factorFilter.accepts(element)) {
                continue;
            }

            names.add(name);
        }
        return names;
    }

    /**
     * 渡されたクラスに渡されたモデルが含まれるかどうかを返します。
     *
     * @param className
     * @param element
     *
     * @return
     */
    public static boolean isTargetModelForClass(String className, UModelElement element) {
        ConfigReader reader = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps();

        if (reader == null) {
            return true;
        }

        try {
            // The class that decides this is named in configuration and instantiated on every
            // call. Any reflection failure, or a missing reader, falls back to true, so the
            // element is included.
            Class modelClass = Class.forName(reader.getString("jude.target_model_util"));
            return (Boolean) modelClass.getMethod("isTargetModel",
                    new Class[] { String.class,UModelElement.class }).invoke(
                            modelClass.newInstance(), new Object[] { className, element });
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 渡されたクラスに渡されたモデルが含まれるかどうかを返します。
     *
     * @param className
     * @param element
     *
     * @return
     */
    public static boolean isTargetModel(String className, UModelElement element) {

        // className is compared against Class.toString(), which is "class " followed by the full
        // name, so callers must pass X.class.toString(), not getName().
        if (className.equals(UComponent.class.toString()) && !(element instanceof UComponent)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString()) && element instanceof UComponent) {
            return false;
        }
        if (className.equals(UClassifier.class.toString()) && element instanceof UNode) {
            return false;
        }
        // When className names UClassifier, the element is cast to UClassifier, so it must be one.
        if (className.equals(UClassifier.class.toString())
                && TaggedValueUtil.isExternalEntity((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && TaggedValueUtil.isDataStore((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && TaggedValueUtil.isRequirement((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && TaggedValueUtil.isTestCase((UClassifier) element)) {
            return false;
        }
        if (className.equals(UClassifier.class.toString())
                && ModelQueries.isSpecialNamespace(element.getNamespace())) {
            return false;
        }
        return true;
    }

    /**
     * 引数のモデルがオーナー（クラス、インターフェース、操作、関連など）である
     * テンプレートのパラメータを返す。
     *
     * @param element 対象モデル
     * @return テンプレートのパラメータのList。パラメータがない場合は要素のないListを返す
     */
    public static List getOwnerTemplateParameters(UModelElement element) {
        List parameters = new ArrayList();
        UTemplateableElement templatableOwner = getTemplateElement(element);
        if (templatableOwner != null && templatableOwner.getOwnedTemplateSignature() != null) {
            Iterator ops = templatableOwner.getOwnedTemplateSignature().getOwnedParameters().iterator();
            while (ops.hasNext()) {
                UTemplateParameter param = (UTemplateParameter) ops.next();
                // Only parameters whose owned element is a classifier are returned. With no
                // templateable owner or no signature, the list is empty.
                if (param.getOwnedParameteredElement() instanceof UClassifier) {
                    parameters.add(param.getOwnedParameteredElement());
                }
            }
        }
        return parameters;
    }

    /**
     * 引数のモデル名に一致するモデルのリストを返します。
     *
     * @param namekey
     * @param className
     * @param model
     * @param findParam
     *
     * @return 引数のモデル名に一致するテンプレートパラメータを除くモデルのリスト
     */
    public static List getModels(String namekey, String className, UModelElement model, boolean findParam) {
        return getModels(namekey, className, model, findParam, null);
    }

    public static List getModels(String namekey, String className, UModelElement contexted, boolean findParam, UModelElementPredicate factorFilter) {
        JomtEntityStore document = AppState.projectContext.getCurrentProject().doc;
        Iterator elements = document.findByName(namekey);
        return getModels(namekey, className, contexted, findParam, factorFilter, elements);
    }

    public static List getModels(String namekey, String className, UModelElement contexted, boolean findParam, UModelElementPredicate factorFilter, Iterator elements) {
        List models = new ArrayList();

        UTemplateableElement templatableOwner = getTemplateElement(contexted);

        while (elements.hasNext()) {
            UModelElement element = (UModelElement) elements.next();
            if (!isTargetModelForClass(className, element)) {
                continue;
            }

            // contextedのテンプレートパラメータ自身、またはnamespaceが同じはず
            if (!findParam && templatableOwner != null && element instanceof UParameterableElement && ((UParameterableElement) element).getOwningParameter() != null && element.getNamespace() != templatableOwner) {
                continue;
            }

            if (factorFilter != null && !factorFilter.accepts(element)) {
                continue;
            }

            models.add(element);
        }
        return models;
    }

    /**
     * 引数のモデル名に一致する型を返します。
     *
     * @param namekey
     * @return 引数のモデル名に一致する型
     */
    public static Object getExistedType(String namekey) {
        // The single-argument overload searches classifiers with no context.
        return getExistedType(namekey, UClassifier.class.toString());
    }

    public static Object getExistedType(String namekey, UModelElement contexted, UModelElementPredicate factorFilter) {
        return getExistedType(namekey, UClassifier.class.toString(), contexted, false, factorFilter);
    }

    public static Object getExistedType(String namekey, UModelElement contexted) {
        // findParam defaults to false, so template parameters of unrelated templates are excluded.
        return getExistedType(namekey, UClassifier.class.toString(), contexted, false);
    }

    public static Object getExistedType(String namekey, UModelElement contexted, boolean findParam) {
        return getExistedType(namekey, UClassifier.class.toString(), contexted, findParam);
    }

}
