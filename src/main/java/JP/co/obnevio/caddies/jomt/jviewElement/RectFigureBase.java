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

    public abstract void applyFillPaint(ColorValue2 bc);

    public abstract void setHighlighted(boolean flag);

    public abstract void setBorderWidth(int width);

    public abstract void setFillColor(int color);

    public abstract void setPattern(int pattern);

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
