/*
 * Tab pane whose tabs can be reordered by dragging. The constructor wires the listeners:
 * TabDragGestureListener starts a drag through startDrag, TabDragSourceListener and
 * TabDropTargetListener track it, and the drop ends in moveTab. State is shared through
 * package-private fields. draggedIndex is -1 when no drag is recorded. dropIndicator is set by the
 * update*Indicator methods in glass-pane coordinates. glassPane paints the drag image and the
 * indicator. startDrag must run before drop events are expected, since it installs the glass pane
 * that carries the drop target.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jutil.TabbedPaneUtils;

/**
 * 
 * ドラッグ及びドロップ可能なタブペイン
 * 
 */
public class DnDTabbedPane extends JTabbedPane {

	/** ロガー. */
    static final Logger logger =
        LoggerFactory.getLogger(DnDTabbedPane.class);

    /**
     * Installed as the root pane's glass pane during a drag; the drop target is registered on it,
     * so drop events arrive in its coordinates.
     */
    final DragGlassPane glassPane;
    /**
     * One mutable rectangle reused for every drag; a zero-size rectangle means nothing visible is
     * drawn.
     */
    final Rectangle dropIndicator;
    final Color indicatorColor;
    /**
     * Index of the tab being dragged, or -1; DragGlassPane paints the indicator only when it is 0
     * or more, and the drop listener refuses drops while it is negative.
     */
    int draggedIndex;
    /**
     * Becomes true in startDrag; TabDropTargetListener moves the drag image only while it is true.
     */
    private boolean dragging;

    /**
     * インスタンスを構築します。
     */
    public DnDTabbedPane() {
        super();

        // タブの位置を通常表示
        super.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

        // 各フィールド初期化
        glassPane = new DragGlassPane(this);
        dropIndicator = new Rectangle();
        indicatorColor = new Color(0,100,255);
        draggedIndex = -1;
        dragging = false;

        TabDragSourceListener tds = new TabDragSourceListener(this);
        TabTransferable transferable = new TabTransferable(this);
        TabDragGestureListener tdgl =
            new TabDragGestureListener(this, transferable, tds);

        // The drop target sits on the glass pane, which covers the window during a drag, rather
        // than on this pane.
        new DropTarget(glassPane, DnDConstants.ACTION_COPY_OR_MOVE,
            new TabDropTargetListener(this), true);
        // Set the component to listen to drag events
        new DragSource().createDefaultDragGestureRecognizer(this,
            DnDConstants.ACTION_COPY_OR_MOVE, tdgl);
    }

    /**
     * Viewportを取得します
     * @return Viewportオブジェクトを返します。
     */
    protected JViewport getViewport() {
        return TabbedPaneUtils.findScrollableViewport(this);
    }


    /**
     * Dragの有無状態を取得します。
     * @return dragの状態
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     *  ドラッグ・ロケーションに位置するタブのインデックスを返します。
     *
     * @param dragLocation
     *        タブの場所情報を保持した Point オブジェクトです。
     *
     * @return 指定された Point の位置に存在するタブのインデックス。 最後の
     *         タブの後方に位置する場合はタブ数を、それ以外で該当するタブが
     *         存在しない場合は -1 を返します。
     */
    int tabIndexAt(Point dragLocation) {
        int countTab = getTabCount();
        // The incoming point is in glass-pane coordinates, while getBoundsAt works in this pane's
        // coordinates.
        Point glassPt = SwingUtilities.convertPoint(glassPane, dragLocation,
        		this);
        int tabPlacement = getTabPlacement();
        boolean isHorizontal =
	        (tabPlacement == JTabbedPane.TOP || tabPlacement == JTabbedPane.BOTTOM);

        // Points outside the visible part of the tab area yield -1, so no drop slot is offered
        // there.
        if (!isInsideViewport(glassPt)) { return -1; }

        for (int i = 0; i < countTab; i++) {
            Rectangle bounds = getBoundsAt(i);

            // Each tab's bounds are shifted back by half a tab, so a point over the trailing half
            // of tab i-1 or the leading half of tab i gives slot i, the position before tab i. For
            // example, with three tabs 100 wide at x 0, 100 and 200, x 120 gives 1.
            if ((isHorizontal)) {
                bounds.setRect(bounds.x - (bounds.width / 2), bounds.y,
                    bounds.width, bounds.height);
            } else {
                bounds.setRect(bounds.x, bounds.y - (bounds.height / 2),
                    bounds.width, bounds.height);
            }
            if (bounds.contains(glassPt)) { return i; }
        }
        // Past the shifted rectangles, the last tab moved forward by half covers the slot after
        // all tabs, returned as countTab; in the example above, x 260 gives 3.
        Rectangle tabRect = getBoundsAt(countTab - 1);
        if ((isHorizontal)) {
            tabRect.setRect(tabRect.x + (tabRect.width / 2), tabRect.y,
                tabRect.width, tabRect.height);
        } else {
            tabRect.setRect(tabRect.x, tabRect.y + (tabRect.height / 2),
                tabRect.width, tabRect.height);
        }
        if (tabRect.contains(glassPt)) { return countTab; }
        return -1;
    }

    private boolean isInsideViewport(Point glassPt) {
        // Under a look and feel whose ID is Aqua this returns false, so tabIndexAt gives -1 for
        // every point there.
        if ("Aqua"
            .equalsIgnoreCase(UIManager.getLookAndFeel().getID())) { return false; }
        JViewport vp = getViewport();
        Point vpPt = toViewportPoint(glassPt, vp);
        return vp.getViewRect().contains(vpPt);
    }

    private Point toViewportPoint(Point glassPt, JViewport vp) {
        Point vpLoc = vp.getLocation();
        Point vpPos = vp.getViewPosition();

        // Moves from pane coordinates into the viewport's view by subtracting the viewport's
        // location and adding its scroll position. For example, with the viewport at (0,0)
        // scrolled to (40,0), point (10,5) becomes (50,5).
        return new Point(glassPt.x - vpLoc.x + vpPos.x, glassPt.y
            - vpLoc.y + vpPos.y);
    }

    /**
     * 指定された index 間のタブを移動します。
     * 
     * @param indexFrom
     *            移動による元となる index を指定します。
     * @param indexTo
     *            移動先となる index を指定します。
     */
    void moveTab(int indexFrom, int indexTo) {
        // A negative target, meaning no slot, or the same index leaves the tabs unchanged.
        if (indexTo < 0 || indexFrom == indexTo) { return; }
        // 指定されたインデックスに存在するタブ、ラベルを保存します。
        Component cmp = getComponentAt(indexFrom);
        // The tab component, title, icon, tip and enabled state are captured first because remove
        // discards them with the tab, and insertTab does not restore the tab component.
        Component tab = getTabComponentAt(indexFrom);
        String str = getTitleAt(indexFrom);
        Icon icon = getIconAt(indexFrom);
        String tip = getToolTipTextAt(indexFrom);
        boolean isEnabled = isEnabledAt(indexFrom);
        // indexTo is a slot before an existing tab. When moving forward, removing the source
        // shifts the later tabs down by one, so the slot drops by one. For example, moving 1 to
        // slot 4 inserts at 3, just before the old tab 4, while moving 4 to slot 1 inserts at 1.
        int tgtIndex = indexFrom > indexTo ? indexTo : indexTo - 1;
        // インデックスを移動します。
        remove(indexFrom);
        insertTab(str, icon, cmp, tip, tgtIndex);
        setEnabledAt(tgtIndex, isEnabled);
        // プロパティの修正
        if (isEnabled) {
            // Only an enabled tab is selected after the move.
            setSelectedIndex(tgtIndex);
        }
        // TabComponentの指定
        setTabComponentAt(tgtIndex, tab);
    }

    /**
     * ドロップ・インジケータを縦線として更新します。(タブが上下に配置されている場合)
     * 
     * @param targetIndex
     *            移動先のインデックス。
     */
    void updateVerticalIndicator(int targetIndex) {
        // No bar is drawn for no slot, for the dragged tab's own slot or for the slot right after
        // it, since those leave the order unchanged; dragging tab 2, slots 2 and 3 show nothing.
        if (targetIndex < 0 || draggedIndex == targetIndex
            || targetIndex - draggedIndex == 1) {
            dropIndicator.setRect(0, 0, 0, 0);
        } else {
            if (targetIndex == 0) {
                Rectangle rect =
                    getBoundsAt(0);
                // Converted into glass-pane coordinates because DragGlassPane fills the rectangle
                // there.
                rect = SwingUtilities.convertRectangle(this,
                    rect, glassPane);
                // Slot 0 gets a 3-pixel-wide bar centred on the first tab's leading edge; other
                // slots use the trailing edge of the tab before them.
                dropIndicator.setRect(rect.x - 1, rect.y, 3, rect.height);
            } else {
                Rectangle rect =
                    getBoundsAt(targetIndex - 1);
                rect = SwingUtilities.convertRectangle(this,
                    rect, glassPane);
                dropIndicator.setRect(rect.x + rect.width - 1, rect.y, 3, rect.height);
            }
        }
    }

    /**
     * Drop インジケータを横線として更新します。(タブが左右に配置されている場合)
     * 
     * @param targetIndex
     *            ドロップされる位置に存在するタブのインデックスを指定します。
     */
    void updateHorizontalIndicator(int targetIndex) {
        // Same rules as updateVerticalIndicator, for tabs placed LEFT or RIGHT: the bar is 3
        // pixels high across the tab's width, at the top of the first tab or at the bottom of the
        // previous one.
        if (targetIndex < 0 || draggedIndex == targetIndex
            || targetIndex - draggedIndex == 1) {
            dropIndicator.setRect(0, 0, 0, 0);
        } else {
            if (targetIndex == 0) {
                Rectangle rect =
                    getBoundsAt(0);
                rect = SwingUtilities.convertRectangle(this,
                    rect, glassPane);
                dropIndicator.setRect(rect.x, rect.y - 1, rect.width, 3);
            } else {
                Rectangle rect =
                    getBoundsAt(targetIndex - 1);
                rect = SwingUtilities.convertRectangle(this,
                    rect, glassPane);
                dropIndicator.setRect(rect.x, rect.y + rect.height - 1, rect.width, 3);
            }
        }
    }

    /**
     * タブ移動処理を開始します。
     * 
     * @param tab
     *            ドラッグ操作を行っているタブコンポーネントを指定します。
     * @param point
     *            ドラッグが開始された位置を指定します。
     */
    void startDrag(final Component tab, Point point) {
        dragging = true;
        // Set the glass pane
        getRootPane().setGlassPane(glassPane);
        // Obtain the zone of the dragged tab
        if (isDragging()) {
            // tab is the component the gesture arrived on, which is this pane, so the whole pane
            // is painted into an ARGB image and cropped to the dragged tab's bounds, with negative
            // origins clamped to 0.
            Rectangle rect =
                getBoundsAt(draggedIndex);
            // Take the opportunity to obtain a "drag image" from our tab component
            BufferedImage componentImg = new BufferedImage(tab.getWidth(),
                tab.getHeight(), BufferedImage.TYPE_INT_ARGB);
            tab.paint(componentImg.getGraphics());
            // get a sub region of the img corresponding to the "tab"
            int x = rect.x < 0 ? 0 : rect.x;
            int y = rect.y < 0 ? 0 : rect.y;
            BufferedImage dragImg;
            dragImg = componentImg.getSubimage(x, y, rect.width, rect.height);
            // Update the drag image accordingly
            glassPane.setImage(dragImg);
        }
        // Update the point
        Point glassPt = SwingUtilities.convertPoint(tab, point, glassPane);
        // The start point is converted to glass-pane coordinates, where DragGlassPane centres the
        // half-transparent image.
        glassPane.setDragLocation(glassPt);

        // Finally, make the glass pane visible
        glassPane.setVisible(true);
    }
}
