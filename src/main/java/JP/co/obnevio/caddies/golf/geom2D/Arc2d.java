package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Arc2d extends Arc2D.Double implements Serializable {
    static final long serialVersionUID = -7430323600383889012L;

    public Arc2d(Rectangle2D rect1, double start, double extent, int type) {
        super(rect1, start, extent, type);
    }

    public Arc2d(double x, double y, double w, double h, double start,
            double extent, int type) {
        super(x, y, w, h, start, extent, type);
    }

    public Arc2d(int type) {
        super(type);
    }

    public Arc2d() {
    }

    /**
     * Arc2D's own fields are not written; only the bounding box is, so start, extent and arc type
     * are lost on deserialization.
     */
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
}
