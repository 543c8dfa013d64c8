package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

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
        }
        points = newPoints == null ? new Pnt2d[0] : newPoints;
        refresh();
    }

    @Override
    public BaseFigure copy() {
        Polyline copy = new Polyline(points);
        copy.setLineWidth(lineWidth);
        return copy;
    }
}
