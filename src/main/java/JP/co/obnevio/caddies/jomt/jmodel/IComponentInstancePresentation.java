/*
 * Declares a component instance presentation: an instance presentation that also holds
 * sub-elements. It computes its own resize size, and returns its rectangles as BodyRect values.
 * Two depth methods serve the resize tool, and the instance name and type visibility can be
 * switched separately.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

import unnamed.BodyRect;

/**
 * コンポーネントインスタンスのPresentationのインターフェース.
 *
 *
 */
public interface IComponentInstancePresentation
    extends IInstancePresentation, SubElementContainer {

    /**
     * @return DBTestServerでのクラスラベルを返します。
     */
    public String getLabelForDBTest();

    /**
     * @return アイコン時のインスタンス名幅を取得
     */
    public double getNameWidth();

    /**
     * 計算より算出したリサイズ幅、高さを取得します。
     */
    public double getResizeWidth();

    /**
     * Height counterpart of getResizeWidth.
     */
    public double getResizeHeight();

     /**
      * @return 計算により算出したリサイズ用の矩形を返します。
      */
     public BodyRect getResizeRect();

    /**
     * @return 計算により算出した矩形を返します(depth=1)。スマート配置用です。
     */
     public BodyRect getInternalBodyBlockRect();

     /**
      * Presentation用に関連する下位のdepth(自身含む)を設定します。PresentationのResizeTool用です。
      * @param startpresentation depthを設定する基点のPresentation
      */
     public void setRelationsDepth(final IJomtPresentation startpresentation);

     /**
      * UPresentationOwner用に関連する下位のdepth(自身含む)を計算します。PresentationのResizeTool用です。
      * @param maxdepth 引き上げできるdepthの最大値
      * @param rv_upperElements 先祖要素のリスト
      */
     public void setIncomingsAndOutgoingsDepth(
         final int maxdepth, final List rv_upperElements);

    /**
     * Takes a List and returns a List, with the same signature as
     * IClassifierPresentation.getAllSubSubElements.
     */
    List getAllSubSubElements(List elements);
    void setInstanceNameVisibility(boolean inst_visibility);
    void setInstanceTypeVisibility(boolean inst_visibility);
}
