/*
 * Closed shape whose outline is a chain of quadratic curves. setPoints first inserts extra points
 * along each edge, including the closing edge from the last point back to the first. It then bends
 * each step between neighbouring points through a control point 10 units off that step's midpoint,
 * at right angles to it. The subdivided list, not the caller's points, becomes the stored points.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

public class SmoothPolygon extends PolyShape {
    public SmoothPolygon() {
        super();
    }

    public SmoothPolygon(Pnt2d[] points) {
        super(points);
    }

    @Override
    public void setPoints(Pnt2d[] newPoints) {
        enabled = true;
        path.reset();
        Pnt2d[] newPoints2 = subdividePoints(newPoints);
        if (newPoints2.length > 0) {
            path.moveTo((float) newPoints2[0].x, (float) newPoints2[0].y);
            // Running i up to the length and wrapping with the modulo adds the closing curve back
            // to the first point.
            for (int i = 1; i <= newPoints2.length; i++) {
                Pnt2d ctrl = midControlPoint(newPoints2[i - 1], newPoints2[
                        i % newPoints2.length]);
                path.quadTo(
                        (float) ctrl.x,
                        (float) ctrl.y,
                        (float) newPoints2[i % newPoints2.length].x,
                        (float) newPoints2[i % newPoints2.length].y);
            }
        }
        points = newPoints2;
        refresh();
    }

    private Pnt2d[] subdividePoints(Pnt2d[] in) {
        List out = new ArrayList();
        if (in != null) {
            for (int i = 0; i < in.length; i++) {
                out.add(in[i]);
                out.addAll(interpolatePoints(in[i], in[(i + 1) % in.length]));
            }
        }
        return (Pnt2d[]) out.toArray(new Pnt2d[0]);
    }

    // Points strictly between p and q, spaced roughly 40 units apart.
    private List interpolatePoints(Pnt2d p, Pnt2d q) {
        List ist = new ArrayList();
        // Example: a 100-unit edge gives round(2.5) = 3 parts and two inner points 33.3 apart;
        // edges shorter than 60 get none.
        int packets = (int) Math.round(p.distance(q) / 40.0d);
        for (int j = 1; j < packets; j++) {
            ist.add(
                    new Pnt2d(
                            p.x + ((q.x - p.x) / packets) * j,
                            p.y + ((q.y - p.y) / packets) * j));
        }
        return ist;
    }

    // Point 10 units off the midpoint of p-q, at right angles to the segment.
    private Pnt2d midControlPoint(Pnt2d p, Pnt2d q) {
        double deltaX = Math.abs(p.x - q.x);
        double deltaY = Math.abs(p.y - q.y);
        double originX = Math.min(p.x, q.x);
        double originY = Math.min(p.y, q.y);
        double midX = originX + deltaX / 2;
        double midY = originY + deltaY / 2;
        // Vertical segments are handled separately because the slope would divide by zero; from
        // (0,0) to (0,20) the control point is (10,10).
        if (p.x == q.x) {
            double delta = p.y < q.y ? 10 : -10;
            return new Pnt2d(midX + delta, midY);
        } else {
            double slope = slopeBetween(p, q);
            // Scaling (slope, 1) by a keeps the offset exactly 10 long and perpendicular to the
            // segment; from (0,0) to (20,0) the result is (10,-10).
            double a = Math.sqrt(Math.pow(10, 2) / (1 + Math.pow(slope, 2)));
            double delta = p.x < q.x ? -a : a;
            return new Pnt2d(midX + delta * slope, midY + delta);
        }
    }

    private double slopeBetween(Pnt2d p, Pnt2d q) {
        return -(q.y - p.y) / (q.x - p.x);
    }

    @Override
    public BaseFigure copy() {
        // Only the points and the line width carry over to the copy.
        PolyShape copy = new SmoothPolygon(points);
        copy.setLineWidth(lineWidth);
        return copy;
    }

}
