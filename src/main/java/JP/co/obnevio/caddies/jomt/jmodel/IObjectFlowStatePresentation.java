/*
 * Declares an object flow state drawn as a simple state, optionally in icon notation, with
 * visibility flags for the name, the base class and the ID. It adds label presentations for tagged
 * values named upper bound, ordering, stream, effect, control and exception, each with a setter
 * and a getter for the presentation and a separate getter for the underlying UTaggedValue. Size
 * queries cover the icon area, the name, the tagged-value block and the whole state.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

public interface IObjectFlowStatePresentation extends ISimpleStatePresentation  {

     /**
      * UML object flow state shown by this presentation.
      */
     UObjectFlowState getObjectFlowState();

     /**
      * アイコン領域の幅。これは
      * IObjectFlowStatePresentation.SYMBOL_DEFAULT_WIDTH（10）のみ。
      * もし記号の名前により記号の幅が大きい場合はそのnameWidthを返す。
      * @return アイコン領域の幅。
      */
     double getObjectIconWidth();

     /**
      *アイコン領域の高さ。これは
      * IObjectFlowStatePresentation.SYMBOL_DEFAULT_HEIGHT（12.5）
      * を含む値。
      * プレゼンテーションに記号が存在しない場合は0を返す。
      * @return アイコンの領域の高さ。
      */
     double getObjectIconHeight();

     /**
      * 基底とするクラスの名前を表示するか否か
      * をチェックするメソッド。
      * @return 真の時はクラス名を表示する。偽の時は()も付けず消す。
      */
     boolean getBaseVisibility();

     /**
      * クラス名を表示するか否かを設定する
      * @param v
      */
     void setBaseVisibility(boolean v);

     /**
      * 名前を表示するか否かを判断する。
      * @return 名前を表示する否か
      */
     boolean getNameVisibility();

     /**
      * 名前を表示するか否かを設定する。
      * @param v 名前を表示する否か
      */
     void setNameVisibility(boolean v);

     /**
      * 名前領域の高さを取得する。
      * @return 名前領域の高さ
      */
     double getNameHeight();

     /**
      * 文字列が引数で与えられた幅で何行になるかを返す。
      */
     int getLineCount(String str, double avairableWidth);

     /**
      * プレゼンテーションの高さのサイズを取得する。
      * @return 高さ
      */
     double getStateHeight();

     /**
      * アイコン表記法か否かを返す。
      * @return アイコン表記法か
      */
     boolean isIconNotation();

     /**
      * ID string, its width and its tagged value, used for the data-store form.
      */
     String getIDForDataStore();

     double getIDWidthForDataStore();

     UTaggedValue getIDTaggedValueForDataStore();

     /**
      * getter
      */
     boolean getIdVisibility();

     /**
      * setter
     * @param id IDを表示するか
     */
    void setIdVisibility(boolean id);

    /**
     * オフセット分のアイコン領域の幅。
     * アイコン領域付きクラスのプレゼンテーションの幅はこの値を使う。
     * @return オフセット分の幅
     */
    double getW_OFFSET();

    /**
     * Exception uses IRectPresentation while the other five use ILabelPresentation, so the
     * exception presentation need not be a label.
     */
    void setUpperBoundPresentation(ILabelPresentation pres);

    ILabelPresentation getUpperBoundPresentation();

    void setOrderingPresentation(ILabelPresentation pres);

    ILabelPresentation getOrderingPresentation();

    void setStreamPresentation(ILabelPresentation pres);

    ILabelPresentation getStreamPresentation();

    void setEffectPresentation(ILabelPresentation pres);

    ILabelPresentation getEffectPresentation();

    void setControlPresentation(ILabelPresentation pres);

    ILabelPresentation getControlPresentation();

    void setExceptionPresentation(IRectPresentation pres);

    IRectPresentation getExceptionPresentation();

    /**
     * Tagged values behind the six extra presentations; each getter returns the model value, not
     * its presentation.
     */
    UTaggedValue getUpperBound();

    UTaggedValue getOrdering();

    UTaggedValue getStream();

    UTaggedValue getException();

    UTaggedValue getEffect();

    UTaggedValue getControl();

    /**
     * Helpers for the tagged-value block: a name string controlled by a flag, its height with an
     * optional offset, and whether the block is shown at all.
     */
    String getTaggedValueName(boolean br);
    double getTaggedValuesHeight(boolean addOffset);
    boolean isShowTaggedValues();
}
