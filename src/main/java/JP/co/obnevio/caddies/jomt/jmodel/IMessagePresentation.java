/*
 * Declares a message drawn as a binary relation between activators, with display options for
 * parameters and return values. Messages can form branches: each one keeps a list of branch child
 * messages and a list of branch parent messages, and several methods realign the source and target
 * ends of a message and its branches. The is-methods tell return, create, destroy, lost, found,
 * self and normal messages apart.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

public interface IMessagePresentation extends IBinaryRelationPresentation,
    ParameterDisplayOptions, ReturnValueVariableVisibility, ReturnValueVisibility {

    /**
     * Branch children are held as raw Lists: add one, remove one, remove all, or read them back.
     */
    void addBrachMessage(IMessagePresentation model);

    void removeBrachMessage(IMessagePresentation model);

    void removeAllBrachMessage();

    void resetBranchParent();

    List getAllBrachMessage();

    List getSortBranchMessage();

    /**
     * Branch parents are kept in their own list, separate from the children, with the same add,
     * remove and read operations.
     */
    void addBrachParentMessage(IMessagePresentation model);

    void removeBrachParentMessage(IMessagePresentation model);

    void removeAllBrachParentMessage();

    List getAllBrachParentMessage();

    /**
     * 自分に子のMessageがあるかを判定する。
     *
     * @return 子のMessageがあるか
     */
    boolean hasBranchMessage();

    /**
     * 自分は、分岐元のMessageになる可能性があるMessageかを判定する。
     *
     * @return 分岐元のMessageになり得るか
     */
    boolean canBeParentMessageOfBranch();

    /**
     * indexを設定する。
     *
     * @param newIndex インデックス
     */
    void setIndex(String newIndex);

    /**
     * indexを取得する。
     *
     * @return index
     */
    String getIndex();

    /**
     * UML message that this presentation shows.
     */
    UMessage getMessage();

    /**
     * 分岐Messageが関連するS端点/T端点位置を調整します。
     *
     */
    void correctOuterPntsOfBranchMsg();

    /**
     * このメッセージが自分のActivatorPresentationを通る他のアクティベーションから
     * 出るMessagePresentationかを判断する。
     *
     * @return このメッセージが自分のActivatorPresentationを通る他のアクティベーションから
    出るMessagePresentationか。
     */
    boolean isBranchMessage();

    boolean isReserveMessage();

    boolean isReturnMsgPresentation();

    boolean isCreateMsgPresentation();

    boolean isDestroyMsgPresentation();

    boolean isLostMsgPresentation();

    boolean isFoundMsgPresentation();

    boolean isSelfMsgPresentation();

    /**
     * 子のメッセージを含めて端点を変更する
     */
    void changeAllBranchSourceEnd();

    /**
     * MessageのSourceSideEndを変更する。
     *
     * @param location SourceSideEndの変更位置
     */
    void changeSourceEnd(double location);

    /**
     * MessageのSourceSideの端点を移動する必要があるかを判断する。
     *
     * @return SourceSideの端点を移動する必要があるか
     */
    boolean needMoveSourceAp();

    /**
     * Overload of needMoveSourceAp that takes the connected activators, matching the parameter of
     * needMoveTargetAp.
     */
    boolean needMoveSourceAp(List activators);

    /**
     * MessageのTargetSideの端点を移動する必要があるかを判断する。
     *
     * @param activators Messageに連結されているすべてのActivatorPresentation
     * @return TargetSideの端点を移動する必要があるか
     */
    boolean needMoveTargetAp(List activators);

    /**
     * 枝分かれMessageのConnection情報を正しい値に再設定する。<br>
     * （枝分かれMsgの親Messageは、枝分かれMsgが２本表示される時Markingが連動して大きくなる。<br>
     * MarkingAdded時、自分がBranchMessageであれば親MsgのConnection情報を再取得する）
     */
    void resetRelationOfBranchMsg();

    void resetTargetEnd();

    Pnt2d[] getPointsForJudge();

    List getRelatedInteractionUse();

    /**
     * getReturnMsg and getActivatorPs both return IMessagePresentation, so each result is itself a
     * message presentation.
     */
    IMessagePresentation getReturnMsg();

    IMessagePresentation getActivatorPs();

    boolean isNormalMsgPresentation();
}
