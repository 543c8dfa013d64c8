package JP.co.obnevio.caddies.golf.geom2D;

public class Vec2d extends Tpl2d {
    static final long serialVersionUID = 7359967703503917941L;
    
    public Vec2d() {
        this(0, 0);
    }

    public Vec2d(double x, double y) {
        super(x, y);
    }

    public Vec2d(double[] v) {
        this(v[0], v[1]);
    }

    public Vec2d(Tpl2d vec) {
        this(vec.x, vec.y);
    }

    /**
     * Gives the displacement to minus from, e.g. (1,1) to (4,5) gives (3,4).
     */
    public Vec2d(Tpl2d from, Tpl2d to) {
        this(to);
        sub(from);
    }

    public void normalize() {
        // A zero-length vector divides by zero and yields NaN components.
        double l = this.distance(0, 0);
        set(x / l, y / l);
    }
}
