package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.util.Observable;

/**
 * A class that displays arrow figure.
 */
public class ArrowFigureView extends ModelFigure {

    /**
     * The arrow figure.
     */
    private unnamed.ArrowPolyline arrow;

    /**
     * Shared arguments.
     */
    private static Object[] sharedArgs;

    /**
     * Creates ArrowFigureView.
     * @param presentation The presentation.
     */
    public ArrowFigureView(IModelPresentation presentation) {
        super(presentation);
    }

    /**
     * Updates ArrowFigureView.
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object obj) {
        ModelElementUserObject uo =
            (ModelElementUserObject) getUserObject();
        IModelPresentation p = (IModelPresentation) uo.getPresentation();
        if (!p.isValid()) {
            return;
        }

        updateLayout();
    }

    /**
     * Refreshes the depths.
     */
    @Override
    public void refresh() {
        super.refresh();
        // The arrow sits one depth level below the figure. createArrow must have run first, or
        // arrow is null here.
        arrow.setDepth(getDepth() - 1);
    }

    /**
     * Creates the parts.
     */
    @Override
    public void initLayout() {
        // The parts of ModelFigure come in its order: the outline first, since the others listen
        // to it.
        createOutlineFigure();
        createLabelFigure();
        createBodyFigure();
        createNameFigure();
        createSubElementsFigure();
        createArrow();
        refreshStereotypes();
        updateObservableIcons();
        updateStyle();
        updateLayers();
        refresh();
    }

    /**
     * Creates the arrow figure.
     */
    private void createArrow() {
        if (arrow == null) {
            Pnt2d[] points =
                new Pnt2d[] { new Pnt2d(), new Pnt2d(), new Pnt2d() };
            arrow = new unnamed.ArrowPolyline(points);
            arrow.setLineType(1);
            addSelectionListener((unnamed.SelectionListener) arrow);
            // The arrow is linked to itself and to this figure, and this figure to the arrow, so
            // the two stay tied together as one shape.
            arrow.addSelectionListener((unnamed.SelectionListener) arrow);
            arrow.addSelectionListener((unnamed.SelectionListener) this);
            addChildPending(arrow);
        }
    }

    /**
     * Updates the layers.
     */
    @Override
    public void updateLayers() {
        super.updateLayers();
        arrow.setDepthMode(2);
    }

    /**
     * Updates the style.
     */
    @Override
    public void updateStyle() {
        super.updateStyle();
        arrow.setFillMode(2);
        arrow.setTouchUpMode(7);
    }

    /**
     * Places the figures as ModelFigure does, then the label and the arrow.
     */
    @Override
    public void updateBounds() {
        super.updateBounds();
        layoutArrow();
    }

    /**
     * Lays out the label and the arrow.
     */
    protected void layoutArrow() {
        ModelElementUserObject uo =
            (ModelElementUserObject) getUserObject();
        IModelPresentation p = (IModelPresentation) uo.getPresentation();

        Pnt2d loc = p.getLocation();
        nameElement.setCoordinates(loc.x, loc.y);

        Pnt2d[] points = arrow.getPoints();
        // portion is the margin and effectiveArrowWidth the half-width of the triangle. With
        // portion 5: (int)(2.5 + 2) = 4.
        int portion = 5;
        int effectiveArrowWidth = (int) ((double) portion / 2 + 2);
        double x = loc.x;
        double y = loc.y;

        // Inside the body, the label takes 40% of the width and the arrow's tip sits just inside
        // that edge. Outside, the label is widened to make room for the arrow after the text: w +
        // 10 + 4.
        if (p.isWithinBodyName()) {
            nameElement.setWidth(p.getWidth() * 0.4);
            nameElement.setHeight(15.0);
            x += p.getWidth() * 0.4 - portion - effectiveArrowWidth;
        } else {
            double w = p.getNameAndStereotypeWidth();
            nameElement.setWidth(w + portion * 2 + effectiveArrowWidth);
            nameElement.setHeight(p.getNameAndStereotypeHeight());
            x += w + portion + 1;
        }

        // The triangle points up inside a 15-unit-high band: the tip at y+4, the base at y+11, and
        // the base 8 wide.
        points[0].set(x, y + portion - 1);
        points[1].set(x - effectiveArrowWidth, y + 15.0 - portion + 1);
        points[2].set(x + effectiveArrowWidth, y + 15.0 - portion + 1);

        arrow.setPoints(points);
    }

    /**
     * Returns the shared arguments.
     */
    @Override
    protected Object[] getHandleData() {
        return sharedArgs;
    }

    /**
     * Sets the arguments to be shared.
     * @param args The arguments to be shared.
     */
    public static void setArrowIcons(Object[] args) {
        sharedArgs = args;
    }
}
