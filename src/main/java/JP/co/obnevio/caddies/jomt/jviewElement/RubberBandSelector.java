/*
 * Tests whether a selection rectangle hits this group or one of its BodyRect children, with the
 * group's transform commands applied to the draw context during the test. The first command saves
 * the current transform, all commands are then applied, and every return after that restores it. A
 * zero-sized rectangle is widened to one unit, and each BodyRect child is tested with its width
 * and height swapped, then put back.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Rectangle;

import unnamed.BodyRect;
import unnamed.DiagramElement;
import unnamed.DrawContext;
import unnamed.TransformState;

public class RubberBandSelector extends ViewElementGroup {

    /** ラバーバンドの範囲選択動作を行う。 */
    @Override
    public boolean hitTest(DrawContext dc, Rectangle bounds) {
        if (!selectable) {
            return false;
        }

        // Stays null when there are no commands, which tells each exit that there is no transform
        // to restore.
        TransformState ts = null;
        int cmdSize = commands.size();
        if (cmdSize > 0) {
            ts = (TransformState) commands.get(0);
            ts.saveTransform(dc);
            for (int i = 0; i < cmdSize; i++) {
                ((TransformState) commands.get(i)).apply(dc);
            }
        }

        // A click arrives as an empty rectangle, so (5, 5, 0, 0) becomes (5, 5, 1, 1) and gives
        // the overlap test an area to hit.
        if (bounds.width == 0) {
            bounds = new Rectangle(bounds.x, bounds.y, 1,
                    bounds.height == 0 ? 1 : bounds.height);
        } else if (bounds.height == 0) {
            bounds = new Rectangle(bounds.x, bounds.y, bounds.width, 1);
        }

        // The group's own shapes are tried first; children are only tried when it has no shapes or
        // they miss.
        if (getShapeCount() > 0 && isHitByRectangle(bounds)) {
            if (ts != null) {
                ts.restoreTransform(dc);
            }
            return true;
        }

        int childSize = children.size();
        for (int i = 0; i < childSize; i++) {
            DiagramElement e = (DiagramElement) children.get(i);
            if (e instanceof BodyRect) {
                BodyRect b = (BodyRect) e;
                double originalX = b.getX();
                double originalY = b.getY();
                double w = b.getWidth();
                double h = b.getHeight();

                // 幅と高さを入れ替えた矩形で判定し、判定後に元へ戻す
                b.setBounds(originalX, originalY - w, h, w);

                if (b.isSelectable()) {
                    if (b.hitTest(dc, bounds)) {
                        if (ts != null) {
                            ts.restoreTransform(dc);
                        }
                        b.setBounds(originalX, originalY, w, h);
                        return true;
                    }
                }

                b.setBounds(originalX, originalY, w, h);
            }
        }

        if (ts != null) {
            ts.restoreTransform(dc);
        }
        return false;
    }

    /**
     * Copies the AWT rectangle into a Rectangle2d and returns what overlaps reports for it.
     */
    private boolean isHitByRectangle(Rectangle r) {
        if (overlaps(new Rectangle2d(r.x, r.y, r.width, r.height))) {
            return true;
        }
        return false;
    }
}
