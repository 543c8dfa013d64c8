/*
 * Figure for one cubic Bezier curve with selectable handles at its ends, and optionally at its two
 * control points. setControlPoints updates all the state together: the curve, the inherited
 * four-point list, the absolute end-to-end extents dx and dy, the origin and the handle points,
 * and then it calls refresh. getPoints hands out the handle points rather than the four curve
 * points. When fullControl is on, addKnobs adds two lines linking each end point to its control
 * point.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.CubicCurve2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

public class CubicCurveShape extends DecoratedPolyline {
    /**
     * Shape returned for drawing and hit testing; constructors without coordinates leave it as
     * CubicCurve2d's no-argument constructor creates it.
     */
    protected CubicCurve2d curve;
    // End points, plus both control points when fullControl is set.
    protected Pnt2d[] handlePoints;
    /**
     * Absolute horizontal and vertical distance between the two end points; the control points
     * play no part.
     */
    protected double dx;
    protected double dy;

    /**
     * Level given to the handle lines; it is set by buildBarbedLine, so that call must come before
     * addKnobs for the level to apply.
     */
    private int level;
    private boolean fullControl;

    public CubicCurveShape() {
        this(false);
    }

    public CubicCurveShape(boolean fullControl) {
        super();
        dx = 0.0;
        dy = 0.0;
        curve = new CubicCurve2d();
        this.fullControl = fullControl;
    }

    public CubicCurveShape(
            double x1,
            double y1,
            double ctrlx1,
            double ctrly1,
            double ctrlx2,
            double ctrly2,
            double x2,
            double y2) {
        this(false, x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    }

    public CubicCurveShape(
            boolean fullControl,
            double x1,
            double y1,
            double ctrlx1,
            double ctrly1,
            double ctrlx2,
            double ctrly2,
            double x2,
            double y2) {
        super();
        dx = 0.0;
        dy = 0.0;
        this.curve = new CubicCurve2d();
        this.fullControl = fullControl;
        setControlPoints(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    }

    public void setControlPoints(
            double x1,
            double y1,
            double ctrlx1,
            double ctrly1,
            double ctrlx2,
            double ctrly2,
            double x2,
            double y2) {
        this.curve.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
        this.setPoints(
                new Pnt2d[] {
                        new Pnt2d(x1, y1),
                        new Pnt2d(ctrlx1, ctrly1),
                        new Pnt2d(ctrlx2, ctrly2),
                        new Pnt2d(x2, y2)});
        // Example: ends (30,10) and (10,40) give dx 20 and dy 30.
        dx = x2 - x1;
        if (dx < 0.0) {
            dx = -dx;
        }
        dy = y2 - y1;
        if (dy < 0.0) {
            dy = -dy;
        }
        setOrigin(x1, y1);
        if (fullControl) {
            // The array is sized once by the first call and then reused; fullControl is fixed at
            // construction, so its length stays 4 or 2.
            if (handlePoints == null) {
                handlePoints = new Pnt2d[4];
            }
            handlePoints[0] = new Pnt2d(x1, y1);
            handlePoints[1] = new Pnt2d(ctrlx1, ctrly1);
            handlePoints[2] = new Pnt2d(ctrlx2, ctrly2);
            handlePoints[3] = new Pnt2d(x2, y2);
        } else {
            if (handlePoints == null) {
                handlePoints = new Pnt2d[2];
            }
            handlePoints[0] = new Pnt2d(x1, y1);
            handlePoints[1] = new Pnt2d(x2, y2);
        }
        refresh();
    }

    @Override
    public void setOrigin(double x, double y) {
        super.setOrigin(x, y);
    }

    @Override
    public int getShapeCount() {
        return 1;
    }

    @Override
    public Shape getShape(int n) {
        return this.curve;
    }

    @Override
    public int getPaintCount() {
        return 0;
    }

    @Override
    public Pnt2d[] getPoints() {
        // Null until setControlPoints has run, which the coordinate constructors do.
        return handlePoints;
    }

    @Override
    public String toString() {
        return "GCurve";
    }

    /**
     * The scratch image, graphics and rectangle are static, shared by all instances and used only
     * for the Graphics2D hit test in overlaps.
     */
    private static final BufferedImage scratchImage =
            new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    private static final Graphics2D scratchGraphics =
            scratchImage.createGraphics();
    private static final Rectangle scratchRect = new Rectangle();

    @Override
    public boolean overlaps(Rectangle2d a) {
        if (a.isEmpty())
            return true;
        if (handlePoints == null)
            return true;
        // Containing either end point is enough; otherwise the curve itself is tested.
        if (a.contains(this.curve.x1, this.curve.y1)
                || a.contains(this.curve.x2, this.curve.y2))
            return true;
        else {
            // Coordinates are truncated to int, so a rectangle at (10.7, 4.2) is tested from (10,
            // 4).
            scratchRect.setRect(
                    (int) a.x,
                    (int) a.y,
                    (int) a.width,
                    (int) a.height);
            // The final true asks for a hit on the stroked outline, so the curve line itself, not
            // its filled area, has to cross the rectangle.
            return scratchGraphics.hit(scratchRect, this.curve, true);
        }
    }

    @Override
    public BaseFigure copy() {
        // The coordinate constructor used here builds the copy with fullControl off; only the
        // geometry and line width carry over.
        CubicCurveShape barbedLineCopy =
                new CubicCurveShape(
                        this.curve.x1,
                        this.curve.y1,
                        this.curve.ctrlx1,
                        this.curve.ctrly1,
                        this.curve.ctrlx2,
                        this.curve.ctrly2,
                        this.curve.x2,
                        this.curve.y2);
        barbedLineCopy.setLineWidth(lineWidth);
        return barbedLineCopy;
    }

    public void buildBarbedLine(int level) {
        this.level = level;
    }

    @Override
    protected void addKnobs() {
        super.addKnobs();
        Pnt2d[] points = getPoints();
        // The handle lines need all four points, which exist only when fullControl is set.
        if (fullControl && points != null && points.length == 4) {
            Polyline line1 =
                    createHandle(new Pnt2d[] { points[0], points[1]});
            addChildPending(line1);
            Polyline line2 =
                    createHandle(new Pnt2d[] { points[3], points[2]});
            addChildPending(line2);
        }
    }

    // Line from an end point to its control point.
    private Polyline createHandle(Pnt2d[] points) {
        Polyline childLine = new Polyline();
        childLine.setPoints(points);
        childLine.setLevel(level);
        childLine.setStrokeIndex(handleIndex);
        childLine.setOpacity(handleOpacity);
        childLine.setFilled(hasGradient());
        childLine.setSelectable(false);
        childLine.setEditable(false);
        // Marked with the knob pick type, with selection and editing both turned off.
        childLine.pickFlags = Knob.typeId;
        childLine.setZOrder(zOrder + 1);
        return childLine;
    }

    public CubicCurve2d getCurve() {
        return curve;
    }

    public void setLineThickness(int width) {
        setLineWidth(width);
    }

    public void setCurveType(int type) {
        setShapeType(type);
    }
}
