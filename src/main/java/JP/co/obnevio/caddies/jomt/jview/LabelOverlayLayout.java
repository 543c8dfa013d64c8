package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Lays the icon label and the text label of a cell side by side from the left, with the given
 * gaps, in one row: a cell narrower than both keeps the text on its row and cuts it at the right.
 */
@SuppressWarnings("serial")
class LabelOverlayLayout extends FlowLayout {

    LabelOverlayLayout(int hgap, int vgap) {
        super(FlowLayout.LEFT, hgap, vgap);
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int x = insets.left + getHgap();
            int height = target.getHeight() - insets.top - insets.bottom;
            for (Component c : target.getComponents()) {
                Dimension d = c.getPreferredSize();
                // Width is clipped at the right inset and never goes below zero. For example, a
                // width of 100 with hgap 5 puts the second label at x=30, so a preferred width of
                // 120 is cut to 70.
                int w = Math.max(0, Math.min(d.width, target.getWidth() - insets.right - x));
                // Each label is centred vertically. A label taller than the cell gets a negative
                // offset.
                c.setBounds(x, insets.top + (height - d.height) / 2, w, d.height);
                // x advances by the preferred width, not the clipped width, so later labels go
                // past the edge.
                x += d.width + getHgap();
            }
        }
    }
}
