package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * Open line through its points: edges, lifelines, dividers and the base of arrow lines.
 */
public class Polyline extends PolyShape {

    public Polyline() {
        super();
    }

    public Polyline(Pnt2d[] points) {
        super(points);
    }

    @Override
    public void setPoints(Pnt2d[] newPoints) {
        enabled = true;
        path.reset();
        if (newPoints != null && newPoints.length > 0) {
            path.moveTo((float) newPoints[0].x, (float) newPoints[0].y);
            for (int i = 1; i < newPoints.length; i++) {
                path.lineTo((float) newPoints[i].x, (float) newPoints[i].y);
            }
            // When closed is set, the last point is joined back to the first.
            if (closed) {
                path.closePath();
            }
        }
        // A null argument is stored as an empty array, so later loops see no points rather than
        // null.
        points = newPoints == null ? new Pnt2d[0] : newPoints;
        refresh();
    }

    /** True when the area is empty, or when it holds a point or crosses an edge of the line. */
    @Override
    public boolean overlaps(Rectangle2d a) {
        if (a.isEmpty() || points == null) {
            return true;
        }
        for (int i = 0; i < points.length; i++) {
            if (a.contains(points[i])) {
                return true;
            }
            // The edge test catches segments that cross the area with both ends outside it.
            if (i > 0 && a.intersectsLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseFigure copy() {
        // The copy takes the same points array; only the line width is set on it here.
        Polyline copy = new Polyline(points);
        copy.setLineWidth(lineWidth);
        return copy;
    }
}
