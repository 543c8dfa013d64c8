/*
 * Lays out a UML composite state on a diagram. It sizes the shape to hold its name, stereotypes,
 * actions and the presentations of its sub-states, and for orthogonal states it keeps region
 * boundaries as offsets from the shape's top or left edge. resize first runs adjustRegionOffsets,
 * which pushes boundaries past any sub-state that crosses them, then takes size and location from
 * getResizeRect and moves attached entry and exit points. Every size calculation measures
 * sub-states through getInternalBodyBlockRect, which reads the first presentation of each vertex.
 * The two offset arrays are saved by storeState, serialization and the comma string form, copied
 * on clone and compared in attributesEqual, while setDepth and move pass depth and position
 * changes down to sub-states and their transitions.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * 複合状態のプレゼンテーション
 */
public class CompositeStatePresentation extends StatePresentation implements ICompositeStatePresentation {

    /** Serial version UID. */
    static final long serialVersionUID =
        -2807843092999751621L;

    /**
     * Paddings used in the height sums: the name area is NAME_TOP_OFFSET plus the text height plus
     * NAME_BOTTOM_OFFSET, and the action block adds ACTION_TOP_OFFSET and ACTION_BOTTOM_OFFSET
     * around the action lines, with LINE_OFFSET between consecutive lines.
     */
    public static final double NAME_TOP_OFFSET = 5.0d;
    public static final double NAME_BOTTOM_OFFSET = 3.0d;
    public static final double ACTION_TOP_OFFSET = 3.0d;
    public static final double ACTION_BOTTOM_OFFSET = 10.0d;
    public static final double LINE_OFFSET = 0.0d;
    /**
     * Margin added on every side of the sub-states' bounding box in getInternalBodyBlockRect;
     * getResizeRect adds the vertical one back to recover the top of the highest sub-state.
     */
    public static final double INTERNALBODYBLOCK_VERTICAL_OFFSET = 10.0d;
    public static final double INTERNALBODYBLOCK_HORIZON_OFFSET = 10.0d;
    /**
     * Distances from the shape's top edge (getMinY) to each horizontal region boundary, so n
     * entries give n+1 regions and an empty array means one region. The add methods append
     * increasing values, and getRegionBoundsRect reads the difference between neighbouring entries
     * as a region height, so the entries are kept ascending.
     */
    private double[] horizontalRegionOffsets = new double[0];
    /**
     * Distances from the shape's left edge (getMinX) to each vertical region boundary, following
     * the same rules as the horizontal array but along X.
     */
    private double[] verticalRegionOffsets = new double[0];
    /**
     * Space kept for a region with no sub-states: new boundaries are placed this far past the
     * previous one, and the default sizes and boundary drag limits reserve at least this much for
     * an empty or last region.
     */
    private static final double DEFAULT_REGION_HEIGHT = 27.0d;
    private static final double DEFAULT_REGION_WIDTH = 50.0d;
    /**
     * True only while setDepth notifies observers about this presentation's own depth change, and
     * exposed through isSettingDepth. It is transient, so it is not serialized and starts false
     * after reading.
     */
    private transient boolean settingDepth = false;

    /**
     * この CompositeStatePresentation が表現する
     * UCompositeState モデル UML要素のレファレンスを返す。
     * @return Returns the CompositeState.
     */
    public UCompositeState getCompositeState() {
        // The cast relies on the model being a UCompositeState, which isValidModel requires; any
        // other model type fails here with ClassCastException.
        return (UCompositeState) getModel();
    }

    /**
     * Does this UModelElement type be handled by the Presentation?
     */
    public boolean isValidModel(UModelElement element) {
        if (element instanceof UCompositeState
            && super.isValidModel(element)) {
            return true;
        }
        return false;
    }

    /**
     * 自分のレイアウトを更新する。フックされているArrowPresentation,
     * 含まれるStatePresentationのレイアウトを更新する。
     * @param observable オブジェクト
     * @param param1 引数
     */
    public void update(Observable observable, Object param1) {
        // Layout is recomputed only when isValid() holds. resize runs before the superclass update
        // so that update sees the new bounds, and this presentation's observers are notified last
        // with a null argument.
        if (isValid()) {
            resize();
            super.update(observable, null);
            notifyObservers(null);
        }
    }

    /**
     * 自分の大きさを自分にフックされたModelElementのサイズ、StereotypeのサイズおよびActionのサイズにあわせる。
     */
    public void resize() {
        // suppress resize
        if (suppressResize) {
            return;
        }

        // when the Model of this presentation has not set
        if (getModel() == null) {
            return;
        }
        // Order matters here. The old bounds are read before anything changes. Region offsets are
        // then adjusted, which may move sub-states. Size and location both come from
        // getResizeRect, so they include any moved sub-states. Attached entry and exit points are
        // then shifted by the difference between the old and new bounds, and resizeContainer runs
        // once this shape's size and location are final.
        Rectangle2d realBounds = getBoundsRect();
        // リージョン間の線がサブステートに重なる場合、サブステートを移動する
        adjustRegionOffsets();
        // resize by the internal bounds
        setSize(getResizeWidth(), getResizeHeight());

        // maybe need to update the states location if the corner is changed.
        setLocation(getDefaultLocation());

        // adjust the ports and SideEntities
        adjustAttachedClients(realBounds, getBoundsRect());

        resizeContainer();
    }

    /**
     * リージョン間の線がサブステートに重なる場合、サブステートを移動する
     */
    private void adjustRegionOffsets() {
        // Only orthogonal states have region boundaries to push; a plain composite state keeps its
        // offsets as they are.
        if (!getCompositeState().isOrthogonal()) {
            return;
        }

        double moveIn;
        Rectangle2d rect;

        // Horizontal region
        double[] orgHorizontalOffsets = getHorizontalRegionOffsets();
        // For each horizontal boundary i, the bottom of region i's content block is compared with
        // the boundary. If the content extends past it by moveIn, that boundary and every later
        // one move down by moveIn, and the sub-states of every region after i shift by the same
        // amount so they keep their place relative to their boundaries. Example: offsets [100,
        // 200], minY 0 and region 0 content ending at 130 give moveIn 30, new offsets [130, 230],
        // and regions 1 and 2 move down 30.
        if (orgHorizontalOffsets.length > 0) {
            double[] newHorizontalOffsets =
                new double[orgHorizontalOffsets.length];
            // The working copy receives the shifts and is installed with
            // setHorizontalRegionOffsets. After that, getHorizontalRegionOffsets()[i] reads the
            // updated values, so later boundaries are compared at their already shifted positions.
            System.arraycopy(
                orgHorizontalOffsets,
                0,
                newHorizontalOffsets,
                0,
                orgHorizontalOffsets.length);

            // Only regions 0 to n-1 are checked, because the last region has no boundary below it.
            // Since offsets exist, each region here is a sub-vertex returned by
            // getHorizontalRegion.
            for (int i = 0; i < orgHorizontalOffsets.length; i++) {
                rect =
                    getInternalBodyBlockRect(
                        getHorizontalRegion(i).getSubvertexes());
                // An empty region yields a zero-height rectangle and is skipped, so a boundary is
                // never pushed on behalf of a region with no measurable sub-states.
                if (rect.getHeight() > 0.0d) {
                    moveIn =
                        rect.getMaxY() - getMinY() - getHorizontalRegionOffsets()[i];
                    if (moveIn > 0.0d) {
                        // Change HorizontalRegionOffsets
                        for (int j = i; j < orgHorizontalOffsets.length; j++) {
                            // Adding moveIn from index i onward keeps the array ascending, because
                            // the crossed boundary and all boundaries after it move by the same
                            // amount.
                            newHorizontalOffsets[j] += moveIn;
                        }
                        this.setHorizontalRegionOffsets(newHorizontalOffsets);
                        // Move Hit Region
                        for (int j = i + 1; j < getHorizontalRegionSize(); j++) {
                            moveSubvertexes(
                                new Vec2d(0.0d, moveIn),
                                getHorizontalRegion(j));
                        }
                    }
                }
            }
        }

        // Vertical region
        double[] orgVerticalOffsets = getVerticalRegionOffsets();
        // The same pass along X: the right edge of region i's content is compared with getMinX()
        // plus offset i, and any overlap pushes boundary i and the later boundaries right,
        // shifting the sub-states of the later regions right by the same amount.
        if (orgVerticalOffsets.length > 0) {
            double[] newVerticalOffsets =
                new double[orgVerticalOffsets.length];
            System.arraycopy(
                orgVerticalOffsets,
                0,
                newVerticalOffsets,
                0,
                orgVerticalOffsets.length);

            for (int i = 0; i < orgVerticalOffsets.length; i++) {
                rect =
                    getInternalBodyBlockRect(
                        getVerticalRegion(i).getSubvertexes());
                if (rect.getWidth() > 0.0d) {
                    moveIn =
                        rect.getMaxX() - getMinX() - getVerticalRegionOffsets()[i];
                    if (moveIn > 0.0d) {
                        // Change verticalRegionOffsets
                        for (int j = i; j < orgVerticalOffsets.length; j++) {
                            newVerticalOffsets[j] += moveIn;
                        }
                        this.setVerticalRegionOffsets(newVerticalOffsets);
                        // Move Hit Region
                        for (int j = i + 1; j < getVerticalRegionSize(); j++) {
                            moveSubvertexes(
                                new Vec2d(moveIn, 0.0d),
                                getVerticalRegion(j));
                        }
                    }
                }
            }
        }
    }

    /**
     * 水平方向に領域を追加する。
     */
    public void addHorizontalRegion() {
        // reconstruct the horizontalRegionOffsets
        double[] offsets = getHorizontalRegionOffsets();
        // The first boundary goes just below the existing content block, so all current sub-states
        // fall in the top region; with nothing measured it goes DEFAULT_REGION_WIDTH plus the
        // stereotype height below the top. Each later boundary goes DEFAULT_REGION_HEIGHT below
        // the last, so [80] becomes [80, 107].
        int size = offsets.length;
        double[] newOffsets = new double[size + 1];
        if (size == 0) {
            Rectangle2d r =
                getInternalBodyBlockRect(getCompositeState().getSubvertexes(false));
            // Both width and height must be non-zero, because getInternalBodyBlockRect returns a
            // zero-sized rectangle when it measures nothing.
            if (r.getWidth() != 0.0d && r.getHeight() != 0.0d) {
                newOffsets[0] = r.getMaxY() - getMinY();
            } else {
                newOffsets[0] =
                    DEFAULT_REGION_WIDTH + getStereotypesHeight();
            }
        } else {
            System.arraycopy(offsets, 0, newOffsets, 0, size);
            newOffsets[size] =
                offsets[size - 1] + DEFAULT_REGION_HEIGHT;
        }
        setHorizontalRegionOffsets(newOffsets);
    }

    /**
     * 垂直方向に領域を追加する。
     */
    public void addVerticalRegion() {
        // reconstruct the verticalRegionOffsets
        double[] offsets = getVerticalRegionOffsets();
        // The first vertical boundary goes at the right edge of the current content block, or
        // DEFAULT_REGION_WIDTH from the left edge when nothing is measured. Each later boundary
        // goes DEFAULT_REGION_WIDTH right of the last, so [120] becomes [120, 170].
        int size = offsets.length;
        double[] newOffsets = new double[size + 1];
        if (size == 0) {
            Rectangle2d r =
                getInternalBodyBlockRect(getCompositeState().getSubvertexes(false));
            if (r.getWidth() != 0.0d && r.getHeight() != 0.0d) {
                newOffsets[0] =
                    r.getMaxX() - getMinX();
            } else {
                newOffsets[0] = DEFAULT_REGION_WIDTH;
            }
        } else {
            System.arraycopy(offsets, 0, newOffsets, 0, size);
            newOffsets[size] =
                offsets[size - 1] + DEFAULT_REGION_WIDTH;
        }
        setVerticalRegionOffsets(newOffsets);
    }

    /**
     * get the default drawing location.
     */
    public Pnt2d getDefaultLocation() {
        // Returns the top-left corner of getResizeRect, which can lie above or left of the current
        // location when sub-states or the header reach past it; resize uses it to move the shape.
        // getResizeRect is built twice in this method.
        Pnt2d location = new Pnt2d();
        location.set(getResizeRect().getX(), getResizeRect().getY());
        return location;
    }

    /**
     * get the minimum width of the drawing element.
     */
    public double getMinWidth() {
        // A fixed floor of 40, used by getDefaultWidth and as the starting value of the left and
        // right minimum resize widths.
        return 40.0d;
    }

    /**
     * get the minimum height of the drawing element.
     */
    public double getMinHeight() {
        // A fixed floor of 30, applied last in getDefaultHeight and getMultiHeight.
        return 30.0d;
    }

    /**
     * 自分に concatenated されている EntryPoint,
     * ExitPoint プレゼンテーションを返す。
     *
     * @return 自分に concatenated されている EntryPoint,
     * ExitPoint プレゼンテーションの List。
     */
    private List getPorts() {
        // Collects the attached clients that are entry or exit point presentations. The cast to
        // IRectPresentation fails with ClassCastException if one of them does not implement it.
        // The list is newly built, so callers may remove items from it.
        List places = new ArrayList();
        for (Object obj : getClients()) {
            if (obj instanceof IEntryPointPresentation
                || obj instanceof IExitPointPresentation) {
                places.add(IRectPresentation.class.cast(obj));
            }
        }
        return places;
    }

    /**
     * 自分に concatenated されている EntryPoint,
     * ExitPoint プレゼンテーションのうち、左右の辺上にあるものを返す。
     *
     * @return 左右の辺上にある EntryPoint,
     * ExitPoint プレゼンテーションの List。
     */
    private List getSidePorts() {
        List places = new ArrayList();
        for (IRectPresentation rectPP : (List<IRectPresentation>) getPorts()) {
            // A port counts as a side port only when its centre X exactly equals the left or right
            // edge; ports on the top or bottom edge, or off the edge by any fraction, are left
            // out.
            if (rectPP.getCenterX() == getMinX()
                || rectPP.getCenterX() == getMaxX()) {
                places.add(rectPP);
            }
        }
        return places;
    }

    /**
     * 大きさ変更にあたり、left側で動かせる最大範囲を返す。
     */
    public double getMinResizeLeftWidth() {
        // Minimum width while the left edge is dragged and the right edge stays fixed. The top and
        // bottom edge ports, meaning all ports minus the side ports, must stay inside, so the
        // leftmost of them sets a floor of maxX minus its centre X. With several vertical regions
        // only the first region limits the drag. Example: maxX 300 and first-region content
        // starting at x 120 give at least 180.
        double width = getMinWidth();
        List places = getPorts();
        places.removeAll(getSidePorts());
        IRectPresentation rectPP = getMostLeft(places);
        if (rectPP != null) {
            width = Math.max(width, getMaxX() - rectPP.getCenterX());
        }
        if (getVerticalRegionSize() > 1) {
            Rectangle2d rect =
                getInternalBodyBlockRect(
                    getVerticalRegion(0).getSubvertexes());
            if (rect.getWidth() > 0.0d) {
                return Math.max(width, getMaxX() - rect.getX());
            }
            return Math.max(
                width,
                getMaxX() - (getRegionBoundsRect(0).getMaxX() - DEFAULT_REGION_WIDTH));
        }
        Rectangle2d rect = getInternalBodyBlockRect();
        if (rect.getWidth() > 0.0d) {
            return Math.max(width, getMaxX() - rect.getX());
        }
        return width;
    }

    /**
     * 大きさ変更にあたり、up側で動かせる最大範囲を返す。
     */
    public double getMinResizeUpHeight() {
        // Minimum height while the top edge is dragged, starting from getDefaultHeight. Here the
        // side ports constrain it, so the topmost left or right edge port must stay inside. With
        // several horizontal regions only the top region's content counts; when that region is
        // empty, the floor runs from maxY to DEFAULT_REGION_WIDTH above the top region's lower
        // boundary.
        double height = getDefaultHeight();
        List places = getSidePorts();
        IRectPresentation rectPP = getMostTop(places);
        if (rectPP != null) {
            height = Math.max(height, getMaxY() - rectPP.getCenterY());
        }
        if (getHorizontalRegionSize() > 1) {
            Rectangle2d rect =
                getInternalBodyBlockRect(
                    getHorizontalRegion(0).getSubvertexes());
            if (rect.getHeight() > 0.0d) {
                return Math.max(height, getMaxY() - rect.getY());
            }
            return Math.max(
                height,
                getMaxY() - (getRegionBoundsRect(0).getMaxY() - DEFAULT_REGION_WIDTH));
        }
        Rectangle2d rect = getInternalBodyBlockRect();
        if (rect.getHeight() > 0.0d) {
            return Math.max(height, getMaxY() - rect.getY());
        }
        return height;
    }

    /**
     * 大きさ変更にあたり、right側で動かせる最大範囲を返す。
     */
    public double getMinResizeRightWidth() {
        // Minimum width while the right edge is dragged: the rightmost top or bottom port, and,
        // when the state has sub-vertices, the right edge of the whole content block measured from
        // the current location x. Regions are not looked at separately here.
        double width = getMinWidth();
        List places = getPorts();
        places.removeAll(getSidePorts());
        IRectPresentation rectPP = getMostRight(places);
        if (rectPP != null) {
            width = Math.max(width, rectPP.getCenterX() - getMinX());
        }
        if (!getCompositeState().getSubvertexes(false).isEmpty()) {
            Rectangle2d rect = getInternalBodyBlockRect();
            if (rect.getWidth() > 0.0d) {
                return Math.max(
                    width,
                    rect.getX() + rect.getWidth() - getLocation().x);
            }
        }
        // ??? 範囲内に入らない状態含む、まぁ良し
        return width;
    }

    /**
     * 大きさ変更にあたり、down側で動かせる最大範囲を返す。
     */
    public double getMinResizeDownHeight() {
        // Minimum height while the bottom edge is dragged: the lowest side port's centre below
        // minY, and the bottom of the content in the last horizontal region, or in the whole
        // content block when there are no horizontal regions. An empty last region adds no floor.
        double height = getDefaultHeight();
        List places = getSidePorts();
        IRectPresentation rectPP = getMostBottom(places);
        if (rectPP != null) {
            height = Math.max(height, rectPP.getCenterY() - getMinY());
        }
        if (getHorizontalRegionSize() > 1) {
            Rectangle2d rect =
                getInternalBodyBlockRect(
                    getHorizontalRegion(getHorizontalRegionSize() - 1).getSubvertexes());
            if (rect.getHeight() > 0.0d) {
                return Math.max(height, rect.getMaxY() - getMinY());
            }
            // ??? 範囲内に入らない状態含む、まぁ良し
        } else {
            Rectangle2d rect = getInternalBodyBlockRect();
            if (rect.getHeight() > 0.0d) {
                return Math.max(height, rect.getMaxY() - getMinY());
            }
            // ??? 範囲内に入らない状態含む、まぁ良し
        }
        return height;
    }

    /**
     * MiniMumSizeで許容される幅を描画される文字から抽出する。
     */
    public double getDefaultWidth() {
        //get Max(each) name and style(if any)
        double nameAndStyleWidth = 0.0;

        // The text width is the widest of the name, the stereotypes and, when actions are shown,
        // the longest action line, with 10 units of padding added on each side. The result is then
        // raised to the content block width, then for vertical regions to the last boundary plus
        // DEFAULT_REGION_WIDTH, then to getMinWidth. Example: offsets [60, 120] at minX 0 make
        // region 1 end at 120, so the width is at least 170.
        nameAndStyleWidth =
            Math.max(
                TextMetrics.measureWidth(getFont(), getName()),
                getStereotypesWidth());

        //(if needed) get action max width
        if (allActionVisibility) {
            nameAndStyleWidth =
                Math.max(getActionMaxWidth(), nameAndStyleWidth);
        }

        double width =
            10.0d
                + nameAndStyleWidth
                + 10.0d;
        width = Math.max(width, getInternalBodyBlockRect().getWidth());

        int vrs = getVerticalRegionSize();
        if (vrs > 1) {
            width =
                Math.max(
                    width,
                    getRegionBoundsRect(vrs - 2).getMaxX()
                        + DEFAULT_REGION_WIDTH
                        - getMinX());
        }

        return Math.max(width, getMinWidth());
    }

    /**
     * MinimumSizeで許容される高さを描画される文字から抽出する。
     */
    public double getDefaultHeight() {
        double height = 0.0d;

        // Every name and action line is counted as one line of this height. Example with a 12-unit
        // line and three actions shown: the name area is 5+12+3=20 and the action area is
        // 3+3*12-0+10=49, giving 69 plus the stereotype height. The sum is then raised to the
        // content block height, then for horizontal regions to the last boundary plus
        // DEFAULT_REGION_HEIGHT below minY, then to getMinHeight.
        double singleLineHeight = TextMetrics.measureHeight(getFont(), getName());

        double nameAreaHeight =
            NAME_TOP_OFFSET
                + singleLineHeight
                + NAME_BOTTOM_OFFSET;

        //(if needed) get action height
        double actionAreaHeight = 0.0d;

        if (allActionVisibility) {
            height += ACTION_TOP_OFFSET;

            //add each action height.
            int numAction = getNumOfAction();
            if (numAction > 0) {
                double moreLine =
                    singleLineHeight
                        + LINE_OFFSET;
                // The final LINE_OFFSET is subtracted because n lines have only n-1 gaps between
                // them.
                height += moreLine * numAction - LINE_OFFSET;
            }

            height += ACTION_BOTTOM_OFFSET;
            actionAreaHeight = height;
        }

        /* detail level */
        height =
            Math.max(
                nameAreaHeight + actionAreaHeight + getStereotypesHeight(),
                getInternalBodyBlockRect().getHeight());

        int hrs = getHorizontalRegionSize();
        if (hrs > 1) {
            height =
                Math.max(
                    height,
                    getRegionBoundsRect(hrs - 2).getMaxY()
                        + DEFAULT_REGION_HEIGHT
                        - getMinY());
        }

        return Math.max(height, getMinHeight());
    }

    /*
     * Actionの高さを返す。
     */
    protected double getActionBlockHeight() {
        // The action part of getMultiHeight. Each action's display string is measured with
        // getMultiLineHeight, so wrapped text counts in full, and LINE_OFFSET is added only
        // between entries. It returns 0 when actions are hidden, even if some exist.
        double actionsHeight = 0.0d;
        if (allActionVisibility) {
            actionsHeight += ACTION_TOP_OFFSET;
            List actionInfos = getAllActionInfos();
            for (int j = 0; j < actionInfos.size(); j++) {
                double actionHeight =
                    getMultiLineHeight(
                        getDummyDrawingActionStr((String[]) actionInfos.get(j)));
                actionsHeight += actionHeight;
                if (j != actionInfos.size() - 1) {
                    actionsHeight += LINE_OFFSET;
                }
            }
            actionsHeight += ACTION_BOTTOM_OFFSET;
        }
        return actionsHeight;
    }

    /**
     * get InternalBodyBlock rect.
     * @return internal body area bounds;
     */
    public Rectangle2d getInternalBodyBlockRect() {
        // Starts from the content block of the state's direct sub-vertices. When there are several
        // regions, it merges in each region's own content block, which adds the sub-states nested
        // in the region states. Horizontal regions take precedence; vertical regions are scanned
        // only when there is at most one horizontal region.
        Rectangle2d r =
            getInternalBodyBlockRect(getCompositeState().getSubvertexes(false));
        // Horizontal
        if (getHorizontalRegionSize() > 1) {
            for (int i = 0; i < getHorizontalRegionSize(); i++) {
                r = unifyRect(
                    r, getInternalBodyBlockRect(
                        getHorizontalRegion(i).getSubvertexes()));
            }
        }
        // Vertical
        else if (getVerticalRegionSize() > 1) {
            for (int i = 0; i < getVerticalRegionSize(); i++) {
                r = unifyRect(
                    r, getInternalBodyBlockRect(
                        getVerticalRegion(i).getSubvertexes()));
            }
        }
        return r;
    }

    /**
     * Grows target to cover source and returns the same target object, changed in place. A target
     * with zero width or height counts as empty and is replaced by source, and an empty source
     * leaves target unchanged. Example: (0,0,10,10) merged with (5,5,10,10) gives (0,0,15,15).
     */
    private Rectangle2d unifyRect(Rectangle2d target, Rectangle2d source) {

        if (target.getWidth() == 0.0 || target.getHeight() == 0.0) {
            target.setRect(
                source.getX(),
                source.getY(),
                source.getWidth(),
                source.getHeight());
        } else if (source.getWidth() > 0.0 && source.getHeight() > 0.0) {
            // The smaller corner becomes the new origin, and width and height run from that origin
            // to the farther of the two far edges.
            double minX = Math.min(target.getX(), source.getX());
            double minY = Math.min(target.getY(), source.getY());
            target.setRect(
                minX,
                minY,
                Math.max(
                    target.getX() + target.getWidth(),
                    source.getX() + source.getWidth())
                    - minX,
                Math.max(
                    target.getY() + target.getHeight(),
                    source.getY() + source.getHeight())
                    - minY);
        }
        return target;
    }

    /**
     * Gets the sub vertex List for internal body block.
     *
     * @param subVertexList the subvertex list
     * @return the sub vertex List for detail level.
     */
    protected List getSubVertexListForInternalBodyBlock(List subVertexList) {
        // Connection-point pseudostates are dropped, so entry and exit points do not enlarge the
        // content block; every other vertex is kept in its original order.
        List list = new ArrayList();
        for (Object obj : subVertexList) {
            if (!(obj instanceof UPseudostate
                && ((UPseudostate) obj).isConnectionPoint())) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * get InternalBodyBlock rect.
     * @return internal body area bounds;
     */
    private Rectangle2d getInternalBodyBlockRect(List subVertexList) {
        // Takes the bounding box of the first presentation of each kept vertex and adds
        // INTERNALBODYBLOCK_HORIZON_OFFSET and INTERNALBODYBLOCK_VERTICAL_OFFSET on every side.
        // Example: a single sub-state at (20, 30) sized 40 by 20 gives (10, 20, 60, 40). An empty
        // list returns the zero-sized rectangle.
        Rectangle2d r = new Rectangle2d();
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        List subVertexListForDetailLevel =
            getSubVertexListForInternalBodyBlock(subVertexList);
        if (!subVertexListForDetailLevel.isEmpty()) {
            Object[] subStateObjs = subVertexListForDetailLevel.toArray();

            for (int i = 0; i < subStateObjs.length; i++) {
                List presentations =
                    ((UStateVertex) subStateObjs[i]).getPresentations();
                // When a vertex has no presentation, the method returns the rectangle still empty
                // at once, dropping the extents already gathered from earlier vertices, and
                // callers then treat the region as empty.
                if (presentations == null
                    || presentations.size() == 0) {
                    return r;
                }

                // Only the first presentation of each vertex is measured, and the cast requires it
                // to be an IStateVertexPresentation.
                IStateVertexPresentation stateVertexPresentation =
                    (IStateVertexPresentation) presentations.get(0);
                Pnt2d subLoc = stateVertexPresentation.getLocation();

                if (subLoc.x < minX) {
                    minX = subLoc.x;
                }
                if ((subLoc.x + stateVertexPresentation.getWidth()) > maxX) {
                    maxX = subLoc.x + stateVertexPresentation.getWidth();
                }
                if (subLoc.y < minY) {
                    minY = subLoc.y;
                }
                if ((subLoc.y + stateVertexPresentation.getHeight()) > maxY) {
                    maxY = subLoc.y + stateVertexPresentation.getHeight();
                }
            }
            double rMinX = minX - INTERNALBODYBLOCK_HORIZON_OFFSET;
            double rMinY = minY - INTERNALBODYBLOCK_VERTICAL_OFFSET;
            r.setRect(
                rMinX,
                rMinY,
                maxX + INTERNALBODYBLOCK_HORIZON_OFFSET - rMinX,
                maxY + INTERNALBODYBLOCK_VERTICAL_OFFSET - rMinY);
        }
        return r;
    }

    /**
      * 自分の大きさを得る。(default)
      * @return 大きさ。minimum或は変更された後の大きさ
      */
    public Rectangle2d getResizeRect() {
        // With no content, the result is the current location with the chosen width and height.
        // Otherwise the rectangle covers both the current shape and the content block, its top is
        // raised so the name, actions and stereotypes fit above the highest sub-state, and its
        // width and height never drop below the chosen size. With auto-resize the chosen size is
        // the default size; without it, the current width and a height of at least getMultiHeight.
        Rectangle2d r = getInternalBodyBlockRect();
        Pnt2d location = getLocation();
        double width = getAutoResize() ? getDefaultWidth() : getWidth();
        double height = getAutoResize() ? getDefaultHeight()
            : Math.max(getMultiHeight(), getHeight());

        int vrs = getVerticalRegionSize();
        // For vertical regions the width must reach the last boundary plus DEFAULT_REGION_WIDTH,
        // as in getDefaultWidth, even when auto-resize is off.
        if (vrs > 1) {
            width = Math.max(width,
                getRegionBoundsRect(vrs - 2).getMaxX()
                + DEFAULT_REGION_WIDTH - getMinX());
        }

        if (r.getWidth() == 0.0d) {
            r.setRect(location.x, location.y, width, height);
        } else {
            // r.getY() plus INTERNALBODYBLOCK_VERTICAL_OFFSET is the top of the highest sub-state,
            // and subtracting the header height gives where the name must start. Example: a
            // highest sub-state at y 100 with a 40-unit header puts the top at 60, unless
            // location.y is already higher.
            double rMinX = Math.min(location.x, r.getX());
            // the name and the actions stand above the sub-states
            double rMinY = Math.min(location.y, r.getY() + INTERNALBODYBLOCK_VERTICAL_OFFSET
                - (NAME_TOP_OFFSET + getMultiLineHeight(getName()) + NAME_BOTTOM_OFFSET + getActionBlockHeight() + getStereotypesHeight()));
            double rMaxX = Math.max(location.x + getWidth(),
                r.getX() + r.getWidth());
            double rMaxY = Math.max(location.y + getHeight(),
                r.getY() + r.getHeight());
            r.setRect(rMinX, rMinY,
                Math.max(rMaxX - rMinX, width),
                Math.max(rMaxY - rMinY, height));
        }

        return r;
    }

    /**
     *
     * 改行を期待できる高さを抽出する
     */
    protected double getMultiHeight() {
        // The header height uses multi-line measures of the name and actions, unlike
        // getDefaultHeight. The content block and the horizontal-region floors are then applied in
        // the same way.
        double height =
            NAME_TOP_OFFSET
                + getMultiLineHeight(getName())
                + NAME_BOTTOM_OFFSET
                + getActionBlockHeight()
                + getStereotypesHeight();

        height =
            Math.max(height, getInternalBodyBlockRect().getHeight());

        int hrs = getHorizontalRegionSize();
        if (hrs > 1) {
            height =
                Math.max(
                    height,
                    getRegionBoundsRect(hrs - 2).getMaxY()
                        + DEFAULT_REGION_HEIGHT
                        - getMinY());
        }

        return Math.max(height, getMinHeight());
    }

    /**
     * Gets the resize width of the state vertex.
     *
     * @return the resize width of the state vertex
     */
    public double getResizeWidth() {
        // Each of these two getters builds getResizeRect from scratch, so resize computes the
        // whole rectangle twice.
        return getResizeRect().getWidth();
    }

    /**
     * Gets the resize height of the state vertex.
     *
     * @return the resize height of the state vertex
     */
    public double getResizeHeight() {
        return getResizeRect().getHeight();
    }

    /*
     * Actionの最大幅を返す。
     */
    public double getActionMaxWidth() {
        // The widest display string among all actions, measured in this presentation's font; it is
        // 0 when there are none.
        double maxWidth = 0.0d;
        List actionInfos = getAllActionInfos();
        for (int j = 0; j < actionInfos.size(); j++) {
            String str =
                getDummyDrawingActionStr((String[]) actionInfos.get(j));
            double width = TextMetrics.measureWidth(getFont(), str);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    /*
     * このStatePresentationに定義されているすべてのActionを返す。
     *
     * Actionでは、
     * 種別名(entry, do, exit) は [0]、アクション名 は [2] に格納。
     *
     * Internal Transitionでは
     * EventName は [0]、Guard は [1]、Effect は [2]　に格納。
     */
    public List getAllActionInfos() {
        // Reads the model field directly and casts it to UCompositeState. Entries come in the
        // order entry, do, exit, then internal transitions in model order. Each entry is a
        // three-slot array of event, guard and effect, and the returned list cannot be modified.
        UState state = (UCompositeState) model;
        List actionInfoList = new ArrayList(1);
        createEntryExitDoActionInfos(state, actionInfoList);

        List inTranses = state.getInternalTransition();
        for (int i = 0; i < inTranses.size(); i++) {
            String[] actionInfo = new String[3];
            UTransition trans = (UTransition) inTranses.get(i);

            // A transition without a trigger, guard or effect leaves that slot null, which
            // getDummyDrawingActionStr then skips.
            if (trans.getTrigger() != null) {
                actionInfo[0] = trans.getTrigger().getNameString();
            }
            if (trans.getGuard() != null) {
                actionInfo[1] = trans.getGuard().getNameString();
            }
            if (trans.getEffect() != null) {
                actionInfo[2] = trans.getEffect().getNameString();
            }

            actionInfoList.add(actionInfo);
        }
        return Collections.unmodifiableList(actionInfoList);
    }

    private static void createEntryExitDoActionInfos(
        UState state,
        List actionInfoList) {
        // Adds one array for each of entry, do and exit that is present, with the kind word as the
        // event and the action's name as the effect.
        if (state.getEntry() != null) {
            String[] actionInfo = new String[3];
            actionInfo[0] = "entry";
            actionInfo[1] = null; // No Guard in Entry

            actionInfo[2] = state.getEntry().getNameString();
            actionInfoList.add(actionInfo);
        }
        if (state.getDoActivity() != null) {
            String[] actionInfo = new String[3];
            actionInfo[0] = "do";
            actionInfo[1] = null; // No Guard in Do

            actionInfo[2] = state.getDoActivity().getNameString();
            actionInfoList.add(actionInfo);
        }
        if (state.getExit() != null) {
            String[] actionInfo = new String[3];
            actionInfo[0] = "exit";
            actionInfo[1] = null; // No Guard in Exit

            actionInfo[2] = state.getExit().getNameString();
            actionInfoList.add(actionInfo);
        }
    }

    /**
     * UStateに関するDummyDrawingのActionStrを返す。
     * @param action 処理対象のActionStr[3]
     */
    public static String getDummyDrawingActionStr(String[] action) {
        // Builds the compartment line from the event, then " [guard]" if the guard is non-empty,
        // then " / effect" if the effect is non-empty. Examples: {"entry", null, "init"} gives
        // "entry / init", {"ev", "g", "e"} gives "ev [g] / e", and all nulls give "". The array
        // needs at least three elements.
        String actionEvent = action[0];
        String actionGuard = action[1];
        String actionEffect = action[2];
        StringBuilder actionStr = new StringBuilder();

        if (actionEvent != null) {
            actionStr.append(actionEvent);
        }

        if (actionGuard != null && !actionGuard.equals("")) {
            actionStr.append(" ");
            actionStr.append("[");
            actionStr.append(actionGuard);
            actionStr.append("]");
        }

        if (actionEffect != null && !actionEffect.equals("")) {
            actionStr.append(" / ");
            actionStr.append(actionEffect);
        }
        return actionStr.toString();
    }

    /**
     * Return the number of Action
     * @return number of action.
     */
    public int getNumOfAction() {
        // Counts the same items that getAllActionInfos lists: each of entry, exit and do that is
        // present, plus every internal transition. getDefaultHeight uses this count as its number
        // of action lines.
        UCompositeState compositeState = (UCompositeState) getModel();

        int num = 0;
        if (compositeState.getEntry() != null) {
            num++;
        }
        if (compositeState.getExit() != null) {
            num++;
        }
        if (compositeState.getDoActivity() != null) {
            num++;
        }

        num += compositeState.getInternalTransition().size();

        return num;
    }

    /**
     * 自身のDepthをセットし、関係するTransition、Anchorの深さを設定する。
     * 次にサブステートの深さを自身より1つ下位に設定する。
     * @param depth The depth for this presentation
     */
    public void setDepth(int depth) {
        // The own depth is set and observers are told while settingDepth is true, and the flag is
        // then cleared. This state's transitions and note anchors then follow its depth. Finally,
        // every sub-vertex's first presentation gets a depth one lower, for example 5 becomes 4.
        // For orthogonal states each region composite is replaced by its children, so the contents
        // of the regions are handled and the region states themselves are not.
        super.setDepth(depth);
        settingDepth = true;
        notifyObservers(null);
        settingDepth = false;

        UCompositeState compositeState = getCompositeState();
        // With no model there are no transitions or sub-states to update, but the own depth and
        // the notification above have already happened.
        if (compositeState == null) {
            return;
        }
        // Transitionをコンテントの下に
        setTransitionDepth(compositeState);
        setNoteAnchorDepth(compositeState);
        List subStates = new ArrayList();

        if (compositeState.isOrthogonal()) {
            for (Object obj : compositeState.getSubvertexes()) {
                if (obj instanceof UCompositeState) {
                    subStates.addAll(((UCompositeState) obj).getSubvertexes());
                } else {
                    subStates.add(obj);
                }
            }
        } else {
            subStates.addAll(compositeState.getSubvertexes());
        }
        // set depth for sub-states
        if (!subStates.isEmpty()) {
            Object[] subStateObjs = subStates.toArray();

            for (int i = 0; i < subStateObjs.length; i++) {
                UStateVertex featureObj = (UStateVertex) subStateObjs[i];
                List envpp = featureObj.getPresentations();
                if (envpp.isEmpty()) {
                    continue;
                }

                IStateVertexPresentation vpp =
                    (IStateVertexPresentation) envpp.get(0);

                vpp.setDepth(getDepth() - 1);

                // Non-composite sub-vertices are notified and have their transitions and note
                // anchors re-depthed here; composite sub-vertices receive only the setDepth call.
                if (!(subStateObjs[i] instanceof UCompositeState)) {
                    vpp.notifyObservers(null);
                    // 関係するTrasitionの深さを変える
                    setTransitionDepth(featureObj);
                    setNoteAnchorDepth(featureObj);
                }
            }
        }
    }

    /**
     * Depthをそのまま渡す
     * @param depth The depth for this presentation
     */
    public void setDepthDirectly(int depth) {
        // Sets only this presentation's depth through the superclass, with no notification and no
        // change to transitions, anchors or sub-states.
        super.setDepth(depth);
    }

    /**
     * 関係するAnchorの深さを設定する
     */
    private void setNoteAnchorDepth(UModelElement stateVartex) {
        // Scans every presentation on the diagram that holds the vertex's first presentation. Each
        // note anchor whose target presentation's model is this vertex gets that presentation's
        // depth and is notified. Vertices without presentations are skipped.
        if (stateVartex.getPresentations().isEmpty()) {
            return;
        }
        IStateVertexPresentation vpp =
            (IStateVertexPresentation) stateVartex.getPresentations().get(0);
        int depth = vpp.getDepth();

        for (Object obj : vpp.getDiagram().getPresentations()) {
            if (obj instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) obj;
                if (anchor.getTargetPresentation() != null
                    && anchor.getTargetPresentation().getModel() == stateVartex) {
                    anchor.setDepth(depth);
                    anchor.notifyObservers(null);
                }
            }
        }
    }

    /**
     * 関係するTransitionの深さを設定する
     */
    public void setTransitionDepth(UStateVertex stateVartex) {
        // Reads the depth of the vertex's first presentation and applies it to the outgoing
        // transitions, then to the incoming ones.
        if (stateVartex.getPresentations().isEmpty()) {
            return;
        }

        IStateVertexPresentation vpp =
            (IStateVertexPresentation) stateVartex.getPresentations().get(0);
        int depth = vpp.getDepth();
        // 出力Transition
        setIncomingsAndOutgoingsDepth(depth, stateVartex.getOutgoings());
        // 入力Transition
        setIncomingsAndOutgoingsDepth(depth, stateVartex.getIncomings());
    }

    /**
     * getIncomeings、getOutgoings用
     * @param depth
     * @param tranList
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List tranList) {
        // Each transition's first presentation takes the smaller of its own depth and the given
        // depth, then is notified. Example: a transition at depth 5 next to a vertex at 3 becomes
        // 3, and a later call with 4 leaves it at 3. Transitions without presentations are
        // skipped.
        if (!tranList.isEmpty()) {
            // TransitionList of the Outgoing
            Object[] outgoingFeaturesObj = tranList.toArray();

            for (int i = 0; i < outgoingFeaturesObj.length; i++) {
                UTransition featureObj =
                    (UTransition) outgoingFeaturesObj[i];
                List tranPPList = featureObj.getPresentations();
                if (tranPPList.isEmpty()) {
                    continue;
                }

                ITransitionPresentation outgoingpp =
                    (ITransitionPresentation) tranPPList.get(0);
                outgoingpp.setDepth(
                    Math.min(outgoingpp.getDepth(), depth));
                outgoingpp.notifyObservers(null);
            }
        }
    }

    /**
     * move this presentation's bounds by the given offset.
     *
     * @param offset
     *            the offset of the move.
     */
    public void move(final Vec2d offset) {
        // The shape moves first, then every sub-state presentation moves by the same offset, so
        // the content keeps its place inside the shape.
        super.move(offset);
        moveSubvertexes(offset, getCompositeState());
    }

    /**
     * ＣＳプレゼンの移動時に対象となるサブステートを移動する
     * @param offset
     * @param compositeState
     */
    private void moveSubvertexes(
        final Vec2d offset,
        UCompositeState compositeState) {

        // Flattens orthogonal states the same way as setDepth, so the region states' own
        // presentations are not moved. When adjustRegionOffsets passes a single region that is not
        // orthogonal, that region's direct sub-vertices are moved.
        List subStates = new ArrayList();
        if (compositeState.isOrthogonal()) {
            for (Object obj : compositeState.getSubvertexes()) {
                if (obj instanceof UCompositeState) {
                    subStates.addAll(((UCompositeState) obj).getSubvertexes());
                } else {
                    subStates.add(obj);
                }
            }
        } else {
            subStates.addAll(compositeState.getSubvertexes());
        }
        // move sub-states
        Iterator ite = subStates.iterator();
        while (ite.hasNext()) {
            UStateVertex featureObj = (UStateVertex) ite.next();
            List envpp = featureObj.getPresentations();
            if (envpp.isEmpty()) {
                continue;
            }

            IJomtPresentation vpp =
                (IJomtPresentation) envpp.get(0);

            // Moves only the first presentation of each vertex; whether nested content follows
            // depends on that presentation's own move.
            vpp.move(offset);
        }
    }

    /**
     * Read this presentation object from the specified stream.
     * <p>
     * This method is called by ObjectInputStream#readObject.
     * @param in the specified stream to read this object from
     * @exception IOException if an I/O error occurs
     * @exception ClassNotFoundException if the class of this object is not
     * found in the current class loader.
     */
    private void readObject(
        ObjectInputStream in)
        throws IOException,
            ClassNotFoundException {
        // Null offset arrays read from the stream are replaced with empty ones, because the size
        // methods, clone and attributesEqual read .length without a null check.
        in.defaultReadObject();
        if (horizontalRegionOffsets == null) {
            horizontalRegionOffsets = new double[0];
        }
        if (verticalRegionOffsets == null) {
            verticalRegionOffsets = new double[0];
        }
    }
    /**
     * We will need to fire property change, so that observer can
     * handle it.
     * @param horizontalRegionOffsets The horizontalRegionOffsets to set.
     * @see #getHorizontalRegionOffsets()
     */
    public void setHorizontalRegionOffsets(double[] horizontalRegionOffsets) {
        // Keeps the given array itself, not a copy, so later in-place writes by the caller change
        // this presentation. setChanged is called so that a later notifyObservers reports the
        // change; this setter sends no notification itself.
        setChanged();
        this.horizontalRegionOffsets = horizontalRegionOffsets;
    }
    /**
     * Remove the region at the horizontal offset
     * If the index is wrong, the nearest position will be
     * adjusted so that this operation will always be success
     * @param index The index of the horizontalRegionOffsets
     */
    public void removeHorizontalRegionOffset(int index) {
        // Deletes one boundary, which merges the regions on either side, and clamps an
        // out-of-range index. Example: [50, 100, 150] with index 1 gives [50, 150]; index -3
        // removes 50 and index 9 removes 150. Sub-states are not moved, and an empty array is left
        // as it is.
        double[] offsets = getHorizontalRegionOffsets();
        if (offsets.length == 0) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= offsets.length) {
            index = offsets.length - 1;
        }
        double[] newOffsets = new double[offsets.length - 1];
        // the Offsets before selected offset is kept the same
        System.arraycopy(offsets, 0, newOffsets, 0, index);
        // the Offsets after selected offset is shifted left with 1
        System.arraycopy(offsets, index + 1, newOffsets, index, newOffsets.length - index);
        // call the set method
        setHorizontalRegionOffsets(newOffsets);
    }

    /**
     * Remove the region at the vertical offset
     * If the index is wrong, the nearest position will be
     * adjusted so that this operation will always be success
     * @param index The index of the verticalRegionOffsets
     */
    public void removeVerticalRegionOffset(int index) {
        // Same removal along X: [60, 120] with index 0 gives [120], and an out-of-range index is
        // clamped to the first or last boundary.
        double[] offsets = getVerticalRegionOffsets();
        if (offsets.length == 0) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= offsets.length) {
            index = offsets.length - 1;
        }
        double[] newOffsets = new double[offsets.length - 1];
        // the Offsets before selected offset is kept the same
        System.arraycopy(offsets, 0, newOffsets, 0, index);
        // the Offsets after selected offset is shifted left with 1
        System.arraycopy(offsets, index + 1, newOffsets, index, newOffsets.length - index);
        // call the set method
        setVerticalRegionOffsets(newOffsets);
    }

    /**
     * 水平方向（第1レイヤ）サブリージョンの高さ管理オフセットを取得する。<p>
     * CompositeStatePresentationのY軸の離れ具合が存在する場合サブリージョン有りと判断する。<p>
     * @return Returns the horizontalRegionOffsets.
     */
    public double[] getHorizontalRegionOffsets() {
        // Returns the stored array itself, so writing into it changes this presentation without
        // setChanged being called.
        return horizontalRegionOffsets;
    }
    /**
     * We will need to fire property change, so that observer can
     * handle it.
     * @param verticalRegionOffsets The verticalRegionOffsets to set.
     * @see #getVerticalRegionOffsets()
     */
    public void setVerticalRegionOffsets(double[] verticalRegionOffsets) {
        setChanged();
        this.verticalRegionOffsets = verticalRegionOffsets;
    }
    /**
     * 垂直方向（第2レイヤ）サブリージョンの幅管理オフセットを取得する。<p>
     * CompositeStatePresentationのX軸の離れ具合が存在する場合サブリージョン有りと判断する。<p>
     * @return Returns the verticalRegionOffsets.
     */
    public double[] getVerticalRegionOffsets() {
        return verticalRegionOffsets;
    }
    /**
     * 水平方向第1レイヤならUCompositeStateモデル本体
     * 水平方向第1レイヤ以外ならUCompositeStateモデルの内部サブリージョンを返す。
     * @param index サブリージョンのインデックス
     * @return 対応するモデル。範囲外ならnull
     */
    public UCompositeState getHorizontalRegion(int index) {
        // With one region, the composite state itself is that region. With more, region i is the
        // i-th sub-vertex from getSubvertexes(false), cast to UCompositeState, so the sub-vertices
        // must be region states listed in boundary order. An out-of-range index returns null,
        // which the boundary-limit methods would then dereference.
        int size = getHorizontalRegionSize();
        if (index < 0 || index >= size) {
            return null;
        }
        if (size == 1) {
            return getCompositeState();
        } else {
            return (UCompositeState) getCompositeState().getSubvertexes(false).get(index);
        }
    }
    /**
     * getHorizontalRegionSize.
     * @return CompositeStatePresentationのY軸の離れ具合の回数+1を返す。
     */
    public int getHorizontalRegionSize() {
        // n boundaries mean n+1 regions, and an empty array means 1.
        return getHorizontalRegionOffsets().length + 1;
    }

    /**
     * getRegionBoundsRect.
     * @param index サブリージョンのインデックス
     * @return サブリージョンの領域。範囲外ならnull
     */
    public Rectangle2d getRegionBoundsRect(int index) {
        // 開始インデックスが０以上の制約
        if (index < 0) {
            return null;
        }
        // Region i spans from boundary i-1, or the edge, to boundary i, or the opposite edge,
        // across the full width. Example: offsets [40, 90], top 10 and height 150 give index 0
        // from y 10 to 50, index 1 from y 50 to 100, and index 2 from y 100 to 160. An index of 3
        // or a negative index returns null.
        Rectangle2d rect = getBoundsRect();
        // Horizontal region
        if (getHorizontalRegionSize() > 1) {
            double[] offset = getHorizontalRegionOffsets();
            // 開始インデックスの場合
            if (index == 0) {
                return new Rectangle2d(
                    rect.x,
                    rect.y,
                    getWidth(),
                    offset[index]);
            }
            if (index > 0 && index < offset.length) {
                return new Rectangle2d(
                    rect.x,
                    getMinY() + offset[index - 1],
                    getWidth(),
                    offset[index] - offset[index - 1]);
            }
            // 終了インデックスの場合
            if (index == offset.length) {
                return new Rectangle2d(
                    rect.x,
                    getMinY() + offset[index - 1],
                    getWidth(),
                    getHeight() - offset[index - 1]);
            }
        } else if (getVerticalRegionSize() > 1) {
            // Vertical region
            double[] xOffset = getVerticalRegionOffsets();
            // Vertical regions span from the top to maxY and are cut along X with the same index
            // rules.
            double sy = rect.y;
            double height = getMaxY() - sy;
            // 開始インデックスの場合
            if (index == 0) {
                return new Rectangle2d(
                    rect.x,
                    sy,
                    xOffset[index],
                    height);
            }
            if (index > 0 && index < xOffset.length) {
                return new Rectangle2d(
                    getMinX() + xOffset[index - 1],
                    sy,
                    xOffset[index] - xOffset[index - 1],
                    height);
            }
            // 終了インデックスの場合
            if (index == xOffset.length) {
                return new Rectangle2d(
                    getMinX() + xOffset[index - 1],
                    sy,
                    getWidth() - xOffset[index - 1],
                    height);
            }
        } else {
            // 0 or 1
            return index == 0 ? rect : null;
        }
        // Reached when regions exist but the index is past the last region.
        return null;
    }

    /**
     * 垂直（第2レイヤ）サブリージョンの識別インデックスに対応するモデル<p>
     * ("Orthogonal Composite State" only!)<p>
     * @param index サブリージョンのインデックス
     * @return 対応するUCompositeState。範囲外ならnull
     */
    public UCompositeState getVerticalRegion(int index) {
        int size = getVerticalRegionSize();
        if (index < 0 || index >= size) {
            return null;
        }
        if (size == 1) {
            return getCompositeState();
        } else {
            return (UCompositeState) getCompositeState().getSubvertexes(false).get(index);
        }
    }
    /**
     * Return number of vertical sub-regions.
     * @return number of verticle sub-regions
     */
    public int getVerticalRegionSize() {
        return verticalRegionOffsets.length + 1;
    }
    /**
     * 水平・垂直リージョンのオフセットを復元する。
     *
     * @param p 保存された状態
     */
    public void restoreState(Hashtable p) {
        // setChanged is called first. Each offset array is replaced only when its key is present,
        // otherwise the current one stays, and the stored array is installed without copying. The
        // superclass state is restored last.
        setChanged();
        // Horizontal Region
        Object o = p.get("horizontalRegionOffsets");
        if (o != null) {
            horizontalRegionOffsets = (double[]) o;
        }
        // Vertical Region
        o = p.get("verticalRegionOffsets");
        if (o != null) {
            verticalRegionOffsets = (double[]) o;
        }
        super.restoreState(p);
    }

    /**
     * 水平・垂直リージョンのオフセットを保存する。
     *
     * @param p 保存先
     */
    public void storeState(Hashtable p) {
        // Puts the arrays themselves, not copies, under the keys that restoreState reads.
        if (horizontalRegionOffsets != null) {
            p.put("horizontalRegionOffsets", horizontalRegionOffsets);
        }
        if (verticalRegionOffsets != null) {
            p.put("verticalRegionOffsets", verticalRegionOffsets);
        }
        super.storeState(p);
    }

    /**
     * 水平リージョン境界線を動かせる最大Y座標を返す。
     * @param index 境界線のインデックス
     */
    public double getHorizontalRegionLineMaxY(int index) {
        // Boundary i separates regions i and i+1 and may move down to the top of region i+1's
        // content. If that region is empty, the limit leaves DEFAULT_REGION_HEIGHT above region
        // i+1's lower edge, which is the shape's bottom for the last boundary. The index must lie
        // between 0 and n-1.
        Rectangle2d rect = getInternalBodyBlockRect(getHorizontalRegion(index + 1).getSubvertexes());
        if (rect.getHeight() == 0.0d) {
            if (index == getHorizontalRegionOffsets().length - 1) {
                return getMaxY() - DEFAULT_REGION_HEIGHT;
            }
            return getRegionBoundsRect(index + 1).getMaxY() - DEFAULT_REGION_HEIGHT;

        }
        return rect.getMinY();

    }

    /**
     * 水平リージョン境界線を動かせる最小Y座標を返す。
     * @param index 境界線のインデックス
     */
    public double getHorizontalRegionLineMinY(int index) {
        // Boundary i may move up to the bottom of region i's content. If region i is empty, the
        // limit is DEFAULT_REGION_WIDTH below the shape's top for the first boundary, or
        // DEFAULT_REGION_HEIGHT below region i-1's lower edge.
        Rectangle2d rect = getInternalBodyBlockRect(getHorizontalRegion(index).getSubvertexes());
        if (rect.getHeight() == 0.0d) {
            if (index == 0) {
                return getMinY() + DEFAULT_REGION_WIDTH;
            }
            return getRegionBoundsRect(index - 1).getMaxY() + DEFAULT_REGION_HEIGHT;
        }
        return rect.getMaxY();
    }

    /**
     * 垂直リージョン境界線を動かせる最大X座標を返す。
     * @param index 境界線のインデックス
     */
    public double getVerticalRegionLineMaxX(int index) {
        Rectangle2d rect = getInternalBodyBlockRect(getVerticalRegion(index + 1).getSubvertexes());
        // Testing the height is enough here, because the content block is either zero-sized or
        // larger than zero in both directions. An empty region i+1 leaves DEFAULT_REGION_WIDTH
        // before its right edge.
        if (rect.getHeight() == 0.0d) {
            if (index == getVerticalRegionOffsets().length - 1) {
                return getMaxX() - DEFAULT_REGION_WIDTH;
            }
            return getRegionBoundsRect(index + 1).getMaxX() - DEFAULT_REGION_WIDTH;
        }
        return rect.getMinX();
    }

    /**
     * 垂直リージョン境界線を動かせる最小X座標を返す。
     * @param index 境界線のインデックス
     */
    public double getVerticalRegionLineMinX(int index) {
        Rectangle2d rect = getInternalBodyBlockRect(getVerticalRegion(index).getSubvertexes());
        // For an empty region i, the limit is DEFAULT_REGION_WIDTH right of the left edge for the
        // first boundary, or DEFAULT_REGION_WIDTH right of region i-1's right edge.
        if (rect.getHeight() == 0.0d) {
            if (index == 0) {
                return getMinX() + DEFAULT_REGION_WIDTH;
            }
            return getRegionBoundsRect(index - 1).getMaxX() + DEFAULT_REGION_WIDTH;
        }
        return rect.getMaxX();
    }
    /*
     * @see JP.co.obnevio.caddies.jomt.jmodel.StatePresentation#validate(JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore)
     */
    public void validate(JomtEntityStore store) {
        // The superclass checks run first, then the region rules.
        super.validate(store);
        validateRegions();
    }
    /**
     * Validate regions
     */
    private void validateRegions() {
        // Orthogonal states must have regions in exactly one direction, and non-orthogonal states
        // must have none. Problems are only reported through errorMsg; the offsets are not
        // changed.
        if (getCompositeState().isOrthogonal()) {
            if (getHorizontalRegionSize() > 1) {
                if (getVerticalRegionSize() > 1) {
                    errorMsg(this, "Orthogonal Composite State presentation can NOT have both horizontal and vertical regions");
                }
            } else if (getVerticalRegionSize() <= 1) {
                errorMsg(this, "Orthogonal Composite State presentation should have horizontal or vertical regions");
            }
        } else
            if (getHorizontalRegionSize() != 1 || getVerticalRegionSize() != 1) {
                errorMsg(this, "Non Orthogonal Composite State presentation should NOT have regions");
            }
    }
    /**
     * Get region offsets String
     * @return Returns the horizontalOffsetString.
     */
    public String getHorizontalOffsetString() {
        // Example: [40.0, 90.0] becomes "40.0,90.0,", and an empty array becomes "".
        return getOffsetString(getHorizontalRegionOffsets());
    }

    /**
     * Returns the verticalOffsetString.
     * @return the verticalOffsetString
     */
    public String getVerticalOffsetString() {
         return getOffsetString(getVerticalRegionOffsets());
    }

    /**
     * オフセットをカンマ区切りの文字列にする。
     * @param offset オフセット
     */
    private String getOffsetString(double[] offset) {
        // Every value, including the last, is followed by a comma.
        StringBuilder buf = new StringBuilder();
        for (double element : offset) {
            buf.append(String.valueOf(element));
            buf.append(",");
        }
        return buf.toString();
    }

    /**
     * @param horizontalOffsetString The horizontalOffsetString to set.
     */
    public void setHorizontalOffsetString(String horizontalOffsetString) {
        // The parsed array is installed through the setter, so setChanged is called.
        setHorizontalRegionOffsets(getOffsetString(horizontalOffsetString));
    }

    /**
     * @param verticalOffsetString The verticalOffsetString to set.
     */
    public void setVerticalOffsetString(String verticalOffsetString) {
        setVerticalRegionOffsets(getOffsetString(verticalOffsetString));
    }

    /**
     * カンマ区切りの文字列をオフセットに変換する。
     * @param offsetStr カンマ区切りの文字列
     */
    private double[] getOffsetString(String offsetStr) {
        // If empty string, return empty array
        if (offsetStr.trim().equals("")) {
            // Blank or whitespace-only input means no regions; a null string throws at trim.
            return new double[] {};
        }

        // Split the string to sub offset string
        String[] array = offsetStr.split(",");

        // Create the double array
        double[] offsets = new double[array.length];
        // String.split drops trailing empty strings, so the trailing comma written by
        // getOffsetString adds no element and "40.0,90.0," parses to [40.0, 90.0]. A non-numeric
        // piece, or an empty piece between two commas, throws NumberFormatException.
        for (int i = 0; i < array.length; i++) {
            offsets[i] = Double.valueOf(array[i]).doubleValue();
        }

        return offsets;
    }
    /**
     * A compositestate presentation should clone the offsets also
     */
    public Object clone() {
        // Both arrays are copied, so this presentation and its clone never share an offset array.
        CompositeStatePresentation pp = (CompositeStatePresentation) super.clone();

        // HorizontalRegion
        double[] offsetCopy = new double[horizontalRegionOffsets.length];
        System.arraycopy(horizontalRegionOffsets, 0, offsetCopy, 0, offsetCopy.length);
        pp.horizontalRegionOffsets = offsetCopy;
        // VerticalRegion
        offsetCopy = new double[verticalRegionOffsets.length];
        System.arraycopy(verticalRegionOffsets, 0, offsetCopy, 0, offsetCopy.length);
        pp.verticalRegionOffsets = offsetCopy;

        return pp;
    }
    /*
     * @see JP.co.obnevio.caddies.jomt.jmodel.StatePresentation#attributesEqual(JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation)
     */
    public boolean attributesEqual(UPresentation obj) {
        // Offsets are compared element by element with exact ==, so any difference in value counts
        // as unequal. The superclass comparison runs only after both arrays match.
        if (!(obj instanceof CompositeStatePresentation)) {
            return false;
        }

        CompositeStatePresentation pres = (CompositeStatePresentation) obj;

        // Horizontal Region
        if (pres.horizontalRegionOffsets.length != this.horizontalRegionOffsets.length) {
            return false;
        }
        for (int i = 0; i < horizontalRegionOffsets.length; i++) {
            if (pres.horizontalRegionOffsets[i] != this.horizontalRegionOffsets[i]) {
                return false;
            }
        }

        // Vertical Region
        if (pres.verticalRegionOffsets.length != this.verticalRegionOffsets.length) {
            return false;
        }
        for (int i = 0; i < verticalRegionOffsets.length; i++) {
            if (pres.verticalRegionOffsets[i] != this.verticalRegionOffsets[i]) {
                return false;
            }
        }

        return super.attributesEqual(pres);
    }

    /**
     * ＣＳが変更されている場合、外に接続のエントリ、出口ポイントの移動
     * @param oldBounds
     * @param bounds
     */
    public void adjustAttachedClients(final Rectangle2d oldBounds, final Rectangle2d bounds) {
        // After the superclass handling, each attached entry or exit point presentation is asked
        // to relocate itself from the old bounds to the new ones.
        super.adjustAttachedClients(oldBounds, bounds);
        Iterator ite = getClients().iterator();
        while (ite.hasNext()) {
            Object obj = ite.next();
            if (obj instanceof IEntryPointPresentation) {
                ((IEntryPointPresentation) obj).adjustLocation(oldBounds, bounds);
            } else if (obj instanceof IExitPointPresentation) {
                ((IExitPointPresentation) obj).adjustLocation(oldBounds, bounds);
            }
        }
    }

    /**
     * setDepth で自身の変更を通知している最中かどうかを返す。
     * @return Returns the settingDepth.
     */
    public boolean isSettingDepth() {
        // True only during the notifyObservers call at the start of setDepth.
        return settingDepth;
    }
}
