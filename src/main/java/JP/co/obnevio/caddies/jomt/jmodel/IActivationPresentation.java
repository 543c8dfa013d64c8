/*
 * Declares the contract for an activation shape linked to neighbouring activations on its left and
 * right, to incoming and outgoing message presentations, to the UMessage that activates it and to
 * termination presentations. Besides these links it offers geometry operations: default sizes,
 * auto-resize and visibility flags, resize and move limits, and moves that carry along activations
 * on the right or the targets of create and destroy messages. Chain queries return source or
 * target activations of a chain, and several limit queries take an array of message presentations
 * that bounds the search. Returned collections are raw List types.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

public interface IActivationPresentation extends IRectPresentation {

    public boolean isNormalActivationPresentation();

    public ILabelPresentation getFather();

    /**
     * setRelatedTp/getRelatedTp and setTermPs/getTermPs are separate properties, both holding an
     * ITerminationPresentation.
     */
    public void setRelatedTp(ITerminationPresentation tp);

    public ITerminationPresentation getRelatedTp();

    /**
     * 左側に連結しているActivationを取得します。
     *
     * @return 左側に連結しているActivation
     */
    public List getAllLeftActivation();

    /**
     * Recursive counterpart of getAllLeftActivation; no recursive variant is declared for the
     * right side.
     */
    public List getAllLeftActivationRecursively();

    /**
     * The add and remove methods on both sides take IActivationPresentation, so the left and right
     * lists are expected to hold that type.
     */
    public void addLeftActivation(IActivationPresentation ap);

    public void removeLeftActivation(IActivationPresentation ap);
    public void removeAllLeftActivations();

    /**
     * 右側に連結しているActivationを取得します。
     *
     * @return 右側に連結しているActivation
     */
    public List getAllRightActivations();
    public void addRightActivation(IActivationPresentation ap);
    public void removeRightActivation(IActivationPresentation ap);
    public void removeAllRightActivationPs();

    public void setActivator(UMessage message);
    /**
     * getActivator gives the model message, while getActivatorMp gives its message presentation.
     */
    public UMessage getActivator();
    /**
     * ActivatorのMessagePresentationを返します。
     */
    public IMessagePresentation getActivatorMp();

    /**
     * Incoming and outgoing messages are kept as separate lists with their own add, remove and
     * remove-all methods; getAllMessages is declared alongside them.
     */
    public void addIncomeMessage(IMessagePresentation in);
    public void removeAllIncomeMessages();
    public void removeIncomeMessage(IMessagePresentation in);

    public List getAllIncomeMessages();

    public void addOutMessage(IMessagePresentation out);
    public void removeAllOutMessages();
    public void removeOutMessage(IMessagePresentation out);

    public List getAllOutMessages ();

    public List getAllMessages();

    public double getDefaultWidth();
    public double getDefaultHeight();
    public void setAutoResize(boolean autoResize);
    public IMessagePresentation getDestroyIncomeMessage();

    public boolean getAutoResize();
    public void setVisibility(boolean visible);
    public boolean getVisibility();

    public IActivationPresentation getMostLeftActivation();

    /**
     * Both take a base Y value for the message search, one returning the top and one the bottom
     * outgoing message.
     */
    public IMessagePresentation getTopOutMessage(double baseYOfMessage);
    public IMessagePresentation getBottomOutMessage(double baseYOfMessage);

    public double getResizeMinY();
    public double getResizeMaxY();

    /**
     * オフセットだけ右側に存在するActivationPresentationをすべて移動します。
     */
    public void moveRightActivationPs(Vec2d offset);

    /**
     * Overload of moveRightActivationPs with a flag that selects whether auto-move is used.
     */
    public void moveRightActivationPs(Vec2d offset, boolean useAutoMove);

    public void moveTargetPsOfCreateMsg(IActivationPresentation ap);

    public void moveTargetPsOfDestroyMsg(IActivationPresentation ap);

    /**
     * excludeMessages lists message presentations to leave out of the move.
     */
    public void moveAll(Vec2d offset, List excludeMessages);

    /**
     * Activationをリサイズします。
     *
     * Activationがリサイズされた場合、同じActivationに属する
     * IncomeMessageがある場合は、その場所を移動させます。
     * Activationの右に隣接するActivationがリサイズされた場合
     * そのActivationもリサイズされます。
     * Activationがリサイズされた場合、同じActivationから出す
     * OutGoingMessageがある場合は、その場所を移動させます。
     *
     */
    public void resize();

    /**
     * プロシジャフローのcallコールの深度がプラスになったときに呼ぶメソッドです。
     * @param baseY 返り値を返すメッセージのY位置
     */
    public void resizeByMovingReturnMsg(double baseY);

    public void changeMessageEnd(double y1, double y2);

    public List getChainCRpsOfRelatedActivator(List allMPs);

    public boolean hasChainRelatedAsynActivator(IActivationPresentation ap);

    /**
     * 連鎖しているActivation presentationのうちソースになっているものを返します。
     * List の中身はソートされていません。
     *
     * @return 連鎖しているActivation presentation
     */
    public List getChainSourceAps();

    /**
     * 連鎖しているActivation presentationのうちソースになっているものを返します。
     * List の中身はソートされていません。
     *
     * @param includeMirror ミラーのアクティベーションを含むかどうかを指定します
     *
     * @return 連鎖しているActivation presentation
     */
    public List getChainSourceAps(boolean includeMirror);

    public List getChainTargetAps();

    public boolean isOnClassifierRole();

    public IMessagePresentation getTopestOutMessage();

    /**
     * 最上位にあるIncomeMessageを返します。
     * @return 最上位にあるIncomeMessage
     */
    public IMessagePresentation getTopestInMessage();

    public boolean isTargetApOfCreateMsg();

    public boolean isSourceApOfCreateMsg();

    public boolean isTargetApOfDestroyMsg();

    public int getNumberOfLeftSelfAp();

    /**
     * Both counts start from the activation passed in.
     */
    public int getNumberOfCallNode(IActivationPresentation startAp);
    public int getNumberOfSelfCall(IActivationPresentation startAp);

    public double getMinLimitY();

    /**
     * 上からこのActivationが動ける一番上のYの値を返します。messageCRpsは最上部のIncomeMessagePresentationsです。
     * いつも+分はyだとは限りません。
     */
    public double getMinLimitMaxY();

    /**
     * 上からこのActivationが動ける一番上のYの値を返します。messageCRpsは最上部のIncomeMessagePresentationsです。
     * いつも+分はyだとは限りません。
     *
     * @param allMessages ターゲットまで深く検索していく時点で有効なMessages
     */
    public double getMinLimitMaxY(IMessagePresentation[] allMessages);

    /**
     * Takes the same message array as the getMinLimitMaxY and getResizeMaxY overloads.
     */
    public boolean exclude(IMessagePresentation[] allMessages);

    public double getResizeMaxY(IMessagePresentation[] allMessages);

    public ITerminationPresentation getTermPs();
    public void setTermPs(ITerminationPresentation termPs);

    /**
     * getOppositeAp and updateOppsiteGate are declared together for the opposite activation and
     * its gate.
     */
    public IActivationPresentation getOppositeAp();
    public void updateOppsiteGate();

    public boolean isAllIncomeMsgsReturnMsg();
}
