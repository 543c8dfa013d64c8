/*
 * Draws an arc-shaped marker on a rectangular presentation and turns it to face the classifier's
 * connected relation or its center partner. The arc is the one child figure, built in the
 * constructor. Fill, pattern, line width and style overrides forward to the arc, and style flags
 * are also kept on this figure. updateGeometry moves and sizes the arc from the presentation.
 * updateAngle then picks a direction, from a binary relation among the classifier's clients or
 * else from the center partner, and sets the arc's start angle. The user data must be a
 * ModelElementUserObject whose presentation is an IClassifierPresentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

public class ClassifierArrowElement extends RectFigureBase {

    /**
     * When true, bodyHeight reports the presentation height minus 15; only setHighlighted changes
     * it, and the new height takes effect on the next updateGeometry.
     */
    private boolean headerVisible = false;

    private unnamed.ArcFigure angleElement;

    private IRectPresentation presentation;

    public ClassifierArrowElement(IRectPresentation p) {
        presentation = p;
        Pnt2d pnt = presentation.getLocation();
        // The arc must exist before the setFillColor, setPattern and setStyleFlags calls below,
        // since those overrides forward to it.
        angleElement = new unnamed.ArcFigure(pnt.x, pnt.y, 24.0, 24.0, 105.0, 150.0, 0);
        addChild(angleElement, true);
        // The arc is registered as this figure's selection listener, so the cast requires it to
        // implement SelectionListener.
        addSelectionListener((unnamed.SelectionListener) angleElement);
        setFillColor(1);
        setPattern(7);
        setStyleFlags(2);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        headerVisible = highlighted;
    }

    @Override
    public void setBorderWidth(int width) {
        angleElement.setLineWidth(width);
    }

    @Override
    public void updateGeometry() {
        updateBounds();
    }

    private void updateBounds() {
        Pnt2d pnt = presentation.getLocation();
        angleElement.setPosition(pnt.x, pnt.y);
        angleElement.setWidth(presentationWidth());
        // Height comes from bodyHeight, so it is 15 less while headerVisible is set.
        angleElement.setHeight(bodyHeight());
        updateAngle();
    }

    /**
     * A relation takes priority over the center partner; with neither, the start angle is left
     * unchanged.
     */
    public void updateAngle() {
        IClassifierPresentation classifierPresentation = (IClassifierPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        IBinaryRelationPresentation binary = findRelation();
        IClassifierPresentation pre = findCenterPartner();
        if (binary == null && pre == null) {
            return;
        }

        double angle = 0;
        if (binary != null) {
            // If this classifier is the relation's target, the direction is taken along the last
            // segment, from the second-last point toward the last; otherwise from the second point
            // toward the first. The point list needs at least two entries.
            boolean target = binary.getTargetPresentation() == classifierPresentation;
            Pnt2d[] ps = binary.getAllPoints();
            Pnt2d centerPoint = ps[1];
            Pnt2d outerPoint = ps[0];
            if (target) {
                centerPoint = ps[ps.length - 2];
                outerPoint = ps[ps.length - 1];
            }
            angle = centerPoint.angle(outerPoint);
        } else {
            // Fallback direction: from this presentation's center toward a point at the partner's
            // center x and at its top y plus half its width.
            Pnt2d p = new Pnt2d(pre.getCenterX(), pre.getLocation().y + pre.getWidth() / 2.0);
            angle = new Pnt2d(presentation.getCenterX(), presentation.getCenterY()).angle(p);
        }
        // The angle is in radians; converted to degrees and subtracted from 105 it becomes the
        // start, e.g. π/2 gives 90° and a start of 15°.
        double angle1 = 105.0 - Math.toDegrees(angle);

        double startAngle = angleElement.getStart();
        // The arc is only touched when the computed start differs from its current one.
        if (startAngle != angle1) {
            angleElement.setStart(angle1);
        }
    }

    private IClassifierPresentation findCenterPartner() {
        IClassifierPresentation classifier = (IClassifierPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        return classifier.getCenterPartner();
    }

    /**
     * Hidden dependencies are skipped, the first use dependency is returned at once, and otherwise
     * the last dependency or binary relation seen wins; null when none qualify. The dependency
     * test comes first, so a presentation matching both follows the dependency rules.
     */
    private IBinaryRelationPresentation findRelation() {
        IClassifierPresentation classifier = (IClassifierPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        IBinaryRelationPresentation relation = null;
        if (classifier.getClients().isEmpty() == false) {
            for (Object pp : classifier.getClients()) {
                if (pp instanceof IDependencyPresentation) {
                    IDependencyPresentation dependencyPresentaion = (IDependencyPresentation) pp;
                    if (SimpleDependency.isHideDependency((UDependency) dependencyPresentaion.getModel())) {
                        continue;
                    }
                    if (ClassifierUtil.isUseDependency(dependencyPresentaion.getModel())) {
                        return dependencyPresentaion;
                    }
                    relation = dependencyPresentaion;
                } else if (pp instanceof IBinaryRelationPresentation) {
                    relation = (IBinaryRelationPresentation) pp;
                } else if (pp instanceof IAssociationClassPresentation) {
                }
            }
        }
        return relation;
    }

    private double presentationWidth() {
        return presentation.getWidth();
    }

    private double bodyHeight() {
        double h = presentation.getHeight();
        if (headerVisible) {
            h -= 15.0;
        }
        return h;
    }

    @Override
    public void setFillColor(int color) {
        angleElement.setFillColor(color);
    }

    @Override
    public void applyStyle(unnamed.IColorValue color) {
        angleElement.setFillColorValue(color);
    }

    @Override
    public void setPattern(int pattern) {
        angleElement.setShapeFlags(pattern);
    }

    @Override
    public void setStyleFlags(int flags) {
        angleElement.setStyleFlags(flags);
        // Style flags go to both the arc and the base figure.
        super.setStyleFlags(flags);
    }

    @Override
    public void setZOrder(int z) {
        super.setZOrder(z);
        // The arc sits one level below this figure's own z order.
        angleElement.setZOrder(z - 1);
    }
}
