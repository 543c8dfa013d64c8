/*
 * Declares what a sequence diagram combined fragment presentation adds to a labelled sub-element
 * container. It keeps guard labels and offsets for each operand by int index, and it answers
 * queries for the messages and nested fragments above it, below it, inside it, or inside one
 * UInteractionOperand. The offsets can also be listed, trimmed, cleared, or read as a single
 * string. It also gives its minimum width and height.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Map;

/**
 * By extending both ILabelPresentation and SubElementContainer, a fragment is a labelled shape and
 * also a container of other presentations.
 */
public interface ICombinedFragmentPresentation extends ILabelPresentation,
        SubElementContainer {

    /**
     * Guards are stored by operand index, starting at 0 as getGuardRect notes;
     * getGuardPresentation reads the same slot.
     */
    void setGuardPresentation(int index, ILabelPresentation label);

    ILabelPresentation getGuardPresentation(int index);

    List getAllGuardPresentations();

    void removeAllGuards();

    /**
     * Offsets use the same operand index as the guards; removeOffsets takes a size and not an
     * index.
     */
    void setOperandOffset(int index, double offset);

    double getOperandOffset(int index);

    String getOffsetString();

    List getOperandOffsets();

    void removeOffsets(int size);

    void clearOffsets();

    /**
     * Operandを持っていない場合は自分自信のメッセージノードしか返しません。
     *
     * @return 自分自信を初めにメッセージ群を格納したリスト
     */
    List getAllChildPresentations();

    IMessagePresentation getLowestMessage();

    IMessagePresentation getTopestMessage();

    /**
     * @param index
     *            0,1,2,3...
     * @param operatorStr
     *            CombinedFragmentのOperatorの文字列
     * @return 長方形
     */
    Rectangle2d getGuardRect(int index, String operatorStr);

    /**
     * このCombinedFragmentより上にあるすべてのメッセージを返します。
     *
     * @return このCombinedFragmentより上にあるすべてのメッセージ
     */
    List getAllAboveMessages();

    /**
     * このCombinedFragmentより下にあるすべてのメッセージを返します。
     *
     * @return このCombinedFragmentより下にあるすべてのメッセージ
     */
    List getAllBelowMessages();

    List getAboveFragments();

    List getBelowFragments();

    IMessagePresentation getMsgClosest2TopOfLifeline();

    IMessagePresentation getClosestAboveMessage();

    double getOffset2ClosestAboveMessage();

    /**
     * These two take y as an int, while the other coordinate methods here use double.
     */
    List getMessagesDownFrom(final int y);

    List getFragmentsDownFrom(final int y);

    /**
     * Operandの範囲内に含まれるすべてのCombinedFragmentとCombinedFragment内含まれるCombinedFragmentまで格納する
     */
    List getAllOwnedFragments();

    /**
     * 含まれるCombinedFragmentを再帰的にすべて取得します。
     */
    List getAllOwnedFragmentsRecursively();

    List getAllOwnedMessages();

    /**
     *
     * @param left
     *            Left
     * @param right
     *            Right
     */
    List getMessagesInArea(double left, double right);

    /**
     *
     * @param operand
     *            パラメタ operand
     */
    IUPresentation getTopestPsInOperand(UInteractionOperand operand);

    /**
     * @param operand
     *            UInteractionOperand
     */
    IUPresentation getLowestPsInOperand(UInteractionOperand operand);

    /**
     * Operand-scoped counterparts of getAllOwnedFragments and getAllOwnedMessages.
     */
    List getFragmentsInOperand(UInteractionOperand operand);

    List getMessagesInOperand(UInteractionOperand operand);

    /**
     * 引数のUInteractionOperandの範囲にあるUMessageだけ今CombinedFragmentから抽出しまうメソッドです
     *
     * @param operand
     *            UInteractionOperand
     */
    List getAllChildrenInOperand(UInteractionOperand operand);

    /**
     * メッセージノードだけ含まれているリストを返します。
     *
     * @param operand
     *            UInteractionOperand
     */
    List getChainChildMessages(final UInteractionOperand operand);

    /**
     * Returns the same interface type, so fragments can nest inside fragments.
     */
    ICombinedFragmentPresentation getParentCombinedFragment();

    void updateGuards();

    void updateOperands();

    /**
     * Returns a raw Map; its key and value types are not declared.
     */
    Map getOperandIndex();

    /**
     * ・10pixelより近いか、もしくはCombinedFragmentが含まれているエリア内にメッセージができますか CombinedFragment
     * に含まれたメッセージを格納して返します。
     *
     * @param messages 検討するすべてのメッセージ
     * @return CombinedFragmentに含まれたメッセージ
     */
    List getAllOwnedOwnedMessages(List messages);

    /**
     * 最小Height
     */
    double getDefaultMinHeight();

    /**
     * 最小Width
     */
    double getDefaultMinWidth();
}
