/*
 * Static geometry helpers for binary relation links, which are lines drawn between a source
 * rectangle and a target rectangle. They test whether the two end rectangles overlap, clean up a
 * drawn bend-point path, and place right-angle or midpoint elbows. simplifyPoints uses the
 * inclusive range tests and the 2-unit horizontal/vertical tolerance shared by isNearlyCollinear,
 * isHorizontal and isVertical. The apply...LineShape methods read a line-shape setting and store
 * it as the link's "line.shape" style. For the two right-angle shapes they also call
 * makeRightAngle, which replaces the bends with a single elbow.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class BinaryRelationLayout {

    /**
     * True when the x-spans of the two rectangles touch or overlap. It tests each rectangle's left
     * and right edge against the other's inclusive span, so a span lying wholly inside the other
     * is still caught by the reverse pair. Example: source x 0..10 and target x -5..20 fail the
     * first two tests, but the source's left edge 0 lies in -5..20, so the result is true.
     */
    public static boolean hasHorizontalOverlap(IBinaryRelationPresentation link) {
        Rectangle2d src = link.getSourceRect();
        Rectangle2d tgt = link.getTargetRect();
        if (isWithinHorizontalRange(src, tgt.x)) {
            return true;
        }
        if (isWithinHorizontalRange(src, tgt.x + tgt.width)) {
            return true;
        }
        if (isWithinHorizontalRange(tgt, src.x)) {
            return true;
        }
        if (isWithinHorizontalRange(tgt, src.x + src.width)) {
            return true;
        }
        return false;
    }

    /**
     * Same four edge tests as hasHorizontalOverlap, applied to the y-spans.
     */
    public static boolean hasVerticalOverlap(IBinaryRelationPresentation link) {
        Rectangle2d src = link.getSourceRect();
        Rectangle2d tgt = link.getTargetRect();
        if (isWithinVerticalRange(src, tgt.y)) {
            return true;
        }
        if (isWithinVerticalRange(src, tgt.y + tgt.height)) {
            return true;
        }
        if (isWithinVerticalRange(tgt, src.y)) {
            return true;
        }
        if (isWithinVerticalRange(tgt, src.y + src.height)) {
            return true;
        }
        return false;
    }

    /**
     * Offset of the point from the rectangle's left edge, divided by its width: 0 at the left
     * edge, 1 at the right edge, and outside that range beyond the rectangle.
     */
    public static double getHorizontalRatio(Rectangle2d rect, Pnt2d pnt) {
        return (pnt.x - rect.x) / rect.width;
    }

    public static double getVerticalRatio(Rectangle2d rect, Pnt2d pnt) {
        return (pnt.y - rect.y) / rect.height;
    }

    public static boolean isPointInHorizontalRange(Rectangle2d rect, Pnt2d pnt) {
        return isWithinHorizontalRange(rect, pnt.x);
    }

    public static boolean isPointInVerticalRange(Rectangle2d rect, Pnt2d pnt) {
        return isWithinVerticalRange(rect, pnt.y);
    }

    /**
     * Inclusive at both ends, so a value exactly on the left or right edge counts as inside.
     */
    public static boolean isWithinHorizontalRange(Rectangle2d rect, double x) {
        if (rect.x <= x && rect.x + rect.width >= x) {
            return true;
        }
        return false;
    }

    public static boolean isWithinVerticalRange(Rectangle2d rect, double y) {
        if (rect.y <= y && rect.y + rect.height >= y) {
            return true;
        }
        return false;
    }

    /**
     * Drops leading points inside the source rectangle and trailing points inside the target
     * rectangle. Removes middle points that lie on a nearly straight horizontal or vertical run
     * with their neighbours. Then drops an end bend that a straight line from the adjacent
     * rectangle could replace. The result can be empty.
     */
    public static Pnt2d[] simplifyPoints(IBinaryRelationPresentation link, Pnt2d[] sourcePoints) {
        Rectangle2d src = link.getSourceRect();
        Rectangle2d tgt = link.getTargetRect();
        List result = new ArrayList();
        Pnt2d prev = null;
        int i = 0;
        // The first point outside the source rectangle becomes the first kept point and the
        // reference for the run test. If every point is inside, i ends at the array length and
        // neither loop below runs, so prev is never read while null.
        for (; i < sourcePoints.length; i++) {
            if (!src.contains(sourcePoints[i])) {
                result.add(sourcePoints[i]);
                prev = sourcePoints[i];
                break;
            }
        }
        // Steps past the kept point; each later point is compared with the last kept point and its
        // own successor.
        i++;
        // Stops before the last point, because it has no successor to test against; it is appended
        // separately below.
        for (; i < sourcePoints.length - 1; i++) {
            if (!isNearlyCollinear(prev, sourcePoints[i], sourcePoints[i + 1])) {
                result.add(sourcePoints[i]);
                prev = sourcePoints[i];
            }
        }
        // True whenever the first kept point was not the last point, so the final point is added
        // here and may still be removed by the target check.
        if (i < sourcePoints.length) {
            result.add(sourcePoints[i]);
        }
        // Removes every trailing point inside the target rectangle, not just one.
        while (result.size() > 0 && tgt.contains((Pnt2d) result.get(result.size() - 1))) {
            result.remove(result.size() - 1);
        }
        // If the first segment is horizontal and its start lies within the source's y-span (or it
        // is vertical and within the x-span), a straight line from the source can reach the next
        // point, so the first bend is removed.
        if (result.size() > 1) {
            Pnt2d start = (Pnt2d) result.get(0);
            Pnt2d next = (Pnt2d) result.get(1);
            if ((isHorizontal(start, next) && isPointInVerticalRange(src, start)) || (isVertical(start, next) && isPointInHorizontalRange(src, start))) {
                result.remove(start);
            }
        }
        // Mirror of the start check, using the last segment and the target rectangle.
        if (result.size() > 1) {
            Pnt2d end = (Pnt2d) result.get(result.size() - 1);
            Pnt2d beforeEnd = (Pnt2d) result.get(result.size() - 2);
            if ((isHorizontal(end, beforeEnd) && isPointInVerticalRange(tgt, end)) || (isVertical(end, beforeEnd) && isPointInHorizontalRange(tgt, end))) {
                result.remove(end);
            }
        }
        // A single remaining bend is dropped when it lies inside both rectangles' x-spans, or
        // inside both y-spans.
        if (result.size() == 1) {
            Pnt2d middle = (Pnt2d) result.get(0);
            if ((isPointInHorizontalRange(src, middle) && isPointInHorizontalRange(tgt, middle)) || (isPointInVerticalRange(src, middle) && isPointInVerticalRange(tgt, middle))) {
                result.remove(0);
            }
        }
        return (Pnt2d[]) result.toArray(new Pnt2d[result.size()]);
    }

    /**
     * Checks only whether the three points' bounding box is under 2 units wide or high, meaning
     * they sit near one horizontal or vertical line; points in a diagonal line give false.
     * Example: (0,0),(5,1),(10,0) has height 1, so the result is true; (0,0),(5,5),(10,10) gives
     * false.
     */
    private static boolean isNearlyCollinear(Pnt2d start, Pnt2d mid, Pnt2d end) {
        Rectangle2D rect = new Rectangle2D.Double(start.x, start.y, 0.0, 0.0);
        rect.add(mid);
        rect.add(end);
        if (rect.getWidth() < 2.0 || rect.getHeight() < 2.0) {
            return true;
        }
        return false;
    }

    /**
     * True when the two points differ by less than 2 units in y; for example, (0,0) and (50,1.5)
     * count as horizontal.
     */
    public static boolean isHorizontal(Pnt2d pnt1, Pnt2d pnt2) {
        Rectangle2D rect = new Rectangle2D.Double(pnt1.x, pnt1.y, 0.0, 0.0);
        rect.add(pnt2);
        if (rect.getHeight() < 2.0) {
            return true;
        }
        return false;
    }

    /**
     * Same 2-unit tolerance as isHorizontal, applied to x.
     */
    public static boolean isVertical(Pnt2d pnt1, Pnt2d pnt2) {
        Rectangle2D rect = new Rectangle2D.Double(pnt1.x, pnt1.y, 0.0, 0.0);
        rect.add(pnt2);
        if (rect.getWidth() < 2.0) {
            return true;
        }
        return false;
    }

    /**
     * The elbow is one of the two free corners of the box spanned by the source and target end
     * points. f and f3 are the y coordinates after rotating by -theta about the source end, which
     * are signed offsets from the source-to-target line. Example: source (0,0), target (10,10) and
     * first bend (0,10) give f ≈ 7.07; the candidate (10,0) gives f3 ≈ -7.07, so (0,10) is chosen.
     * A zero f or f3 also selects the second corner.
     */
    public static void makeRightAngle(IBinaryRelationPresentation link) {
        Pnt2d[] retPnt;
        Pnt2d[] pnt = link.getPoints();
        // With no bends, only the constraint flag is set and the straight line stays.
        if (pnt.length < 1) {
            link.setRightAngleConstraint(true);
            return;
        }
        Pnt2d src = link.getSourceEndPnt();
        Pnt2d tgt = link.getTargetEndPnt();
        double theta = Math.atan2(tgt.y - src.y, tgt.x - src.x);
        double cosTh = Math.cos(-theta);
        double sinTh = Math.sin(-theta);
        double f = (pnt[0].x - src.x) * sinTh + (pnt[0].y - src.y) * cosTh;
        Pnt2d opnt = new Pnt2d(link.getTargetEndPnt().x, link.getSourceEndPnt().y);
        double f3 = (opnt.x - src.x) * sinTh + (opnt.y - src.y) * cosTh;
        // keep the elbow on the same side of the source-target line as the current first bend
        if ((f > 0.0d && f3 > 0.0d) || (f < 0.0d && f3 < 0.0d)) {
            retPnt = new Pnt2d[]{opnt};
        } else {
            retPnt = new Pnt2d[]{new Pnt2d(link.getSourceEndPnt().x, link.getTargetEndPnt().y)};
        }
        link.setPoints(retPnt);
        link.setRightAngleConstraint(true);
    }

    /**
     * The two elbows share the midpoint x, one at the source end's y and one at the target end's
     * y; ends (0,0) and (100,40) give (50,0) and (50,40). The points are left unchanged if either
     * end point is null.
     */
    public static void setMidpointElbows(IBinaryRelationPresentation link) {
        Pnt2d[] result = new Pnt2d[2];
        if (link.getSourceEndPnt() != null && link.getTargetEndPnt() != null) {
            result[0] = new Pnt2d((link.getSourceEndPnt().x + link.getTargetEndPnt().x) / 2, link.getSourceEndPnt().y);
            result[1] = new Pnt2d((link.getSourceEndPnt().x + link.getTargetEndPnt().x) / 2, link.getTargetEndPnt().y);
            link.setPoints(result);
        }
    }

    /**
     * Subtype relationships get midpoint elbows whether or not a view context exists. Other links
     * take the view context's default shape and are left unchanged when no view context is set.
     */
    public static void applyDefaultLineShape(IBinaryRelationPresentation link) {
        if (link instanceof IERSubtypeRelationshipPresentation) {
            setMidpointElbows(link);
        } else if (AppState.viewContext != null) {
            applyLineShape(link, AppState.viewContext.getDefaultLineShape());
        }
    }

    /**
     * Requires a view context but reads the shape from the class-diagram setting.
     */
    public static void applyClassDiagramLineShape(IBinaryRelationPresentation link) {
        if (link instanceof IERSubtypeRelationshipPresentation) {
            setMidpointElbows(link);
        } else if (AppState.viewContext != null) {
            applyLineShape(link, AppState.settings.getProperty("uml.class_diagram.line_shape.selected"));
        }
    }

    /**
     * No subtype special case here; the block definition diagram setting applies to every link.
     */
    public static void applySysmlLineShape(IBinaryRelationPresentation link) {
        if (AppState.viewContext != null) {
            applyLineShape(link, AppState.settings.getProperty("sysml.blockdefinition_diagram.line_shape.selected"));
        }
    }

    /**
     * The style is stored for any shape. Only the two right-angle shapes also rewrite the points;
     * other shapes leave the existing bends and the right-angle flag untouched.
     */
    private static void applyLineShape(IBinaryRelationPresentation link, String lineShape) {
        PresentationShapeChecks.putStyle(link, "line.shape", lineShape);
        boolean rightAngle = false;
        if ("line_right_angle".equals(lineShape) || "curve_right_angle".equals(lineShape)) {
            rightAngle = true;
        }
        if (rightAngle) {
            makeRightAngle(link);
        }
    }
}
