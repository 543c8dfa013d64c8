/*
 * Polyline that reports only the midpoint of its first two points as its handle point.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public class MidpointHandle extends Polyline {
    private Pnt2d[] midpoints;

    public MidpointHandle() {
        super();
    }

    public MidpointHandle(Pnt2d[] newPoints) {
        super(newPoints);
    }

    @Override
    public Pnt2d[] getPoints() {
        // Needs at least two points. One array and one point are reused on every call, so earlier
        // results change too; e.g. (0,0) and (10,4) give (5,2).
        if (midpoints == null) {
            midpoints = new Pnt2d[1];
            midpoints[0] = new Pnt2d();
        }
        midpoints[0].set(
                (points[0].x + points[1].x) / 2,
                (points[0].y + points[1].y) / 2);
        return midpoints;
    }
}
