package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

/**
 * Label for a message on a link, carrying anchor points, direction and stereotype labels.
 */
public interface IMessageCLPresentation
    extends ILabelPresentation, ParameterDisplayOptions,
    ReturnValueVariableVisibility, ReturnValueVisibility {

    /**
     * indexを設定する。
     *
     * @param stringIndex インデックス
     */
    void setIndex(String stringIndex);

    /**
     * MessageCL の名前プレゼンテーションを取得します
     *
     * @return ILabelPresentation
     */
    ILabelPresentation getNamePresentation();

    /**
     * MessageCL の名前プレゼンテーションを設定します
     *
     * @param namePresentation ILabelPresentation
     */
    void setNamePresentation(ILabelPresentation namePresentation);

    /**
     * indexを取得する。
     *
     * @return index
     */
    String getIndex();

    /**
     * LinkPresentationの比率を設定する。
     *
     * @param ratio LinkPresentationの比率
     */
    void setPointRatio(double ratio);

    /**
     * LinkPresentationの比率を設定する。
     *
     * @param stringRatio LinkPresentationの比率(NumberFormatExceptionを考慮)
     */
    void setPointRatio(String stringRatio);

    /**
     * LinkPresentationの比率を取得する。
     *
     * @return LinkPresentationの比率
     */
    double getPointRatio();

    /**
     * 表示位置を設定する(Directionの設定)
     *
     * @param dir boolean型のDirection
     */
    void setDirection(boolean dir);

    /**
     * 逆方向かどうか判断するメソッド
     *
     * @return boolean型のDirection
     */
    boolean getDirection();

    /**
     * The link the message label is placed along; the point ratio and the link point are taken
     * relative to it.
     */
    void setLinkPresentation(ILinkPresentation linkPresentation);

    ILinkPresentation getLinkPresentation();

    /**
     * メッセージを更新する。
     */
    void updateMessage();

    /**
     * アンカーポイントを更新する。
     */
    void updatePoints();

    /**
     * getLineCount()の結果が3のPresentation（その辺が折れ線）であれば
     * 3つのアンカーポイント、それ以外の場合は5つのアンカーポイントを戻り値とする。
     *
     * @return
     */
    Pnt2d[] getMessageCLPoints();

    /**
     * 依存関係の活性化インスタンスの処理のアンカーポイントを設定します。
     *
     * @param messageCLPoints アンカーポイント
     */
    void setMessageCLPoints(Pnt2d[] messageCLPoints);

    /**
     * MessageCLのNamePresentationを更新するメソッド
     */
    void updateNamePresentation();

    /**
     * Default place for the name label relative to this presentation.
     */
    Pnt2d getDefaultNamePnt();

    /**
     * 標準のアンカーポイントを取得する。
     * DirectionがあるのでgetDirection()分岐は必須。
     *
     * @return 算出したPnt2d
     */
    Pnt2d getDefaultPoint();

    /**
     * 実際に活性化インスタンスから描くアンカーポイントを取得します。
     *
     * @return アンカーポイント
     */
    Pnt2d[] getArrowPoints();

    /**
     * getPoint()と自身のアンカーポイントとから
     * 実際に活性化インスタンスから描くアンカーポイントを算出して
     * getLineCount()の結果によって3つ又は5つのアンカーポイントを算出して返す。
     *
     * @param refPnt
     * @param angle
     * @return
     */
    Pnt2d[] getNewPoints(Pnt2d refPnt, double angle);

    /**
     * LinkPresentationに対する相対座標を取得します。
     *
     * @return LinkPresentationに対する相対座標
     */
    Pnt2d getLinkPoint();

    /**
     * Point_One_PointのPresentationに対する角度。
     *
     * @return Point_One_Pointのアンカーの角度
     */
    double getLinkAngle();

    /**
     * 自身が属しているMessageを取得する。
     *
     * @return UMessage
     */
    UMessage getMessage();

    /**
     * 自身がReturnMsgのプレゼンテーションであるかを返す。
     *
     * @return true:returnMsgPresentation,false:msgPresentation
     */
    boolean isReturnMsgPresentation();

    /**
     * 自身がCreateMsgのプレゼンテーションであるかを返す。
     *
     * @return true:createMsgPresentation
     */
    boolean isCreateMsgPresentation();

    /**
     * 自身がDestroyMsgのプレゼンテーションであるかを返す。
     *
     * @return true:destroyMsgPresentation
     */
    boolean isDestroyMsgPresentation();

    /**
     * 自身がSelfMsgのプレゼンテーションであるかを返す。
     *
     * @return true:SelfMsgPresentation
     */
    boolean isSelfMsgPresentation();

    /**
     * メッセージに対するステレオタイプのプレゼンテーションを追加する。
     *
     * @param stereotypePresentation ILabelPresentation
     */
    void addStereotypePresentation(ILabelPresentation stereotypePresentation);

    /**
     * 指定したインデクスのILabelPresentationを取得する。
     *
     * @param index int
     * @return ILabelPresentation
     */
    ILabelPresentation getStereotypePresentation(int index);

    /**
     * すべてのステレオタイプのプレゼンテーションのリストを取得する。
     *
     * @return List リストの要素はILabelPresentation
     */
    List getStereotypePresentations();

    /**
     * すべてのステレオタイプのプレゼンテーションのリストを設定する。
     *
     * @param stereoStatePData List リストの要素はILabelPresentation
     */
    void setStereotypePresentations(List stereoStatePData);
}
