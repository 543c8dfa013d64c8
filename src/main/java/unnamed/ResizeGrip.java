package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Corner of the content assist list: dragging it resizes the window that holds the list.
 */
public class ResizeGrip extends JComponent {

    final ContentAssistWindow owner;
    private Point start;

    public ResizeGrip(ContentAssistWindow owner) {
        this.owner = owner;
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        MouseAdapter drag = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Screen coordinates are used because the grip moves with the window's corner
                // while dragging, so its own coordinates would shift under the pointer.
                start = e.getLocationOnScreen();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Window w = SwingUtilities.getWindowAncestor(ResizeGrip.this);
                // A drag with no press seen first (start is null), or while the grip is in no
                // window, does nothing.
                if (w == null || start == null) {
                    return;
                }
                Point p = e.getLocationOnScreen();
                // Width never drops below 80 and height never below 60.
                w.setSize(Math.max(80, w.getWidth() + p.x - start.x),
                        Math.max(60, w.getHeight() + p.y - start.y));
                w.validate();
                // Each event adds only the movement since the last one. Dragging 10 px right and
                // then 5 more grows the width by 15 in total.
                start = p;
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    @Override
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(Color.GRAY);
        // Gray diagonal lines every 4 px from the bottom-right corner, as many as the shorter side
        // allows.
        for (int i = 4; i < Math.min(w, h); i += 4) {
            g.drawLine(w - i, h - 1, w - 1, h - i);
        }
    }
}
