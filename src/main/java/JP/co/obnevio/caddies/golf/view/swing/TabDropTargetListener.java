/*
 * Drop-side handling for tab reordering, registered on DnDTabbedPane's glass pane, so all
 * locations arrive in glass-pane coordinates. dragEnter accepts or rejects the drag. dragOver
 * keeps the drop indicator and the drag image following the pointer. drop moves the dragged tab to
 * the slot under the pointer. Acceptance depends on the tab flavor and on the draggedIndex
 * recorded by TabDragGestureListener.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTabbedPane;

/**
 *
 * タブペインのドロップターゲットリスナです。
 *
 */
class TabDropTargetListener implements DropTargetListener {

    final DnDTabbedPane tabbedPane;

    /**
     * Location from the previous dragOver, used to repaint only when the pointer actually moved.
     */
    private Point lastPoint;

    /**
     * Constructor.
     * @param tabbedPane 親となるTabbedPaneオブジェクト
     */
    TabDropTargetListener(final DnDTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        lastPoint = new Point();
    }

    /**
     * マウスカーソルがドラッグオーバーされたときに呼び出されます。
     * @param e
     *            ドロップターゲットイベント
     */
    public void dragEnter(DropTargetDragEvent e) {
        // Accepts with whatever action the user chose, as long as canAcceptDrag passes.
        if (canAcceptDrag(e)) {
            e.acceptDrag(e.getDropAction());
        } else {
            e.rejectDrag();
        }
    }

    /**
     * マウスカーソルがドラッグアウトしたときに呼び出されます。
     *
     * @param e
     *  ドロップターゲットイベント
     */
    public void dragExit(DropTargetEvent e) {
    }

    /**
     * ドロップのアクションが変更されたときに呼び出されます。
     *
     * @param e
     *  ドロップターゲットドラッグイベント
     */
    public void dropActionChanged(DropTargetDragEvent e) {
    }

    /**
     * ドラッグポイントがドロップターゲット上にあるときに呼び出されます。
     *
     * @param e
     *  ドロップターゲットドラッグイベント
     */
    public void dragOver(final DropTargetDragEvent e) {
        // get the mouse location.
        Point currentPoint = e.getLocation();

        // Holds the tab placement: tabs at the sides get a horizontal bar between them, tabs at
        // the top or bottom a vertical bar.
        int tabNumber = tabbedPane.getTabPlacement();
        if (tabNumber == JTabbedPane.LEFT
            || tabNumber == JTabbedPane.RIGHT) {
            tabbedPane.updateHorizontalIndicator(tabbedPane.tabIndexAt(currentPoint));
        } else {
            tabbedPane.updateVerticalIndicator(tabbedPane.tabIndexAt(currentPoint));
        }
        if (tabbedPane.isDragging()) {
            // The drag image follows the pointer only while the pane reports dragging.
            tabbedPane.glassPane.setDragLocation(e.getLocation());
        }
        if (!lastPoint.equals(currentPoint)) {
            tabbedPane.glassPane.repaint();
        }
        lastPoint = currentPoint;
    }

    /**
     * ドロップされたときに呼び出されます。
     *
     * @param e
     *      ドロップターゲットドラッグイベント
     */
    public void drop(DropTargetDropEvent e) {
        if (canAcceptDrop(e)) {
            // The slot is recomputed from the drop point; a -1 slot or the same index leaves the
            // tabs unchanged in moveTab.
            tabbedPane.moveTab(tabbedPane.draggedIndex, tabbedPane.tabIndexAt(e.getLocation()));
            e.dropComplete(true);
        } else {
            e.dropComplete(false);
        }
        // Repaints so the moved tab and the cleared drag state are shown.
        tabbedPane.repaint();
    }

    /**
     * コンポーネントがドロップを受け入れ可能かどうか判定します。<br>
     *
     * @param e
     *      DropTargetDragEvent
     * @return
     *      true - ドロップが可能<br>
     *      false - ドロップが不可能
     */
    public boolean canAcceptDrag(DropTargetDragEvent e) {
        Transferable t = e.getTransferable();
        if (t == null) { return false; }
        // Checks only the first flavor the drag offers; with TabTransferable that is its own
        // flavor, matched by its human-presentable name. A negative draggedIndex means no tab drag
        // was recorded.
        return t.isDataFlavorSupported(e.getCurrentDataFlavors()[0])
            && tabbedPane.draggedIndex >= 0;
    }

    /**
     * コンポーネントがドロップを受け入れ可能かどうか判断します。
     *
     * @param e
     *      DropTargetDropEvent
     * @return
     *      true - ドロップ可能<br>
     *      false - ドロップ不可能
     */
    public boolean canAcceptDrop(DropTargetDropEvent e) {
        Transferable t = e.getTransferable();
        if (t == null) { return false; }
        // Same test for the drop, but the flavor list is read from the transferable itself.
        return t.isDataFlavorSupported(t.getTransferDataFlavors()[0])
            && tabbedPane.draggedIndex >= 0;
    }
}
