/*
 * Writes a path presentation's geometry as a bounding box. The center is the midpoint of its first
 * and last outer points shifted by the shared offsets, and the size is the absolute span plus
 * fixed padding, all multiplied by three. The reading side is inherited unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiElementBase;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

public class PathElement extends PresentationNodeReader {
    private IPathPresentation linkPresentation;
    /**
     * Padding added to both width and height before scaling. It is public and static, so changing
     * it affects every path written afterwards.
     */
    public static int offset = 54;

    public PathElement(IPathPresentation linkPresentation) {
        super(linkPresentation);
        this.linkPresentation = linkPresentation;
    }

    public PathElement(URelationship leaf, XMIRoseDiagramElementObject diagramElement) {
        // Reading constructor. linkPresentation stays null, so geometry() works only on instances
        // built from a presentation.
        super(leaf, diagramElement);
    }

    @Override
    protected String geometry() {
        String data = "";
        Pnt2d[] points = this.linkPresentation.getOuterPoints();
        // A null array or fewer than two points falls back to the superclass geometry.
        if (points != null && points.length >= 2) {
            Pnt2d start = points[0];
            Pnt2d end = points[points.length - 1];
            // The sum is cast to int before halving, so the center is truncated. For example, with
            // offsets 0, start (10,20) and end (70,40), the center is (40,30), the size is 114x74
            // and the output is "120, 90, 342, 222,".
            int centerX = (int)(start.getX() + XmiElementBase.offsetX + end.getX() + XmiElementBase.offsetX) / 2;
            int centerY = (int)(start.getY() + XmiElementBase.offsetY + end.getY() + XmiElementBase.offsetY) / 2;
            int width = (int)Math.abs(end.getX() - start.getX()) + offset;
            int height = (int)Math.abs(end.getY() - start.getY()) + offset;
            data = Integer.toString((int)(3.0 * (double)centerX)) + ", " + Integer.toString((int)(3.0 * (double)centerY)) + ", " + Integer.toString((int)(3.0 * (double)width)) + ", " + Integer.toString((int)(3.0 * (double)height)) + ",";
            return data;
        } else {
            return super.geometry();
        }
    }
}
