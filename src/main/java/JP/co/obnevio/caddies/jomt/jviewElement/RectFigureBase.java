package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * RectFigureBase.java
 *
 */

public abstract class RectFigureBase extends DiagramElement {

    /** Applies the fill colour; figures without a fill ignore it. */
    public void applyStyle(IColorValue bc) {
    }

    /** The same as applyStyle. */
    public void setFillColor(IColorValue color) {
        applyStyle(color);
    }

    /** Sets the outline colour; figures without an outline colour of their own ignore it. */
    public void setLineColor(IColorValue color) {
    }

    /** Whether the figure leaves room for a name label below it; figures without one ignore it. */
    public void setLabelVisible(boolean visible) {
    }

    /** The same as setLabelVisible. */
    public void setHighlighted(boolean flag) {
        setLabelVisible(flag);
    }

    /** A filled icon leaves room for its name below it, as an object's icon (setHighlighted). */
    @Override
    public void setFilled(boolean filled) {
        super.setFilled(filled);
        setHighlighted(filled);
    }

    public abstract void setBorderWidth(int width);

    /** The outline's level (7, as the figures' own constructors set it with setPattern). */
    public void setOutlineLevel(int level) {
        setPattern(level);
    }

    /** Figures without a fill index ignore it. */
    public void setFillColor(int color) {
    }

    /** The background is the fill, so this sets the fill index. */
    public void setBackgroundType(int type) {
        setFillColor(type);
    }

    /** Figures without a line pattern ignore it. */
    public void setPattern(int pattern) {
    }

    /** Figures without a line style of their own ignore it. */
    public void setLineStyle(int style) {
    }

    /** Corner rounding (1 round, 0 square); figures without corners of their own ignore it. */
    public void setLineShape(int shape) {
    }

    /** The same as setLineStyle. */
    public void setLineType(int type) {
        setLineStyle(type);
    }

    /** Figures without a line colour index ignore it. */
    public void setLineColor(int color) {
    }

    /** Figures without a pen width of their own ignore it. */
    public void setPenWidth(int width) {
    }

    /** Figures without a shadow ignore it. */
    public void setShadow(int style) {
    }

    /** Figures without text ignore it. */
    public void setFontStyle(int style) {
    }

    /** Figures without text ignore it. */
    public void setAlignment(int alignment) {
    }

    /** The display mode is the draw mode. */
    public void setDisplayMode(int mode) {
        setDrawMode(mode);
    }

    /** The label's place in the stacking is kept in the style flags, as for the body figure. */
    public void setLabelX(int flags) {
        setStyleFlags(flags);
    }

    public abstract void updateGeometry();

    @Override
    public void onSelectionChanged(SelectionEvent se) {
        // The count is read once, so listeners added during dispatch are not called this round.
        // Each entry must be a SelectionListener.
        int size = selectionListeners.size();
        for (int i = 0; i < size; i++) {
            ((SelectionListener) selectionListeners.get(i)).onSelectionChanged(se);
        }
    }
}
