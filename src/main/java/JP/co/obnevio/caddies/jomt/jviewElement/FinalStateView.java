package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.Ellipse;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * End Marker of Activity Diagram.
 * 
 */
public class FinalStateView extends DiagramElement {

    // //////////////////////
    // variables
    // //////////////////////
    private Ellipse innerFigure;
    private Ellipse outerFigure;
    private BodyRect anchorFigure;

    // //////////////////////
    // constructor
    // //////////////////////
    /**
     * The constructor.
     * 
     * @param presentation
     *            what presentation is this ElementView has.
     */
    public FinalStateView(IUPresentation presentation) {
        // The anchor flag is fixed here. Anchored states get only anchorFigure and others only the
        // two ellipses, so every later method branches on it to avoid the figures that stay null.
        IFinalStatePresentation fss = (FinalStatePresentation) presentation;

        anchor = (ERModelUtils.isAnchor((UFinalState) presentation.getModel()));

        Pnt2d p1 = fss.getLocation();
        double w = fss.getWidth();
        double h = fss.getHeight();

        if (anchor) {
            // anchor
            anchorFigure = new BodyRect(p1.x, p1.y, w, h);
            anchorFigure.setFilled(true);
            anchorFigure.setStrokeStyle(7);
            anchorFigure.setStyleFlags(2);
            addChildPending(anchorFigure);
            this.addSelectionListener((SelectionListener) anchorFigure);
        } else {
            // Outer circle
            outerFigure = new Ellipse(p1.x, p1.y, w, h);
            outerFigure.setFilled(true);
            outerFigure.setStrokeStyle(7);
            outerFigure.setStyleFlags(2);
            addChild(outerFigure, true);
            this.addSelectionListener((SelectionListener) outerFigure);

            // inner circle
            innerFigure = new Ellipse(p1.x, p1.y, w, h) {
                // the inner dot is filled in its colour (setColors)
                @Override
                public boolean hasGradient() {
                    return filled;
                }
            };
            innerFigure.setFilled(true);
            addChild(innerFigure, true);
            this.addSelectionListener((SelectionListener) innerFigure);
        }
    }

    /**
     * Set Z-Order.
     */
    @Override
    public void setZOrder(int z) {
        super.setZOrder(z);
        if (anchor) {
            anchorFigure.setZOrder(z - 1);
        } else {
            outerFigure.setZOrder(z - 1);
            // The inner circle sits one level below the outer one.
            innerFigure.setZOrder(z - 2);
        }
    }

    /**
     * Sets the border width of the figures.
     * 
     * @param d
     *            border width.
     */
    public void setLineStyle(int d) {
        if (anchor) {
            anchorFigure.setBorderWidth(d);
        } else {
            outerFigure.setBorderWidth(d);
            innerFigure.setBorderWidth(d);
        }
    }

    /**
     * Set bounder information of this ElementView.
     * 
     * @param x
     *            x position of the origin.
     * @param y
     *            y position of the origin.
     * @param width
     *            width of this view.
     * @param height
     *            height of this view.
     */
    public void setBounds(double x, double y, double width, double height) {
        if (this.anchor) {
            anchorFigure.setOrigin(x, y);
            anchorFigure.setWidth(width);
            anchorFigure.setHeight(height);
        } else {
            outerFigure.setOrigin(x, y);
            outerFigure.setWidth(width);
            outerFigure.setHeight(height);
            // The inner circle is two thirds of the size and centered: 30×30 at (0,0) gives an
            // inner circle of 20×20 at (5,5).
            innerFigure.setOrigin(x + width / 6.0, y + height / 6.0);
            innerFigure.setWidth(width * 2.0 / 3.0);
            innerFigure.setHeight(height * 2.0 / 3.0);
        }
    }

    /**
     * Sets the style flags of the anchor or outer figure and of this element.
     * 
     * @param d
     *            The style flags.
     */
    @Override
    public void setStyleFlags(int d) {
        if (anchor) {
            anchorFigure.setStyleFlags(d);
        } else {
            // The inner circle keeps its own style flags.
            outerFigure.setStyleFlags(d);
        }
        super.setStyleFlags(d);
    }

    /**
     * Set outer style.
     * 
     * @param stroke
     *            stroke style of the outer circle.
     */
    public void setOuterStyle(int stroke) {
        if (anchor) {
            // An anchor has no outer circle, so the stroke is ignored.
            return;
        }
        outerFigure.setStrokeStyle(stroke);
    }

    /**
     * Set Fill Sstyle.
     * 
     * @param fillStyle
     *            A data about style.
     */
    public void setFillStyle(int fillStyle) {
        if (anchor) {
            anchorFigure.setFillStyle(fillStyle);
        } else {
            outerFigure.setFillStyle(fillStyle);
            innerFigure.setFillStyle(fillStyle);
        }
    }

    /**
     * Set Line colour 线条色.
     * 
     * @param color
     *            A data about colour.
     */
    public void setLineColor(IColorValue color) {
        if (anchor) {
            anchorFigure.setLineColor(color);
        } else {
            // The inner circle keeps its line color.
            outerFigure.setLineColor(color);
        }
    }

    /**
     * Set Colour.
     * 
     * @param outer
     *            chahges colour of outer circle.
     * @param inner
     *            chahges colour of inner circle.
     */
    public void setColors(IColorValue outer, IColorValue inner) {
        if (anchor) {
            // An anchor has a single figure, which takes the inner color as its fill.
            anchorFigure.setFillColorValue(inner);
        } else {
            outerFigure.setFillColorValue(outer);
            innerFigure.setFillColorValue(inner);
        }
    }

    /**
     * Passes a selection change on to all selection listeners.
     * 
     * @param event
     *            the selection event
     */
    @Override
    public void onSelectionChanged(SelectionEvent event) {
        // Forwards to every registered listener, including the figures added in the constructor.
        int size = selectionListeners.size();
        for (int i = 0; i < size; i++) {
            ((SelectionListener) selectionListeners.get(i)).onSelectionChanged(event);
        }
    }

    /**
     * The anchor flag, which specify,to display anchor style or normal style.
     * 
     */
    private boolean anchor;

}
