/*
 * Draws a boundary presentation as one closed polygon child whose class follows the presentation's
 * shape style: "cloud", "straightLine" or "roundedLine". The constructor and every update on a
 * valid presentation go through updateLayout. It first makes sure a matching shape exists, then
 * sets the shape's z-order, colours, style flags and points, in that order. The shape field is the
 * only state. It is detached and dropped when the topic is the top topic, when the boundary should
 * not be shown, or when the style no longer matches, and it is rebuilt on a later ensureShape
 * call.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.util.Observable;

public class BoundaryElement extends BaseViewElement {

    /**
     * Null whenever no shape should be shown; each update method checks for this before touching
     * it.
     */
    private unnamed.PolyShape shape;

    public BoundaryElement(IMMBoundaryPresentation presentation) {
    	// The presentation is kept only inside the user object; getBoundaryPresentation casts it
    	// back on every call.
    	super.setUserObject(new ModelElementUserObject(presentation.getModel(), presentation));
    	ensureShape();
    	updateLayout();
    }

    @Override
	public void update(Observable o, Object arg) {
        IMMBoundaryPresentation boundaryPresentation = getBoundaryPresentation();

        if (!boundaryPresentation.isValid()) {
            return;
        }

        updateLayout();
    }

    public void updateStyle() {
        if (shape == null) return;
        shape.setMode(7);
        shape.setFillPaint(MindMapStyles.getFillColor(getBoundaryPresentation()));
        shape.setStrokePaint(MindMapStyles.getLineColor(getBoundaryPresentation()));
    }

    public void updateDepth() {
        if (shape == null) return;
        int parentDepth = getDepth();
        // The child shape takes this element's own depth as its z-order.
        shape.setZOrder(parentDepth);
    }

    public void updateLayer() {
        if (shape != null) shape.setStyleFlags(2);
    }

    @Override
    public void updateLayout() {
        ensureShape();
        setZOrder(getBoundaryPresentation().getDepth());
        updateDepth();
        updateStyle();
        updateLayer();
        // Points come last, so the shape already has its style and depth when it becomes visible.
        updatePoints();
    }

    private void updatePoints() {
        if (shape == null) {
            return;
        }

        if (shouldShowShape()) {
            shape.setVisible(true);
            // A hidden shape stays attached with only its visibility switched off; the
            // control-point ratio style doubles as the border width.
            shape.setBorderWidth(MindMapStyles.getControlPoint2Ratio((IUPresentation) getBoundaryPresentation()));
            shape.setPoints(getBoundaryPresentation().getPoints());
        } else {
            shape.setVisible(false);
        }
    }

    private void ensureShape() {
        if (shape != null) {
            // A shape that no longer matches the style is removed here, so the block below sees
            // null and can build the right class. For example, after a change from "cloud" to
            // "roundedLine", the first check fails on the SmoothPolygon, the shape is detached,
            // and the second check passes with a null shape, so a RoundedLineShape is built.
            if (!shouldShowShape()) {
                detachChild(shape);
                shape = null;
            }
        }

        if (shape == null && shouldShowShape()) {
            final String type =  MindMapStyles.getShape((IUPresentation) getBoundaryPresentation());
            if (type.equals("cloud")) {
                shape = new unnamed.SmoothPolygon();
            } else if (type.equals("straightLine")) {
                shape = new unnamed.StraightLineShape();
            } else if (type.equals("roundedLine")) {
                shape = new unnamed.RoundedLineShape();
            }

            shape.setClosed(true);
            shape.setAttached(true);
            shape.setUserData(getUserObject());

            shape.setFlags(0 | 1);
            shape.setAttached(true);
            addChildPending(shape);

            // The shape listens to its own selection events as well as forwarding them to this
            // element.
            shape.addSelectionListener((unnamed.SelectionListener) shape);
            shape.addSelectionListener((unnamed.SelectionListener) this);
        }
    }

    private IMMBoundaryPresentation getBoundaryPresentation() {
        return(IMMBoundaryPresentation)((ModelElementUserObject) getUserObject()).getPresentation();
    }

    private IMMTopicPresentation getTopicPresentation() {
        return getBoundaryPresentation().getTopic();
    }

    /**
     * 現在の形状が表示すべき形状と一致し、表示対象であるかを返す。
     */
    private boolean shouldShowShape() {
        final IMMTopicPresentation topic = getTopicPresentation();
        // Hidden for the top topic, and unless the topic shows while folded and the boundary
        // itself is visible.
        if (topic.isTop()
                || !(topic.isShowWithFolded() && getBoundaryPresentation().isVisible())) {
            return false;
        }

        final String formType =  MindMapStyles.getShape((IUPresentation) getBoundaryPresentation());
        // With a null shape none of these branches match, so only the visibility test above
        // decides.
        if ((shape instanceof unnamed.SmoothPolygon)
                && !("cloud".equals(formType))) {
            return false;
        } else if ((shape instanceof unnamed.StraightLineShape)
                && !("straightLine".equals(formType))) {
            return false;
        } else if ((shape instanceof unnamed.RoundedLineShape)
                && !("roundedLine".equals(formType))) {
            return false;
        }

        return true;
    }
}
