/*
 * Declares what a sequence diagram classifier role presentation adds to IObjectPresentation: its
 * initial size, lifeline geometry, termination, activation lookups by position, and moves that
 * rearrange messages and activations when the role is edited. Several activation lookups come in
 * pairs, one with no arguments and one taking an IMessagePresentation array that lists the
 * messages to consider. The interface holds no state of its own; it reaches the model through
 * getClassifierRole and the termination through getTermination.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * ClassifierRole系Presentation用インターフェイス。
 *
 *
 */
public interface IClassifierRolePresentation
extends IObjectPresentation {

    /**
     * ClassifierRoleの初期サイズを取得します。
     */
    double getInitialWidth();
    /**
     * Height counterpart of getInitialWidth; the comment above covers both.
     */
    double getInitialHeight();

    /**
     * 内容により変わるClassifierRoleの初期高さを取得します
     */
    double getMultiLineStringHeight(final String str);

    /**
     * 名前の行数を取得します
     */
    @Override
    int getLineCount(final String text);

    /**
     * Works together with updateTermination, declared next.
     */
    ITerminationPresentation getTermination();

    void updateTermination();

    /**
     * SDのClassRole編集移動用
     */
    void movePresentationsOnClassifierRole();

    /**
     * 生成/破棄されたActivityを取得
     */
    IActivationPresentation getCreateActivation();
    IActivationPresentation getDestroyActivation();

    /**
     * The overload below takes the messages to consider as an array; this form takes none.
     */
    IActivationPresentation getTopestNonCreateActivation();
    IActivationPresentation getTopestNonCreateActivation(
            IMessagePresentation[] messages);

    /**
     * アクティベーション表示処理用
     */
    IActivationPresentation getTopestActivation();

    /**
     * Same pairing as above: the array names the messages to look at.
     */
    IActivationPresentation getTopestActivation(IMessagePresentation[] messages);

    /**
     * クラスロールが持つアクテべーションの内で、<code>y<code>の値より大きい、
     * 一番高い位置（Top<=y&&y）にあるアクテべーションのリストを求める。
     *
     * @param y y座標。
     */
    List getActivationTopOfY(double y, List exceptions);

    /**
     * Paired with an overload that takes the messages to consider as an array.
     */
    IActivationPresentation getLowestMinYActivation();
    IActivationPresentation getLowestMinYActivation(
            IMessagePresentation[] messages);

    /**
     * シーケンス表示用
     */
    IActivationPresentation getLowestMaxYActivation();
    IActivationPresentation getLowestMaxYActivation(
            IMessagePresentation[] messages);

    /**
     * Also offered with an array of messages to consider, as the overload below shows.
     */
    IActivationPresentation getLowestMaxYNonDestroyActivation();

    IActivationPresentation getLowestMaxYNonDestroyActivation(
            IMessagePresentation[] datas);

    /**
     * SDのClassRole編集移動用
     */
    void moveNormalMsgBlowCreateAboveDestroy();

    /**
     * SDのClassRole編集移動用
     */
    void moveActivationBlowCreateAct();

    /**
     * SDのClassRole編集移動用
     */
    void moveActivationAboveDestroyAct();

    /**
     * The length is read as a double and written either as a double or, through setLifeLength, as
     * a String.
     */
    double getLifelineLength();

    void setLifelineLength(final double length);

    void setLifeLength(String str);

    /**
     * The lifeline origin is available as two separate coordinates or as one Pnt2d.
     */
    double getLifelineLocX();

    double getLifelineLocY();

    Pnt2d getLifelineLocation();

    /**
     * ClassifierRoleの属するアクティベーションの存在する座標を基に、
     * ClassifierRoleのライフラインが最小となる長さを返す。
     * アクティベーションの Top 位置がライフラインの  Top 位置より高くに
     * 存在しない場合は、初期値を返す。 <BR>
     *
     * @return ClassifierRoleの属するアクティベーションにしたがって決まる
     *         ライフラインが最小となる長さ
     */
    double getLifelineMinLength();

    /**
     * クラスロール内の Activation の投位置を Lifeline の投位置に合わせます。
     */
    void alignToTop();

    /**
     * ClassifierRoleの属するTerminationを持っているときtrueを返す。
     * IndexがNULLのtermination状態を持っているときtrue、
     * それ以外(Indexがセットされたtermination状態)の場合falseを返す。 
     *
     * @return 指定した ClassifierRole が終端状態ならtrueそうでなければfalse
     */
    boolean hasTermination();

    /**
     * Both return a y coordinate as a double; updateLifeline below takes no arguments.
     */
    double getLifelineMaxY();

    double getMinLifelineMaxY();

    void updateLifeline();

    List getChainCRpsOfRelatedActivator(final List messages);

    /**
     * このClassifierRoleが属するActivation上の、すべてのActivationのStart/End Pointを1つにします。
     * また、両端にsynchronous メッセージを持つ ActivationからOffset Pointを削除します。
     */
    void adjustToOneLine();

    void moveCoveredBy();

    void moveAllClassifier();

    /**
     * Gives access to the base stereotypes, the model role, and the base and name visibility
     * flags.
     */
    List getBaseStereotypes();
    UClassifierRole getClassifierRole();
    void setBaseVisibility(boolean visibility);
    void setNameVisibility(boolean visibility);
}
