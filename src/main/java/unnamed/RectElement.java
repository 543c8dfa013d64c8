/*
 * Maps rectangle presentations to and from diagram elements. Writing adds the body color
 * components to the style and writes the geometry as a scaled center point plus the result of
 * scaledSize(). Reading sets the size from sizeFromDiagram(), applies the fill color through
 * rectSpec, and getStartPoint() turns the stored center back into a top-left corner. Subclasses
 * override scaledSize and sizeFromDiagram as a pair, each the inverse of the other.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiElementBase;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import org.xml.sax.helpers.AttributesImpl;

public class RectElement extends PresentationNodeReader {
    /**
     * Uses the same keys that addAttributes writes, so the fill color survives a write followed by
     * a read.
     */
    private static String[][] rectSpec = new String[][] {{"FillColor.Red", "setRedColorForBody", "String"}, {"FillColor.Blue", "setBlueColorForBody", "String"}, {"FillColor.Green", "setGreenColorForBody", "String"}};
    private IRectPresentation rectPresentation;
    /**
     * Coordinate factor used by geometry() and getStartPoint(). Sizes use their own literal
     * factors in scaledSize and sizeFromDiagram.
     */
    protected double scale = 3.0;

    public RectElement(UModelElement leaf, XMIRoseDiagramElementObject diagramElement) {
        // Reading constructor. rectPresentation stays null, so addAttributes and geometry() work
        // only on instances built from a presentation.
        super(leaf, diagramElement);
    }

    public RectElement(IRectPresentation rectPresentation) {
        super(rectPresentation);
        this.rectPresentation = rectPresentation;
    }

    @Override
    protected void addAttributes(AttributesImpl attributes) {
        super.addAttributes(attributes);
        IColorValue bodyColor = this.rectPresentation.getBodyColor();
        // Without a body color, no fill pairs are written. With one, they are written in the order
        // Blue, Green, Red.
        if (bodyColor != null) {
            int colorByte = bodyColor.getBlue();
            String blue = String.valueOf(colorByte);
            colorByte = bodyColor.getRed();
            String red = String.valueOf(colorByte);
            colorByte = bodyColor.getGreen();
            String green = String.valueOf(colorByte);
            this.attributeList.add(new String[]{"FillColor.Blue", blue});
            this.attributeList.add(new String[]{"FillColor.Green", green});
            this.attributeList.add(new String[]{"FillColor.Red", red});
        }

    }

    @Override
    protected String geometry() {
        String strGeometry = "";
        // The location is truncated to int before the offsets are added. For example, with offsets
        // 0, location (10,20) and size 40x20, scaledSize gives 60x30, so cx = 30+30 = 60, cy =
        // 60+15 = 75, and the output is "60, 75, 60, 30,".
        Pnt2d location = this.rectPresentation.getLocation();
        int x = (int) location.getX();
        int y = (int) location.getY();
        Pnt2d size = this.scaledSize(this.rectPresentation);
        int w = (int) size.getX();
        int h = (int) size.getY();
        double scx = (double) x + XmiElementBase.offsetX;
        double scy = (double) y + XmiElementBase.offsetY;
        int cx = (int) (this.scale * scx + (double) w / 2.0);
        int cy = (int) (this.scale * scy + (double) h / 2.0);
        strGeometry = Integer.toString(cx) + ", " + Integer.toString(cy) + ", " + Integer.toString(w) + ", " + Integer.toString(h) + ",";
        return strGeometry;
    }

    protected Pnt2d scaledSize(IRectPresentation rect) {
        // The default factor is 1.5, so 40x20 becomes 60x30. sizeFromDiagram multiplies by 2/3 to
        // get back 40x20.
        double width = 3.0 * rect.getWidth() / 2.0;
        double height = 3.0 * rect.getHeight() / 2.0;
        return new Pnt2d(width, height);
    }

    @Override
    public void initPresentation() {
        // Casts presentation to IRectPresentation, so any subclass's createPresentation must build
        // a rectangle-type presentation.
        super.initPresentation();
        Pnt2d size = this.sizeFromDiagram();
        IRectPresentation asRect = (IRectPresentation) this.presentation;
        asRect.setSize(size);
        DiagramPresentationBuilder.applyStyles(rectSpec, this.diagramElement, this.presentation);
    }

    protected Pnt2d sizeFromDiagram() {
        double width = this.diagramElement.getWidth() * 2.0 / 3.0;
        double height = this.diagramElement.getHeight() * 2.0 / 3.0;
        Pnt2d size = new Pnt2d(width, height);
        return size;
    }

    @Override
    protected Pnt2d getStartPoint() {
        // geometry() wrote the center: back to the top-left corner in presentation units, less
        // the margin it was shifted by.
        double x = this.diagramElement.getStartX() - this.diagramElement.getWidth() / 2.0;
        double y = this.diagramElement.getStartY() - this.diagramElement.getHeight() / 2.0;
        // For example, with margin 0, the center (60,75) and size 60x30 give a corner of (30,60),
        // which divided by 3 is (10,20).
        return new Pnt2d(x / this.scale - XmiElementBase.margin, y / this.scale - XmiElementBase.margin);
    }
}
