/*
 * Static hit-testing helpers for diagram points and polylines held as Pnt2d arrays, where segment
 * i joins points i and i+1. Point searches compare squared distances against a pick radius,
 * segment searches return the first or closest matching segment index, and -1 means nothing was
 * hit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

public class PointLineUtil {

    public static int findNearestPointIndex(final Pnt2d pos, final Pnt2d[] points, final double judgeRange) {
        int result = -1;
        // The bound starts just above the squared radius and the test is strict, so with radius 14
        // (196) a squared distance of 196.5 still counts but 197 does not; ties keep the earlier
        // index, and null points give -1.
        double min = judgeRange * judgeRange + 1.0d;
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                double distance = points[i].distanceSq(pos);
                if ((distance < min) && (distance < min)) {
                    min = distance;
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * 点の検索に使う既定の判定距離。
     */
    private static final float MARGIN_MAX = 14.f;

    public static int findNearestPointIndexDefault(final Pnt2d pos, final Pnt2d[] points) {
        return findNearestPointIndex(pos, points, MARGIN_MAX);
    }

    public static int findNearestPresentationPointIndex(final Pnt2d pos, final IBinaryRelationPresentation presentation) {
        int index = -1;
        Pnt2d[] allPoints = presentation.getAllPoints();
        Pnt2d[] outerPoints = presentation.getOuterPoints();
        if (outerPoints != null) {
            index = findNearestPointIndexDefault(pos, outerPoints);
            // An outer end keeps index 0 or maps to the last index of allPoints; any other
            // outcome, including no hit, searches allPoints instead. Example: outer has 4 points
            // and all has 7, so a hit on outer 3 returns 6.
            if (index == 0 || index == outerPoints.length - 1) {
                if (index == outerPoints.length - 1) {
                    index = allPoints.length - 1;
                }
            } else {
                index = findNearestPointIndexDefault(pos, allPoints);
            }
        } else {
            index = findNearestPointIndexDefault(pos, allPoints);
        }
        return index;
    }

    /**
     * ピッキング矩形は乱暴だが、Line2d::intersects()でRectangle2d型を受け取るので、判定も楽でよい
     * 
     * @param pos Pnt2d
     * @param pts Pnt2d[]
     * @return int
     */
    public static int findHitSegmentIndex(final Pnt2d pos, final Pnt2d[] pts) {
        // The pick box is 10 by 10, centred on pos, and the first segment crossing it wins; fewer
        // than two points give -1.
        Rectangle2d range = new Rectangle2d(pos.x - 5.0, pos.y - 5.0, 10.0, 10.0);
        for (int i = 0; i < pts.length - 1; i++) {
            Line2d segment = new Line2d(pts[i], pts[i + 1]);
            if (segment.intersects(range)) return i;
        }
        return -1;
    }

    /**
     * 3点からなる2本の線分の向きが同じ符号で、角度の差が0.2ラジアン未満かを判定する。
     * @param pnts Pnt2d[]
     * @return boolean
     */
    public static boolean isBacktracking(final Pnt2d[] pnts) {
        if (pnts.length != 3) {
            return false;
        }
        double xA = pnts[0].x - pnts[1].x;
        double yA = pnts[0].y - pnts[1].y;
        double xB = pnts[1].x - pnts[2].x;
        double yB = pnts[1].y - pnts[2].y;
        double angleA = Math.atan2(yA, xA);
        double angleB = Math.atan2(yB, xB);
        // For legs (1,1) and (1,0.9) the angles are about 0.785 and 0.733, a gap of 0.052, so the
        // result is true.
        if (angleA <= 0 && angleB > 0) return false;
        if (angleA > 0 && angleB <= 0) return false;
        double margin = Math.abs(Math.abs(angleA) - Math.abs(angleB));
        return margin < 0.2d;
    }

    /**
     * 現時点での線図との交差判定を行う。
     * @param pos Pnt2d
     * @param pts Pnt2d[]
     * @return int
     */
    public static int findIntersectingSegmentIndex(final Pnt2d pos, final Pnt2d[] pts) {
        for (int i = 0; i < pts.length - 1; i++) {
            Line2d seg = new Line2d(pts[i], pts[i + 1]);
            // The zero-length line at pos makes this test whether pos lies on a segment.
            if (seg.intersectsLine(pos.getX(), pos.getY(), pos.getX(), pos.getY())) return i;
        }
        return -1;
    }

    
    /**
     * Needs at least two points; ties keep the earlier segment.
     */
    public static int findClosestSegmentIndex(final Pnt2d pos, final Pnt2d[] pts) {
        int result = 0;
        Line2d segment = new Line2d(pts[0], pts[1]);
        double distance = segment.ptLineDist(pos);
        for (int i = 1; i < pts.length - 1; i++) {
            segment = new Line2d(pts[i], pts[i + 1]);
            double tmp = segment.ptLineDist(pos);
            if (tmp < distance) {
                distance = tmp;
                result = i;
            }
        }
        return result;
    }
}
