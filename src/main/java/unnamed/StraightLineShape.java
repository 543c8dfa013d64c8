package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Outline of straight edges through the given points (a mind map "straightLine" boundary),
 * closed back to the first point when the shape is closed.
 */
public class StraightLineShape extends PolyShape {

    public StraightLineShape() {
        super();
    }

    @Override
    public void setPoints(Pnt2d[] newPoints) {
        enabled = true;
        // Clears the previous outline so that repeated calls do not append to it.
        path.reset();
        // Null counts as no points: the path stays empty and points becomes an empty array.
        int n = newPoints == null ? 0 : newPoints.length;
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                path.moveTo((float) newPoints[i].x, (float) newPoints[i].y);
            } else {
                path.lineTo((float) newPoints[i].x, (float) newPoints[i].y);
            }
        }
        // Closing needs at least three points; with two, the closing segment would only retrace
        // the single edge.
        if (closed && n > 2) {
            path.closePath();
        }
        points = newPoints == null ? new Pnt2d[0] : newPoints;
        refresh();
    }
}
