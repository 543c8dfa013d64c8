/*
 * Source-side drag feedback for DnDTabbedPane: it sets the move or no-drop cursor while the drag
 * passes over the window, hides the indicator and image when the drag leaves, and clears the
 * shared drag state when the drag ends.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.SwingUtilities;

/**
 * 
 * タブペインのドロップソースに対するリスナです。
 * 
 */
class TabDragSourceListener implements DragSourceListener {

	final DnDTabbedPane tabbedPane;

    /**
     * Constructor.
     * @param tabPane タブペイン
     */
    TabDragSourceListener(final DnDTabbedPane tabPane) {
        tabbedPane = tabPane;
    }

    /**
     * ドラッグされたアイテムが、コンポーネントの操作境界 を入ります。
     *
     * @param e
     *  DragSourceDragEvent
     */
    public void dragEnter(DragSourceDragEvent e) {
        e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
    }

    /**
     * ドラッグされたアイテムがコンポーネントの操作境界 を出ます。
     *
     * @param e
     *  DragSourceEvent
     */
    public void dragExit(DragSourceEvent e) {
        e.getDragSourceContext().setCursor(
            DragSource.DefaultMoveNoDrop);
        // Leaving clears the indicator and parks the image far off-screen instead of hiding the
        // glass pane, so the next dragOver in TabDropTargetListener can bring it back.
        tabbedPane.dropIndicator.setRect(0,0, 0,0);
        tabbedPane.glassPane.setDragLocation(new Point(-1000,-1000));
        tabbedPane.glassPane.repaint();
    }

    /**
     * ドラッグされたアイテムが operation の状態を変更します。
     * @param e
     *  DragSourceDragEvent
     */
    public void dragOver(DragSourceDragEvent e) {
        // The event location is in screen coordinates; it is converted in place to glass-pane
        // coordinates before tabIndexAt.
        Point glassPt = e.getLocation();

        SwingUtilities.convertPointFromScreen(glassPt,
            tabbedPane.glassPane);
        int x = (int)glassPt.getX();
        int y = (int)glassPt.getY();
        int tabNumber = tabbedPane.tabIndexAt(new Point(x, y));
        // No-drop is shown when there is no slot, or when the slot is the dragged tab's own or the
        // one right after it, since moveTab would keep the order; dragging tab 2, slot 3 maps back
        // to index 2.
        if (tabNumber < 0
            || tabNumber == tabbedPane.draggedIndex
            || tabNumber == tabbedPane.draggedIndex + 1) {
            e.getDragSourceContext().setCursor(
                DragSource.DefaultMoveNoDrop);
            tabbedPane.glassPane.setCursor(
                DragSource.DefaultMoveNoDrop);
        } else {
            e.getDragSourceContext().setCursor(
                DragSource.DefaultMoveDrop);
            tabbedPane.glassPane.setCursor(
                DragSource.DefaultMoveDrop);
        }
    }

    /**
     * Drop のアクションが変更されるときに呼び出します。
     *
     * @param e
     *  DragSourceDragEvent
     */
    public void dropActionChanged(DragSourceDragEvent e) {
    }

    /**
     * Drag操作完了を操作を行ったコンポーネントに通知します。Drag操作は、TransferObjectを転送するか、Drag操作をキャンセルされた際に終了します。
     *
     * @param e
     *  DragSourceDropEvent
     */
    public void dragDropEnd(DragSourceDropEvent e) {
        // Runs after both drops and cancels; resetting draggedIndex to -1 stops DragGlassPane from
        // painting the indicator and makes drops be refused until a new gesture.
        tabbedPane.dropIndicator.setRect(0, 0, 0, 0);
        tabbedPane.draggedIndex = -1;
        tabbedPane.glassPane.setVisible(false);

        if (tabbedPane.isDragging()) {
            tabbedPane.glassPane.setVisible(false);
            // Clearing the image reference means no old picture remains when the next drag begins.
            tabbedPane.glassPane.setImage(null);
        }
    }

}
