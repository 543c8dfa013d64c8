/*
 * A grid figure whose lines are recomputed from its origin, gaps and a visible area on each call
 * to getShapeCount, which fills the line arrays that getShape then reads. Call setRect before
 * counting, and count before asking for shapes. Mode 0 gives a zero-length line at each crossing,
 * and mode 1 gives full horizontal and vertical lines.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;

import java.awt.Shape;

public class GridShape extends BaseFigure {

    int gridMode = 0;
    double gapX;
    double gapY;
    double xLines[];
    int xCount;
    double yLines[];
    int yCount;
    Line2d line = new Line2d();

    double areaX = 0.0;
    double areaY = 0.0;
    double width = 0.0;
    double height = 0.0;

    public GridShape() {
        this(0.0, 0.0, 30.0, 30.0);
    }

    public GridShape(double originX, double originY, double gapX, double gapY) {
        setGeometry(originX, originY, gapX, gapY);
    }

    public void setGridMode(int flag) {
        gridMode = flag;
    }

    public void setGeometry(double originX, double originY, double gapX, double gapY) {
        setOrigin(originX, originY);
        setGapX(gapX);
        setGapY(gapY);
    }

    public void setGapX(double gapX) {
        this.gapX = gapX;
    }

    public double getGapX() {
        return gapX;
    }

    public void setGapY(double gapY) {
        this.gapY = gapY;
    }

    public double getGapY() {
        return gapY;
    }

    @Override
    public int getShapeCount() {
        // Grid lines are aligned to the origin and cover the visible area
        if (gapX > 0.0 && gapX < width) {
            // Lines start at the last grid position at or before the left edge and stop at the
            // first one at or past the right edge. For example, origin 0, gap 30, and an area at
            // 45 that is 100 wide give 30, 60, 90, 120 and 150, so xCount is 5.
            xLines = new double[(int) (width / gapX) + 3];
            int i = 0;
            do {
                double k = Math.floor((areaX - originX) / gapX);
                xLines[i] = originX + (k + i) * gapX;
                i++;
            } while (xLines[i - 1] < areaX + width);
            xCount = i;
        } else {
            // A gap that is zero, negative or not smaller than the area gives just the two area
            // edges.
            xLines = new double[2];
            xLines[0] = areaX;
            xLines[1] = areaX + width;
            xCount = 2;
        }

        if (gapY > 0.0 && gapY < height) {
            yLines = new double[(int) (height / gapY) + 3];
            int i = 0;
            do {
                double k = Math.floor((areaY - originY) / gapY);
                yLines[i] = originY + (k + i) * gapY;
                i++;
            } while (yLines[i - 1] <= areaY + height);
            yCount = i;
        } else {
            yLines = new double[2];
            yLines[0] = areaY;
            yLines[1] = areaY + height;
            yCount = 2;
        }

        // Mode 0 counts crossings, so 5 by 4 lines give 20 shapes; other modes count lines, giving
        // 9.
        if (gridMode == 0) {
            return xCount * yCount;
        }
        return xCount + yCount;
    }

    @Override
    public Shape getShape(int i) {
        if (gridMode == 0) {
            // Crossing i maps to column i % xCount and row i / xCount, so i = 7 with xCount 5 is
            // column 2, row 1.
            double x1 = xLines[i % xCount];
            double y1 = yLines[i / xCount];
            double x2 = x1;
            double y2 = y1;

            line.setLine(x1, y1, x2, y2);
        } else if (gridMode == 1) {
            // The first yCount shapes are horizontal lines spanning the first to the last x. The
            // rest are vertical lines at xLines[i - yCount], spanning the first to the last y.
            double x1 = (i < yCount) ? xLines[0] : xLines[(i - yCount) % xCount];
            double y1 = (i < yCount) ? yLines[i % yCount] : yLines[0];
            double x2 = (i < yCount) ? xLines[xCount - 1] : xLines[(i - yCount) % xCount];
            double y2 = (i < yCount) ? yLines[i % yCount] : yLines[yCount - 1];
            line.setLine(x1, y1, x2, y2);
        } else {
            DebugFlags.notImplemented();
        }
        // The same Line2d is overwritten on every call, so a caller must use it before asking for
        // the next one.
        return line;
    }

    public void setRect(Rectangle2d rect) {
        setRectValues(rect.x, rect.y, rect.width, rect.height);
    }

    public void setRectValues(double x, double y, double width, double height) {
        this.areaX = x;
        this.areaY = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean overlaps(Rectangle2d rBounds) {
        return super.overlaps(rBounds);
    }

}
