package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Dragging with the mouse on the view of a scroll pane scrolls it (the view follows the mouse).
 */
class ScrollDragHandler extends MouseAdapter {

    private final JScrollPane scrollPane;

    private Point start;

    ScrollDragHandler(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        start = e.getLocationOnScreen();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (start == null || !(scrollPane.getViewport().getView() instanceof JComponent)) {
            return;
        }
        Point now = e.getLocationOnScreen();
        Rectangle visible = scrollPane.getViewport().getViewRect();
        visible.translate(start.x - now.x, start.y - now.y);
        ((JComponent) scrollPane.getViewport().getView()).scrollRectToVisible(visible);
        start = now;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        start = null;
    }
}
