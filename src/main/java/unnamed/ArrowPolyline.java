package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Polygon through its vertices, closed unless setClosed(false): arrow heads, note and package tab
 * outlines, pentagons.
 */
public class ArrowPolyline extends PolyShape {

    /** False by default, so the polygon is closed already while PolyShape's constructor sets the points. */
    protected boolean open;
    protected int arrowSize;
    protected int alignment;

    public ArrowPolyline() {
        super();
    }

    public ArrowPolyline(Pnt2d[] points) {
        super(points);
    }

    @Override
    public void setPoints(Pnt2d[] newPoints) {
        // Marks the geometry as changed, as BaseFigure.invalidate does.
        enabled = true;
        path.reset();
        if (newPoints != null && newPoints.length > 0) {
            path.moveTo((float) newPoints[0].x, (float) newPoints[0].y);
            for (int i = 1; i < newPoints.length; i++) {
                path.lineTo((float) newPoints[i].x, (float) newPoints[i].y);
            }
            // Closing adds the segment from the last vertex back to the first.
            if (!open) {
                path.closePath();
            }
        }
        // Null gives an empty path and an empty array, so getVertices returns non-null after this.
        points = newPoints == null ? new Pnt2d[0] : newPoints;
        refresh();
    }

    public void setVertices(Pnt2d[] vertices) {
        setPoints(vertices);
    }

    public Pnt2d[] getVertices() {
        return points;
    }

    public void setClosed(boolean closed) {
        this.open = !closed;
        // Rebuilds the path from the current points, so the change shows at once.
        setPoints(points);
    }

    /** Shows or hides the polygon. */
    public void setDrawable(boolean drawable) {
        setVisible(drawable);
    }

    public void setFillEnabled(boolean fill) {
        setFilled(fill);
    }

    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }

    /**
     * Stores only this class's alignment, not BaseFigure's horizontalAlignment.
     */
    public void setAlignmentValue(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public BaseFigure copy() {
        ArrowPolyline copy = new ArrowPolyline(points);
        // Only closedness and line width are carried over; arrow size, alignment and colours are
        // not.
        copy.setClosed(!open);
        copy.setLineWidth(lineWidth);
        return copy;
    }
}
