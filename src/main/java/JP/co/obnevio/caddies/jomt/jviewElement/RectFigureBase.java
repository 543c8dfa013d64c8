package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.ColorValue2;
import unnamed.DiagramElement;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * RectFigureBase.java
 *
 */

public abstract class RectFigureBase extends DiagramElement {

    /** Applies the fill colour; figures without a fill ignore it. */
    public void applyStyle(ColorValue2 bc) {
    }

    /** Figures without a highlighted form ignore it. */
    public void setHighlighted(boolean flag) {
    }

    public abstract void setBorderWidth(int width);

    /** Figures without a fill index ignore it. */
    public void setFillColor(int color) {
    }

    /** Figures without a line pattern ignore it. */
    public void setPattern(int pattern) {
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
