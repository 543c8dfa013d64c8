package JP.co.obnevio.caddies.golf.geom2D;

public class Pnt2d extends Tpl2d {
    static final long serialVersionUID = 6850356293460176920L;
    
    public Pnt2d() {
        this(0, 0);
    }
    
    public Pnt2d(double x, double y) {
        super(x, y);
    }
    
    public Pnt2d(double[] p) {
        this(p[0], p[1]);
    }
    
    public Pnt2d(Tpl2d p) {
        this(p.x, p.y);
    }
    
    /**
     * Angle in radians from this point to other, in the range -pi to pi; for example (0,0) to
     * (0,1) gives pi/2.
     */
    public double angle(Pnt2d other) {
        return Math.atan2(other.y - y, other.x - x);
    }
}
