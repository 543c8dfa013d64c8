package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

/**
 * A link between two nodes that a Router lays out: its end points, bend points and the relative
 * positions of its ends on the node boxes.
 */
public class RouteLink {

    private final LayoutNode source;
    private final LayoutNode target;
    /** Position among the links with the same ends, from 1, used to space self links. */
    private int index = 1;
    private Pnt2d startPoint;
    private Pnt2d endPoint;
    private final List<Pnt2d> bendPoints = new ArrayList<Pnt2d>();
    private Pnt2d startRatio;
    private Pnt2d endRatio;

    public RouteLink(LayoutNode source, LayoutNode target) {
        this.source = source;
        this.target = target;
    }

    public LayoutNode getSource() {
        return source;
    }

    public LayoutNode getTarget() {
        return target;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartPoint(Pnt2d p) {
        startPoint = p;
    }

    public void setEndPoint(Pnt2d p) {
        endPoint = p;
    }

    public void setStartLocation(double x, double y) {
        startPoint = new Pnt2d(x, y);
    }

    public void setEndLocation(double x, double y) {
        endPoint = new Pnt2d(x, y);
    }

    public Pnt2d getStartPoint() {
        return startPoint;
    }

    public Pnt2d getEndPoint() {
        return endPoint;
    }

    public void addBendPoint(Pnt2d p) {
        bendPoints.add(p);
    }

    public Pnt2d[] getBendPoints() {
        return bendPoints.toArray(new Pnt2d[bendPoints.size()]);
    }

    /** Where the start sits on the source box, as fractions of its width and height. */
    public void setStartRatio(double rx, double ry) {
        startRatio = new Pnt2d(rx, ry);
    }

    public void setEndRatio(double rx, double ry) {
        endRatio = new Pnt2d(rx, ry);
    }

    public Pnt2d getStartRatio() {
        return startRatio;
    }

    public Pnt2d getEndRatio() {
        return endRatio;
    }
}
