/*
 * Starts a tab drag when a drag gesture is recognised on a DnDTabbedPane. It records the pressed
 * tab in draggedIndex and lets the pane set up its glass pane and drag image. It then hands the
 * shared TabTransferable and TabDragSourceListener to the drag system.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

/**
 *
 * タブペインのドラッグイベントを処理するリスナです。
 *
 */
class TabDragGestureListener implements DragGestureListener {
	final Transferable transferable;
    final DragSourceListener dragSourceListener;

    final DnDTabbedPane tabbedPane;

    /**
     * Constructor
     * @param tabbedPane DnDTabbedPaneを指定します。
     * @param t Transferableオブジェクトです
     * @param dsl DragSourceListenerオブジェクトです。
     */
    TabDragGestureListener(final DnDTabbedPane tabbedPane,
            final Transferable t, final DragSourceListener dsl) {
        this.tabbedPane = tabbedPane;
        transferable = t;
        dragSourceListener = dsl;
    }

    /**
     * ドラッグ操作の開始の検知。
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        // With one tab or none there is nowhere to move, so no drag starts.
        if (tabbedPane.getTabCount() <= 1) {
            return;
        }

        Point tabPt = e.getDragOrigin();
        int dragTabIndex = tabbedPane.indexAtLocation(tabPt.x, tabPt.y);
        // Stored before validation, so a press outside any tab leaves -1 and the drop listener
        // refuses drops.
        tabbedPane.draggedIndex = dragTabIndex;

        // check for a valid, enabled tab.
        if (dragTabIndex < 0 || !tabbedPane.isEnabledAt(dragTabIndex)) { return; }

        // The glass pane and image must be ready before the system drag starts sending events to
        // the drop target on that glass pane.
        tabbedPane.startDrag(e.getComponent(), e.getDragOrigin());
        try {
            e.startDrag(DragSource.DefaultMoveDrop, transferable,
                    dragSourceListener);
        } catch (InvalidDnDOperationException idoe) {
        	// If the system refuses the drag, the exception is logged and the gesture is otherwise
        	// dropped.
        	DnDTabbedPane.logger.error("error has occurred",idoe);
        }
    }
}
