package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アクティベーションを表します。
 *
 */
public class ActivationPresentation extends RectPresentation implements IActivationPresentation {

    /**
     * serialVersionUID
     */
    static final long serialVersionUID = -4110403242710613488L;

    /** 標準のアクティベーション表現の幅です。 */
    public static final double DEFAULT_WIDTH = 10.0;

    /** 標準のアクティベーション表現の高さです。 */
    public static final double DEFAULT_HEIGHT = 25.0;

    /** 標準のゲート表現の半径です。 */
    public static final double DEFAULT_RADIUS = 10.0;

    /** アクティベーション同士が接する際の最小の空白です。 */
    public static final double MIN_OFFSET = 20;

    /** invisible activation presentation の場合、false を指定します。 */
    protected boolean visibility = true;

    /**
     * autoresize setting.
     */
    protected boolean doAutoResize = true;

    /** アクティベーションメッセージ。 */
    protected UMessage activator = null;

    /** 関連するターミネーション・プレゼンテーション。 */
    protected ITerminationPresentation relatedTp = null;
    /**
     * Second termination link, saved under its own state key. readObject copies it into relatedTp
     * only when relatedTp came back null from the stream, and setTermPs replaces it without
     * calling setChanged.
     */
    protected ITerminationPresentation termPs = null;

    /**
     * この表現の入力メッセージ表現を保持するリストです。
     */
    protected List inMessages = new ArrayList(0);

    /**
     * この表現の出力メッセージ表現を保持するリストです。
     */
    protected List outMessages = new ArrayList(0);

    /**
     * この表現の左側のアクティベーション表現を保持するリストです。
     */
    protected List leftActivationPs = new ArrayList(0);

    /**
     * この表現の右側のアクティベーション表現を保持するリストです。
     */
    protected List rightActivationPs = new ArrayList(0);

    /**
     * ロガー。
     */
    private static final Logger logger = LoggerFactory.getLogger(ActivationPresentation.class);

    /**
     * その表現を含む Lifeline 表現を取得します。<br>
     *     この表現がルートレベルのフレームプレゼンテーションに含まれる場合、nullが返ります。
     * @return lifeline presentation 表現
     */
    public ILabelPresentation getFather() {
        // With no servers the bar has no father, so isNormalActivationPresentation and
        // isGatePresentation both answer false and the lifeline updates in move and resize are
        // skipped.
        if (getServers().isEmpty()) {
            return null;
        }
        // Server 0 is taken as the containing lifeline, frame or interaction use. If the first
        // server is not an ILabelPresentation, the cast throws ClassCastException.
        return (ILabelPresentation) getServer(0);
    }

    /**
     * 関連するターミネーション・プレゼンテーションをセットします。
     *
     * @param relatedTp ターミネーション・プレゼンテーション表現。
     */
    public void setRelatedTp(ITerminationPresentation relatedTp) {
        // The bar is marked changed before the field is replaced, so a later notifyObservers
        // reports it; this setter never notifies by itself.
        this.setChanged();
        this.relatedTp = relatedTp;
    }

    /**
     * 関連するターミネーション・プレゼンテーションを取得します。
     *
     * @return relatedTp ターミネーション・プレゼンテーション表現。
     */
    public ITerminationPresentation getRelatedTp() {
        return relatedTp;
    }

    /**
     * この Activation Presentation に関連する左側の Activation Presentation を取得します。<br>
     *     この Activation Presentation が左端 Activation である場合、空のリストが返ります。
     *
     * @return 左 Activation のリスト
     */
    public List getAllLeftActivation() {
        // Returns the live field rather than a new list, so edits made through it skip setChanged.
        return leftActivationPs;
    }

    /**
     * この Activation Presentation に関連する左側の Activation Presentation を再帰的にすべて取得します。<br>
     *     この Activation Presentation が左端 Activation である場合、空のリストが返ります。
     *
     * @return 左 Activation のリスト
     */
    public List getAllLeftActivationRecursively() {
        // Direct left neighbours come first, then each neighbour's own recursive result. For a
        // stack C left of B left of A, the call on A yields [B, C]; entries reachable by two paths
        // appear twice.
        List result = new ArrayList();
        result.addAll(leftActivationPs);
        for (Iterator iter = leftActivationPs.iterator(); iter.hasNext();) {
            IActivationPresentation al = (IActivationPresentation) iter.next();
            result.addAll(al.getAllLeftActivationRecursively());
        }
        return result;
    }

    /**
     * この Activation Presentation の左側の、関連する Activation Presentation を追加します。<br>
     *     1 つの Activation Presentation に対して、一つの左 Activation だけを保持することができます。
     *
     * @param al Activation Presentation
     */
    public void addLeftActivation(IActivationPresentation al) {
        this.setChanged();
        // The add is unconditional, so the one-left-neighbour rule from the Javadoc is only
        // reported afterwards by validateLeftActivationPs as a size error.
        leftActivationPs.add(al);
    }

    /**
     * このライフラインの左側に関連する Activation Presentation を削除します。
     *
     * @param al Activation Presentation
     */
    public void removeLeftActivation(IActivationPresentation al) {
        this.setChanged();
        // Removes the first equal entry only. An absent entry leaves the list unchanged, but the
        // change flag is still set.
        leftActivationPs.remove(al);
    }

    /**
     * この Activation Presentation に接続されている左 Activation Presentation をすべて削除します。
     */
    public void removeAllLeftActivations() {
        this.setChanged();
        leftActivationPs.clear();
    }

    /**
     * この Activation Presentation に接続されている右 Activation Presentation を取得します。<br>
     *     保持されている順に Activation が格納されたリストを返します。
     *
     * @return 右 Activation のリスト
     */
    public List getAllRightActivations() {
        return rightActivationPs;
    }

    /**
     * この Activation Presentation の右側に、関連する Activation Presentation を追加します。
     *
     * @param al Activation presentation 表現
     */
    public void addRightActivation(IActivationPresentation al) {
        this.setChanged();
        // Insertion order is kept, and moveRightActivationPs, getPreferedMaxY and getResizeMaxY
        // walk neighbours in that order.
        rightActivationPs.add(al);
    }

    /**
     * この Activation Presentation の右側から、関連する Activation Presentation を削除します。
     *
     * @param al Activation Presentation
     */
    public void removeRightActivation(IActivationPresentation al) {
        this.setChanged();
        rightActivationPs.remove(al);
    }

    /**
     * この Activation Presentation に接続された右 Activation Presentation をすべて削除します。
     */
    public void removeAllRightActivationPs() {
        this.setChanged();
        rightActivationPs.clear();
    }

    /**
     * activation を開始させたメッセージを保持します。
     *
     * @param activator Message
     */
    public void setActivator(UMessage activator) {
        this.setChanged();
        // Only the model message is kept; getActivatorMp and the chain walks reach its drawn arrow
        // through the message's first presentation.
        this.activator = activator;
    }

    /**
     * activation を開始させたメッセージモデルを取得します。
     *
     * @return Message
     */
    public UMessage getActivator() {
        return activator;
    }

    /**
     * activation を開始させたメッセージ表現を取得します。
     *
     * @return Message Presentation
     */
    public IMessagePresentation getActivatorMp() {
        UMessage mr = getActivator();
        IMessagePresentation msgp = null;
        // A null activator yields null. A message with an empty presentation list makes get(0)
        // throw IndexOutOfBoundsException instead.
        if (mr != null) {
            msgp = (IMessagePresentation) mr.getPresentations().get(0);
        }
        return msgp;
    }

    /**
     * メッセージ表現をこの表現の入力メッセージとして追加します。
     *
     * @param msgp Message Presentation
     */
    public void addIncomeMessage(IMessagePresentation msgp) {
        this.setChanged();
        // Duplicates are not filtered, so a message added twice is processed twice by resize, move
        // and the end-ratio updates.
        inMessages.add(msgp);
    }

    /**
     * この表現に, 接続されている入力メッセージ表現をすべて削除します。
     */
    public void removeAllIncomeMessages() {
        this.setChanged();
        inMessages.clear();
    }

    /**
     * この表現に接続されている指定された入力メッセージを削除します。
     *
     * @param msgp Message Presentation
     */
    public void removeIncomeMessage(IMessagePresentation msgp) {
        this.setChanged();
        inMessages.remove(msgp);
    }

    /**
     * この表現に接続されている入力メッセージ表現のリストを取得します。<br>
     *     保持されている順に Message Presentation が格納されたリストを返します。
     *
     * @return Message Presentation の入っているリスト
     */
    public List getAllIncomeMessages() {
        return inMessages;
    }

    /**
     * メッセージ表現をこの表現の出力メッセージとして追加します。
     *
     * @param msgp Message Presentation
     */
    public void addOutMessage(IMessagePresentation msgp) {
        this.setChanged();
        outMessages.add(msgp);
    }

    /**
     * この表現に, 接続されている出力メッセージをすべて削除します。
     */
    public void removeAllOutMessages() {
        this.setChanged();
        outMessages.clear();
    }

    /**
     * この表現に接続されている指定された出力メッセージを削除します。
     *
     * @param msgp Message Presentation
     */
    public void removeOutMessage(IMessagePresentation msgp) {
        this.setChanged();
        outMessages.remove(msgp);
    }

    /**
     * この表現に接続されている出力メッセージ表現のリストを取得します。<br>
     *     保持されている順に Message Presentation が格納されたリストを返します。
     *
     * @return Message Presentation の入っているリスト
     */
    public List getAllOutMessages() {
        return outMessages;
    }

    /**
     * この表現に接続されている全てのメッセージ表現のリストを取得します。
     * @return 全てのメッセージ表現のリスト
     */
    public List getAllMessages() {
        // Outgoing messages come first, then incoming. getOppositeAp reads index 0 of this
        // combined list, so it prefers an outgoing message whenever one exists.
        List sp = new ArrayList();
        sp.addAll(getAllOutMessages());
        sp.addAll(getAllIncomeMessages());
        return sp;
    }

    /**
     * A lifeline activation uses DEFAULT_WIDTH (10). A gate or any bar without a classifier-role
     * father uses getDefaultRadius, so overriding that method changes only the non-lifeline width.
     */
    public double getDefaultWidth() {
        if (!isNormalActivationPresentation()) {
            return getDefaultRadius();
        }
        return DEFAULT_WIDTH;

    }

    /**
     * For lifeline bars the default height never drops below the current box: a 40-high bar
     * reports 40 and a 12-high bar reports 25. Other bars report getDefaultRadius.
     */
    public double getDefaultHeight() {
        if (!isNormalActivationPresentation()) {
            return getDefaultRadius();
        }
        return Math.max(DEFAULT_HEIGHT, getHeight());
    }

    /**
     * Only a real change is applied, and only switching on triggers resize; switching off leaves
     * the geometry as it is. setChanged is not called here directly.
     */
    public void setAutoResize(boolean doAutoResize) {
        if (this.doAutoResize != doAutoResize) {
            // 変化があった場合のみ
            this.doAutoResize = doAutoResize;
            if (doAutoResize) {
                // true の場合にのみ、リサイズ
                resize();
            }
        }
    }

    /**
     * Scans incoming messages in list order and returns the first one flagged as a destroy
     * message, or null when there is none.
     */
    public IMessagePresentation getDestroyIncomeMessage() {
        IMessagePresentation msgPres = null;
        for (int i = 0; i < inMessages.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) inMessages.get(i);
            if (mp.isDestroyMsgPresentation()) {
                msgPres = mp;
                break;
            }
        }
        return msgPres;
    }

    public boolean getAutoResize() {
        return doAutoResize;
    }

    /**
     * この表現の visibility (可視性) 状態を指定します。
     *
     * @param visibility invisible activation presentation の場合、false を指定します。
     */
    public void setVisibility(boolean visibility) {
        // Compares first, so setting the value the bar already has does not mark it changed.
        if (this.visibility != visibility) {
            this.setChanged();
            this.visibility = visibility;
        }
    }

    /**
     * この表現の visibility (可視性) 状態を返します。
     *
     * @return invisible activation presentation の場合、false が返されます。
     */
    public boolean getVisibility() {
        return visibility;
    }

    /**
     * Follows index 0 of the left list recursively down to the bar that has no left neighbour,
     * which is the base of the stack on the lifeline. This bar is returned when its own left list
     * is empty.
     */
    public IActivationPresentation getMostLeftActivation() {
        IActivationPresentation mostLeft = this; // 既定の返り値は自分
        // 左側にActivationPを持たない場合は自分です。あったら、さらに調べます。
        if (getAllLeftActivation().size() > 0) {
            mostLeft = (IActivationPresentation) getAllLeftActivation().get(0);

            if (mostLeft != null) {
                mostLeft = mostLeft.getMostLeftActivation();
            }
        }

        return mostLeft;
    }

    /**
     * 指定されたy座標より上にある、一番近い出て行くメッセージを取得します。
     *
     * @param y y座標
     *
     * @return 出て行くメッセージ表現
     */
    public IMessagePresentation getTopOutMessage(double y) {
        // Picks the outgoing message whose first point lies strictly above y by the smallest gap.
        // With start points at 50 and 80 and y = 100, the gaps are 50 and 20, so the message at 80
        // wins; a message exactly at y is ignored, and return messages may qualify.
        IMessagePresentation top = null;
        double topestYDiff = Double.MAX_VALUE;
        for (Iterator iter = outMessages.iterator(); iter.hasNext();) {
            IMessagePresentation out = (IMessagePresentation) iter.next();
            // Branch messages that cannot act as a branch parent are skipped, so only messages
            // able to own branches compete.
            if (out.isBranchMessage() && !out.canBeParentMessageOfBranch()) {
                continue;
            }
            IMessagePresentation mp = out;
            double outY = mp.getAllPoints()[0].y;
            if (y - outY > 0.0 && y - outY < topestYDiff) {
                topestYDiff = y - outY;
                top = out;
            }
        }
        return top;
    }
    /**
     * Mirror of getTopOutMessage below y that also skips return messages. For starts at 120 and
     * 150 with y = 100 the message at 120 is returned, and null is returned when nothing lies
     * strictly below.
     */
    public IMessagePresentation getBottomOutMessage(double y) {
        IMessagePresentation bottom = null;
        double bottomYDiff = Double.MAX_VALUE;
        for (Iterator iter = outMessages.iterator(); iter.hasNext();) {
            IMessagePresentation out = (IMessagePresentation) iter.next();
            if (out.isReturnMsgPresentation() ||
                    (out.isBranchMessage() && !out.canBeParentMessageOfBranch())) {
                continue;
            }
            IMessagePresentation mp = out;
            double outY = mp.getAllPoints()[0].y;
            if (outY - y > 0.0 && outY - y < bottomYDiff) {
                bottomYDiff = outY - y;
                bottom = out;
            }
        }
        return bottom;
    }

    /**
     * この Activation Presentation の望ましい y 座標上端を取得します。
     * @return y 座標上端
     */
    private double getPreferedMinY() {
        // Starts from the current top. The target of a create message is placed at its father's
        // bottom edge, and every other rule below is ignored for it.
        double min = getMinY();
        if (this.isTargetApOfCreateMsg()) {
            min = getFather().getMaxY();
        } else {
            // Otherwise each non-return outgoing message that has a target lifts the top to at
            // least that target's top, so the bar begins no lower than the first call it issues.
            for (Iterator iter = outMessages.iterator(); iter.hasNext();) {
                IMessagePresentation mp = (IMessagePresentation) iter.next();
                IActivationPresentation tap = (IActivationPresentation) mp.getTargetPresentation();
                if (!mp.isReturnMsgPresentation() && tap != null) {
                    // On a lifeline the smallest value over all targets is kept. For a gate or
                    // frame bar, each target's top overwrites the previous one, so the last target
                    // in list order decides.
                    if (isNormalActivationPresentation()) { // 通常のアクティベーションの場合
                        min = Math.min(tap.getMinY(), min);
                    } else {
                        min = tap.getMinY();
                    }
                    // A create message also bounds the top by the middle of the created lifeline's
                    // label, so a label at y 200 with height 40 gives 220. A self message bounds
                    // it by its own first point.
                    if (mp.isCreateMsgPresentation()) {
                        ILabelPresentation lp = tap.getFather();
                        min = Math.min(lp.getMinY() + lp.getHeight() / 2.0, min);
                    } else if (mp.isSelfMsgPresentation()) {
                        min = Math.min(mp.getAllPoints()[0].y, min);
                    }
                }
            }
            // Each self-called bar beneath this one in the stack pushes the floor one default
            // self-message height below the father's bottom. With a father bottom of 60 and two
            // nested self calls the floor is 60 plus two such heights, and max keeps the top from
            // rising above it.
            int nLeft = getNumberOfLeftSelfAp();
            // Stays 0 when the father is not a classifier role, so in that case only the nesting
            // count sets the floor.
            double fatherMaxY = 0;
            if (getFather() != null && getFather() instanceof IClassifierRolePresentation) {
                fatherMaxY = ((IClassifierRolePresentation) getFather()).getMaxY();
            }
            min = Math.max(min, fatherMaxY + nLeft * MessagePresentation.getSelfMessageDefaultHeight());
        }
        return min;
    }

    /**
     * Derives the wanted bottom. An asynchronous call only has to reach its target's top, while a
     * synchronous call must extend MIN_OFFSET (20) past its target's bottom; right-hand stacked
     * bars must also be cleared by 20. A synchronous target that ends at 300 therefore gives at
     * least 320.
     */
    private double getPreferedMaxY() {
        // 自分の最大値。
        double max = getMaxY();
        for (Iterator iter = outMessages.iterator(); iter.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) iter.next();
            IActivationPresentation tap = (IActivationPresentation) mp.getTargetPresentation();
            if (!mp.isReturnMsgPresentation() && tap != null) {
                double rcode = 0; //右に調整する値
                if (mp.getMessage().getAction().isAsynchronous()) { // メッセージが非同期か
                    // 非同期の場合 接続先の上にくっつける
                    max = Math.max(tap.getMinY(), max);
                } else {
                    // 同期の場合 接続先の下に合わせる
                    max = Math.max(tap.getMaxY() + MIN_OFFSET + rcode, max);
                }
            }
        }
        for (Iterator iter = rightActivationPs.iterator(); iter.hasNext();) {
            ActivationPresentation ap = (ActivationPresentation) iter.next();
            max = Math.max(ap.getMaxY() + MIN_OFFSET, max);
        }
        return max;
    }

    /**
     * 事前修正API:
     * 事前修正後のy座標下端の限界値を取得します。<br>
     *     この値は、アクティベーションのリサイズ後のサイズが決まるときに利用されます。
     * @return y 座標下端
     */
    public double getResizeMinY() {
        // Bound used before a resize is applied. The topmost allowed edge is the current bottom
        // minus DEFAULT_HEIGHT, pulled up by each non-return outgoing message; a bottom of 200
        // gives 175, and a call starting at 150 moves it to 150.
        double min = getMaxY() - DEFAULT_HEIGHT;
        for (Iterator iter = outMessages.iterator(); iter.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) iter.next();
            if (mp.isReturnMsgPresentation()) {
                continue;
            }
            IActivationPresentation tap = null;
            // Create and self messages contribute their own first point. Any other non-return
            // message contributes its target's top, and a null target there raises
            // NullPointerException.
            if (mp.isCreateMsgPresentation() || mp.isSelfMsgPresentation()) {
                min = Math.min(min, mp.getAllPoints()[0].y);
            } else {
                tap = (IActivationPresentation) mp.getTargetPresentation();
                min = Math.min(min, tap.getMinY());
            }
        }
        return min;
    }

    /**
     * 事前修正API:
     *
     * 事前修正後のy座標上端の限界値を取得します。<br>
     *     この値は、アクティベーションのリサイズ後のサイズが決まるときに利用されます。
     * @return y 座標上端
     */

    public double getResizeMaxY() {
        // Same rule as getPreferedMaxY, but it starts from the current top plus DEFAULT_HEIGHT
        // instead of the current bottom. It can therefore report less than the present bottom; a
        // top of 100 with no messages gives 125.
        double max = getMinY() + DEFAULT_HEIGHT;
        for (Iterator iter = outMessages.iterator(); iter.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) iter.next();
            if (!mp.isReturnMsgPresentation()) {
                IActivationPresentation tap = (IActivationPresentation) mp.getTargetPresentation();
                if (tap != null) {
                    max = Math.max((mp.getMessage().getAction().isAsynchronous())
                            ? tap.getMinY() : tap.getMaxY() + MIN_OFFSET, max);
                }
            }
        }
        for (Iterator iter = rightActivationPs.iterator(); iter.hasNext();) {
            ActivationPresentation ap = (ActivationPresentation) iter.next();
            max = Math.max(ap.getMaxY() + MIN_OFFSET, max);
        }
        return max;
    }

    /**
     * この Activation Presentation の右側に接続される Activation Presentation を連鎖的に移動します。
     *
     * @param delta 移動量
     */
    public void moveRightActivationPs(Vec2d delta) {
        // Delegates with moveme set to true, so this bar moves along with its right chain.
        moveRightActivationPs(delta, true);
    }

    /**
     * この Activation Presentation の右側に接続される Activation Presentation を連鎖的に移動します。
     *
     * @param delta 移動量
     * @param moveme mMoving self.
     **/
    public void moveRightActivationPs(Vec2d delta, boolean moveme) {
        // With moveme false, only neighbours and asynchronous self targets move. This lets a
        // caller that has already shifted this bar cascade the shift without moving the bar a
        // second time.
        if (moveme) {
            move(delta);
        }
        for (Iterator rapIter = getAllRightActivations().iterator(); rapIter.hasNext(); ) {
            IActivationPresentation rap = (IActivationPresentation) rapIter.next();
            // A right neighbour whose left edge exactly equals this bar's right edge is skipped,
            // using exact double equality. Any other neighbour moves itself and its own right
            // chain, because the one-argument overload moves the neighbour as well.
            if (rap.getMinX() == this.getMaxX()) { // 自分の右端に接している場合は移動しない
                continue;
            } else {
                rap.moveRightActivationPs(delta);
            }
        }

        // Targets of asynchronous self messages receive the same delta, so they stay level with
        // this bar whether or not they are linked as right neighbours.
        for (Iterator outMsgIter = getAllOutMessages().iterator(); outMsgIter.hasNext(); ) {
            IMessagePresentation outMsg = (IMessagePresentation) outMsgIter.next();
            if (outMsg.isSelfMsgPresentation() && outMsg.getMessage().getAction().isAsynchronous()) {
                IActivationPresentation ap = (IActivationPresentation) outMsg.getTargetPresentation();
                ap.move(delta);
            }
        }
    }

    /**
     * Keeps a created lifeline's bar below its creator. If this bar's bottom lies below the
     * target's top, the target moves down by the difference and is resized; a bar spanning 100 to
     * 160 with a target starting at 140 moves the target by 20.
     */
    public void moveTargetPsOfCreateMsg(IActivationPresentation targetAP) {
        // targetAPの上端がselfの下端より上にある場合、targetAPを下へ移動させる。

        // まず、下端を確立。
        double at = this.getLocation().y + this.getHeight();
        double yb = targetAP.getLocation().y;
        if (at > yb) {
            // delta
            double yd = at - yb;
            // 対象を修正。
            targetAP.move(new Vec2d(0, yd));
            targetAP.resize();
        }
    }

    /**
     * Opposite rule for destroy messages: this bar is pushed down until its top meets the target's
     * bottom. A target spanning 100 to 180 with this top at 150 gives a shift of 30, after which
     * this bar is resized.
     */
    public void moveTargetPsOfDestroyMsg(IActivationPresentation targetAP) {
        // 自分の上端がtargetAPの下端より上にある場合、自分を下へ移動させる。
        double at = this.getLocation().y;
        double ab = targetAP.getLocation().y + targetAP.getHeight();
        if (at < ab) {
            // delta
            double ad = ab - at;
            // 対象を修正。width、heightはresizeにて行う。
            move(new Vec2d(0, ad));
            resize();
        }
    }

    /**
     * 出て行くメッセージの接続先 Activation Presentation を連鎖的に移動させます。<br>
     *     自分は、指定されたリストに含まれない場合のみ移動します。
     *
     * @param delta 移動距離
     * @param transitedAll 移動しない表現のリスト
     */
    public void moveAll(Vec2d delta, List transitedAll) {
        // Targets are collected once each and return messages are skipped, so two calls to the
        // same target do not make it move twice in this loop.
        List targetList = new ArrayList();
        for (Iterator iter = getAllOutMessages().iterator(); iter.hasNext();) {
            IMessagePresentation outMsg = (IMessagePresentation) iter.next();
            IActivationPresentation ap = (IActivationPresentation) outMsg.getTargetPresentation();
            if (!targetList.contains(ap) &&
                    !outMsg.isReturnMsgPresentation()) {
                //propagate normal outgoing message only
                targetList.add(ap);
            }
        }
        // Targets are handled before this bar, depth first along the call tree. transitedAll is
        // only read, never extended, so the bars it lists (matched by equals) are never moved by
        // this method.
        for (Iterator iter = targetList.iterator(); iter.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) iter.next();
            ap.moveAll(delta, transitedAll);
        }
        if (!transitedAll.contains(this)) {
            move(delta);
            resize();
        }
    }

    /**
     * Activation Presentationを移動します。<br>
     *     return messageも移動してしまうので、circular processingを防がないといけない。
     *
     * @param delta 移動距離
     */
    public void move(Vec2d delta) {
        // location is changed in place through add, so the existing Pnt2d object itself holds the
        // new position.
        setChanged();
        location.add(delta);
        // Incoming non-return self messages move bodily with the bar. Every incoming message,
        // returns included, then recomputes its target end against the new position.
        for (Iterator iter = getAllIncomeMessages().iterator(); iter.hasNext();) {
            IMessagePresentation msgp = (IMessagePresentation) iter.next();
            if (!msgp.isReturnMsgPresentation()) {
                if (msgp.isSelfMsgPresentation()) {
                    msgp.move(delta);
                }
            }
            msgp.resetTargetEnd();
        }
        // For outgoing messages the rule is reversed: only return self messages move bodily. Every
        // outgoing message then resets its target end as well.
        for (Iterator iter = getAllOutMessages().iterator(); iter.hasNext();) {
            IMessagePresentation msg = (IMessagePresentation) iter.next();
            if (msg.isReturnMsgPresentation()) {
                if (msg.isSelfMsgPresentation()) {
                    msg.move(delta);
                }
            }
            msg.resetTargetEnd();
        }
        // Only a vertical component spreads to outgoing call targets and redraws a classifier-role
        // lifeline; a purely horizontal move stops after the message ends are reset.
        if (delta.y != 0.0) {
            moveTarget(new Vec2d(0.0, delta.y));
            if (getFather() != null && getFather() instanceof IClassifierRolePresentation) {
                ((IClassifierRolePresentation) getFather()).updateLifeline();
            }
        }
    }

    /**
     * この Activation Presentation に接続されているメッセージの終点の Activation Presentation をこの
     * Activation Presentation と同じだけ移動させます。
     *
     * @param delta 移動距離
     */
    private void moveTarget(Vec2d delta) {
        // For each non-return outgoing message with a target, a create message first moves the
        // created lifeline itself, then the target bar moves. Because target.move calls moveTarget
        // again, the shift cascades down the whole call tree.
        for (Iterator outMsgIter = outMessages.iterator(); outMsgIter.hasNext(); ) {
            IMessagePresentation outMsg = (IMessagePresentation) outMsgIter.next();
            if (!outMsg.isReturnMsgPresentation()) {
                IActivationPresentation target = (IActivationPresentation) outMsg.getTargetPresentation();
                if (target != null) {
                    if (outMsg.isCreateMsgPresentation()) {
                        target.getFather().move(delta);
                    }
                    target.move(delta);
                }
            }
        }
    }

    /**
     *接続されているターゲットに基づき、Activation Presentationをリサイズします。
     */
    public void resize() {
        // When suppressResize is set, resize does nothing at all: no size change, no message end
        // update and no lifeline redraw.
        if (suppressResize) {
            return;
        }

        // Presentations that isValid rejects keep their geometry untouched.
        if (isValid()) {
            // validなActivationPresentationしかリサイズしないyo.
            double min = getPreferedMinY();
            double max = getPreferedMaxY();
            // Lifeline bars take the preferred span but never less than DEFAULT_HEIGHT: min 100
            // with max 110 gives 25, and min 100 with max 180 gives 80. Any other bar is fixed at
            // getDefaultRadius.
            double height
                    = isNormalActivationPresentation()
                    ? Math.max(max - min, DEFAULT_HEIGHT)
                    : getDefaultRadius();
            double width = getDefaultWidth();

            // ゲートの場合かつ入口と出口が存在する場合のみ高さ幅を変える。
            if (getModel() instanceof UGate) {
                width = 0.0;
                if (getClients().size() < 2) {
                    height = 0.0;
                } else {
                    height = Math.max(max - min, DEFAULT_HEIGHT);
                }
            }
            setWidth(width);
            // The ratios are computed from the min and height passed in, not from the box, so they
            // already reflect the new geometry even though setHeight and setLocation run
            // afterwards.
            changeMessageEnd(min, height);
            setHeight(height);
            // Only y is replaced; the x position is carried over unchanged.
            setLocation(new Pnt2d(getLocation().x, min));

            for (Iterator outMsgIter = getAllOutMessages().iterator();
                 outMsgIter.hasNext(); ) {
                IMessagePresentation outMsg
                        = (IMessagePresentation) outMsgIter.next();
                // Outgoing return self messages shift so that their first point sits on the new
                // bottom edge. With min 100, height 60 and a first point at 150, the shift is +10.
                if (outMsg.isReturnMsgPresentation()) {
                    if (outMsg.isSelfMsgPresentation()) {
                        outMsg.move(new Vec2d(0.0, min + height
                                - outMsg.getPoints()[0].y));
                    }

                }
            }
            // Aligns incoming self messages to the new top, then resizes each caller, so one
            // resize spreads leftward up the call chain.
            moveIncomingMessage(min);
            // A classifier-role father redraws its lifeline. An interaction-use father only grows,
            // never shrinks: top 50, height 100 and a bar bottom of 190 give a new height of 140,
            // and observers are notified at once.
            ILabelPresentation lifeline = getFather();
            if (lifeline instanceof IClassifierRolePresentation) {
                ((IClassifierRolePresentation) lifeline).updateLifeline();
            } else if (lifeline instanceof IInteractionUsePresentation
                    && getMaxY() - lifeline.getMinY() > lifeline.getHeight()) {
                lifeline.setHeight(getMaxY() - lifeline.getMinY());
                lifeline.notifyObservers();

            }
        }
    }

    /**
     * Moves each incoming non-branch self message so its second point sits at the new top, then
     * resizes the source bar of every non-return incoming message. Return messages are skipped
     * entirely.
     */
    private void moveIncomingMessage(double min) {
        for (Iterator iter = inMessages.iterator(); iter.hasNext();) {
            IMessagePresentation inMsg
                    = (IMessagePresentation) iter.next();
            if (inMsg.isReturnMsgPresentation()) {
                continue;
            }

            if (!inMsg.isBranchMessage() && inMsg.isSelfMsgPresentation()) {
                // Needs at least two points. A self message with a single point is left where it
                // is, but its source bar is still resized.
                if (inMsg.getPoints().length > 1) {
                    inMsg.move(new Vec2d(0.0, min -
                            inMsg.getPoints()[1].y));

                }
            }
            IActivationPresentation sourceAP
                    = (IActivationPresentation)
                    inMsg.getSourcePresentation();
            // A message without a source presentation simply skips the caller resize.
            if (sourceAP != null) {
                sourceAP.resize();
            }
        }

    }

    /**
     * return msgを移動しるAPresentation。<br>
     * なぜか、このAPは勝手にはリサイズしない。<br>
     * しかも内容のmessageの端は、変化させる。
     */
    public void resizeByMovingReturnMsg(double delta) {
        if (!isValid()) {
            return;
        }
        // height
        double height = this.getHeight();
        // Adds delta to the current height without recomputing the preferred span, so dragging a
        // return message by +15 turns a 60-high bar into 75. A negative delta shrinks the bar, and
        // nothing here clamps the result.
        height += delta;
        setHeight(height);
        // message
        //
        changeMessageEnd();
        // 直接の帰り値メッセージ
        for (Iterator outMsgIter = getAllOutMessages().iterator(); outMsgIter.hasNext();) {
            IMessagePresentation outMsg = (IMessagePresentation) outMsgIter.next();
            if (outMsg.isReturnMsgPresentation()) {
                if (outMsg.isSelfMsgPresentation()) {
                    // リサイズの後ならそれなりに、ネスティングで物事が決まるべき。
                    outMsg.move(new Vec2d(0.0, delta));
                    // いちいちアクティベーションをリサイズしない。
                }
            }
        }
        // ここでは、これから動かすのは帰り値メッセージのみ、
        // さらにこのアクティベーションから出て行く帰り値メッセージのみ。
        // いわば、これは動いた後の再form するエレメント。
        for (Iterator outMsgIter = outMessages.iterator(); outMsgIter.hasNext();) {
            // Bars that this bar's return messages land on are fully resized, so their message
            // ends follow the new bottom.
            IMessagePresentation outMsg = (IMessagePresentation) outMsgIter.next();
            IActivationPresentation target = (IActivationPresentation) outMsg.getTargetPresentation();
            if (outMsg.isReturnMsgPresentation() && target != null) {
                target.resize();

            } // if
        } // for エンドポイントの再設定
        // classifier
        if (this.getFather() != null && this.getFather() instanceof IClassifierRolePresentation) {
            ((IClassifierRolePresentation) this.getFather()).updateLifeline();
        }
    }

    /**
     * 入ってくる、および出て行くリターンメッセージの起点終点を、
     * 現在の位置と高さに合わせて変更します。
     */
    private void changeMessageEnd() {
        // Works from the current box, unlike the two-argument overload used by resize, and touches
        // return messages only.
        changeIncomingMessageEnd();
        changeOutgoingMessageEnd();
    }

    // 出て行くメッセージ終点調整
    private void changeOutgoingMessageEnd() {
        // outgoing
        for (Iterator outMsgIter = outMessages.iterator(); outMsgIter.hasNext();) {
            // A return leaves from this bar's bottom (ratio 1.0) and lands on its target at the
            // same y, expressed as a fraction of the target's height. A bottom of 180 with a
            // target spanning 100 to 200 gives (180 - 100) / 100 = 0.8.
            IMessagePresentation outMsg = (IMessagePresentation) outMsgIter.next();
            if (outMsg.isReturnMsgPresentation()) {
                // Return Message
                IActivationPresentation target = (IActivationPresentation) outMsg.getTargetPresentation();
                // 比率割る
                double topMaxYRatio
                        = (getMaxY() - target.getMinY()) / target.getHeight();

                // 一応起点終点を移動。
                outMsg.setSourceEnd(outMsg.getSourceEndX(), 1.0);
                outMsg.setTargetEnd(
                        outMsg.getTargetEndX(),
                        topMaxYRatio);

            }
        }
    }

    // 入ってくるメッセージ終点調整
    private void changeIncomingMessageEnd() {
        // incoming
        for (Iterator iter = inMessages.iterator(); iter.hasNext();) {
            IMessagePresentation inMsg
                    = (IMessagePresentation) iter.next();
            // For incoming returns, the source's bottom is mapped onto this bar: a source bottom
            // of 150 with this bar spanning 100 to 200 gives 0.5, and the source end is pinned at
            // ratio 1.0.
            if (inMsg.isReturnMsgPresentation()) {
                IActivationPresentation sap
                        = (IActivationPresentation)
                        inMsg.getSourcePresentation();
                // 比率割る
                double topMaxYRatio
                        = (sap.getMaxY() - getMinY())
                        / getHeight();
                // 一応起点終点を移動。
                inMsg.setSourceEnd(inMsg.getSourceEndX(), 1.0);

                inMsg.setTargetEnd(inMsg.getTargetEndX(), topMaxYRatio);
            }
        }
    }

    /**
     * メッセージの起点終点を変更します。
     *
     * @param min      最小値
     * @param height   高さ
     */
    public void changeMessageEnd(double min, double height) {
        // Outgoing ends are updated before incoming ones, and both use the supplied min and height
        // rather than the current box.
        changeOutgoingMessageEnd(min, height);

        changeIncomingMessageEnd(min, height);
    }

    /**
     * 出て行くメッセージの終点調整
     *
     * @param min    最小値
     * @param height 高さ
     */
    private void changeOutgoingMessageEnd(double min, double height) {
        // outgoing
        for (Iterator outMsgIter = outMessages.iterator();
             outMsgIter.hasNext();) {
            IMessagePresentation outMsg
                    = (IMessagePresentation) outMsgIter.next();
            // Null entries, branch messages and messages without a target end point are skipped
            // before any ratio is computed.
            if (outMsg == null || outMsg.isBranchMessage()
                    || outMsg.getTargetEndPnt() == null) {
                continue;
            }
            if (!outMsg.isReturnMsgPresentation()) {
                // The ratio keeps the message at its present absolute y while the bar changes
                // around it. A call drawn at y 150 on a bar with new min 100 and height 100 gets
                // 0.5; a self message with more than one point uses its first point instead.
                double desiredY = outMsg.getTargetEndPnt().y;

                if (outMsg.isSelfMsgPresentation()) {
                    Pnt2d[] pnts = outMsg.getPoints();
                    if (pnts.length > 1) {
                        desiredY = pnts[0].y;
                    }

                } else if (outMsg.isBranchMessage()) {
                    desiredY = outMsg.getAllPoints()[0].y;
                }
                double desiredYRatio = (desiredY - min) / height;
                // 一応起点終点を移動して、リサイズさせる。
                outMsg.setSourceEnd(outMsg.getSourceEndX(), desiredYRatio);
            }

            // Any branches hanging off the message get their source ends refreshed as well,
            // including when the message itself is a return.
            if (outMsg.hasBranchMessage()) {
                outMsg.changeAllBranchSourceEnd();
            }
        } // end of for
    }

    /**
     * 入ってくるメッセージ終点調整
     *
     * @param min    最小値
     * @param height 高さ
     */
    private void changeIncomingMessageEnd(double min, double height) {
        for (Iterator iter = inMessages.iterator();
             iter.hasNext();) {
            IMessagePresentation inMsg
                    = (IMessagePresentation) iter.next();
            // Only incoming return messages with a source end point are re-anchored; their target
            // ratio keeps the return at its current y.
            if (inMsg == null || inMsg.getSourceEndPnt() == null) {
                continue;
            }
            if (inMsg.isReturnMsgPresentation()) {
                double desiredY = inMsg.getSourceEndPnt().y;
                // A self return uses its second point and a branch return its target end point
                // instead of the source end point. For example, y 170 with min 100 and height 140
                // gives 0.5.
                if (inMsg.isSelfMsgPresentation()) {
                    desiredY = inMsg.getPoints()[1].y;
                } else if (inMsg.isBranchMessage()) {
                    desiredY = inMsg.getTargetEndPnt().y;
                }
                double desiredYRatio = (desiredY - min)
                        / height;
                // 一応起点終点を移動。
                inMsg.setTargetEnd(inMsg.getTargetEndX(), desiredYRatio);
            }

        } // end of for
    }

    /**
     * 与えられたuMessageFlows(遷移する矢印達)が
     * 与えられたsourceAPを通り抜けて再帰的に連鎖している
     * メッセージのactivationが持つClassifierRoleにかかわるすべてのlifelineを取得する。
     * @param lifelines ライフラインリスト
     * @return 指定された遷移矢印達
     */
    public List getChainCRpsOfRelatedActivator(List lifelines) {
        // Walks from this bar to the source of its activating message and recurses from there,
        // adding each source's father once. lifelines is filled in place and returned, and this
        // bar's own father is not added.
        if (activator != null) {
            IActivationPresentation source
                    = (IActivationPresentation) getActivatorMp().getSourcePresentation();
            ILabelPresentation lf = source.getFather();
            if (lf != null && !lifelines.contains(lf)) {
                lifelines.add(lf);
            }
            source.getChainCRpsOfRelatedActivator(lifelines);
        }
        return lifelines;
    }

    /**
     * 与えられたアクティビティープレゼンテーションから
     * 自分までの活性化連鎖の中に非同期メッセージ起動の活性化があるかどうかを返す。
     * @param mostLeft 最左端アクティビティー
     *
     * @return 非同期メッセージ起動の活性化があるとき true
     */
    public boolean hasChainRelatedAsynActivator(IActivationPresentation mostLeft) {

        UMessage activator = null;

        // 一番左のアクティベーションより左側を検索
        activator = getActivator();
        // Climbs the activator chain from this bar toward mostLeft. Any asynchronous activator met
        // on the way, including the one that started this bar, gives true.
        while (activator != null) {
            if (activator.getAction().isAsynchronous()) {
                // foundあり。
                return true;
            }
            IActivationPresentation sap
                    = (IActivationPresentation)
                    ((IMessagePresentation)
                            activator.getPresentations().get(0)).getSourcePresentation();
            // The walk stops after checking the activator whose source is mostLeft, so activators
            // above mostLeft are not examined. If mostLeft is never met, the walk continues until
            // it reaches a bar without an activator.
            if (sap.equals(mostLeft)) {
                break;
            }
            activator = sap.getActivator();
        }
        return false;
    }

    /**
     * 自分から左に連続するすべてのソースActivationの list を取得します。
     * @return 左に connect しているソースActivationの list
     */
    public List getChainSourceAps() {
        // The default follows the chain through asynchronous activators as well.
        return getChainSourceAps(true);
    }

    /**
     * 自分から左に連続するすべてのソースActivationの list（親が存在するもののみ）を取得します。
     * @param isIncluesivelyChain 非同期メッセージで起動された場合も連鎖を辿るか
     * @return 左に connect しているソースActivationの list
     */
    public List getChainSourceAps(boolean isIncluesivelyChain) {

        // Collects the source of the activating message, then that source's own chain, so for A
        // called by B called by C the call on A returns [B, C]. Sources with an empty server list
        // are left out, but their own ancestors are still searched.
        List chainAps = new ArrayList(); //ChainAp格納

        // 一番左のアクティベーションより左側を検索
        if (activator != null) {
            IMessagePresentation mp = getActivatorMp();
            // With isIncluesivelyChain false, an asynchronous activator ends the chain. The flag
            // is passed down, so this applies at every level of the recursion.
            if (!isIncluesivelyChain &&
                    ((UMessage) mp.getModel()).getAction().isAsynchronous()) {
                return chainAps; //空の配列。
            }
            IActivationPresentation sap
                    = (IActivationPresentation) mp.getSourcePresentation();
            if (!chainAps.contains(sap) && !sap.getServers().isEmpty()) {
                chainAps.add(sap); //前にActivationPがある
            }
            for (Iterator chainSapIter
                    = sap.getChainSourceAps(isIncluesivelyChain).iterator();
                 chainSapIter.hasNext(); ) {
                Object nextSap = chainSapIter.next();
                if (!chainAps.contains(nextSap)
                        && !((IActivationPresentation) nextSap).getServers().isEmpty()) {

                    chainAps.add(nextSap);
                }
            }
        }

        return chainAps;
    }


    /**
     * 再帰的にターゲットActivationの list を取得します。
     * @return 順帰的にconnectしているターゲットActivationの list
     */
    public List getChainTargetAps() {
        // Depth first: each non-return call's target contributes its own chain first, then itself,
        // then the direct targets of that call's branch messages. For A calling B calling C the
        // result is [C, B], and contains keeps each bar only once.
        List apList = new ArrayList();
        for (Iterator outMsgsIter = outMessages.iterator();
             outMsgsIter.hasNext(); ) {
            IMessagePresentation outMsg
                    = (IMessagePresentation) outMsgsIter.next();
            if (outMsg.isReturnMsgPresentation()) {
                continue;
            }
            IActivationPresentation targetAP
                    = (IActivationPresentation) outMsg.getTargetPresentation();
            for (Iterator nextAPStiter = targetAP.getChainTargetAps().iterator();
                 nextAPStiter.hasNext(); ) {
                Object nextap = nextAPStiter.next();
                if (!apList.contains(nextap)) {
                    apList.add(nextap);
                }

            }
            if (!apList.contains(targetAP)) {
                apList.add(targetAP);
            }

            for (Iterator iter = outMsg.getAllBrachMessage().iterator(); iter.hasNext(); ) {
                IMessagePresentation msg = (IMessagePresentation) iter.next();
                IActivationPresentation ap = ((IActivationPresentation) msg.getTargetPresentation());
                if (!apList.contains(ap)) {
                    apList.add(ap);
                }
            }
        }
        return apList;
    }

    /**
     * 対象の Activation Presentation が、その Lifeline 表現のスタックの最左端に位置するかどうかを判定します。
     * @return 最左端である場合、true を返します
     */
    public boolean isOnClassifierRole() {
        // True only when this bar has no left neighbour, since getMostLeftActivation returns this
        // bar only in that case.
        if (getMostLeftActivation().equals(this)) {
            return true;
        }
        return false;
    }

    /**
     * 最上位の出て行くメッセージを取得します。
     * @return 最上位の出て行くメッセージ表現
     */
    public IMessagePresentation getTopestOutMessage() {
        // Returns the outgoing message with the smallest first-point y, skipping branch messages
        // that cannot act as parents. Ties keep the earlier message because the test is strictly
        // greater; unlike getTopOutMessage there is no reference y, and return messages count.
        IMessagePresentation top = null;
        double topestY = Double.MAX_VALUE;
        for (Iterator iter = outMessages.iterator(); iter.hasNext();) {
            IMessagePresentation out = (IMessagePresentation) iter.next();

            IMessagePresentation mp = out;
            double outY = mp.getAllPoints()[0].y;
            if ((out.isBranchMessage() && !out.canBeParentMessageOfBranch())
                    || !(topestY > outY)) {
                continue;
            }
            topestY = outY;
            top = out;
        }
        return top;
    }

    /**
     * 最上位の入って来るメッセージを取得します。
     * @return 最上位の入って来るメッセージ表現
     */
    public IMessagePresentation getTopestInMessage() {
        // Same scan over incoming messages, excluding returns instead of branches. The result is
        // null when the list is empty or holds only returns.
        IMessagePresentation top = null;
        double topestY = Double.MAX_VALUE;
        for (Iterator iter = inMessages.iterator(); iter.hasNext();) {
            IMessagePresentation in = (IMessagePresentation) iter.next();
            double inY = in.getAllPoints()[0].y;
            if ((in.isReturnMsgPresentation() || !(topestY > inY))) {
                continue;
            }
            topestY = inY;
            top = in;
        }
        return top;
    }


    /**
     * 対象 Activation Presentation が、create message の target かを判定します。
     *
     * @return create message の target である場合、true を返します。
     */
    public boolean isTargetApOfCreateMsg() {
        // Decided by the activating model message alone, not by its drawn arrow.
        if (activator != null && activator.isCreateMsg()) {
            return true;
        }
        return false;
    }

    /**
     * 対象 Activation Presentation が、create message の Source かを判定します。
     *
     * @return create message の Source である場合、true を返します。
     */
    public boolean isSourceApOfCreateMsg() {
        // Only the topmost outgoing message is examined, so a create message issued below an
        // earlier call does not count.
        IMessagePresentation topOutMessage
                = getTopestOutMessage();
        if (topOutMessage == null) {
            return false;
        }
        UMessage activator
                = (UMessage) topOutMessage.getModel();
        // The local named activator shadows the field here; it holds the top message's model, not
        // this bar's own activator.
        if (activator != null && activator.isCreateMsg()) {
            return true;
        }
        return false;
    }

    /**
     * この Activation Presentation が、destroy message の target かを判定します。
     *
     * @return destroy message の target である場合、true を返します。
     */
    public boolean isTargetApOfDestroyMsg() {
        if (activator != null && activator.isDestroyMsg()) {
            return true;
        }
        return false;
    }

    /**
     * Counts self-message activators while stepping left through index 0, starting with this bar
     * and stopping at the base, whose activator is never counted. A base, then a self-called bar,
     * then this self-called bar gives 2.
     */
    public int getNumberOfLeftSelfAp() {
        int n = 0;

        ActivationPresentation mostLeft = this;
        while (mostLeft.getAllLeftActivation().size() != 0) {
            if (mostLeft.activator != null) {
                if (mostLeft.activator.isSelfMsg()) {
                    n++;
                }
            }
            // The cast to the concrete class gives direct access to the activator field; a left
            // neighbour of another type throws ClassCastException.
            mostLeft = (ActivationPresentation) mostLeft.getAllLeftActivation().get(0);
        }
        return n;

    }

    /**
     * Counts synchronous activators from this bar up to and including the one issued by limitAp:
     * this bar called synchronously by B, and B called asynchronously by limitAp, gives 1. If
     * limitAp is never met before a bar with no activator, 0 is returned even when calls were
     * counted.
     */
    public int getNumberOfCallNode(IActivationPresentation limitAp) {
        int n = 0;

        IMessagePresentation mp = null;
        mp = getActivatorMp();
        while (mp != null) {
            IActivationPresentation parentAp = (IActivationPresentation) mp.getSourcePresentation();
            if (!mp.getMessage().getAction().isAsynchronous()) {
                // 同期メッセージの場合
                n++;
            }
            if (parentAp.equals(limitAp)) {
                // found
                return n;
            }
            mp = parentAp.getActivatorMp();
        }
        return 0;
    }

    /**
     * Same walk as getNumberOfCallNode, counting self messages instead. Two self calls before
     * reaching limitAp give 2, while an unreachable limitAp gives 0.
     */
    public int getNumberOfSelfCall(IActivationPresentation limitAp) {
        int n = 0;
        IMessagePresentation mp = null;
        mp = getActivatorMp();
        while (mp != null) {
            if (mp.isSelfMsgPresentation()) {
                n++;
            }
            IActivationPresentation parentAp = (IActivationPresentation) mp.getSourcePresentation();
            if (parentAp.equals(limitAp)) {
                return n;
            }
            mp = parentAp.getActivatorMp();
        }
        return 0;
    }

    /**
     * Activation Presentation の状態を保存します。
     *
     * @param state Activation Presentation もとのオブジェクト
     */
    public void storeState(Hashtable state) {
        // visibility is boxed into a Boolean on the way in, and restoreState unboxes it on the way
        // out.
        state.put("visibility", visibility); // activation の visibility 情報

        // autoresize 情報を記憶
        state.put("doAutoResize", Boolean.valueOf(doAutoResize));

        // メッセージ・ アクティベーションの activator 情報を記憶 (先の ステートに)
        if (activator != null) {
            // Hashtable rejects null values, so an explicit exists flag is stored as well. This
            // lets restoreState clear a reference that was null when it was saved.
            state.put("ACTIVATIOR", activator);
            state.put("IS_ACTIVATIOR_EXISTS", Boolean.TRUE);
        } else {
            state.put("IS_ACTIVATIOR_EXISTS", Boolean.FALSE);
        }

        // income message presentations リストを記憶
        if (inMessages != null) {
            state.put("IncomeMessages", JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList(inMessages));
        }

        // outcom message presentations リストを記憶
        if (outMessages != null) {
            state.put("OutMessages", JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList(outMessages));
        }

        // left activation presentations リストを記憶
        if (leftActivationPs != null) {
            state.put("LeftActivationPs", JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList(leftActivationPs));
        }

        // right activation presentations リストを記憶
        if (rightActivationPs != null) {
            state.put("RightActivationPs", JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList(rightActivationPs));
        }

        // 終点の TerminationAp を記憶する.
        if (termPs != null) {
            state.put("TerminationPs", termPs);
        }

        // 終点が ターミネーションの場合、その ポインタも記憶
        if (relatedTp != null) {
            state.put("relatedTp", relatedTp);
            state.put("IS_relatedTp_EXISTS", Boolean.TRUE);
        } else {
            state.put("IS_relatedTp_EXISTS", Boolean.FALSE);
        }

        // The superclass adds its own fields last, into the same table.
        super.storeState(state);
    } // end of storeState

    /**
     * Activation Presentation の状態を復元します。
     *
     * @param state Activation Presentation もとのオブジェクト
     */
    public void restoreState(Hashtable state) {
        // 状態の開始を伝える.
        this.setChanged();
        // Keys missing from the table leave the current value untouched, so a partial table
        // changes only what it holds.
        Object obj = null;

        // activation の visibility 情報を復元
        obj = state.get("visibility");
        if (obj != null) {
            visibility = ((Boolean) obj).booleanValue();
        }

        // アクティベーションを開始させるメッセージへの参照を復元
        UMessage msg = (UMessage) state.get("ACTIVATIOR");
        // The saved reference is applied first, then a FALSE exists flag clears it; this two-step
        // form covers the null that the table could not hold.
        if (msg != null) {
            this.activator = msg;
        }

        // アクティベーションを開始させるメッセージも無いようだ.
        if (state.get("IS_ACTIVATIOR_EXISTS") != null) {
            if (!((Boolean) state.get("IS_ACTIVATIOR_EXISTS")).booleanValue()) {
                this.activator = null;
            }
        }

        // income message preesentations リストを復元
        obj = state.get("IncomeMessages");
        if (obj != null) {
            inMessages = JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList((List) obj);
        }

        // output message presentations リストを復元
        obj = state.get("OutMessages");
        if (obj != null) {
            outMessages = JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList((List) obj);
        }

        // left activation presentations リストを復元
        obj = state.get("LeftActivationPs");
        if (obj != null) {
            leftActivationPs = JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList((List) obj);
        }

        // right activation presentations リストを復元
        obj = state.get("RightActivationPs");

        if (obj != null) {
            rightActivationPs = JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList((List) obj);
        }

        // finish activation presentations を復元
        ITerminationPresentation tp
                = (ITerminationPresentation) state.get("relatedTp");
        if (tp != null) {
            relatedTp = tp;
        }

        // term activation presentations を復元
        ITerminationPresentation tmp
                = (ITerminationPresentation) state.get("TerminationTp");
        if (tmp != null) {
            termPs = tmp;
        }

        // relatedTp 情報を復元する.
        if (state.get("IS_relatedTp_EXISTS") != null) {
            // A FALSE flag clears relatedTp after any restored value, mirroring how the activator
            // is handled.
            if (!((Boolean) state.get("IS_relatedTp_EXISTS")).booleanValue()) {
                relatedTp = null;
            }
        }
        // The superclass restore runs after this class's own fields are set.
        super.restoreState(state);
    }

    /**
     * このオブジェクトのコピーを作成して返します。<br>
     *<strong>注意!</strong><br>
     * Java のcloningの意味から拾上げるなら、アソシエーションも含め全てのエレメントを丸写しします。<br>
     * ただし、JGolfの Presentation クラスでは、いくつかのアソシエーションはコピーされません。<br>
     * そのようなアソシエーション含むリストは新たに生成しその参照を含みます。
     *
     * @return このオブジェクトのクローン
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        ActivationPresentation pres
                = (ActivationPresentation) super.clone();
        // Both message lists are rebuilt through copyList, while the two stacking lists start
        // empty, so a clone sits in no left or right stack.
        pres.inMessages
                = JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList(inMessages); // インカミング・メッセージ表現集合のコピー
        pres.outMessages
                = JP.co.obnevio.caddies.golf.util.CollectionUtil.copyList(outMessages); // アウトゴーイング・メッセージ表現集合のコピー
        pres.leftActivationPs = new ArrayList(); // 左 Activation Presentation集合を初期化
        pres.rightActivationPs = new ArrayList(); // 右 Activation Presentation集合を初期化
        return pres;
    } // end of clone()

    /**
     * 変更限界値を計算します。
     *
     * @return 変更限界値。
     */
    public double getMinLimitY() {
        // Finds the highest allowed top for a drag, starting at 0. Each bar in this bar's
        // activator chain, plus this bar itself, that sits on a classifier role raises the limit
        // by the rule for its stack base (create target, destroy target or normal), and the
        // largest value wins.
        double y = 0;
        List chainSapsA = getChainSourceAps();
        // getChainSourceAps builds a new list on each call, so appending this bar changes no
        // stored field.
        chainSapsA.add(this);
        for (Iterator iter = chainSapsA.iterator(); iter.hasNext(); ) {
            IActivationPresentation aptemp = (IActivationPresentation) iter.next();//得られた全体から一つづづ見て逝こう
            ILabelPresentation cr = aptemp.getFather();
            if (cr instanceof IClassifierRolePresentation) {
                if (aptemp.getMostLeftActivation().isTargetApOfCreateMsg()) {
                    y = getMinLimitYByCreateMsg(y, aptemp);
                } else if (aptemp.getMostLeftActivation().isTargetApOfDestroyMsg()) {
                    y = getMinLimitYByDestroyMsg(y, aptemp);
                } else {
                    //既存の方法で計算。
                    y = getMinLimitYByNormal(y, aptemp);
                }
            }
        }
        return y;
    }

    /**
     * Limit for an ordinary lifeline. It sits below the topmost bar's bottom when that bar is a
     * create target, otherwise below the role's bottom, plus one self-message height per self call
     * counted from this bar to aptemp, plus half this bar's father height when this bar is itself
     * created. A role bottom of 60 with one self call gives 60 plus one such height.
     */
    private double getMinLimitYByNormal(double y, IActivationPresentation aptemp) {
        IClassifierRolePresentation cr = (IClassifierRolePresentation) aptemp.getFather();
        // A null father leaves y unchanged.
        if (cr == null) {
            return y;
        }
        //自分にcallが絡んでるといけないからね。
        double count = 0;
        IActivationPresentation topestAp = cr.getTopestActivation(); //最上位APを検索
        // Self calls are counted from this bar up to aptemp; when the walk never meets aptemp, the
        // count is 0.
        count = MessagePresentation.getSelfMessageDefaultHeight() * getNumberOfSelfCall(aptemp);
        if (topestAp.isTargetApOfCreateMsg()) {
            double tv = count;
            if (this.isTargetApOfCreateMsg()) {
                tv += this.getFather().getHeight() / 2; //自分のもやるのだ。
            }
            y = Math.max(y, topestAp.getMaxY() + tv);
        } else {
            double tv = count;
            if (this.isTargetApOfCreateMsg()) {
                tv += this.getFather().getHeight() / 2; //自分のもやるのだ。
            }
            y = Math.max(y, cr.getMaxY() + tv);
        }
        return y;
    }

    /**
     * For a destroy target, the limit is the bottom of the lowest non-destroy bar on the lifeline
     * plus the self-call heights. When no such bar exists, y is returned as passed.
     */
    private double getMinLimitYByDestroyMsg(double y, IActivationPresentation aptemp) {
        IClassifierRolePresentation cr = (IClassifierRolePresentation) aptemp.getFather();
        IActivationPresentation limitedAp = cr.getLowestMaxYNonDestroyActivation();
        if (limitedAp != null) {
            double count = MessagePresentation.getSelfMessageDefaultHeight() * getNumberOfSelfCall(aptemp);
            y = Math.max(y, limitedAp.getMaxY() + count);
        }
        return y;
    }

    /**
     * For a create target, the limit is the created role's bottom plus self calls counted up to
     * aptemp's stack base, plus half this bar's father height when this bar is itself a create
     * target.
     */
    private double getMinLimitYByCreateMsg(double y, IActivationPresentation aptemp) {
        //これは、ターゲットであるaptempのみが、
        //当然含まれてくるものとして計算。
        IClassifierRolePresentation cr = (IClassifierRolePresentation) aptemp.getFather();
        double count = MessagePresentation.getSelfMessageDefaultHeight() * getNumberOfSelfCall(aptemp.getMostLeftActivation());
        if (isTargetApOfCreateMsg()) {
            count += this.getFather().getHeight() / 2; //自分のもやるのだ。
        }
        y = Math.max(y, cr.getMaxY() + count);
        return y;
    }

    /**
     * 変更限界値を計算します。
     *
     * @return 変更限界値。
     */
    public double getMinLimitMaxY() {
        // Finds the lowest allowed bottom, starting from Double.MAX_VALUE (no limit) and taking
        // the minimum over this bar and its activator chain. Chain links through asynchronous
        // activators are not followed here.
        double y = Double.MAX_VALUE;
        List chainSapsA = getChainSourceAps(false);
        chainSapsA.add(this);
        for (Iterator iter = chainSapsA.iterator(); iter.hasNext(); ) {
            IActivationPresentation aptemp = (IActivationPresentation) iter.next();//得られた全体から一つづづ見て逝こう
            ILabelPresentation cr = aptemp.getFather();
            if (cr instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation crp = (IClassifierRolePresentation) cr;
                // 自分または最左端が destroy message の target の場合
                if (aptemp.isTargetApOfDestroyMsg() || aptemp.getMostLeftActivation().isTargetApOfDestroyMsg()) {
                    // When this bar or its stack base is destroyed, the bottom of the lowest
                    // non-destroy bar, plus the self-call heights, caps the drag.
                    IActivationPresentation lowestAp = crp.getLowestMaxYNonDestroyActivation();
                    if (lowestAp != null) {
                        double opt = MessagePresentation.getSelfMessageDefaultHeight() * getNumberOfSelfCall(aptemp);
                        y = Math.min(y, lowestAp.getMaxY() + opt);
                    }
                } else if (aptemp.isTargetApOfCreateMsg()) { // create message の target の場合
                    // A created lifeline's bar may not extend below the top of the topmost
                    // non-create bar on that lifeline.
                    IActivationPresentation topestNonCreate = crp.getTopestNonCreateActivation();
                    if (topestNonCreate != null) {
                        y = Math.min(y, topestNonCreate.getMinY());
                    }
                } else {
                    // 通常の場合、lifelineにそって決める
                    IActivationPresentation lowestAp = crp.getLowestMaxYActivation();
                    double count = 20 * getNumberOfCallNode(aptemp);
                    if (lowestAp.isTargetApOfDestroyMsg()) {
                        y = Math.min(y, lowestAp.getMinY() - count);
                    }

                }

            }
        }
        return y;
    }

    /**
     * After default deserialization, a stream that carried termPs but no relatedTp gets relatedTp
     * filled from termPs, so readers of relatedTp see the termination in either case.
     */
    private void readObject(java.io.ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (this.termPs != null && this.relatedTp == null) {
            this.relatedTp = termPs;
        }

    }

    /**
     * setting depth.
     * @param depth the presentation unique depth.
     */
    public void setDepth(int depth) {
        super.setDepth(depth);
        // Propagation runs only when a UI state exists, this bar has a father and the diagram is
        // an interaction diagram; otherwise only the superclass depth is stored.
        if (AppState.uiState == null || this.getFather() == null) {
            return;
        }
        if (getDiagram() == null || !(getDiagram() instanceof UInteractionDiagram)) {
            return;
        }

        // The minimum is read once before the loop. Every message presentation in the diagram is
        // then set one below it and notified, so messages share the same extreme depth whichever
        // bar changed.
        int depth1 = PresentationUtil.getMinDepth(getDiagram());
        List ps = getDiagram().getPresentations();
        for (int i = 0; i < ps.size(); i++) {
            Object obj = ps.get(i);
            if (obj instanceof IMessagePresentation) {
                IMessagePresentation msg = (IMessagePresentation) obj;
                msg.setDepth(depth1 - 1);
                msg.notifyObservers(null);
            }
        }
    }

    /**
     * 変更限界値を計算します。
     *
     * @param selectedPresentations 選択された配列
     * @return 変更限界値。
     */
    public double getMinLimitMaxY(IMessagePresentation[] selectedPresentations) {
        // Same as getMinLimitMaxY, but it follows the full activator chain, asynchronous links
        // included, and asks the role for bars while the selected messages are taken into account.
        // Here a null lowest bar is tolerated.
        double y = Double.MAX_VALUE;
        List chainSapsA = getChainSourceAps();
        chainSapsA.add(this);
        for (Iterator iter = chainSapsA.iterator(); iter.hasNext(); ) {
            IActivationPresentation aptemp = (IActivationPresentation) iter.next();//得られた全体から一つづづ見て逝こう
            ILabelPresentation cr = aptemp.getFather();
            if (cr instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation crp = (IClassifierRolePresentation) cr;
                // 自分または最左端が destroy message の target の場合
                if (aptemp.isTargetApOfDestroyMsg() || aptemp.getMostLeftActivation().isTargetApOfDestroyMsg()) {
                    IActivationPresentation lowestAp = crp.getLowestMaxYNonDestroyActivation(selectedPresentations);
                    if (lowestAp != null) {
                        double opt = MessagePresentation.getSelfMessageDefaultHeight() * getNumberOfSelfCall(aptemp);
                        y = Math.min(y, lowestAp.getMaxY() + opt);
                    }
                } else if (aptemp.isTargetApOfCreateMsg()) { // create message の target の場合
                    IActivationPresentation topestNonCreate = crp.getTopestNonCreateActivation(selectedPresentations);
                    if (topestNonCreate != null) {
                        y = Math.min(y, topestNonCreate.getMinY());
                    }
                } else {
                    // 通常の場合、lifelineにそって決める
                    IActivationPresentation lowestAp = crp.getLowestMaxYActivation(selectedPresentations);
                    double count = 20 * getNumberOfCallNode(aptemp);
                    if (lowestAp != null && lowestAp.isTargetApOfDestroyMsg()) {
                        y = Math.min(y, lowestAp.getMinY() - count);
                    }

                }

            }
        }
        return y;
    }

    /**
     * 指示された選択presentationsのアクティビティがexclude されるかを判定します。
     * @param selectedPresentations 選択されたPresentationsの配列
     * @return excludeされる場合true
     */
    public boolean exclude(IMessagePresentation[] selectedPresentations) {
        for (int i = 0; i < selectedPresentations.length; i++) {
            // && binds tighter than ||, so the bar is excluded when it is the target of a selected
            // non-return message, or the source of a selected message whose needMoveSourceAp
            // answers true for the whole selection. References are compared by identity.
            if (this == selectedPresentations[i].getTargetPresentation() &&
                    !selectedPresentations[i].isReturnMsgPresentation() ||
                    this == selectedPresentations[i].getSourcePresentation() &&
                            selectedPresentations[i].needMoveSourceAp(Arrays.asList(selectedPresentations))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 事前修正後のy座標上端の限界値を取得します。<br>
     * この値は、アクティベーションのリサイズ後のサイズが決まるときに利用されます。
     *
     * @param selectedPresentations 選択されたPresentationsの配列
     * @return y 座標上端
     */
    public double getResizeMaxY(IMessagePresentation[] selectedPresentations) {
        // Like getResizeMaxY, but it ignores targets that exclude reports as moving with the
        // selection, and it does not consider right-hand neighbours.
        double max = getMinY() + DEFAULT_HEIGHT;

        for (Iterator iter = outMessages.iterator(); iter.hasNext(); ) {
            IMessagePresentation mp = (IMessagePresentation) iter.next();
            if (!mp.isReturnMsgPresentation()) {
                IActivationPresentation tap = (IActivationPresentation) mp.getTargetPresentation();
                if (tap != null && !tap.exclude(selectedPresentations)) {
                    max = Math.max((mp.getMessage().getAction().isAsynchronous()) ?
                            tap.getMinY() :
                            tap.getMaxY() + MIN_OFFSET, max);
                }
            }
        }
        return max;
    }

    /**
     * ターミネーション表現を得ます。
     * @return TerminationAp
     */
    public ITerminationPresentation getTermPs() {
        return termPs;
    }

    /**
     * ターミネーション表現を設定します。
     * @param termAp 設定したいTerminationAp
     */
    public void setTermPs(ITerminationPresentation termAp) {
        // Unlike the other setters, this one does not call setChanged.
        this.termPs = termAp;
    }

    /**
     * Runs each field check in a fixed order before the superclass checks its own fields. Problems
     * are reported through entityErrorMsg, inverseErrorMsg or sizeErrorMsg.
     */
    public void validate(JomtEntityStore store) {
        validateDiagram(store);
        validateActivator(store);
        validateRelatedTp(store);
        validateTermPs();
        validateInMessage(store);
        validateOutMessage(store);
        validateLeftActivationPs(store);
        validateRightActivationPs(store);
        super.validate(store);
    }

    /**
     * The diagram must be a stored entity and must list this bar among its presentations. A null
     * diagram passes both checks.
     */
    private void validateDiagram(JomtEntityStore store) {
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            if (!store.containsEntity(diagram)) {
                entityErrorMsg(this, "diagram");
            }
            if (!diagram.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }

    /**
     * Each presentation of the activator must have this bar among its servers. The scan ends at
     * the first TerminationPresentation, and an activator with no presentations is reported as a
     * size error.
     */
    private void validateActivator(JomtEntityStore store) {
        UMessage activator = getActivator();
        if (activator != null) {
            if (!store.containsEntity(activator)) {
                entityErrorMsg(this, "activator");
            }

            List presentations = activator.getPresentations();
            if (presentations.size() != 0) {
                for (Iterator iter = presentations.iterator();
                     iter.hasNext();) {
                    UPresentation pres
                            = (UPresentation) iter.next();

                    if (pres instanceof TerminationPresentation) {
                        return;
                    }
                    if (!pres.getServers().contains(this)) {
                        inverseErrorMsg(this, "activator");
                    }
                }
            } else if (presentations.size() == 0) {
                sizeErrorMsg(presentations, "activator");
            }
        }
    }

    /**
     * The termination must be a stored entity and must point back to this bar through
     * getRelatedAp, compared by identity.
     */
    private void validateRelatedTp(JomtEntityStore store) {
        ITerminationPresentation relatedTp = getRelatedTp();
        if (relatedTp != null) {
            if (!store.containsEntity(relatedTp)) {
                entityErrorMsg(this, "relatedTp");
            }
            if (this != relatedTp.getRelatedAp()) {
                inverseErrorMsg(this, "relatedTp");
            }
        }
    }

    /**
     * termPs is only logged at debug level; no check is made on it.
     */
    private void validateTermPs() {
        logger.debug("termPs = {}", getTermPs());
    }

    /**
     * Each incoming message must be a stored entity and have this bar among its servers. The cast
     * requires concrete MessagePresentation entries.
     */
    private void validateInMessage(JomtEntityStore store) {
        for (Iterator iter = getAllIncomeMessages().iterator();
             iter.hasNext();) {
            MessagePresentation pres
                    = (MessagePresentation) iter.next();

            if (!store.containsEntity(pres)) {
                entityErrorMsg(this, "inMessage");
            }
            if (!pres.getServers().contains(this)) {
                inverseErrorMsg(this, "inMessage");
            }
        }
    }

    /**
     * Runs the same two checks on outgoing messages, reported under the outMessage label.
     */
    private void validateOutMessage(JomtEntityStore store) {
        for (Iterator iter = getAllOutMessages().iterator();
             iter.hasNext();) {
            MessagePresentation pres
                    = (MessagePresentation) iter.next();

            if (!store.containsEntity(pres)) {
                entityErrorMsg(this, "outMessage");
            }
            if (!pres.getServers().contains(this)) {
                inverseErrorMsg(this, "outMessage");
            }
        }
    }

    /**
     * More than one left neighbour is a size error. Each left neighbour must also list this bar
     * among its right ones, which is the reverse of validateRightActivationPs.
     */
    private void validateLeftActivationPs(JomtEntityStore store) {
        List leftAPs = getAllLeftActivation();
        if (leftAPs.size() > 1) {
            sizeErrorMsg(leftAPs, "at most have one left activation");
        }
        for (Iterator iter = leftAPs.iterator(); iter.hasNext();) {
            ActivationPresentation pres = (ActivationPresentation) iter.next();
            if (!store.containsEntity(pres)) {
                entityErrorMsg(this, "leftActivationPs");

            }
            if (!pres.getAllRightActivations().contains(this)) {
                inverseErrorMsg(this, "leftActivationPs");
            }
        }
    }

    /**
     * Each right neighbour must be a stored entity and must list this bar among its left
     * neighbours.
     */
    private void validateRightActivationPs(JomtEntityStore store) {
        for (Iterator iter = getAllRightActivations().iterator();
             iter.hasNext();) {
            ActivationPresentation pres
                    = (ActivationPresentation) iter.next();

            if (!store.containsEntity(pres)) {
                entityErrorMsg(this, "rightActivationPs");
            }
            if (!pres.getAllLeftActivation().contains(this)) {
                inverseErrorMsg(this, "rightActivationPs");
            }
        }
    }

    /**
     * このPresentationが保持するPresentationを別のPresentationに置き換えます。
     * @param origin 置き換えられるPresentation
     * @param replace 置き換えるPresentation
     */
    public void resetPReference(IUPresentation origin, IUPresentation replace) {
        // After the superclass runs, every identical reference in the two message lists is swapped
        // in place, keeping its position. The left and right stacking lists are not scanned.
        super.resetPReference(origin, replace);
        for (int i = 0; i < inMessages.size(); i++) {
            if (inMessages.get(i) == origin) {
                inMessages.set(i, replace);
            }
        }
        for (int i = 0; i < outMessages.size(); i++) {
            if (outMessages.get(i) == origin) {
                outMessages.set(i, replace);
            }
        }
    }

    /**
     * 通常のActivationPresentation か(父親がLifelinePresentationである)を判定します。
     * @return 通常のActovationPresentationの場合true
     */
    public boolean isNormalActivationPresentation() {
        // A classifier-role father marks a lifeline bar; width, height and the preferred top all
        // branch on this test.
        return getFather() != null &&
                (getFather() instanceof IClassifierRolePresentation);
    }

    /**
     * 父親がゲートか(フレームまたはInteractionUseであるか)を判定します。
     * @return 父親がゲートの場合true
     */
    public boolean isGatePresentation() {
        // A frame or interaction-use father makes this a gate. A bar can be neither when it has no
        // father or a father of another label type.
        return getFather() != null &&
                (getFather() instanceof IFramePresentation ||
                        getFather() instanceof IInteractionUsePresentation);
    }

    /**
     * すべての incoming message presentation が return かを返します。
     * @return 一つも return以外の着信メッセージがある場合false
     */
    public boolean isAllIncomeMsgsReturnMsg() {
        // An empty incoming list returns true.
        for (Iterator iter = getAllIncomeMessages().iterator(); iter.hasNext();) {
            if (!((IMessagePresentation) iter.next()).isReturnMsgPresentation()) {
                return false;
            }
        }
        return true;
    }

    /**
     * ゲート表現のデフォルト半径を取得します。
     * @return デフォルトの半径
     */

    public double getDefaultRadius() {
        return DEFAULT_RADIUS;
    }


    /**
     * 反対側のアクティビティプレゼンテーションを返します。
     * @return 反対側のアクティビティープレゼンテーション
     */
    public IActivationPresentation getOppositeAp() {
        // Takes the first message from getAllMessages, outgoing before incoming, and returns its
        // other end. A bar with no messages makes get(0) throw IndexOutOfBoundsException.
        IMessagePresentation mp = (IMessagePresentation) getAllMessages().get(0);
        if (mp.getSourcePresentation() == this) {
            return (IActivationPresentation) mp.getTargetPresentation();
        }
        return (IActivationPresentation) mp.getSourcePresentation();
    }

    /**
     * 対応するオポジットゲートを更新します.
     */
    public void updateOppsiteGate() {
        IActivationPresentation opo = getOppositeAp();
        // Acts only when the far end is a gate. When that gate's first server is an interaction
        // use, the interaction use realigns its gates with an offset of 0.0.
        if (!(opo.getModel() instanceof UGate)) {
            return;
        }
        if (opo.getServer(0) instanceof IInteractionUsePresentation) {
            ((IInteractionUsePresentation) opo.getServer(0)).updateGatesHorizontally(0.0);
        }
    }
}
