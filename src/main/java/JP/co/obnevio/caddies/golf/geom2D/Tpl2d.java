package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class Tpl2d extends Point2D.Double implements Serializable {
    static final long serialVersionUID = -9113352173891309436L;
    
    public Tpl2d(double x, double y) {
        super(x, y);
    }

    /**
     * All setters go through set(double,double) so that any override sees every change.
     */
    public void set(Tpl2d other) {
        set(other.x, other.y);
    }

    public void set(double x, double y) {
        setLocation(x, y);
    }

    public void add(Tpl2d other) {
        set(x + other.x, y + other.y);
    }

    public void sub(Tpl2d other) {
        set(x - other.x, y - other.y);
    }

    /**
     * Result is v1 + alpha*(v2 - v1); alpha 0 gives v1 and alpha 1 gives v2.
     */
    public void interpolate(Tpl2d v1, Tpl2d v2, double alpha) {
        this.set(v1);
        this.interpolate(v2, alpha);
    }

    public void interpolate(Tpl2d other, double alpha) {
        // Moves toward other by the fraction alpha; for example (0,0) to (10,0) with alpha 0.25
        // gives (2.5,0).
        this.set( 
                x * (1 - alpha) + other.x * alpha,
                y * (1 - alpha) + other.y * alpha 
        );
    }

    public void scale(double a) {
        this.set(a * x, a * y);
    }
    
    /**
     * Only x and y are written and read back, so the serialized form is two doubles.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeDouble(x);
        out.writeDouble(y);
    }
    
    private void readObject(ObjectInputStream in) throws IOException {
        x = in.readDouble();
        y = in.readDouble();
    }
}
