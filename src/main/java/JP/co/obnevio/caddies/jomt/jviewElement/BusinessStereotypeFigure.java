/*
 * Draws a filled ellipse with a horizontal line along its bottom edge, plus a diagonal mark when
 * the model has a stereotype named "business". The constructor builds the parts and registers each
 * as a selection listener. updateGeometry re-reads the stereotypes, then places the ellipse, mark
 * and line from the presentation's location and size. The style setters pass their values on to
 * the parts, and each checks businessMark first, because that part exists only once business has
 * been true.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

import unnamed.IColorValue;
import unnamed.Ellipse;
import unnamed.Polyline;
import unnamed.SelectionListener;

/**
 * BusinessStereotypeFigure
 *
 */

public class BusinessStereotypeFigure extends RectFigureBase {

    /**
     * The body part, and the only part that applyStyle paints.
     */
    private Ellipse bodyRect;

    /**
     * Null until the figure is built with isBusiness or updateGeometry finds the stereotype; after
     * that it is hidden rather than removed when the stereotype goes.
     */
    private Polyline businessMark;

    private Polyline bottomLine;

    private IRectPresentation presentation;

    /**
     * Starts from the constructor argument; updateGeometry replaces it whenever the presentation
     * has a model.
     */
    private boolean business = false;

    /**
     * While true, getBodyHeight leaves out the label height, so the body shrinks on the next
     * updateGeometry.
     */
    private boolean stereotypeSelected = false;

    public BusinessStereotypeFigure(IRectPresentation newPresentation) {
        this(newPresentation, false);
    }

    public BusinessStereotypeFigure(IRectPresentation newPresentation, boolean isBusiness) {
        business = isBusiness;
        presentation = newPresentation;

        bodyRect = new Ellipse();
        bodyRect.setFilled(true);
        addChild(bodyRect, true);
        // Registered parts receive the events that RectFigureBase.onSelectionChanged forwards.
        addSelectionListener((SelectionListener) bodyRect);

        if (business) {
            businessMark = new Polyline();
            addChild(businessMark, true);
            addSelectionListener((SelectionListener) businessMark);
        }

        bottomLine = new Polyline();
        addChild(bottomLine, true);
        addSelectionListener((SelectionListener) bottomLine);

        // These run after the parts exist because each override writes to bodyRect and bottomLine.
        setFillColor(1);
        setPattern(7);
        setStyleFlags(2);
    }

    public boolean isBusinessStereotype() {
        return business;
    }

    @Override
    public void setZOrder(int depth) {
        // The parts sit below the figure: the ellipse one step down, and both lines two steps
        // down.
        super.setZOrder(depth);
        bodyRect.setZOrder(depth - 1);
        if (businessMark != null)
            businessMark.setZOrder(depth - 2);
        bottomLine.setZOrder(depth - 2);
    }

    @Override
    public void setBorderWidth(int newWidth) {
        // The width is passed to each part's setLayer.
        bodyRect.setLayer(newWidth);
        if (businessMark != null)
            businessMark.setLayer(newWidth);
        bottomLine.setLayer(newWidth);
    }

    private boolean hasBusinessStereotype(List stereotypes) {
        // The name must match "business" exactly, case included; an empty list gives false, and
        // every element must be a UStereotype or the cast throws.
        for (int i = 0; i < stereotypes.size(); i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            String stereotypeName = stereotype.getNameString();
            if ("business".equals(stereotypeName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void updateGeometry() {
        List stereotypes;
        // With no model, business keeps its previous value; the three updates that follow still
        // run and share the same location and body height.
        UModelElement m = presentation.getModel();
        if (m != null) {
            stereotypes = m.getStereotypes();

            if (m != null && hasBusinessStereotype(stereotypes)) {
                business = true;
            } else {
                business = false;
            }
        }

        updateRect();
        updateBusinessMark();
        updateBottomLine();
    }

    @Override
    public void setHighlighted(boolean flag) {
        stereotypeSelected = flag;
    }

    private double getWidth() {
        return presentation.getWidth();
    }

    private double getBodyHeight() {
        // Example: a height of 60 and a label height of 15 give 45 while highlighted; the cast
        // needs the presentation to be an ILabelPresentation as well.
        double bodyHeight = presentation.getHeight();
        if (stereotypeSelected) {
            bodyHeight -= ((ILabelPresentation) presentation).getLabelHeight();
        }
        return bodyHeight;
    }

    private void updateRect() {
        Pnt2d loc = presentation.getLocation();

        bodyRect.setPosition(loc.x, loc.y);
        bodyRect.setWidth(getWidth());
        bodyRect.setHeight(getBodyHeight());
    }

    private void updateBusinessMark() {
        if (business) {
            // A mark created here also gets line width 2 and layer 2, which the constructor does
            // not set.
            if (businessMark == null) {
                businessMark = new Polyline();
                addChild(businessMark, true);
                addSelectionListener((SelectionListener) businessMark);
                businessMark.setLineWidth(2);
                businessMark.setLayer(2);
            }
            Pnt2d loc = presentation.getLocation();
            Pnt2d[] points = new Pnt2d[2];
            double w = getWidth();
            double h = getBodyHeight();

            // Example: location (100, 50), w 80, h 40 give (179.52, 69.2) and (140, 89.76).
            points[0] = new Pnt2d(loc.x + w * 0.994, loc.y + h * 0.48);
            points[1] = new Pnt2d(loc.x + w * 0.5, loc.y + h * 0.994);

            businessMark.setPoints(points);
            businessMark.setVisible(true);
        } else if (businessMark != null) {
            businessMark.setVisible(false);
        }
    }

    private void updateBottomLine() {
        Pnt2d loc = presentation.getLocation();
        double w = getWidth();
        double h = getBodyHeight();

        Pnt2d[] points = new Pnt2d[2];

        // The line runs across the full width at the bottom of the body box, for example from
        // (100, 90) to (180, 90) for the box above.
        points[0] = new Pnt2d(loc.x, loc.y + h);
        points[1] = new Pnt2d(loc.x + w, loc.y + h);

        bottomLine.setPoints(points);
    }

    @Override
    public void setStyleFlags(int styleFlags) {
        // businessMark does not get these flags.
        bodyRect.setStyleFlags(styleFlags);
        bottomLine.setStyleFlags(styleFlags);
        super.setStyleFlags(styleFlags);
    }

    @Override
    public void setPattern(int pattern) {

        // The value becomes the line style of the ellipse and the bottom line; the mark keeps its
        // own.
        bodyRect.setLineStyle(pattern);
        bottomLine.setLineStyle(pattern);
    }

    @Override
    public void setFillColor(int c) {
        // The index is passed to each part's setLineWidth.
        bodyRect.setLineWidth(c);
        if (businessMark != null) {
            businessMark.setLineWidth(c);
        }
        bottomLine.setLineWidth(c);
    }

    /** The style is the palette index the parts are drawn in (2, black, as a class box). */
    @Override
    public void setFillStyle(int style) {
        bodyRect.setDepthLevel(style);
        if (businessMark != null) {
            businessMark.setDepthLevel(style);
        }
        bottomLine.setDepthLevel(style);
    }

    @Override
    public void applyStyle(IColorValue c) {
        bodyRect.setFillPaint(c);
    }
}
