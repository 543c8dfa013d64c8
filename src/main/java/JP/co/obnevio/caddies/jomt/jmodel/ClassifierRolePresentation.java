/*
 * Lays out the head box of a lifeline in a sequence diagram and keeps everything attached to that
 * lifeline aligned with it. The lifeline starts at the bottom centre of the box. resize sets the
 * box size, then moves the client presentations (activations, messages, termination) relative to
 * that start point. It then runs moveAllClassifier, which makes every role in the diagram reorder
 * its create and destroy activations and realign its covering fragments, and finally realigns this
 * role's own covering fragments. Most lookup methods scan getClients() in list order and compare y
 * positions; an activation that is the target of a create message counts as topmost and one that
 * is the target of a destroy message counts as lowest. lifelineLength is the only instance state;
 * updateLifeline recomputes it, and storeState, restoreState and attributesEqual carry it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;

public class ClassifierRolePresentation extends ObjectPresentation implements IClassifierRolePresentation {

    final static long serialVersionUID = 2251032349573330057L;

    /**
     * Length of the lifeline, measured down from getLifelineLocY. A value of 0 or less keeps the
     * lifeline out of getBoundsRect. It is saved and restored under the key "lifelinelength".
     */
    private double lifelineLength = 0.0d;

    /**
     * Top y that alignToTop places the box at. updateLifeline also adds it twice when it lengthens
     * the lifeline to reach the lowest covering fragment.
     */
    public static final double INITIAL_Y_COORDINATE = 30.0;

    /**
     * Extra length added below the lowest activation or the lowest covering fragment when
     * updateLifeline lengthens the lifeline.
     */
    public static final double LIFELINE_OFFSET = 15.0;

    /**
     * Margin that resizeFragment keeps between a combined fragment's edge and the lifeline.
     */
    public static final double FRAGMENT_OFFSET = 20.0;

    /**
     * Margin that resizeFragment keeps between any other non-invariant fragment's edge and the
     * lifeline.
     */
    public static final double INTERACTION_OFFSET = 10.0;

    /**
     * Serves as both the minimum width and the initial width for non-icon notation.
     */
    public static final double DEFAULT_WIDTH = 90.0;

    /**
     * Serves as both the minimum height and the initial height.
     */
    public static final double DEFAULT_HEIGHT = 30.0;

    /**
     * Height of a valid custom icon when notationType is 2; getDefaultHeight adds the name height
     * below it.
     */
    public static final double ICON_DEFAULT_HEIGHT = 60.0;

    /**
     * Default width used instead of stereotype-based widths when notationType is 2 and the custom
     * icon is valid.
     */
    public static final double ICON_DEFAULT_WIDHT = 60.0;

    /**
     * Sizes a new box from getInitialWidth and getInitialHeight. With icon notation this gives the
     * object icon width by 30; otherwise it gives 90 by 30.
     */
    public ClassifierRolePresentation() {
        // 初期サイズをセット
        setWidth(getInitialWidth());
        setHeight(getInitialHeight());
    }

    /**
     * アイコンの最小の幅を取得する。
     */
    @Override
    public double getMinWidth() {
        return DEFAULT_WIDTH;
    }

    /**
     * アイコンの最小の高さを取得する。
     */
    @Override
    public double getMinHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * アイコン初期の幅を取得する。
     */
    @Override
    public double getInitialWidth() {
        // Icon notation takes the object icon width; any other notation takes the fixed 90.
        return isIconNotation() ? getObjectIconWidth() : DEFAULT_WIDTH;
    }

    /**
     * アイコン初期の高さを取得する。
     */
    @Override
    public double getInitialHeight() {
        // The initial height always equals the minimum height, 30.
        return getMinHeight();
    }

    /**
     * getDefaultWidth
     *
     * @@return double
     */
    @Override
    public double getDefaultWidth() {
        // The superclass default width is computed first, so the icon case below can ignore it.
        double defaultWidth = super.getDefaultWidth();
        // A valid custom icon (notationType 2) fixes the width at 60, and stereotypes cannot widen
        // it.
        if (notationType == 2) {
            if (isValidCustomIcon()) {
                return ICON_DEFAULT_WIDHT;
            }
        }

        // When stereotypes are shown, they can widen the box to their width plus 20. For example,
        // a superclass width of 90 and stereotypes 100 wide give 120.
        if (stereotypeVisibility) {
            return Math.max(defaultWidth, getStereotypesWidth() + 20.0);
        }
        return defaultWidth;
    }

    /**
     * getDefaultHeight
     *
     * @@return double
     */
    @Override
    public double getDefaultHeight() {
        // A valid custom icon under notationType 2 gets the 60-unit icon height plus room for the
        // wrapped name below it.
        if (notationType == 2) {
            if (isValidCustomIcon()) {
                return ICON_DEFAULT_HEIGHT + getNameHeight();
            }
        }

        return super.getDefaultHeight();
    }

    /**
     * getNameHeight
     *
     * @@return double
     */
    @Override
    public double getNameHeight() {
        double nameHeight = 0.0;
        // The name height is the wrapped height of the label, using the wrap width chosen in
        // getMultiLineStringHeight.
        nameHeight = getMultiLineStringHeight(getLabel());
        return nameHeight;
    }

    /**
     * @@param text
     * @@return
     */
    @Override
    public double getMultiLineStringHeight(String text) {
        // Normal notation wraps 20 units narrower than the box, so a 90-wide box wraps at 70.
        // Every other notation wraps at the full box width.
        double width = getWidth() - 20.0;
        if (!isNormalNotation()) {
            width = getWidth();
        }
        return TextMetrics.getMultiLineHeight(getFont(), text, width, 0);
    }

    @Override
    public int getLineCount(String text) {
        // A null or empty text takes no lines.
        if (text == null || text.equals("")) {
            return 0;
        }
        // The count is an estimate: the whole text is measured as one line and then divided by the
        // available width.
        double listWidth = TextMetrics.getStringWidth(getFont(), text);
        double maxwidth = isIconNotation() ? getWidth() : getWidth() - 20.0;
        // The quotient is truncated and one is added. For example, text 150 wide in a 90-wide
        // non-icon box gives 150 / 70 = 2.14, which truncates to 2, so 3 lines. Icon notation
        // divides by the full width instead.
        int lineCount = (int) (listWidth / maxwidth) + 1;
        return lineCount;
    }

    /**
     * ライフラインの終端を取得する。
     */
    @Override
    public ITerminationPresentation getTermination() {
        // Returns the first termination found in client order, or null when the lifeline has none.
        ITerminationPresentation term = null;
        ListIterator cliter = this.getClients().listIterator();

        while (cliter.hasNext()) {
            Object o = cliter.next();

            if (o instanceof ITerminationPresentation) {
                term = (ITerminationPresentation) o;
                break;
            }
        }
        return term;
    }

    /**
     * 親の仕様を拡張する。 Clientである、アクティベーション、メッセージ等を再配置する。
     */
    @Override
    public void resize() {
        // While suppressResize is set, nothing happens at all, including the client and fragment
        // moves below.
        if (suppressResize) {
            return;
        }
        // With auto-resize the superclass sizes the box. Otherwise only the height is reset to the
        // default, and the width is kept at least as wide as the string "mm".
        if (doAutoResize) {
            super.resize();
        } else {
            setHeight(getDefaultHeight());
            double stringWidth = TextMetrics.getStringWidth(getFont(), "mm");
            if (getWidth() < stringWidth) {
                setWidth(stringWidth);
            }
        }
        // The order matters. Clients are first shifted to the new lifeline start. Then every role
        // in the diagram fixes its create and destroy ordering and its covering fragments. Finally
        // this role's covering fragments are realigned once more.
        movePresentationsOnClassifierRole();
        moveAllClassifier();
        moveCoveredBy();
    }

    /**
     * ライフラインの終端をライフラインの下端に配置する。
     */
    @Override
    public void updateTermination() {
        // Centres the termination on the lifeline end, both across the lifeline's x and on
        // getLifelineMaxY. Without a termination, nothing happens.
        ITerminationPresentation t = getTermination();
        if (t != null) {
            double x = this.getLifelineLocX() - t.getWidth() / 2;
            double y = this.getLifelineMaxY() - t.getHeight() / 2;
            t.setLocation(new Pnt2d(x, y));
        }
    }

    /**
     * CoveredByのInteractionFragmentを移動する。
     */
    @Override
    public void moveCoveredBy() {
        // A presentation with no model has no covering fragments to move.
        UClassifierRole role = (UClassifierRole) this.getModel();
        if (role == null) {
            return;
        }
        List<UInteractionFragment> coveredBy = role.getConveredBy();
        // With no covering fragments there is nothing to align, so the topmost-invariant search is
        // skipped.
        if (coveredBy.isEmpty()) {
            return;
        }
        // The topmost state invariant decides one vertical shift, which is then applied to every
        // invariant so that their spacing is kept.
        ILabelPresentation topestStateInvariantP = getTopestStateInvariant(coveredBy);

        double lifelineLocY = getLifelineLocY();
        // For example, with the lifeline starting at 60 and the topmost invariant at 45, every
        // invariant moves down by 15.
        double moveY = getMoveY(topestStateInvariantP, lifelineLocY);
        double lifelineLocX = getLifelineLocX();

        // State invariants are centred on the lifeline and shifted down. Every other fragment is
        // widened or moved so that it crosses the lifeline.
        for (int i = 0; i < coveredBy.size(); i++) {
            UInteractionFragment interactionFragment = coveredBy.get(i);
            if (interactionFragment instanceof UStateInvariant) {
                moveStateInvariant(moveY, lifelineLocX, interactionFragment);
            } else {
                resizeFragment(lifelineLocY, lifelineLocX, interactionFragment);
            }
        }
    }

    /**
     * InteractionFragmentの縦方向の移動量を取得する。
     *
     * @@param topestStateInvariantP
     * @@param lifelineLocY
     * @@return
     */
    private double getMoveY(ILabelPresentation topestStateInvariantP, double lifelineLocY) {
        // The shift is zero when there is no invariant or when the topmost one already sits at or
        // below the lifeline start. Invariants are only ever pushed down, never pulled up.
        double moveY = 0.0;
        if (topestStateInvariantP != null) {
            double topestY = topestStateInvariantP.getLocation().y;
            if (topestY < lifelineLocY) {
                moveY = lifelineLocY - topestY;
            }
        }
        return moveY;
    }

    /**
     * @@param moveY
     * @@param lifelineLocX
     * @@param i interactionFragment
     */
    private void moveStateInvariant(
            double moveY,
            double lifelineLocX,
            UInteractionFragment i)
    {
        // The first presentation of the fragment is taken as its label presentation.
        ILabelPresentation stateInvariantP =
                (ILabelPresentation) i.getPresentations().get(0);
        Pnt2d coveredByP = stateInvariantP.getLocation();
        // Centres the invariant horizontally. For example, with the lifeline at x 75 and an
        // invariant 40 wide, x becomes 55. The y value keeps its offset plus moveY.
        double moveX = lifelineLocX - stateInvariantP.getWidth() / 2;
        double moveY1 = coveredByP.y + moveY;
        stateInvariantP.setLocation(new Pnt2d(moveX, moveY1));
    }

    /**
     * StateInvariant一覧の最上部の位置を取得する。
     *
     * @@param c
     * @@return 最上部のInteractionFragment位置
     */
    private ILabelPresentation getTopestStateInvariant(List<UInteractionFragment> c) {
        ILabelPresentation topestStateInvariantP = null;
        // The search starts at Double.MAX_VALUE so that the first invariant always wins. The
        // strict comparison keeps the earlier invariant on ties. The result is null when the list
        // holds no invariants.
        double topestY = Double.MAX_VALUE;
        Iterator<UInteractionFragment> i = c.iterator();
        while (i.hasNext()) {
            UInteractionFragment interactionFragment = i.next();
            if (interactionFragment instanceof UStateInvariant) {
                ILabelPresentation p =
                        (ILabelPresentation) interactionFragment.getPresentations().get(0);
                double y = p.getLocation().y;
                if (topestY > y) {
                    topestY = y;
                    topestStateInvariantP = p;
                }
            }
        }
        return topestStateInvariantP;
    }

    /**
     * InteractionFragmentの幅を大きくする。
     *
     * @@param lifelineLocY
     * @@param lifelineLocX
     * @@param i interactionFragment
     */
    private void resizeFragment(
            double lifelineLocY,
            double lifelineLocX,
            UInteractionFragment i)
    {
        ILabelPresentation coveredByP =
                (ILabelPresentation) i.getPresentations().get(0);
        // Fragments that already straddle the lifeline (left edge before it, right edge after it)
        // are left unchanged.
        Pnt2d coveredByLocation = coveredByP.getLocation();
        double x = coveredByLocation.x;
        double right = x + coveredByP.getWidth();

        // When the fragment lies wholly left of the lifeline, it is widened so that its right edge
        // passes the lifeline by the offset. For example, a combined fragment at x 0 that is 50
        // wide, with the lifeline at 75, becomes 50 + 25 + 20 = 95 wide.
        if (right <= lifelineLocX) {
            coveredByP.setWidth(coveredByP.getWidth() +
                    (lifelineLocX - right) +
                    getOffsetForFragment(i));
        } else if (x >= lifelineLocX) {
            // When the fragment lies wholly right of the lifeline, it is moved left so that its
            // left edge sits one offset before the lifeline. Its width is kept, so its right edge
            // moves by the same amount.
            double leftMargin = getOffsetForFragment(i);
            coveredByP.setLocation(new Pnt2d(lifelineLocX - leftMargin, coveredByLocation.y));
        }
    }

    /**
     * @@param i interactionFragment
     * @@return
     */
    private double getOffsetForFragment(UInteractionFragment i) {
        // Combined fragments get the 20-unit margin; every other fragment type gets 10.
        double leftMargin = 0.0d;
        if (i instanceof UCombinedFragment) {
            leftMargin = FRAGMENT_OFFSET;
        } else {
            leftMargin = INTERACTION_OFFSET;
        }
        return leftMargin;
    }

    /**
     * CR上にあらわれる全ClientPresentation （メッセージ、アクティベーションを移動する。)
     */
    @Override
    public void movePresentationsOnClassifierRole() {
        double lifelineLocX = this.getLifelineLocX();
        double lifelineLocY = this.getLifelineLocY();
        List clients = this.getClients();
        double dx = 0.0;
        double dy = 0.0;

        // The topmost activation on the role is the reference point. Without one, no client moves,
        // including messages.
        IActivationPresentation minY = getMinActivationP(clients);
        if (minY == null) {
            return;
        }
        // The vertical shift is only positive. It pushes clients down when the reference
        // activation sits above the lifeline start and never lifts them.
        if (lifelineLocY > minY.getLocation().y) {
            dy = lifelineLocY - minY.getLocation().y;
        }
        // The horizontal shift centres the reference activation on the lifeline. For example, with
        // the lifeline at x 75 and an activation at x 60 that is 10 wide, dx = 75 - 60 - 5 = 10.
        dx = lifelineLocX - minY.getLocation().x - minY.getWidth() / 2;

        Vec2d delta = new Vec2d(dx, dy);
        // The same Vec2d is reused for every client. Its y is rewritten for each activation, so a
        // non-activation client moves by whatever y the delta holds at that moment.
        ListIterator liter = clients.listIterator();

        while (liter.hasNext()) {
            Object o = liter.next();
            if (!(o instanceof IActivationPresentation)) {
                ((IJomtPresentation) o).move(delta);
            } else {
                IActivationPresentation ap = (IActivationPresentation) o;
                // An activation that this role owns but that is not on the classifier role only
                // shifts horizontally. All other activations take the full vertical shift.
                if (!ap.isOnClassifierRole() && ap.getFather() == this) {
                    delta.y = 0.0;
                } else {
                    delta.y = dy;
                }
                // The create-target activation is not moved by the delta. The box may first drop
                // below its creator's box, and then the activation is snapped to the bottom of the
                // box.
                if (ap.isTargetApOfCreateMsg()) {
                    IMessagePresentation incomingCreateMsg = getIncomingCreateMsg();
                    // The creating activation is found as the source of the incoming create
                    // message.
                    IActivationPresentation ap3 =
                            (IActivationPresentation) incomingCreateMsg.getSourcePresentation();
                    if (ap3.getFather() != null &&
                            ap3.getFather() instanceof IClassifierRolePresentation) {
                        {
                            // ydif is the bottom of the creating role's box. If it lies below this
                            // box's centre, the box is moved so that its centre sits at ydif. For
                            // example, with ydif 100 and a height of 30, the top becomes 85.
                            double ydif = ap3.getFather().getMaxY();
                            if (ydif > this.getCenterY()) {
                                setLocation(new Pnt2d(location.x, ydif - this.getHeight() / 2));
                            }
                        }
                    }
                    // The target point is centred on the lifeline at the box's current bottom,
                    // which is read after the possible move above. The x value is unchanged by
                    // that move.
                    Pnt2d p = new Pnt2d(
                            lifelineLocX - ap.getWidth() / 2,
                            this.getMaxY());
                    // Subtracting the activation's current location turns the target point into
                    // the move vector.
                    p.sub(ap.getLocation());
                    ap.move(new Vec2d(p.x, p.y));
                } else {
                    ap.move(delta);
                }
            }
        }
    }

    /**
     * @@return
     */
    private IActivationPresentation getSourceActivation() {
        // A result is found only when the first client is an activation that sends a create
        // message. The activation that the outgoing create message targets is then returned. Any
        // other case gives null.
        List clients = getClients();
        if (clients.isEmpty()) {
            return null;
        }
        if (!(clients.get(0) instanceof IActivationPresentation)) {
            return null;
        }
        if (!((IActivationPresentation) clients.get(0)).isSourceApOfCreateMsg()) {
            return null;
        }
        IMessagePresentation outgoingCreateMsg = getOutgoingCreateMsg();
        if (outgoingCreateMsg == null) {
            return null;
        }
        return (IActivationPresentation) outgoingCreateMsg.getTargetPresentation();
    }

    /**
     * @@param act
     * @@param delta
     */
    private void moveActivationPs(IActivationPresentation act, Vec2d delta) {
        // When the activation has an activator message whose source is not a normal activation,
        // that source is moved. In every other case the activation moves together with its chain
        // source activations.
        if (act.getActivatorMp() != null) {
            IActivationPresentation ap =
                    (ActivationPresentation) act.getActivatorMp()
                    .getSourcePresentation();
            if (ap != null && !ap.isNormalActivationPresentation()) {
                ap.move(delta);
            } else {
                act.moveAll(delta, act.getChainSourceAps());
            }
        } else {
            act.moveAll(delta, act.getChainSourceAps());
        }
    }

    /**
     * 生成のメッセージを取得する。
     *
     * @@return 生成のメッセージ
     */
    private IMessagePresentation getIncomingCreateMsg() {
        // Returns the first create message among the incoming messages of this role's
        // create-target activation. It returns null when there is no such activation or message.
        IActivationPresentation createActivation = getCreateActivation();
        if (createActivation != null) {
            Iterator i = createActivation.getAllIncomeMessages().iterator();
            while (i.hasNext()) {
                IMessagePresentation message = (IMessagePresentation) i.next();
                if (message.isCreateMsgPresentation()) {
                    return message;
                }
            }
        }

        return null;
    }

    /**
     * 生成のメッセージを取得する。
     *
     * @@return 生成のメッセージ
     */
    private IMessagePresentation getOutgoingCreateMsg() {
        // Returns the first create message among the outgoing messages of the activation that
        // sends one. It returns null when there is no such activation or message.
        IActivationPresentation createActivation = getSourceofCreateActivation();
        if (createActivation != null) {
            Iterator i = createActivation.getAllOutMessages().iterator();
            while (i.hasNext()) {
                IMessagePresentation message = (IMessagePresentation) i.next();
                if (message.isCreateMsgPresentation()) {
                    return message;
                }
            }
        }

        return null;
    }

    /**
     * 最少のY 座標を持つActivationPresentationを取得する
     */
    private IActivationPresentation getMinActivationP(List contentsList) {
        // Every client is cast to IUPresentation. Only activations on the classifier role are
        // compared, and the strict comparison keeps the first one on equal y.
        Iterator liter = contentsList.iterator();
        double minY = Double.MAX_VALUE;
        IActivationPresentation topact = null;
        while (liter.hasNext()) {
            IUPresentation o = (IUPresentation) liter.next();
            if (o instanceof IActivationPresentation) {
                IActivationPresentation actP = (IActivationPresentation) o;
                if (actP.isOnClassifierRole() &&
                        (actP.getLocation().y < minY)) {
                    topact = actP;
                    minY = actP.getLocation().y;
                }
            }
        }
        return topact;
    }

    /**
     * 生成アクティベーションを取得する。
     */
    @Override
    public IActivationPresentation getCreateActivation() {
        // Returns the first create-target activation in client order, whatever its y, or null.
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isTargetApOfCreateMsg()) {
                act = ap;
                break;
            }
        }

        return act;
    }

    /**
     * 生成メッセージの送信元アクティベーションを取得する。
     */
    private IActivationPresentation getSourceofCreateActivation() {
        // Returns the first activation in client order that sends a create message, or null.
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isSourceApOfCreateMsg()) {
                act = ap;
                break;
            }
        }

        return act;
    }

    /**
     * 消滅アクティベーションを取得する。
     */
    @Override
    public IActivationPresentation getDestroyActivation() {
        // Returns the first destroy-target activation in client order, or null.
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }

            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isTargetApOfDestroyMsg()) {
                act = ap;
                break;
            }
        }

        return act;
    }

    /**
     * 最上位に位置する、生成アクティベーション以外のアクティベーションを取得する。
     *
     * @@return 最上位に位置する、生成アクティベーション以外のアクティベーション
     */
    @Override
    public IActivationPresentation getTopestNonCreateActivation() {
        // Create targets are skipped, and only activations on the classifier role count. The first
        // one wins on equal y, and null comes back when none qualifies.
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;
        double minY = Double.MAX_VALUE;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isTargetApOfCreateMsg()) {
                continue;
            }

            if (ap.isOnClassifierRole() && ap.getLocation().y < minY) {
                minY = ap.getLocation().y;
                act = ap;
            }
        }

        return act;
    }

    /**
     * 最上位に位置する、生成アクティベーション以外のアクティベーションを取得する。
     *
     * @@return 最上位に位置する、生成アクティベーション以外のアクティベーション
     */
    @Override
    public IActivationPresentation getTopestNonCreateActivation(IMessagePresentation[] exceptedMps) {
        // Like the overload without arguments, but activations that report exclude(exceptedMps)
        // are also skipped before any other test.
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;
        double minY = Double.MAX_VALUE;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.exclude(exceptedMps)) {
                continue;
            }

            if (ap.isTargetApOfCreateMsg()) {
                continue;
            }

            if (ap.isOnClassifierRole() && ap.getLocation().y < minY) {
                minY = ap.getLocation().y;
                act = ap;
            }
        }

        return act;
    }

    /**
     * 最上位に位置する、アクティベーションを取得する。生成アクティベーションは最上位として扱われる。
     *
     * @@return 最上位に位置するアクティベーション
     */
    @Override
    public IActivationPresentation getTopestActivation() {
        // A create target ends the search at once and is returned even if a higher activation was
        // already seen. Other activations compete on y whether or not they are on the classifier
        // role.
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;
        double minY = Double.MAX_VALUE;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isTargetApOfCreateMsg()) {
                act = ap;
                break;
            }

            if (ap.getLocation().y < minY) {
                minY = ap.getLocation().y;
                act = ap;
            }
        }

        return act;
    }

    /**
     * 最上位に位置する、アクティベーションを取得する。生成アクティベーションは最上位として扱われる。
     *
     * @@return 最上位に位置するアクティベーション
     */
    @Override
    public IActivationPresentation getTopestActivation(IMessagePresentation[] exceptedMps) {
        // The same rule as the overload without arguments, applied after skipping the activations
        // that exclude(exceptedMps) rejects.
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;
        double minY = Double.MAX_VALUE;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.exclude(exceptedMps)) {
                continue;
            }

            if (ap.isTargetApOfCreateMsg()) {
                act = ap;
                break;
            }

            if (ap.getLocation().y < minY) {
                minY = ap.getLocation().y;
                act = ap;
            }
        }

        return act;
    }

    /**
     * CR上のIActivationPresentationのy座標がyより小さいのリストを取得する。
     *
     * @@param y
     * @@param exceptedAps 除外するアクティベーション
     * @@return yより上にあるアクティベーションのリスト
     */
    @Override
    public List getActivationTopOfY(double y, List exceptedAps) {
        // Collects every activation client whose top lies strictly above y, on the role or not.
        // exceptedAps is queried with contains, so it must be a list rather than null.
        ListIterator iter = this.getClients().listIterator();
        List actList = new ArrayList();

        while (iter.hasNext()) {
            Object o = iter.next();

            if (o instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) o;
                if (ap.getLocation().y < y) {
                    if (!exceptedAps.contains(ap)) {
                        actList.add(ap);
                    }
                }
            }
        }

        return actList;
    }

    /**
     * 上端が最下位に位置する、CR上のアクティベーションを取得する。
     *
     * @@return 上端が最下位に位置するアクティベーション
     */
    @Override
    public IActivationPresentation getLowestMinYActivation() {
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;
        // The search starts at 0, so only activations on the role with a top below y 0 can win.
        // The strict comparison keeps the first one on ties.
        double minY = 0;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isOnClassifierRole()) {
                if (ap.getMinY() > minY) {
                    minY = ap.getMinY();
                    act = ap;
                }
            }
        }

        return act;
    }

    /**
     * 上端が最下位に位置する、CR上のアクティベーションを取得する。
     *
     * @@return 上端が最下位に位置するアクティベーション
     */
    @Override
    public IActivationPresentation getLowestMinYActivation(IMessagePresentation[] exceptedMps) {
        ListIterator iter = this.getClients().listIterator();
        IActivationPresentation act = null;
        // The same search as the overload without arguments, after skipping activations rejected
        // by exclude(exceptedMps).
        double minY = 0;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.exclude(exceptedMps)) {
                continue;
            }

            if (ap.isOnClassifierRole()) {
                if (ap.getMinY() > minY) {
                    minY = ap.getMinY();
                    act = ap;
                }
            }
        }

        return act;
    }

    /**
     * 最下位位置の、アクティベーションを取得する。消滅アクティベーションは最下位として扱われる。
     *
     * @@return 最下位位置の、消滅アクティベーションまたはアクティベーション
     */
    @Override
    public IActivationPresentation getLowestMaxYActivation() {
        ListIterator iter = this.getClients().listIterator();
        // A destroy target ends the search at once. Otherwise the activation whose bottom lies
        // lowest and below 0 wins, whether or not it is on the role.
        double maxY = 0;
        IActivationPresentation act = null;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isTargetApOfDestroyMsg()) {
                act = ap;
                break;
            }

            if (ap.getMaxY() > maxY) {
                maxY = ap.getMaxY();
                act = ap;
            }
        }

        return act;
    }

    /**
     * 最下位位置の、アクティベーションを取得する。消滅アクティベーションは最下位として扱われる。
     *
     * @@return 最下位位置の、消滅アクティベーションまたはアクティベーション
     */
    @Override
    public IActivationPresentation getLowestMaxYActivation(IMessagePresentation[] exceptedMps) {
        ListIterator iter = this.getClients().listIterator();
        // The same rule as the overload without arguments, applied after the exclude(exceptedMps)
        // filter.
        double maxY = 0;
        IActivationPresentation act = null;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.exclude(exceptedMps)) {
                continue;
            }

            if (ap.isTargetApOfDestroyMsg()) {
                act = ap;
                break;
            }

            if (ap.getMaxY() > maxY) {
                maxY = ap.getMaxY();
                act = ap;
            }
        }

        return act;
    }

    /**
     * 最下位位置の、消滅アクティベーション以外のアクティベーションを取得する。
     *
     * @@return 最下位位置の、消滅アクティベーション以外のアクティベーション
     */
    @Override
    public IActivationPresentation getLowestMaxYNonDestroyActivation() {
        // Destroy targets are skipped, and only activations on the role whose bottom lies below 0
        // count. The first one wins on ties.
        ListIterator iter = this.getClients().listIterator();
        double maxY = 0;
        IActivationPresentation act = null;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.isTargetApOfDestroyMsg()) {
                continue;
            }

            if (ap.isOnClassifierRole() && ap.getMaxY() > maxY) {
                maxY = ap.getMaxY();
                act = ap;
            }
        }

        return act;
    }

    /**
     * 最下位位置の、消滅アクティベーション以外のアクティベーションを取得する。
     *
     * @@return 最下位位置の、消滅アクティベーション以外のアクティベーション
     */
    @Override
    public IActivationPresentation getLowestMaxYNonDestroyActivation(IMessagePresentation[] exceptedMps) {
        // The same rule as the overload without arguments, after the exclude(exceptedMps) filter.
        ListIterator iter = this.getClients().listIterator();
        double maxY = 0;
        IActivationPresentation act = null;

        while (iter.hasNext()) {
            Object o = iter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap = (IActivationPresentation) o;

            if (ap.exclude(exceptedMps)) {
                continue;
            }

            if (ap.isTargetApOfDestroyMsg()) {
                continue;
            }

            if (ap.isOnClassifierRole() && ap.getMaxY() > maxY) {
                maxY = ap.getMaxY();
                act = ap;
            }
        }

        return act;
    }

    /**
     * メッセージを移動した時、生成メッセージが消滅メッセージの下に描画されることがある。 生成対象アクティベーションを生成アクティベーション以外の最上位の下に配置する。 消滅対象アクティベーションを生成または消滅アクティベーションの最下位の上に配置する。
     */
    @Override
    public void moveNormalMsgBlowCreateAboveDestroy() {
        // The create-side adjustment runs before the destroy-side one.
        moveActivationBlowCreateAct();
        moveActivationAboveDestroyAct();
    }

    /**
     * 生成対象アクティベーションを生成アクティベーション以外の最上位の下に配置する。
     */
    @Override
    public void moveActivationBlowCreateAct() {
        // Nothing moves unless the role has both a create-target activation and another activation
        // on the role to place it against.
        IActivationPresentation createActivation = getCreateActivation();

        if (createActivation != null) {
            IActivationPresentation topestNonCreateActivation = getTopestNonCreateActivation();
            if (topestNonCreateActivation != null) {
                createActivation.moveTargetPsOfCreateMsg(topestNonCreateActivation);
            }
        }
    }

    /**
     * 消滅対象アクティベーションを生成または消滅アクティベーションの最下位の上に配置する。
     */
    @Override
    public void moveActivationAboveDestroyAct() {
        // Without a termination there is no destroy-side adjustment.
        ITerminationPresentation t = getTermination();
        if (t == null) {
            return;
        }

        // The lowest non-destroy activation is handed to the termination's related activation,
        // which does the actual move.
        IActivationPresentation ap = t.getRelatedAp();
        if (ap != null) {
            IActivationPresentation lastAct = getLowestMaxYNonDestroyActivation();
            if (lastAct != null) {
                ap.moveTargetPsOfDestroyMsg(lastAct);
            }
        }
    }

    /**
     * 全てのLifeline毎に生成警告の移動 / move NormalMessage, if CreateMessage ends more than the
     * appropriate one
     */
    @Override
    public void moveAllClassifier() {
        // Only sequence diagrams are handled. In any other diagram this returns without touching
        // any role.
        UDiagram diagram = getDiagram();
        if (!(diagram instanceof USequenceDiagram)) {
            return;
        }

        Iterator iClassifier = ((USequenceDiagram) diagram).getPresentations().iterator();

        while (iClassifier.hasNext()) {
            Object o = iClassifier.next();

            if (o instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation cp = (IClassifierRolePresentation) o;
                // Each role presentation in the diagram, this one included when it is listed,
                // reorders its create and destroy activations and then realigns its covering
                // fragments.
                cp.moveNormalMsgBlowCreateAboveDestroy();
                cp.moveCoveredBy();
            }
        }
    }

    /**
     * ライフラインの長さを返す。
     *
     */
    @Override
    public double getLifelineLength() {
        return lifelineLength;
    }

    @Override
    public void setLifelineLength(double length) {
        // setChanged only marks the Observable as changed. Observers hear about it only when
        // notifyObservers is called later, for example from update.
        this.setChanged();
        lifelineLength = length;
    }

    @Override
    public void setLifeLength(String string) {
        // Double.parseDouble throws on text that is not a number and on null.
        setLifelineLength(Double.parseDouble(string));
    }

    /**
     * 現在位置からのライフラインの始点のx座標を取得する。
     *
     */
    @Override
    public double getLifelineLocX() {
        // The lifeline starts at the bottom centre of the box. For example, a box at (10, 30) that
        // is 90 by 30 starts its lifeline at (55, 60).
        return getLocation().x + getWidth() / 2.0;
    }

    /**
     * 現在位置からのライフラインの始点のy座標を取得する。
     *
     */
    @Override
    public double getLifelineLocY() {
        return getLocation().y + getHeight();
    }

    /**
     * 現在位置からのライフラインの始点の座標を取得する。
     *
     */
    @Override
    public Pnt2d getLifelineLocation() {
        return new Pnt2d(getLifelineLocX(), getLifelineLocY());
    }

    /**
     * notify and update status for the model change
     */
    @Override
    public void update(
            Observable observable,
            Object obj) {
        // Invalid presentations ignore model changes. For valid ones, the superclass is updated
        // with a null argument and this presentation's own observers receive the original
        // argument.
        if (isValid()) {
            super.update(observable, null);
            this.notifyObservers(obj);
        }
    }

    /**
     * @@return
     */
    @Override
    public double getLifelineMinLength() {
        // The minimum length starts at 25 and grows to reach the lowest bottom of any activation
        // client. For example, with the lifeline starting at 60 and an activation bottom at 200,
        // it grows to 140.
        double maxLen = 25.0;
        double lifelineLocY = getLifelineLocY();

        Iterator iAP = getClients().iterator();
        while (iAP.hasNext()) {
            Object o = iAP.next();
            if (o instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) o;
                maxLen = Math.max(ap.getMaxY() - lifelineLocY, maxLen);
            }
        }
        // When a termination exists, or there are no fragment presentations, getLowestCoveredByY
        // returns Double.MIN_VALUE. The subtraction is then negative and maxLen stands.
        return Math.max(getLowestCoveredByY() - lifelineLocY, maxLen);
    }

    /**
     * @@param i
     */
    @Override
    public void setDepth(int i) {
        Object o;
        // Every client gets a depth one below the value given to this role and is notified
        // immediately. This role's own depth is set last.
        Iterator iter = this.getClients().iterator();
        while (iter.hasNext()) {
            o = iter.next();
            if (o instanceof IJomtPresentation) {
                IJomtPresentation p = (IJomtPresentation) o;
                p.setDepth(i - 1);
                p.notifyObservers(null);
            }
        }

        if (getClassifierRole() != null &&
                getClassifierRole().getConveredBy() != null) {
            for (int index = 0; index < getClassifierRole().getConveredBy().size(); index++) {
                // The first presentation of each covering fragment gets the same lowered depth.
                IJomtPresentation coveredByP =
                        (IJomtPresentation) ((UInteractionFragment) getClassifierRole().getConveredBy().
                        get(index)).getPresentations().get(0);
                coveredByP.setDepth(i - 1);
                coveredByP.notifyObservers(null);
            }
        }
        super.setDepth(i);

    }

    @Override
    public void alignToTop() {
        // Only y changes; the horizontal position is kept.
        setLocation(new Pnt2d(getLocation().x, INITIAL_Y_COORDINATE));
    }

    @Override
    public Rectangle2d getBoundsRect() {
        Rectangle2d bounds = super.getBoundsRect();
        // Extends the bounds down to the lifeline end. For example, a start of (55, 60) and a
        // length of 140 add the point (55, 200).
        if (lifelineLength > 0) {
            Pnt2d location = getLifelineLocation();
            bounds.add(location.x, location.y + lifelineLength);
        }
        return bounds;
    }

    @Override
    public boolean hasTermination() {

        // Gives the same answer as getTermination() != null but scans the whole client list
        // without stopping early.
        Iterator iter = this.getClients().iterator();
        boolean result = false;
        while (iter.hasNext()) {
            Object o = iter.next();

            if (o instanceof ITerminationPresentation) {
                result = true;
            }
        }
        return result;
    }

    /**
     * クラスライン表示に使用
     *
     */
    public static double getSpaceBetweenCpAndLifeline() {
        return 5.0d;
    }

    @Override
    public double getLifelineMaxY() {
        // The lifeline end is the start y plus the stored length, not the minimum length.
        return getLifelineLocY() + getLifelineLength();
    }

    @Override
    public double getMinLifelineMaxY() {
        // The lowest the lifeline end may go up to: the bottom of the box plus
        // getLifelineMinLength.
        return getMaxY() + getLifelineMinLength();
    }

    @Override
    public void updateLifeline() {
        // A destroy target counts as the lowest activation here, whatever its y.
        IActivationPresentation applast = getLowestMaxYActivation();

        // ライフラインの長さを決める
        // 最大アクティベーションによる見直し・・・最大アクティベーションとライフライン終端位置が合っていない場合
        if (applast != null) {
            double lifelinelenfromactivation = applast.getMaxY() - getLifelineLocY();

            // With a destroy target, the lifeline ends exactly at that activation's bottom, which
            // can also shorten it.
            if (applast.isTargetApOfDestroyMsg()) {//消滅アクティベーションでのみ
                setLifelineLength(lifelinelenfromactivation);
            } else if (getTermination() == null) {
                if (this.getLifelineMaxY() < applast.getMaxY() + LIFELINE_OFFSET) {
                    // The length is measured from the lifeline start. For example, with y = 30,
                    // height = 30 and the lowest activation bottom at 200, the lifeline starts at
                    // 60. The length is 140 + 15 = 155, so the lifeline ends at
                    // 215.
                    setLifelineLength(
                            lifelinelenfromactivation + LIFELINE_OFFSET); // Y Displacement
                }
            } else if (this.getLifelineMaxY() < applast.getMaxY()) {
                // With a termination but no destroy target, the lifeline grows only when it ends
                // above the lowest activation, and then it reaches that bottom exactly with no
                // extra offset.
                setLifelineLength(lifelinelenfromactivation);
            }
            // The termination is re-centred on the lifeline end whenever an activation exists,
            // whether the length changed or not.
            updateTermination();
        }

        // 最後のfragmentよりライフラインが短い場合
        double ylast = getLowestCoveredByY();

        // A second pass checks the covering fragments. It is skipped when a destroy target already
        // fixes the end of the lifeline.
        if (this.getLifelineMaxY() < ylast) {
            if (applast == null || !applast.isTargetApOfDestroyMsg()) {
                // For example, with the lowest fragment bottom at 300 and a box at y 30 that is 30
                // high, the length is 300 + 15 - 30 - 30 + 60 = 315, so the lifeline ends at 375.
                setLifelineLength(
                        ylast + LIFELINE_OFFSET // Y Displacement
                        - this.getLocation().y - this.getHeight() // Classifier Height
                        + INITIAL_Y_COORDINATE + INITIAL_Y_COORDINATE);
                updateTermination();
            }
        }

    }

    /**
     * @@return
     */
    private double getLowestCoveredByY() {
        // When a termination exists, fragments are ignored and Double.MIN_VALUE is returned.
        // Fragments with no presentation are skipped.
        double maxY = Double.MIN_VALUE;
        if (getTermination() == null) {
            // coveredByの取り出し
            List<UInteractionFragment> coveredBy =
                    ((UClassifierRole) getModel()).getConveredBy();
            for (int i = 0; i < coveredBy.size(); i++) {
                // ClassifierRoleに付随するInteractionFragment
                UInteractionFragment coveredByFragment = coveredBy.get(i);

                List presentations = coveredByFragment.getPresentations();
                if (presentations.size() > 0) {
                    ILabelPresentation coveredByP =
                            (ILabelPresentation) presentations.get(0);
                    maxY = Math.max(maxY, coveredByP.getLocation().y + coveredByP.getHeight());

                }
            }
        }
        return maxY;
    }

    /*--------------
     データ保持・復元
	--------------*/
    /**
     * 関連する他のモデルデータで必要な情報を取得する。
     * 
     * @@param info クライアントの状態を保持するハッシュテーブル
     */
    @Override
    public void storeState(Hashtable info) {
        // The length is stored boxed before the superclass adds its own entries to the same table.
        info.put("lifelinelength", new Double(lifelineLength));
        super.storeState(info);
    }

    /**
     * 保持している状態にリセットする。
     * 
     * @@param clientInfo 保持したいクライアントの状態
     */
    @Override
    public void restoreState(Hashtable clientInfo) {
        // The object is marked changed first. A missing key leaves the current length as it is,
        // and a present value must be a Double.
        this.setChanged();
        Object o = null;

        o = clientInfo.get("lifelinelength");
        if (o != null) {
            lifelineLength = ((Double) (o)).doubleValue();
        }
        super.restoreState(clientInfo);
    }

    @Override
    public Object clone() {
        // Cloning is left entirely to the superclass; no field is handled here.
        return super.clone();
    }

    /**
     * 生成された関連CRを取得する。
     *
     */
    @Override
    public List getChainCRpsOfRelatedActivator(List chainCrps) {
        // For each activation whose activator message comes from another activation, the owning
        // role of that source is added once, and the search recurses from the source. Results
        // accumulate in the given list, which is also returned.
        ListIterator liter = this.getClients().listIterator();

        while (liter.hasNext()) {
            IUPresentation o = (IUPresentation) liter.next();

            if (!(o instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation act = (IActivationPresentation) o;
            IMessagePresentation activatorMp = act.getActivatorMp();

            if (activatorMp != null) {
                if (activatorMp.getSourcePresentation() instanceof IActivationPresentation) {
                    IActivationPresentation actSrc = (IActivationPresentation) activatorMp.getSourcePresentation();
                    ILabelPresentation relatedCr = actSrc.getFather();

                    if (!chainCrps.contains(relatedCr)) {
                        chainCrps.add(relatedCr);
                    }

                    actSrc.getChainCRpsOfRelatedActivator(chainCrps);
                }
            }
        }

        return chainCrps;
    }

    /**
     * getMaxResizeUpHeight
     * 
     * @@return double
     */
    @Override
    public double getMaxResizeUpHeight() {
        // When both icon checks hold, the object icon height is subtracted from the current
        // height; otherwise the full current height is returned.
        double maxResizeUpHeight = 0d;
        if (isIconNotationType() && isIconNotation()) {
            maxResizeUpHeight = getHeight() - getObjectIconHeight();
        } else {
            maxResizeUpHeight = getHeight();
        }
        return maxResizeUpHeight;
    }

    /**
     * getMinResizeLeftWidth
     *
     * @@return double
     */
    @Override
    public double getMinResizeLeftWidth() {
        // Left and right resizing share the same minimum: the larger of 90 and the stereotype
        // width.
        return Math.max(getMinWidth(), getStereotypesWidth());
    }

    /**
     * getMinResizeRightWidth
     *
     * @@return double
     */
    @Override
    public double getMinResizeRightWidth() {
        return Math.max(getMinWidth(), getStereotypesWidth());
    }

    /**
     * getMinResizeUpHeight
     *
     * @@return double
     */
    @Override
    public double getMinResizeUpHeight() {
        // Gives the same value as getMaxResizeUpHeight, so the upward resize limits coincide.
        double minResizeUpHeight = 0d;
        if (isIconNotationType() && isIconNotation()) {
            minResizeUpHeight = getHeight() - getObjectIconHeight();
        } else {
            minResizeUpHeight = getHeight();
        }
        return minResizeUpHeight;
    }

    /**
     * getMaxResizeDownHeight
     *
     * @@return double
     */
    @Override
    public double getMaxResizeDownHeight() {
        // Based on the default height rather than the current one, less the icon height when both
        // icon checks hold.
        double maxResizeDownheight = 0d;
        if (isIconNotationType() && isIconNotation()) {
            maxResizeDownheight = getDefaultHeight() - getObjectIconHeight();
        } else {
            maxResizeDownheight = getDefaultHeight();
        }
        return maxResizeDownheight;
    }

    /**
     * getMinResizeDownHeight
     *
     * @@return double
     */
    @Override
    public double getMinResizeDownHeight() {
        double minResizeDownHeight = 0d;
        // With auto-resize this matches getMaxResizeDownHeight. Without it, the floor is the fixed
        // minimum height of 30.
        if (getAutoResize()) {
            if (isIconNotationType() && isIconNotation()) {
                minResizeDownHeight = getDefaultHeight() - getObjectIconHeight();
            } else {
                minResizeDownHeight = getDefaultHeight();
            }
        } else {
            minResizeDownHeight = getMinHeight();
        }
        return minResizeDownHeight;
    }

    @Override
    public void adjustToOneLine() {
        double nameHeight = getHeight();
        // Applies only to short boxes under 44 high with auto-resize and icon notation. A label
        // wider than the box widens it to the label width plus 1 and moves it left by half the
        // growth to stay centred. For example, a 60-wide box with an 80-wide label becomes 81 wide
        // with x reduced by 10.
        if (nameHeight < 44 && doAutoResize && isIconNotation()) {
            double width = getWidth();
            double labelWidth = TextMetrics.getStringWidth(getFont(), getLabel());
            if (labelWidth > width) {
                setWidth(labelWidth + 1);
                this.location.x = this.location.x - (labelWidth - width) / 2;
            }
        }
    }

    /**
     * @@return Returns a boolean.
     */
    @Override
    public boolean attributesEqual(UPresentation p2) {
        // Any other presentation type is unequal. The lifeline length is compared exactly before
        // the superclass compares the rest.
        if (!(p2 instanceof ClassifierRolePresentation)) {
            return false;
        }

        ClassifierRolePresentation actor2 = (ClassifierRolePresentation) p2;

        if (actor2.lifelineLength != lifelineLength) {
            return false;
        }

        return super.attributesEqual(actor2);
    }

    @Override
    public Rectangle2d getTextScrollRect() {
        // The rectangle is label-wide and label-high, centred on the box's centre x and starting
        // at the box top. For example, with a centre of 55 and a label 40 wide, it spans x 35 to
        // 75.
        double labelWidth = TextMetrics.getStringWidth(getFont(), getLabel());
        double ex = getCenterX() - labelWidth / 2;
        double ex2 = ex + labelWidth;
        double labelHeight = getLabelHeight();
        double ey = getMinY();
        double ey2 = ey + labelHeight;
        return new Rectangle2d(ex, ey, ex2 - ex, ey2 - ey);
    }
}
