/*
 * Declares a composite state presentation that is tied to a UCompositeState. It sizes itself from
 * its contents, lists information about its action compartment, and keeps a depth for the resize
 * tool. Its body is divided into horizontal and vertical regions, each addressed by an int index.
 * For each direction there is an array of offsets that can be set, read, removed at an index,
 * extended with a new region, or rendered as a string. Each region line has a minimum and a
 * maximum coordinate.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.List;

/**
 * 複合状態を表すインターフェース。
 *
 *
 */
public interface ICompositeStatePresentation
    extends IStatePresentation {

    public UCompositeState getCompositeState();

    public Pnt2d getDefaultLocation();

    /**
     * Returns a Rectangle2d, while component presentations return a BodyRect under the same method
     * name.
     */
    public Rectangle2d getInternalBodyBlockRect();

    /**
     * @return 計算により算出したリサイズ用Rectangle2dを返します。
     */
    public Rectangle2d getResizeRect();

    public double getResizeWidth();

    public double getResizeHeight();

    public int getNumOfAction();

    public double getActionMaxWidth();

    /**
     * 下位のアクション・コンパートメントの文字列情報クラスのリスト。
     * eventStr, actionStr, eventWidth, width, prefixWidth
     */
    public List getAllActionInfos();

    /**
     * Takes the depth value directly, whereas setTransitionDepth starts from a UStateVertex.
     */
    public void setDepthDirectly(final int depth);

    /**
     * Presentation用に関連する下位のdepth(自身含む)を設定します。PresentationのResizeTool用です。
     * @param state depthを設定する基点の状態
     */
    public void setTransitionDepth(final UStateVertex state);

    /**
     * UPresentationOwner用に関連する下位のdepth(自身含む)を計算します。PresentationのResizeTool用です。
     * @param maxdepth 引き上げできるdepthの最大値
     * @param rv_upperElements 先祖要素のリスト
     */
    public void setIncomingsAndOutgoingsDepth(final int maxdepth,
        final List rv_upperElements);

    //
    // Composite StateのVertical/Horizontal Region
    //
    public int getHorizontalRegionSize();

    public int getVerticalRegionSize();

    /**
     * Regions are selected by index; getRegionBoundsRect uses the same index to give the bounds.
     */
    public UCompositeState getHorizontalRegion(final int index);

    public UCompositeState getVerticalRegion(final int index);

    public Rectangle2d getRegionBoundsRect(final int index);

    /**
     * Offsets are handled as one double array per direction; the remove methods drop the entry at
     * a single index.
     */
    public void setHorizontalRegionOffsets(final double[] offsets);

    public void setVerticalRegionOffsets(final double[] offsets);

    public double[] getHorizontalRegionOffsets();

    public double[] getVerticalRegionOffsets();

    public void removeHorizontalRegionOffset(final int index);

    public void removeVerticalRegionOffset(final int index);

    /**
     * Horizontal region lines are bounded in y, and vertical ones in x.
     */
    public double getHorizontalRegionLineMinY(final int index);

    public double getHorizontalRegionLineMaxY(final int index);

    public double getVerticalRegionLineMinX(final int index);

    public double getVerticalRegionLineMaxX(final int index);

    public void addHorizontalRegion();

    public void addVerticalRegion();

    public String getHorizontalOffsetString();

    public String getVerticalOffsetString();

    public boolean isSettingDepth();

    /**
     * A get and set pair for showing all actions.
     */
    boolean getAllActionVisibility();
    void setAllActionVisibility(boolean display);
}
