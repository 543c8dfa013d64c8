package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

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

    /** Puts the element back at the depth its presentation holds. */
    protected void resetDepth() {
        setDepth(presentation.getDepth());
    }

    /** Rebuilds the layout from the presentation; figures with parts of their own override it. */
    public void refreshLayout() {
        resetDepth();
        updateLayout();
    }
}
