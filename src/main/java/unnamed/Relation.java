package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * One related element seen from the centre element during DiagramLayout's placement: its offset
 * from the centre, its index in the layout's element list, and the side (cell 1 to 8 around the
 * centre) it is given.
 */
public class Relation {

    final DiagramLayout layout;
    /** Offset of the related element from the centre element. */
    public Pnt2d point;
    /** Index of the related element in the layout's element list. */
    public int no;
    /** Cell around the centre that the element is placed in; 0 until assigned. */
    public int side;

    /**
     * point is kept by reference, so later changes to that object show through here.
     */
    public Relation(DiagramLayout layout, Pnt2d point, int no) {
        this.layout = layout;
        this.point = point;
        this.no = no;
    }
}
