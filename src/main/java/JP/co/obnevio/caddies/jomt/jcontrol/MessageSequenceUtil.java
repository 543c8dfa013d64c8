/*
 * Works out which sequence-diagram messages fall within a user selection, using their vertical
 * position. getMessagesInRange takes the highest and lowest selected messages. It then keeps every
 * message of the same diagram lying strictly between their Y coordinates, plus those two end
 * messages. collectTopLevelMessages builds on that range, adding branch messages and the plain
 * messages whose activator's first presentation is also in range. Vertical order comes from
 * isAbove: a smaller Y means higher on the diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.util.ArrayList;
import java.util.List;

/**
 * シーケンス関連のユーティリティクラス。
 * 
 */
public class MessageSequenceUtil {

    /**
     * 選択範囲から、分岐メッセージと、活性化元メッセージが範囲内にあるメッセージを抜き出す
     * 
     * @param selectedElements
     *            選択アイテムリスト
     * @return メッセージリスト
     */
    public static List collectTopLevelMessages(List selectedElements) {
        List list = getMessagesInRange(selectedElements);
        List messages = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            // Each in-range message adds its branch messages first, so a plain message that was
            // already added as a branch is kept out by the contains test below.
            IMessagePresentation message = (IMessagePresentation) list.get(i);
            // 分岐メッセージを追加
            messages.addAll(message.getAllBrachMessage());
            // 分岐メッセージはこれ以上処理しない
            if (message.isBranchMessage()) {
                continue;
            }
            // The cast requires each in-range message to start on an activation presentation; its
            // activator is looked up, and only the activator's first presentation is tested
            // against the range.
            UMessage activator = ((IActivationPresentation) message
                    .getSourcePresentation()).getActivator();
            // 未追加で、活性化元メッセージが範囲内にあるものだけ追加する
            if (!(messages.contains(message))
                    && (activator != null)
                    && (list.contains(activator.getPresentations().get(0)))) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * 選択範囲内のメッセージを取得する
     * 
     * @param selectedElements
     *            選択アイテムリスト
     * @return 範囲内のメッセージリスト
     */
    public static List getMessagesInRange(List selectedElements) {
        List messages = new ArrayList();
        // A null or empty selection returns an empty list before findUppermost could yield null
        // and the diagram be read from it.
        if (selectedElements == null || selectedElements.isEmpty()) {
            return messages;
        }
        // 選択されたメッセージの最上位と最下位を取得
        IMessagePresentation upperMessage = findUppermost(selectedElements);
        IMessagePresentation lowerMessage = findLowermost(selectedElements);
        List allMsgs = JomtUtilities
                .getAllMsgs((USequenceDiagram) upperMessage.getDiagram());
        for (int i = 0; i < allMsgs.size(); i++) {
            if (allMsgs.get(i) instanceof IMessagePresentation) {
                IMessagePresentation msg = (IMessagePresentation) allMsgs.get(i);
                // 既にリストに入っているか判定
                if (!messages.contains(msg)) {

                    // Both tests are strict, so the two end messages fail here; e.g. with upper Y
                    // 100 and lower Y 300, a message at 200 is added but one at 100 or 300 is not.
                    boolean above = isAbove(upperMessage, msg);
                    boolean under = isAbove(msg, lowerMessage);
                    // 最上位より下かつ最下位より上にあるものを追加する
                    if (above && under) {
                        messages.add(msg);
                    }
                }
            }
        }
        // 最上位と最下位は上の比較で除外されるため追加
        if (!messages.contains(upperMessage)) {
            messages.add(upperMessage);
        }
        if (!messages.contains(lowerMessage)) {
            messages.add(lowerMessage);
        }
        return messages;
    }

    /**
     * 最上位のメッセージを検索
     * 
     * @param selectedElements
     *            選択アイテムリスト
     * @return 最上位MessagePres
     */
    private static IMessagePresentation findUppermost(List selectedElements) {
        IMessagePresentation uppermost = null;
        // The unchecked cast means every selected element must be an IMessagePresentation, or the
        // loop throws ClassCastException.
        for (IMessagePresentation message : (List<IMessagePresentation>) selectedElements) {
            if (uppermost == null) {
                uppermost = message;
            } else {
                if (isAbove(message, uppermost)) {
                    uppermost = message;
                }
            }
        }
        return uppermost;
    }

    /**
     * 最下位のメッセージを検索
     * 
     * @param selectedElements
     *            選択アイテムリスト
     * @return 最下位MessagePres
     */
    private static IMessagePresentation findLowermost(List selectedElements) {
        IMessagePresentation lowermost = null;
        for (IMessagePresentation message : (List<IMessagePresentation>) selectedElements) {
            if (lowermost == null) {
                lowermost = message;
            } else {
                if (isAbove(lowermost, message)) {
                    // メッセージは下にいく程大きい。messageはlowermostより下
                    lowermost = message;
                }
            }
        }
        return lowermost;
    }

    /**
     * 比較対象より上にあるか。
     * 
     * @param upper 上にあるか判定するメッセージ
     * @param lower 比較対象のメッセージ
     * @return upperがlowerより上にあればtrue。どちらかがnullの場合はfalse
     */
    private static boolean isAbove(IMessagePresentation upper,
            IMessagePresentation lower) {
        // どちらかがnull
        if ((upper == null) || (lower == null)) {
            return false;
        }

        // 分岐メッセージは2点目のY座標で比較する
        double upperY = upper.isBranchMessage() ? upper.getAllPoints()[1].y
                : upper.getAllPoints()[0].y;
        double lowerY = lower.isBranchMessage() ? lower.getAllPoints()[1].y
                : lower.getAllPoints()[0].y;
        return upperY < lowerY;
    }
}
