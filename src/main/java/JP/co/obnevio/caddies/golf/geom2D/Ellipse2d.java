package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Ellipse2d extends Ellipse2D.Double implements Serializable {
    static final long serialVersionUID = -6971625142150490183L;
    
    public Ellipse2d() {
    }

    public Ellipse2d(double x, double y, double w, double h) {
        super(x, y, w, h);
    }
    
    /**
     * Writes the bounding box as four doubles; readObject reads them back in the same order.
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
