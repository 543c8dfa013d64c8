package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Closed outline of straight edges whose corners are rounded: each corner is cut at curveRatio of
 * its two edges and joined by a curve through the corner (a mind map "roundedLine" boundary).
 */
public class RoundedLineShape extends PolyShape {

    public RoundedLineShape() {
        super();
    }

    @Override
    public void setPoints(Pnt2d[] newPoints) {
        enabled = true;
        path.reset();
        int n = newPoints == null ? 0 : newPoints.length;
        if (n > 2) {
            // Clamped to 0..0.5 so the cuts made from both ends of an edge never cross. At 0.5
            // they meet at the edge's middle.
            double r = Math.max(0.0, Math.min(0.5, curveRatio));
            for (int i = 0; i < n; i++) {
                // Indices wrap around, so corner 0 uses the last point as prev and the last corner
                // uses point 0 as next.
                Pnt2d prev = newPoints[(i + n - 1) % n];
                Pnt2d p = newPoints[i];
                Pnt2d next = newPoints[(i + 1) % n];
                float x1 = (float) (p.x + (prev.x - p.x) * r);
                float y1 = (float) (p.y + (prev.y - p.y) * r);
                if (i == 0) {
                    path.moveTo(x1, y1);
                } else {
                    path.lineTo(x1, y1);
                }
                path.quadTo((float) p.x, (float) p.y,
                        (float) (p.x + (next.x - p.x) * r), (float) (p.y + (next.y - p.y) * r));
            }
            path.closePath();
        } else if (n > 0) {
            path.moveTo((float) newPoints[0].x, (float) newPoints[0].y);
            for (int i = 1; i < n; i++) {
                path.lineTo((float) newPoints[i].x, (float) newPoints[i].y);
            }
        }
        // A null array is stored as an empty one.
        points = newPoints == null ? new Pnt2d[0] : newPoints;
        refresh();
    }
}
