/*
 * Base for figures drawn as a single GeneralPath that the subclass's setPoints builds from a point
 * list. The constructor creates the bounds and path before calling setPoints, because setPoints
 * fills the path. The enabled flag works as a dirty mark: setPoints sets it, and getBounds
 * recomputes the bounds and clears it. setClosed and setBorderWidth re-run setPoints on the
 * current points so that the path reflects the new setting.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public abstract class PolyShape extends BaseFigure {

    protected GeneralPath path;
    protected Pnt2d[] points;

    public PolyShape() {
        // The default shape is a single point built by Pnt2d's no-argument constructor.
        this(new Pnt2d[] { new Pnt2d()});
    }

    public PolyShape(Pnt2d[] newPoints) {
        bounds = new Rectangle2d();
        path = new GeneralPath();
        setPoints(newPoints);
    }

    public abstract void setPoints(Pnt2d[] newPoints);

    protected int mode;
    protected int flags;
    protected boolean attached;
    protected boolean closed;
    /** Share of each edge that a rounded corner takes (the style's control point ratio). */
    protected double curveRatio;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Marks the shape as drawn with its owner, not as a figure of its own. */
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
        setPoints(points);
    }

    public void setBorderWidth(double ratio) {
        this.curveRatio = ratio;
        setPoints(points);
    }

    @Override
    public int getShapeCount() {
        return 1;
    }
    @Override
    public Shape getShape(int n) {
        return path;
    }
    @Override
    public Pnt2d[] getPoints() {
        return points;
    }
    // Recomputes the bounds only when the points have changed since the last call.
    public Rectangle2d getBounds() {
        if (!enabled)
            return bounds;
        bounds.setRect(0.0, 0.0, 0.0, 0.0);
        if (points[0] != null) {
            Pnt2d pTemp = points[0];
            // The first point seeds a 1 by 1 box, so a single-point shape still has non-zero
            // bounds.
            bounds.setRect(pTemp.x, pTemp.y, 1.0, 1.0);
        }
        for (int i = 1; i < points.length; i++) {
            bounds.add(points[i]);
        }
        enabled = false;
        return bounds;
    }

    @Override
    public boolean overlaps(Rectangle2d a) {
        // An empty rectangle matches every shape.
        if (a.isEmpty())
            return true;
        if (points == null)
            return true;
        for (int i = 0; i < points.length; i++) {
            if (a.contains(points[i]))
                return true;
        }
        if (this.isShapeSelected()) {
            for (int i = 0; i < points.length; i++) {
                // The modulo closes the loop, so the edge from the last point back to the first is
                // tested too.
                if (new Polyline(new Pnt2d[] { points[i], points[(i +1) % points.length] }).overlaps(a))
                    return true;
            }
        } else {
            // Unselected shapes use the cheaper bounding-box test.
            if (a.intersects(this.getBounds()))
                return true;
        }
        return false;
    }

}
