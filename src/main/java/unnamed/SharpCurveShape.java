package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.CubicCurve2d;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * A tapered Bezier branch: the area between the curve and a second, offset curve that shares its
 * far end. Drawn filled, it is wide at the start and sharp at the end.
 */
public class SharpCurveShape extends CubicCurveShape {

    protected CubicCurve2d offsetCurve = new CubicCurve2d();

    private boolean filled = false;

    private BasicStroke stroke;

    public SharpCurveShape(double x1, double y1, double ctrlx1, double ctrly1, double ctrlx2,
            double ctrly2, double x2, double y2, double ox1, double oy1, double octrlx1,
            double octrly1, double octrlx2, double octrly2, double ox2, double oy2) {
        super(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
        setOffsetControlPoints(ox1, oy1, octrlx1, octrly1, octrlx2, octrly2, ox2, oy2);
    }

    /** Sets the offset curve that closes the branch outline. */
    public void setOffsetControlPoints(double x1, double y1, double ctrlx1, double ctrly1,
            double ctrlx2, double ctrly2, double x2, double y2) {
        // offsetCurve is null while the superclass constructor runs, because field initialisers
        // run after super(). It can also be null when a subclass clears it.
        if (offsetCurve == null) {
            offsetCurve = new CubicCurve2d();
        }
        offsetCurve.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
        refresh();
    }

    /** The outline: along the curve, then back along the offset curve. */
    @Override
    public Shape getShape(int n) {
        // Without an offset curve, the plain curve is the shape.
        if (offsetCurve == null) {
            return curve;
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(curve.x1, curve.y1);
        path.curveTo(curve.ctrlx1, curve.ctrly1, curve.ctrlx2, curve.ctrly2, curve.x2, curve.y2);
        // Straight edge from the curve's end to the offset curve's end. When both share the far
        // end it has zero length and the tip is sharp.
        path.lineTo(offsetCurve.x2, offsetCurve.y2);
        // The offset curve is walked backwards (ctrl2 before ctrl1), so the outline goes around
        // once without crossing itself.
        path.curveTo(offsetCurve.ctrlx2, offsetCurve.ctrly2, offsetCurve.ctrlx1, offsetCurve.ctrly1,
                offsetCurve.x1, offsetCurve.y1);
        path.closePath();
        return path;
    }

    /** A filled branch is painted with the fill colour, not only outlined. */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    @Override
    public boolean hasGradient() {
        // A filled branch reports a gradient so that it gets the fill paint.
        return filled;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public BasicStroke getStroke() {
        // When no stroke of its own is set, the inherited stroke is used.
        return stroke != null ? stroke : super.getStroke();
    }

    @Override
    public String toString() {
        return "GSharpCurve";
    }
}
