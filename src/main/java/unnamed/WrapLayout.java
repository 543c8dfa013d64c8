package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size follows the rows it really lays out at the parent's width,
 * so the components wrap to new rows inside a scroll pane instead of running off to the right.
 */
@SuppressWarnings("serial")
public class WrapLayout extends FlowLayout {

    /** @param leftAligned rows start at the left edge when true, else they are centred */
    public WrapLayout(boolean leftAligned) {
        super(leftAligned ? FlowLayout.LEFT : FlowLayout.CENTER);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        // Holds the tree lock while component sizes are read, as AWT layout managers do.
        synchronized (target.getTreeLock()) {
            Container sized = target;
            // A container without a size yet takes the width of its first sized ancestor, such as
            // a scroll pane's viewport.
            while (sized.getSize().width == 0 && sized.getParent() != null) {
                sized = sized.getParent();
            }
            Insets in = target.getInsets();
            int maxWidth = sized.getSize().width;
            if (maxWidth == 0) {
                // With no sized ancestor there is no width limit, so everything stays in one row.
                maxWidth = Integer.MAX_VALUE;
            }
            // Insets and both outer gaps are taken off: width 300, insets 5 and 5, hgap 5 leave
            // 280.
            maxWidth -= in.left + in.right + getHgap() * 2;
            int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component c = target.getComponent(i);
                // Hidden components take no space.
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                // A row wraps only when it already has a component, so one wider than maxWidth
                // still gets a row of its own.
                if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            width = Math.max(width, rowWidth);
            height += rowHeight;
            // Adds the gaps on both sides back, like FlowLayout.
            return new Dimension(width + in.left + in.right + getHgap() * 2,
                    height + in.top + in.bottom + getVgap() * 2);
        }
    }
}
