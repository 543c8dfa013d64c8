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

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
