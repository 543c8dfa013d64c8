/*
 * Draws a marker from four line segments held as child figures: a horizontal bar across the middle
 * of the box, a stub from the top edge's centre down to that bar, and two legs from the bar's ends
 * down the left and right sides. The setters for origin, width and height only store values.
 * removeHandles recomputes all four segments from them, so it has to be called after any setter
 * for the change to show.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public class CrossMarker extends GraphicObject {

    private Polyline topSegment = new Polyline();
    private Polyline midSegment = new Polyline();
    private Polyline leftSegment = new Polyline();
    private Polyline rightSegment = new Polyline();

    private Pnt2d origin;
    private double width;
    private double height;

    public CrossMarker() {
        this(new Pnt2d(), 0, 0);
    }

    public CrossMarker(Pnt2d origin, double width, double height) {
        super();
        this.origin = origin;
        this.width = width;
        this.height = height;
        addChildPending(topSegment);
        addChildPending(midSegment);
        addChildPending(leftSegment);
        addChildPending(rightSegment);
        // Builds the segment points from the initial values; with the no-argument constructor all
        // four collapse onto the default origin point.
        removeHandles();
    }

    public void removeHandles() {
        updateTopSegment();
        updateMidSegment();
        updateLeftSegment();
        updateRightSegment();
    }

    private void updateTopSegment() {
        Pnt2d[] points = new Pnt2d[2];
        // Example: origin (0,0), width 20 and height 10 give a stub from (10,0) to (10,5).
        points[0] = new Pnt2d(origin.x + (width / 2), origin.y);
        points[1] = new Pnt2d(origin.x + (width / 2), origin.y + (height / 2));
        topSegment.setPoints(points);
    }

    private void updateMidSegment() {
        Pnt2d[] points = new Pnt2d[2];
        points[0] = new Pnt2d(origin.x, origin.y + (height / 2));
        points[1] = new Pnt2d(origin.x + width, origin.y + (height / 2));
        midSegment.setPoints(points);
    }

    private void updateLeftSegment() {
        Pnt2d[] points = new Pnt2d[2];
        points[0] = new Pnt2d(origin.x, origin.y + (height / 2));
        // The legs start at the bar's height and end at the bottom edge, so the bottom of the box
        // itself gets no segment.
        points[1] = new Pnt2d(origin.x, origin.y + height);
        leftSegment.setPoints(points);
    }

    private void updateRightSegment() {
        Pnt2d[] points = new Pnt2d[2];
        points[0] = new Pnt2d(origin.x + width, origin.y + (height / 2));
        points[1] = new Pnt2d(origin.x + width, origin.y + height);
        rightSegment.setPoints(points);
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setOrigin(Pnt2d origin) {
        this.origin = origin;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Applies the level to the four segments only.
     */
    public void setLineWeight(int level) {
        topSegment.setLevel(level);
        midSegment.setLevel(level);
        leftSegment.setLevel(level);
        rightSegment.setLevel(level);
    }

   /**
    * Passes the value to each segment's setLineWidth, whereas setLineWeight sets their level.
    */
   public void setSegmentLevel(int level) {
       topSegment.setLineWidth(level);
       midSegment.setLineWidth(level);
       leftSegment.setLineWidth(level);
       rightSegment.setLineWidth(level);
   }
}
