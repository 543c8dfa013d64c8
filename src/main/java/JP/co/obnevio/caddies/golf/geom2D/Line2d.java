package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Line2d extends Line2D.Double implements Serializable {

    static final long serialVersionUID = -667866398936318363L;

    public Line2d() {
    }
    
    public Line2d(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    /**
     * Pnt2d is a Point2D, so the two points serve directly as endpoints.
     */
    public Line2d(Pnt2d p1, Pnt2d p2) {
        super(p1, p2);
    }

    /**
     * The write order here must stay in step with readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeDouble(x1);
        out.writeDouble(y1);
        out.writeDouble(x2);
        out.writeDouble(y2);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        x1 = in.readDouble();
        y1 = in.readDouble();
        x2 = in.readDouble();
        y2 = in.readDouble();
    }
}
