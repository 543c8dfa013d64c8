/*
 * Open polyline figure stroked in one of four dash styles, whose hit testing and reported handle
 * points can take the stroke's thickness into account. setPoints rebuilds a straight-segment path
 * from the points and marks the figure for refresh. getStroke turns lineStyle, lineWidth and
 * dashUnit into a BasicStroke, reusing a prebuilt static stroke when the width is 5 and the unit
 * is 5. getPoints and the extra-size helpers switch to the stroked outline's box only when the
 * user data is a ModelElementUserObject whose presentation has a line width above 5.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;


public class StrokedPolyline extends DecoratedPolyline {

    /**
     * Prebuilt strokes for width 5 and unit 5, with patterns matching what getStroke builds for
     * that unit; e.g. the long dash of 60 on and 30 off is 12 and 6 units.
     */
    static BasicStroke solidStroke =
            new BasicStroke(5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

    static BasicStroke dashStroke =
            new BasicStroke(
                    5.0f,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_ROUND,
                    10.0f,
                    new float[] { 5, 5 },
                    0f);

    static BasicStroke dotStroke =
            new BasicStroke(
                    5.0f,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_ROUND,
                    10.0f,
                    new float[] { 10, 5 },
                    0f);

    static BasicStroke longDashStroke =
            new BasicStroke(
                    5.0f,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_ROUND,
                    10.0f,
                    new float[] { 60, 30 },
                    0f);

    private GeneralPath path;

    {
        path = new GeneralPath();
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
    public BaseFigure copy() {
        // Only the line width and the points are carried over.
        StrokedPolyline old = new StrokedPolyline();
        old.setLineWidth(this.lineWidth);
        old.setPoints(points);
        return old;
    }

    @Override
    public void setPoints(Pnt2d[] newPoints) {
        enabled = true;
        path.reset();

        // Null or empty input leaves the path empty but is still stored as the points.
        if (newPoints != null && newPoints.length > 0) {
            path.moveTo((float) newPoints[0].x, (float) newPoints[0].y);
            for (int i = 1; i < newPoints.length; i++) {
                path.lineTo((float) newPoints[i].x, (float) newPoints[i].y);
            }
        }
        points = newPoints;
        refresh();
    }

    @Override
    public boolean overlaps(Rectangle2d r) {
        if (r.isEmpty())return true;
        if (points == null)return true;

        for (int i = 0; i < points.length; i++) {
            if (r.contains(points[i]))return true;
        }
        if (this.isShapeSelected()) {
            // Thin lines are tested segment by segment against the rectangle, with no closing
            // segment; from width 6 up the stroked outline is used, so a box touching only the
            // line's thickness still hits.
            if (this.lineWidth < 6) {
                for (int i = 0; i < points.length - 1; i++) {
                    if (r.intersectsLine(points[i].x,points[i].y,points[i+1].x,points[i+1].y))
                        return true;
                }
            } else {
                if (getStroke()
                .createStrokedShape(getShape(0))
                .intersects(r)) return true;
            }
        } else {
            // Unselected lines fall back to their bounding box.
            if (r.intersects(this.getBounds())) return true;
        }
        return false;
    }

    // Thick lines (width above 5) use the corners of the stroked outline instead.
    @Override
    public Pnt2d[] getPoints() {
        Pnt2d[] ret = new Pnt2d[4];
        Rectangle2d r = getBounds();
        // Corners run min-x/min-y, min-x/max-y, max-x/max-y, then max-x/min-y.
        ret[0] = new Pnt2d(r.x, r.y);
        ret[1] = new Pnt2d(r.x, r.getMaxY());
        ret[2] = new Pnt2d(r.getMaxX(), r.getMaxY());
        ret[3] = new Pnt2d(r.getMaxX(), r.y);

        Object presentation = getUserData();
        
        if (presentation instanceof ModelElementUserObject) {
            // This width comes from the presentation, not from this figure's lineWidth.
            if(PresentationShapeChecks.getLineWidth(((ModelElementUserObject) presentation).getPresentation()) > 5) {
                return getOutlinePoints();
            }
        }
        
        return ret;
    }
    
    public Pnt2d[] getOutlinePoints() {
        // Entries stay null unless the user data is a ModelElementUserObject.
        Pnt2d[] ret = new Pnt2d[4];
        
        Object presentation = getUserData();
        
        if (presentation instanceof ModelElementUserObject) {
            ((ModelElementUserObject) presentation).getPresentation();
            Rectangle2D r = getStrokedBounds();
            ret[0] = new Pnt2d(r.getMinX(), r.getMinY());
            ret[1] = new Pnt2d(r.getMinX(), r.getMaxY());
            ret[2] = new Pnt2d(r.getMaxX(), r.getMaxY());
            ret[3] = new Pnt2d(r.getMaxX(), r.getMinY());
        }
        
        return ret;
    }

    public Rectangle2D getStrokedBounds() {
        // A new stroked shape is built on every call, so the result follows the current stroke and
        // path.
        return getStroke()
                .createStrokedShape(getShape(0))
                .getBounds2D();
    }
    
    public double getExtraWidth() {
        Object presentation = getUserData();
        
        if (presentation instanceof ModelElementUserObject) {
            if(PresentationShapeChecks.getLineWidth(((ModelElementUserObject) presentation).getPresentation()) > 5) {
                Rectangle2d r = getBounds();

                // Example: a horizontal segment stroked 10 wide with butt caps has a stroked box
                // as wide as the segment and 10 tall, so nearly all of its extra size is height.
                return getStrokedBounds().getWidth() - r.width;
            }
        }
        return 0.0;
    }
    
    public double getExtraHeight() {
        Object presentation = getUserData();
        
        if (presentation instanceof ModelElementUserObject) {
            if(PresentationShapeChecks.getLineWidth(((ModelElementUserObject) presentation).getPresentation()) > 5) {
                Rectangle2d r = getBounds();

                return getStrokedBounds().getHeight() - r.height;
                    
            }
        }
        return 0.0;
    }
    
    @Override
    public BasicStroke getStroke() {
        switch (lineStyle) {
        case 0 :

            // Any width other than 5 gets a new stroke on each call.
            if (lineWidth == 5) {
                return solidStroke;
            } else
                return new BasicStroke(
                        lineWidth,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND);

        case 1 :
            // Dashes and gaps are each one dashUnit long.
            if (lineWidth == 5 && dashUnit == 5)
                return dashStroke;
            else
                return new BasicStroke(
                        lineWidth,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND,
                        10.0f,
                        new float[] { dashUnit, dashUnit },
                        0f);

        case 2 :
            // The pattern is two units on and one off; with a unit of 4 that is 8 on and 4 off.
            if (lineWidth == 5 && dashUnit == 5)
                return dotStroke;
            else
                return new BasicStroke(
                        lineWidth,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND,
                        10.0f,
                        new float[] { 2 * dashUnit, dashUnit },
                        0f);

        case 3 :
            if (lineWidth == 5 && dashUnit == 5)
                return longDashStroke;
            else
                return new BasicStroke(
                        lineWidth,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND,
                        10.0f,
                        new float[] {
                                12 * dashUnit, 6 * dashUnit
                        },
                        0f);

        // Unknown styles are reported through DebugFlags and return null, so the caller receives
        // no stroke.
        default :
            DebugFlags.impossibleAction();
            return null;
        }
    }
}
