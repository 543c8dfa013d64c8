package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import unnamed.BodyRect;
import unnamed.DiagramElement;

/**
 * Base for node-shaped view elements (classes, objects, notes, packages, texts ...) that are
 * drawn from one label presentation. The constructors match those of AbstractArtifactElement.
 */
public abstract class NodeFigure extends AbstractArtifactElement {

    public NodeFigure(ILabelPresentation pm) {
        super(pm);
    }

    public NodeFigure(ILabelPresentation pm, boolean compact) {
        super(pm, compact);
    }

    public NodeFigure(ILabelPresentation pm, boolean compact, boolean isImageLabel) {
        super(pm, compact, isImageLabel);
    }

    /** Body covering the presentation in iconic notation; null while the box is drawn. */
    protected BodyRect bodyFigure;
    /** Further iconic-notation figure, dropped together with the body figure. */
    protected DiagramElement extraFigure;

    /** Iconic notation: creates the body figure once, as createBodyNode does for bodyNode. */
    protected void setIconNotation(boolean on) {
        // Passing false does nothing. Only the first call with true makes the body.
        if (on && bodyFigure == null) {
            bodyFigure = new BodyRect();
            bodyFigure.setGroupMask(0 | 4 | 1);
            // The user data is the presentation model itself, not a ModelElementUserObject.
            bodyFigure.setUserData(getPresentationModel());
            bodyFigure.setLineWidth(0.0F);
            // only hit by the mouse: the icon draws the element
            bodyFigure.setBordered(false);
            bodyFigure.addSelectionListener(bodyFigure);
            // The element hears the body's selections as well as the body itself.
            bodyFigure.addSelectionListener(this);
            addChildPending(bodyFigure);
        }
    }

    /** Puts the element back at the depth its presentation holds. */
    protected void resetDepth() {
        setDepth(presentation.getDepth());
    }

    /**
     * Rebuilds the layout from the presentation, then the parts that refresh builds (an ER
     * entity's shape); figures with parts of their own override it.
     */
    public void refreshLayout() {
        // Depth first, then layout, then the parts, so the layout is built at the presentation's
        // depth.
        resetDepth();
        updateLayout();
        refresh();
    }
}
