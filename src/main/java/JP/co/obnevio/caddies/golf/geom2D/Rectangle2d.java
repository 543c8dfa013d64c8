package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Rectangle2d extends Rectangle2D.Double implements Serializable {
    static final long serialVersionUID = 7643357189831458654L;
    
    public Rectangle2d() {
    }
    
    public Rectangle2d(double x, double y, double w, double h) {
        super(x, y, w, h);
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeDouble(width);
        out.writeDouble(height);
    }
    
    private void readObject(ObjectInputStream in) throws IOException {
        x = in.readDouble();
        y = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
    }
    
    
    /**
     * 線分の始点を矩形の境界までクリップし、線分と矩形の交点を求める。
     * @param x1 線分の始点X座標
     * @param y1 線分の始点Y座標
     * @param x2 線分の終点X座標
     * @param y2 線分の終点Y座標
     * @return 交点(両端点が矩形内にある場合や交差しない場合はnullを返す)
     */
    public Pnt2d getCrossPointWithLine (double x1, double y1, double x2, double y2) {
        int out1, out2;
        // Both endpoints inside (outcode 0) gives no boundary crossing.
        if ((out1 = outcode(x1, y1)) == 0 && (out2 = outcode(x2, y2)) == 0) {
            return null;
        }
        // Cohen–Sutherland style: moves the start point onto a rectangle edge until it lies
        // inside, leaving the end point fixed.
        while ((out1 = outcode(x1, y1)) != 0) {
            // Both points outside on the same side means the segment misses the rectangle.
            if ((out1 & (out2 = outcode(x2, y2))) != 0) {
                return null;
            }
            if ((out1 & (OUT_LEFT | OUT_RIGHT)) != 0) {
                double x = getX();
                if ((out1 & OUT_RIGHT) != 0) {
                    x += getWidth();
                }
                // Slides along the line to the vertical edge; x2 differs from x1 here because the
                // two outcodes differ on that side.
                y1 = y1 + (x - x1) * (y2 - y1) / (x2 - x1);
                x1 = x;
            } else {
                double y = getY();
                if ((out1 & OUT_BOTTOM) != 0) {
                    y += getHeight();
                }
                x1 = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
                y1 = y;
            }
        }
        return new Pnt2d(x1, y1);
    }
}
