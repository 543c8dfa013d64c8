// Stand-in for the host program's outside geometry library (net.astah.golf.geom2D), which no
// registry serves: a mutable point.
package net.astah.golf.geom2D;

public class Point2D {

    public double x;
    public double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Reads the form toString writes, "(x, y)"; EMF calls it when a model file is read back. */
    public static Point2D valueOf(String text) {
        String[] xy = text.replaceAll("[()\\s]", "").split(",");
        return new Point2D(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
