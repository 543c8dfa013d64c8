/*
 * Keeps the diagram state of a combined fragment box in a sequence diagram: its rectangle, one
 * guard label per operand, the Y offsets of the dividing lines between operands, a map from each
 * operand to its index, and a list of contained sub-presentations. update and resize rebuild these
 * from the model's operand list by calling updateOperands, updateGuards and updateRect, in
 * differing orders. Many query methods walk the model's operands, covered lifelines and their
 * activations to collect message and fragment presentations above, inside or below the box, always
 * taking an element's first presentation. storeState, restoreState, clone and validate save,
 * reinstate and check the same four collections.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.StringTokenizer;

import unnamed.AliasResolver;

/**
 * Builds on LabelPresentation, so the box's own label is the header text from getLabel. Most
 * mutators here call setChanged before changing a collection, so a later notifyObservers, as in
 * update, reaches observers.
 */
public class CombinedFragmentPresentation extends LabelPresentation implements
        ICombinedFragmentPresentation {
    static final long serialVersionUID = -8978413447880542124L;

    /**
      * 最小の高さ
      */
    public static int MIN_HEIGHT = 36;
    /**
     * 最小の幅
     */
    public static int MIN_WIDTH = 80;

    /**
     * 制約のオフセット
     */
    public static final double TAB_WIDTH_OFFSET = 15.0;
    /**
     * ガードの表示を持つListです。
     */
    private List guardPresentations = new ArrayList(0);

    /**
     * Presentations whose container is this box. addSubElement and removeSubElement keep each
     * entry's container pointer set to this box or to null, and validateSubElements checks that
     * pairing.
     */
    private List subElements = new ArrayList(0);

    /**
         * 区切り線の座標を保持するListです。
         * <p>
         * X座標は使わず、Y座標のみを保持します。
         */
    private List operandOffsets = new ArrayList(0);

    /**
     * Maps each UInteractionOperand to its position in the model's operand list as of the last
     * updateOperands or addOperandIndex call. updateOffsets and updateList read the old positions
     * before the map is rebuilt, and use them to carry offsets and guards across operand
     * reordering or removal.
     */
    private Map operandIndex = new HashMap();

    /**
                 * オペランド間のオフセットです。
                 */
    private static final double OPERAND_HEIGHT_OFFSET = 34;

    /**
         * オペランドの最小の高さです。
         */
    public static final double OPERAND_MIN_HEIGHT = 10;

    /**
         * 横幅のオフセットです。
         */
    public static final double WIDE_OFFSET = 10;
    /**
         * 縦幅のオフセットです。
         */
    public static final double HEIGHT_OFFSET = 2;
    /**
     * {@inheritDoc}
     */
    public List getAllSubElements() {
        // Returns the live list rather than a copy; updateChildFragments takes an array snapshot
        // of it before walking.
        return subElements;
    }

    /**
     * {@inheritDoc}
     */
    public void addSubElement(IJomtPresentation presentation) {
        // A presentation belongs to one combined fragment at a time. It is first detached from its
        // current container, when that is a combined fragment, so a moved element is not listed in
        // two boxes.
        if (presentation.getContainer() != null
                && presentation.getContainer() instanceof ICombinedFragmentPresentation) {
            ((ICombinedFragmentPresentation) presentation.getContainer())
                    .removeSubElement(presentation);
        }
        // The contains check turns a repeated add into a no-op, so duplicates never enter the list
        // and setChanged fires only on a real insertion.
        if (!subElements.contains(presentation)) {
            setChanged();
            subElements.add(presentation);
            presentation.setContainer(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void remove() {
        // Children get their container cleared and guards and offsets are emptied before the
        // superclass removal, so no sub-element still points at a removed box.
        removeAllSubElements();
        removeAllGuards();
        clearOffsets();
        super.remove();
    }

    /**
     * {@inheritDoc}
     */
    public void removeSubElement(IJomtPresentation presentation) {
        // The container is cleared even when the presentation is not in the list; in that case
        // List.remove changes nothing.
        presentation.setContainer(null);
        setChanged();
        subElements.remove(presentation);
    }

    /**
     * {@inheritDoc}
     */
    public void removeAllSubElements() {
        // The containers are cleared over an array snapshot, and the list is then emptied in one
        // step.
        Object[] bs = subElements.toArray();
        for (int i = 0; i < bs.length; i++) {
            ((IJomtPresentation) bs[i]).setContainer(null);
        }
        setChanged();
        subElements.clear();
    }

    /**
     * {@inheritDoc}
     */
    public void resize() {
        // Offsets come first because updateRect reads the last dividing line to size the box, and
        // guards are placed at those dividing lines; guards are positioned last.
        updateOperands();
        updateRect();
        updateGuards();
    }

    /**
     * スプリット位置から下にあるフラグメントを取得します。
     *
     * @param depth
     * @return スプリット以下にあるフラグメント
     */
    public List getFragmentsDownFrom(final int depth) {
        // Collects fragment presentations from operand index depth through the last operand, then
        // appends top-level fragments lying below the box on covered lifelines. A depth equal to
        // or past the operand count yields only the fragments below.
        List list = new ArrayList(0);
        UCombinedFragment model = (UCombinedFragment) getModel();

        for (int i = depth; i < model.getOperands().size(); ++i) {
            UInteractionOperand operand = (UInteractionOperand) model
                    .getOperands().get(i);
            List fragments = getFragmentsPresentations(operand);
            list.addAll(fragments);
        }
        list.addAll(getBelowFragments());
        return list;
    }

    /**
     * 指定したオペランドにあるフラグメントのプレゼンテーションを返します。
     *
     * @param operand
     *            オペランド
     */
    private List getFragmentsPresentations(final UInteractionOperand operand) {
        // Each fragment must have at least one presentation. Only the first is taken, and the cast
        // requires it to be an ILabelPresentation.
        List fragments = operand.getFragments();
        List list = new ArrayList(0);
        for (Iterator it = fragments.iterator(); it.hasNext();) {
            UInteractionFragment fragment = (UInteractionFragment) it.next();
            list.add((ILabelPresentation) fragment.getPresentations().get(0));
        }
        return list;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Operandが2つ以上のときは、分割された領域に含まれるメッセージを返します。<br>
     * Operandが1つのとき、<b>指定したOperand以下</b>のメッセージを返します。
     */
    public List getMessagesDownFrom(final int depth) {
        List list = new ArrayList(0);
        final Pnt2d location = getLocation();
        // depth is a divider number, and getOperandOffset(0) is 0, so depth 0 starts the area at
        // the box top. Example: location y 100, offsets [40, 90], depth 2 searches from 190 to 100
        // plus height. A depth past the offset count skips the in-box search and returns only
        // messages below the box.
        if (depth <= getOperandOffsets().size()) {
            final double y1 = getOperandOffset(depth);
            list.addAll(getMessagesInArea(location.getY() + y1, location.getY()
                    + getHeight()));
        }
        list.addAll(getAllBelowMessages());
        return list;
    }

    /**
     * {@inheritDoc}
     */
    public List getChainChildMessages(final UInteractionOperand operand) {
        // With a null operand this recurses over every operand of this fragment. Otherwise it
        // returns the operand's direct messages, then, depth first, the messages of every operand
        // of nested combined fragments. Other fragment kinds contribute nothing.
        List list = new ArrayList(0);
        if (operand == null) {
            UCombinedFragment fragment = (UCombinedFragment) getModel();
            List operands = fragment.getOperands();
            for (int i = 0; i < operands.size(); i++) {
                List sub = getChainChildMessages((UInteractionOperand) operands
                        .get(i));
                list.addAll(sub);
            }
        } else {
            // メッセージを収集
            list.addAll(getMessagesInOperand(operand));
            // 入れ子のフラグメントのメッセージを取得
            for (int i = 0; i < operand.getFragments().size(); i++) {
                UInteractionFragment fragment = (UInteractionFragment) operand
                        .getFragments().get(i);
                if (fragment instanceof UCombinedFragment) {
                    UCombinedFragment combinedFragment = (UCombinedFragment) fragment;
                    List operands = combinedFragment.getOperands();
                    for (int j = 0; j < operands.size(); j++) {
                        List sub = getChainChildMessages((UInteractionOperand) operands
                                .get(j));
                        list.addAll(sub);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Messages come first, then fragments, both one level deep; the contents of nested fragments
     * are not included.
     */
    public List getAllChildrenInOperand(final UInteractionOperand operand) {
        List list = new ArrayList(0);
        list.addAll(getMessagesInOperand(operand));
        list.addAll(getFragmentsInOperand(operand));
        return list;
    }

    /**
     * Same mapping as getFragmentsPresentations, but public: the first presentation of each
     * fragment, in model order.
     */
    public List getFragmentsInOperand(final UInteractionOperand operand) {
        List fragments = operand.getFragments();
        List list = new ArrayList(0);
        for (Iterator it = fragments.iterator(); it.hasNext();) {
            UInteractionFragment fragment = (UInteractionFragment) it.next();
            list.add((ILabelPresentation) fragment.getPresentations().get(0));
        }
        return list;
    }

    /**
     * Maps each message of the operand to its first presentation and keeps the model order; a
     * message with no presentation makes get(0) throw.
     */
    public List getMessagesInOperand(final UInteractionOperand operand) {
        List messages = operand.getMessages();
        List list = new ArrayList(0);
        for (Iterator it = messages.iterator(); it.hasNext();) {
            UMessage message = (UMessage) it.next();
            list.add((IMessagePresentation) message.getPresentations().get(0));
        }
        return list;
    }

    /**
     * {@inheritDoc}
     * <p>
     * メッセージプレゼンテーション及びフラグメントプレゼンテーションで移動します。
     */
    public void move(final Vec2d movement) {
        // The superclass moves the box itself. The children are then shifted by the same vector,
        // and the guards are recomputed because getGuardX and getGuardY derive from the new
        // location.
        super.move(movement);
        // One fresh list is shared through the whole recursive walk, so each related message's
        // source activation is moved once even when several nested interaction uses refer to it.
        updateChildFragments(movement, new ArrayList());
        updateGuards();
    }

    /**
     * 配下のフラグメントを移動します。
     * <p>
     * InteractionUseの場合は、関連メッセージの送信元Activationを縦方向に移動します。
     *
     * @param duplicatedMessages
     *            動かしたMessageを入れるList
     * @param movement
     *            移動量
     */
    private void updateChildFragments(final Vec2d movement,
            final List duplicatedMessages) {
        // An array snapshot keeps the walk unaffected if moving a child changes the sub-element
        // list.
        Object[] presentations = getAllSubElements().toArray();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof ILabelPresentation) {
                ILabelPresentation child = (ILabelPresentation) presentations[i];
                child.setLocation(new Pnt2d(child.getLocation().x
                        + movement.x, child.getLocation().y + movement.y));
                // A nested box is handled by recursion rather than by its own move, so its
                // children get the same vector exactly once and the shared duplicatedMessages list
                // travels with the recursion.
                if (child instanceof ICombinedFragmentPresentation) {
                    ((CombinedFragmentPresentation) child)
                            .updateChildFragments(movement,
                                    duplicatedMessages);
                } else if (child instanceof IInteractionUsePresentation) {
                    IInteractionUsePresentation iup = (IInteractionUsePresentation) child;
                    // Gates follow the horizontal part of the movement only; the vertical part
                    // reaches the messages through their source activations below.
                    iup.updateGatesHorizontally(movement.x);
                    List relatedMessages = iup
                            .getAllRelatedMessages();
                    for (Iterator iter = relatedMessages.iterator(); iter
                            .hasNext();) {
                        IMessagePresentation relatedMessage = (IMessagePresentation) iter
                                .next();
                        if (!duplicatedMessages.contains(relatedMessage)) {
                            IActivationPresentation source = (IActivationPresentation) relatedMessage
                                    .getSourcePresentation();
                            // A source activation moves vertically only. A message with no source
                            // presentation is still recorded, so it is not revisited.
                            if (source != null) {
                                source.move(new Vec2d(0, movement.y));
                            }
                            // メッセージの縦方向移動は、送信元Activationの移動でこちらから行う。
                            duplicatedMessages.add(relatedMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * 矩形を更新します。
     */
    private void updateRect() {
        // The base minimum is label height plus 4. With two or more guards the box must reach 10
        // below the last dividing line, or label height plus 18 when no offsets exist; with one
        // guard it must fit two label heights plus 30. Example: label height 14, offsets [40, 90],
        // three guards give max(current, 18, 100, 36).
        double heightMin = getLabelHeight() + 4;
        double height = Math.max(getHeight(), heightMin);
        if (guardPresentations.size() > 1) {
            double h1 = heightMin + 4;
            if (operandOffsets.size() > 0) {
                h1 = getOperandOffset(operandOffsets.size());
            }
            height = Math.max(height, (h1 + 10));
        } else if (!guardPresentations.isEmpty()) {
            height = Math.max(height, (getLabelHeight() * 2 + 30));
        }

        // The width never drops below getMinWidth, which grows with the header text.
        double width = Math.max(getWidth(), getMinWidth());

        height = Math.max(height, getMinHeight());
        setHeight(height);
        setWidth(width);
        // Each covered lifeline is told to update after the new size is set.
        updateLifeline();
    }

    /**
     * 最小の高さを返します。
     *
     * @return 最小の高さ
     */
    public double getDefaultMinHeight() {
        // Adds 34 per dividing line to MIN_HEIGHT. Example: two offsets give 36 + 68 = 104; with
        // no offsets the result is MIN_HEIGHT alone.
        double height = getMinHeight();
        if (operandOffsets.size() > 0) {
            height += (OPERAND_HEIGHT_OFFSET * operandOffsets.size());
        }
        return height;
    }

    /**
     * 最小の幅を返します。
     *
     * @return 最小の幅
     */
    public double getDefaultMinWidth() {
        return getMinWidth();
    }

    private void updateLifeline() {
        // Only the first presentation of each covered role is updated, and it must be an
        // IClassifierRolePresentation.
        UCombinedFragment cm = (UCombinedFragment) getModel();
        if (cm == null) {
            return;
        }
        for (int i = 0; i < cm.getCovereds().size(); ++i) {
            UClassifierRole cr = (UClassifierRole) cm.getCovereds().get(i);
            IClassifierRolePresentation crp = (IClassifierRolePresentation) cr
                    .getPresentations().get(0);
            crp.updateLifeline();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * 各ガードの矩形を更新します。
     */
    public void update(final Observable o, final Object arg) {
        // All work is skipped while the model has no operands or the superclass reports invalid.
        // The superclass receives null instead of arg, and observers get the original arg only
        // after offsets, guards and rectangle are recomputed; here guards come before the
        // rectangle, unlike in resize.
        if (!isValid()) {
            return;
        }
        super.update(o, null);
        updateOperands();
        updateGuards();
        updateRect();
        notifyObservers(arg);
    }

    /**
     * {@inheritDoc}
     */
    public void updateOperands() {
        // Rebuilds offsets and the index map from the model's current operands. A single operand
        // has no divider, so the offsets are emptied. updateOffsets must run before operandIndex
        // is cleared, because it reads the previous indices.
        UCombinedFragment combiFrag = (UCombinedFragment) getModel();
        if (combiFrag == null) {
            return;
        }
        List operands = combiFrag.getOperands();
        if (operands.size() > 1) {
            updateOffsets(operands);
        } else {
            operandOffsets.clear();
        }
        operandIndex.clear();
        for (int i = 0; i < operands.size(); i++) {
            // For operands 0..n−1, dividers 1..n−1 are ensured through setOperandOffset(i + 1). A
            // divider still reading 0 gets a fresh Y from getNewOperandY, and each operand is then
            // indexed at its new position.
            if (operands.size() > 1 && i < operands.size() - 1) {
                setOperandOffset(i + 1);
            }
            setChanged();
            operandIndex.put(getOperand(i), new Integer(i));
        }
    }

    /**
     * Operandの間隔を更新します。
     *
     * @param newOperands
     */
    private void updateOffsets(final List newOperands) {
        // Carries divider offsets over using the old indices, each raised to at least
        // OPERAND_MIN_HEIGHT 10. Old index 0 or 1 writes the first old offset to divider 1; index
        // k of 2 or more appends old offset k−1. The walk stops at the first operand with no old
        // index. Example: old offsets [40, 90] with operands at old indices 0, 1, 2 give [40]
        // after 0, still [40] after 1, then [40, 90].
        List oldIds = new ArrayList(operandOffsets);
        clearOffsets();
        for (int i = 0; i < newOperands.size(); ++i) {
            final double defaultOffset = OPERAND_MIN_HEIGHT;
            Object o = operandIndex.get(newOperands.get(i));
            if (o == null) {
                break;
            }
            final int id = ((Integer) o).intValue();
            if (id <= oldIds.size() && !oldIds.isEmpty()) {
                if (id == 0 || id == 1) {
                    setOperandOffset(1, Math.max(((Double) oldIds.get(0))
                            .doubleValue(), defaultOffset));
                } else {
                    setChanged();
                    final double y = Math.max(((Double) oldIds.get(id - 1))
                            .doubleValue(), defaultOffset);
                    operandOffsets.add(new Double(y));
                }
            }
        }
    }

    /**
     * リストのIDを更新します。
     *
     * @param newOperands
     *            変更後のオペランド
     * @param targetList
     *            更新対象のリスト
     */
    private void updateList(final List newOperands, final List targetList) {
        // Reorders the list so each operand keeps the entry it had at its old index. An operand
        // whose old index lies past the old list is skipped, and the walk stops at the first
        // operand missing from operandIndex. Example: old guards [A, B, C] with operands now at
        // old positions 2 and 0 give [C, A].
        List oldIds = new ArrayList(targetList);
        targetList.clear();
        for (int i = 0; i < newOperands.size(); ++i) {
            Object o = operandIndex.get(newOperands.get(i));
            if (o == null) {
                break;
            }
            final int id = ((Integer) o).intValue();
            if (id < oldIds.size()) {
                targetList.add(oldIds.get(id));
            }
        }
    }

    /**
     * 指定された区切り線にオフセット値をセットします。
     *
     * @param operandId
     *            オペランドID
     */
    private void setOperandOffset(final int operandId) {
        // An offset of 0 means the divider has no stored value, since getOperandOffset returns 0
        // past the list, so a provisional Y is derived. A non-zero offset is written back
        // unchanged.
        double offset = getOperandOffset(operandId);
        if (offset == 0) {
            offset = getNewOperandY(operandId);
        }
        setOperandOffset(operandId, offset);
    }

    /**
     * Operandが増えた場合の仮のY座標割付を計算します。
     * <p>
     * 新規に増えたOperandにY座標を割り当てるのに使用します。継ぎたしYであって、子供の位置とは無関係です。
     *
     * @param offsetId
     *            IDがOperandInt番号
     * @return Offset値
     */
    private double getNewOperandY(final int offsetId) {
        // Starts from the previous divider, or from the label height for divider 1, and adds
        // getDefaultOperandOffset. Example: divider 1 with label height 14 and an empty operand 0
        // gives 14 + 14 + 34 = 62.
        double y = 0;
        if (offsetId > 1) {
            y = getOperandOffset(offsetId - 1);
        } else if (offsetId == 1) {
            y = getLabelHeight();
        }
        return y + getDefaultOperandOffset();
    }

    /**
     * デフォルトのオペランド区切り位置
     * <p>
     * 区切り線を取得します。
     *
     * @return 次に追加するラインに対しての仮Y座標
     */
    private double getDefaultOperandOffset() {
        // Inspects the operand whose index equals the current offset count, the one just above the
        // next divider. If it holds messages or fragments, the gap is the height remaining below
        // the last divider, or the full height when none exists; otherwise it is label height plus
        // 34.
        int currentId = getOperandOffsets().size();
        UInteractionOperand operand = getOperand(currentId);
        if (operand.getMessages().size() > 0
                || operand.getFragments().size() > 0) {
            if (currentId > 0) {
                return getHeight() - getOperandOffset(currentId);
            }
            return getHeight();
        }
        return getLabelHeight() + OPERAND_HEIGHT_OFFSET;
    }

    /**
     * {@inheritDoc}
     * <p>
     * {@link #getGuardX(int)} と {@link #getGuardY(int)}
     * を呼び出すので、これらのメソッドの動作に注意してください。
     */
    public Rectangle2d getGuardRect(final int operandId, final String guard) {
        // The width is the text width of the bracketed guard and the height is the label height.
        return new Rectangle2d(getGuardX(operandId), getGuardY(operandId),
                getGuardWidth(guard), getLabelHeight());
    }

    /**
     * すべてのGuard矩形を更新します。
     */
    public void updateGuards() {
        // Guards are first reordered to follow operand moves, then every operand's guard text and
        // rectangle are rewritten. An operand without a guard gets an empty string, measured as
        // just the brackets.
        UCombinedFragment combiFrag = (UCombinedFragment) getModel();
        if (combiFrag == null) {
            return;
        }
        List operands = combiFrag.getOperands();
        updateList(operands, guardPresentations);
        for (int i = 0; i < operands.size(); ++i) {
            UInteractionOperand operand = (UInteractionOperand) operands.get(i);
            String guard = "";
            if (operand.getGuard() != null) {
                guard = operand.getGuard().getNameString();
            }
            // getGuardRect goes through getGuardPresentation, which appends a guard when i equals
            // the list size, so the list grows to match the operands one entry per pass.
            setGuardPresentation(i, guard, getGuardRect(i, guard));
        }
    }

    /**
     * Guardを更新します。
     *
     * @param operandId
     *            オペランドのインデックス
     */
    private void updateGuard(final int operandId) {
        // Single-operand form of updateGuards; operandId must be a valid operand index.
        final UInteractionOperand operand = (UInteractionOperand) ((UCombinedFragment) getModel())
                .getOperands().get(operandId);
        String guard = (operand.getGuard() == null ? "" : operand.getGuard()
                .getNameString());
        setGuardPresentation(operandId, guard, getGuardRect(operandId, guard));
    }

    /**
     * 指定したインデクスのガードプレゼンテーションに値をセットします。
     *
     * @param operandId
     *            オペランドのインデックス
     * @param label
     *            ラベル
     * @param rect
     *            四角形
     */
    private void setGuardPresentation(final int operandId, final String label,
            final Rectangle2d rect) {
        // An existing guard's local movement is kept, so a user's drag offset survives the
        // recomputation.
        ILabelPresentation guardPresentation = getGuardPresentation(operandId);
        Vec2d mv = null;
        if (guardPresentation == null) {
            guardPresentation = new LabelPresentation();
        } else {
            mv = guardPresentation.getLocalMovement();
        }

        if (guardPresentation == null) {
            return;
        }
        guardPresentation.setLabel(label);
        // The rectangle from getGuardRect already includes the local movement, added in getGuardX
        // and getGuardY, so it is subtracted here to get the base location.
        guardPresentation.setLocation(new Pnt2d(rect.x - mv.x, rect.y
                - mv.y));
        guardPresentation.setWidth(rect.width);
        guardPresentation.setHeight(rect.height);
        setGuardPresentation(operandId, guardPresentation);
    }

    /**
     * ガードラベルのＸ座標を取得します。
     *
     * @param operandId
     *            オペランドのインデックス
     * @return ガードラベルのＸ座標
     */
    private double getGuardX(final int operandId) {
        // X is the box's left edge plus WIDE_OFFSET 10, plus any user offset stored as the guard's
        // local movement.
        Pnt2d selfLoc = getLocation();
        ILabelPresentation guardPresentation = null;
        guardPresentation = getGuardPresentation(operandId);
        if (guardPresentation != null) {
            Vec2d mv = guardPresentation.getLocalMovement();
            return (selfLoc.x + WIDE_OFFSET + mv.x);
        } else {
            return (selfLoc.x + WIDE_OFFSET);
        }
    }

    /**
     * ガードのY座標を取得します。
     *
     * @param operandId
     *            オペランドのインデックス
     * @return ガードのY座標
     */
    private double getGuardY(final int operandId) {
        // Guard 0 sits under the header (getTabY) and guard n at divider n; HEIGHT_OFFSET 2 and
        // the local movement are added on top. Example: location y 100, label height 14, offsets
        // [40]: guard 0 at 100 + 14 + 2 + 2 = 118, guard 1 at 100 + 40 + 2 = 142.
        double y = 0;
        ILabelPresentation guardPresentation = null;
        guardPresentation = getGuardPresentation(operandId);
        double paddingY = 0;
        if (operandId == 0) {
            paddingY = getTabY();
        } else {
            paddingY = getOperandY(operandId);
        }
        if (guardPresentation != null) {
            return (y + paddingY + HEIGHT_OFFSET + guardPresentation
                    .getLocalMovement().y);
        } else {
            return (y + paddingY + HEIGHT_OFFSET);
        }
    }

    /**
     * オペランドnのY座標を取得します。
     *
     * @param operandId
     *            オペランドのインデックス
     * @return オペランドnのY座標
     */
    private double getOperandY(final int operandId) {
        // Divider n in absolute coordinates. An id of 0 or one past the offsets gives the box top.
        return (getLocation().getY() + getOperandOffset(operandId));
    }

    /**
     * タブのY座標を取得します。
     *
     * @return タブのY座標
     */
    private double getTabY() {
        return (getLocation().getY() + getLabelHeight() + HEIGHT_OFFSET);
    }

    /**
     * ガードを描画する幅を生成します。
     *
     * @param guard
     *            ガード名
     * @return ガードを描画するための幅
     */
    private double getGuardWidth(final String guard) {
        // Measures the bracketed text from getGuardLabel in the presentation's font through
        // TextMetrics.
        return TextMetrics.stringWidth(getFont(), getGuardLabel(guard));
    }

    /**
     * ガードラベルを含めたガード描画用ラベルを取得します。
     *
     * @param label
     *            ラベル
     * @return ガードを描画するラベル
     */
    private String getGuardLabel(final String label) {
        StringBuilder guardLabel = new StringBuilder();
        guardLabel.append("[");
        guardLabel.append(label);
        guardLabel.append("]");
        return new String(guardLabel);
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel() {
        // Empty without a model or an operator. Otherwise the operator text, then " : " and the
        // alias display name when that is non-empty. A loop also shows its first operand's guard
        // in brackets after two spaces, e.g. operator, then " : n  [i<3]".
        StringBuilder label = new StringBuilder();
        UCombinedFragment model = (UCombinedFragment) getModel();
        if (model == null || model.getOperator() == null) {
            return label.toString();
        }
        label.append(model.getOperator().toString());
        String name = AliasResolver.getDisplayText((Object) getModel());
        if (!name.equals("")) {
            label.append(" : ");
            label.append(name);
        }

        // The loop branch reads operand 0, so it needs at least one operand.
        if (UInteractionOperator.LOOP.equals(model.getOperator())) {
            final UInteractionOperand operand = (UInteractionOperand) model
                    .getOperands().get(0);
            if (operand.getGuard() != null) {
                label.append("  ");
                label.append("[");
                label.append(operand.getGuard().getNameString());
                label.append("]");
            }
        }
        return label.toString();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Fragmentの名前部分の文字列幅を返します。
     */
    public double getLabelWidth() {
        String str = getLabel();
        return (TextMetrics.stringWidth(getFont(), str));
    }

    /**
     * {@inheritDoc}
     * <p>
     * 名前部分のサイズに応じて決定されます。
     */
    public double getMinWidth() {
        // Fixed padding of 50 plus the header text width, never below MIN_WIDTH 80. Example: text
        // 20 wide gives 80, text 60 wide gives 110.
        double min = 20 + 10 + 20;
        min += getLabelWidth();
        return Math.max(min, MIN_WIDTH);
    }

    /**
     * {@inheritDoc}
     */
    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    /**
     * Appends without regard to operand position, unlike setGuardPresentation, and makes the guard
     * a composite child of this box.
     */
    public void addGuardPresentation(final ILabelPresentation presentation) {
        setChanged();
        presentation.setCompositeParent(this);
        guardPresentations.add(presentation);
    }

    /**
     * ガードを設定します。
     *
     * @param operandId
     *            定義するオペランドのID
     * @param lp
     *            ガードのプレゼンテーション
     */
    public void setGuardPresentation(final int operandId,
            final ILabelPresentation lp) {
        // Replaces the entry at operandId, or appends when operandId is at or past the end. Any id
        // past the end lands at the end, so the stored index can differ from operandId.
        lp.setCompositeParent(this);
        if (operandId < guardPresentations.size()) {
            setChanged();
            guardPresentations.set(operandId, lp);
        } else {
            setChanged();
            guardPresentations.add(lp);
        }
    }

    /**
     * ガード部分のプレゼンテーションを返します。
     *
     * @param operandId
     *            オペランドのID
     * @return ガード部分のプレゼンテーションを返します
     */
    public ILabelPresentation getGuardPresentation(final int operandId) {
        // A guard is created lazily only when operandId equals the list size, then filled through
        // updateGuard. By then the list is longer, so the getGuardPresentation call inside
        // updateGuard finds the new entry instead of recursing again.
        if (guardPresentations.size() == operandId) {
            setChanged();
            setGuardPresentation(operandId, new LabelPresentation());
            updateGuard(operandId);
        }
        return (ILabelPresentation) guardPresentations.get(operandId);
    }

    public List getAllGuardPresentations() {
        // Live list: callers' changes affect this box directly.
        return guardPresentations;
    }

    /**
     * すべてのガードを削除します。
     */
    public void removeAllGuards() {
        // Empties the list without setChanged and without resetting each guard's composite parent.
        guardPresentations.clear();
    }

    /**
     * オペランドのオフセットを返します。
     *
     * @return オペランドのオフセット文字列
     */
    public String getOffsetString() {
        // Writes the dividers as comma-terminated values, e.g. offsets [40.0, 90.0] become
        // "40.0,90.0,", the form setOffsetString reads back.
        final StringBuilder str = new StringBuilder();
        for (int i = 0; i < getOperandOffsets().size(); ++i) {
            str.append(String.valueOf(getOperandOffset(i + 1)));
            str.append(",");
        }
        return str.toString();
    }

    /**
     * 文字列をパースしてオペランドのオフセット値をセットします。
     *
     * @param str
     *            文字列
     */
    public void setOffsetString(final String str) {
        // Tokens go to dividers 1, 2, … in order. StringTokenizer skips empty tokens, so a
        // trailing comma adds nothing. Existing dividers are overwritten and extra ones appended;
        // a non-numeric token throws NumberFormatException from Double.parseDouble.
        int id = 0;
        StringTokenizer token = new StringTokenizer(str, ",");
        while (token.hasMoreElements()) {
            final String num = token.nextToken();
            id++;
            setOperandOffset(id, Double.parseDouble(num));
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * 指定した位置のオフセットに対する値をセットします。<br>
     * 与えられたオフセットＩＤがリストのサイズより大きい時は値がひとつのみ追加されます。
     *
     * @param operandId
     *            オペランドID
     * @param offset
     *            Offset値
     */
    public void setOperandOffset(final int operandId, final double offset) {
        // Ids are 1-based and must be at least 1. An id within 1..size overwrites that divider,
        // and any larger id appends a single value. Example: with two offsets, id 5 becomes
        // divider 3.
        if (operandId < operandOffsets.size() + 1) {
            // リストに含まれていたら指定したIDを更新
            setChanged();
            operandOffsets.set(operandId - 1, new Double(offset));
        } else {
            setChanged();
            operandOffsets.add(new Double(offset));
        }
    }

    /**
     * 指定したオペランドを返します。
     *
     * @param operandId
     *            オペランドID
     * @return オペランド
     */
    private UInteractionOperand getOperand(int operandId) {
        // Zero-based index into the model's operands; with no model the list is empty and get
        // throws.
        return (UInteractionOperand) getOperands().get(operandId);
    }

    private List getOperands() {
        // Without a model an empty list is returned, so callers iterate over nothing.
        UCombinedFragment model = ((UCombinedFragment) getModel());
        if (model != null) {
            return model.getOperands();
        } else {
            return new ArrayList();
        }
    }

    /**
     * リストのオフセットを削除します。
     *
     * @param operandId
     *            オペランドID
     */
    public void removeOffsets(final int operandId) {
        // Removes divider operandId (1-based); ids outside 1..size are ignored.
        if (operandId > 0 && operandId <= operandOffsets.size()) {
            setChanged();
            operandOffsets.remove(operandId - 1);
        }
    }

    /**
     * 指定したIDのオペランドオフセット値を返します。
     *
     * @param operandId
     *            オペランドのID
     * @return オフセットの値
     */
    public double getOperandOffset(final int operandId) {
        // 0 doubles as "no divider": it is returned for id 0, the box top, and for ids past the
        // list. setOperandOffset(int) and getOperandY rely on this.
        if (operandId > operandOffsets.size() || operandId == 0) {
            return (0);
        }
        return (((Double) operandOffsets.get(operandId - 1)).doubleValue());
    }

    /**
     * {@inheritDoc}
     */
    public List getOperandOffsets() {
        // Live list: getMessagesDownFrom and getOffsetString read its size directly.
        return operandOffsets;
    }

    /**
     * オペランドのオフセット領域をクリアします。
     */
    public void clearOffsets() {
        // Empties the dividers; updateOffsets saves a copy before calling this.
        setChanged();
        operandOffsets.clear();
    }

    /**
     * {@inheritDoc}
     * <p>
     * CombinedFragmentのDepth更新時の処理を行います。
     */
    public void setDepth(int depth) {
        // Each client presentation gets depth minus one and is notified at once, before this box's
        // own depth is set. Example: depth 5 gives clients depth 4.
        List clients = getClients();
        Iterator it = clients.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof IJomtPresentation) {
                IJomtPresentation presentation = (IJomtPresentation) next;
                presentation.setDepth(depth - 1);
                presentation.notifyObservers(null);
            }
        }
        super.setDepth(depth);
    }

    /**
     * Direct messages of every operand, then direct fragments, with no recursion into nested
     * boxes.
     */
    public List getAllChildPresentations() {
        List list = new ArrayList(0);
        list.addAll(getAllOwnedMessages());
        list.addAll(getAllOwnedFragments());
        return list;
    }

    /**
     * {@inheritDoc}
     * <p>
     * すべてのオペランドからメッセージのプレゼンテーションを集めます。<br>
     * このメソッドはListの変更はしません。
     */
    public List getAllOwnedMessages() {
        // Messages are gathered in operand order, then mapped to their first presentations; a
        // model is required.
        List list = new ArrayList(0);
        List messages = new ArrayList(0);
        UCombinedFragment model = (UCombinedFragment) getModel();
        for (int i = 0; i < model.getOperands().size(); i++) {
            UInteractionOperand operand = (UInteractionOperand) model
                    .getOperands().get(i);
            messages.addAll(operand.getMessages());
        }
        for (int i = 0; i < messages.size(); i++) {
            UModelElement message = (UModelElement) messages.get(i);
            list.add(message.getPresentations().get(0));
        }

        return list;
    }

    /**
     * Accumulates into the given list, or a new one for null. Nested combined fragments add their
     * messages first through their own presentations, then this fragment's direct messages follow.
     * The contains check keeps each message presentation once across all levels.
     */
    public List getAllOwnedOwnedMessages(List list) {
        if (list == null) {
            list = new ArrayList(0);
        }
        List messages = new ArrayList(0);

        UCombinedFragment model = (UCombinedFragment) getModel();
        for (int i = 0; i < model.getOperands().size(); i++) {
            UInteractionOperand operand = (UInteractionOperand) model
                    .getOperands().get(i);
            messages.addAll(operand.getMessages());

            for (int j = 0; j < operand.getFragments().size(); j++) {
                if (operand.getFragments().get(j) instanceof UCombinedFragment) {
                    UCombinedFragment fragment = (UCombinedFragment) operand
                            .getFragments().get(j);
                    ICombinedFragmentPresentation presentation = (ICombinedFragmentPresentation) fragment
                            .getPresentations().get(0);
                    presentation.getAllOwnedOwnedMessages(list);
                }
            }
        }

        for (int i = 0; i < messages.size(); i++) {
            UModelElement message = (UModelElement) messages.get(i);
            if (!list.contains(message.getPresentations().get(0))) {
                list.add(message.getPresentations().get(0));
            }
        }

        return list;
    }

    /**
     * One level only: the fragments directly inside each operand, mapped to their first
     * presentations.
     */
    public List getAllOwnedFragments() {
        List list = new ArrayList(0);
        List fragments = new ArrayList(0);
        UCombinedFragment model = (UCombinedFragment) getModel();
        for (int i = 0; i < model.getOperands().size(); i++) {
            UInteractionOperand operand = (UInteractionOperand) model
                    .getOperands().get(i);
            fragments.addAll(operand.getFragments());
        }
        for (int i = 0; i < fragments.size(); i++) {
            UModelElement fragment = (UModelElement) fragments.get(i);
            list.add(fragment.getPresentations().get(0));
        }
        return list;
    }

    public List getAllOwnedFragmentsRecursively() {
        List list = new ArrayList(0);
        List fragments = new ArrayList(0);
        // getAllInsideFragments fills the list with model fragments at every nesting depth, which
        // are then mapped to presentations.
        getAllInsideFragments((UCombinedFragment) getModel(), fragments);
        for (int i = 0; i < fragments.size(); i++) {
            UModelElement fragment = (UModelElement) fragments
                    .get(i);
            list.add(fragment.getPresentations().get(0));
        }
        return list;
    }

    /**
     * Per operand, the direct fragments are appended before any of their contents. Example: this
     * box holding B and C, with B holding D, yields B, C, D.
     */
    public void getAllInsideFragments(UCombinedFragment fragment, List list) {
        for (int j = 0; j < fragment.getOperands().size(); j++) {
            UInteractionOperand operand = (UInteractionOperand) fragment
                    .getOperands().get(j);
            List operandFragments = operand.getFragments();
            if (operandFragments.size() > 0) {
                list.addAll(operandFragments);

                for (int i = 0; i < operandFragments.size(); i++) {
                    Object next = operandFragments.get(i);
                    if (next instanceof UCombinedFragment) {
                        getAllInsideFragments((UCombinedFragment) next, list);
                    }
                }
            }
        }
    }

    /**
     * 配下で最も下にあるメッセージを返します。
     */
    public IMessagePresentation getLowestMessage() {
        // Among direct children, only message presentations are compared, by the Y of their first
        // outer point; the largest is kept. Returns null when there are no direct messages.
        List childPresentations = getAllChildPresentations();
        Iterator iterator = childPresentations.iterator();
        double maxY = Double.MIN_VALUE;
        IMessagePresentation lowestMessage = null;
        while (iterator.hasNext()) {
            Object presentation = iterator.next();
            if (presentation instanceof IMessagePresentation) {
                IMessagePresentation message = (IMessagePresentation) presentation;
                Pnt2d[] points = message.getOuterPoints();
                if (points[0].getY() > maxY) {
                    maxY = points[0].getY();
                    lowestMessage = message;
                }
            }
        }
        return lowestMessage;
    }

    /**
     * Keeps the smallest first-outer-point Y; the comparison is strict, so on a tie the earlier
     * message stays.
     */
    public IMessagePresentation getTopestMessage() {
        List childPresentations = getAllChildPresentations();
        Iterator iterator = childPresentations.iterator();
        double minY = Double.MAX_VALUE;
        IMessagePresentation toppestMessage = null;
        while (iterator.hasNext()) {
            Object presentation = iterator.next();
            if (presentation instanceof IMessagePresentation) {
                IMessagePresentation message = (IMessagePresentation) presentation;
                Pnt2d[] points = message.getOuterPoints();
                if (points[0].getY() < minY) {
                    minY = points[0].getY();
                    toppestMessage = message;
                }
            }
        }
        return toppestMessage;
    }

    /**
     * 包括されているLifelineに絡んでいるMessageのリスト
     */
    private List getMessagesOnCovered() {
        // Gathers the messages of every activation client on each covered lifeline. A message
        // touching two covered lifelines appears twice, which is why callers check contains.
        List messages = new ArrayList(0);
        UCombinedFragment model = (UCombinedFragment) getModel();
        for (int i = 0; i < model.getCovereds().size(); i++) {
            UClassifierRole role = (UClassifierRole) model.getCovereds().get(i);
            IClassifierRolePresentation crp = (IClassifierRolePresentation) role
                    .getPresentations().get(0);
            for (int j = 0; j < crp.getClients().size(); j++) {
                if (crp.getClients().get(j) instanceof IActivationPresentation) {
                    IActivationPresentation ap = (IActivationPresentation) crp
                            .getClients().get(j);
                    messages.addAll(ap.getAllMessages());
                }
            }
        }
        return messages;
    }

    /**
     * A message counts as above when its first judge point lies strictly above the box top;
     * repeats from the covered-lifeline walk are dropped.
     */
    public List getAllAboveMessages() {
        List messages = new ArrayList(0);
        List msgs = getMessagesOnCovered();
        Iterator it = msgs.iterator();
        while (it.hasNext()) {
            IMessagePresentation msg = (IMessagePresentation) it.next();
            if (messages.contains(msg)) {
                continue;
            }
            final Pnt2d[] pointsForJudge = msg.getPointsForJudge();
            if (pointsForJudge[0].y < getLocation().y) {
                messages.add(msg);
            }
        }
        return messages;
    }

    /**
     * A message counts as below when its first judge point lies strictly below the bottom edge,
     * location y plus height.
     */
    public List getAllBelowMessages() {
        List messages = new ArrayList(0);
        List msgs = getMessagesOnCovered();
        Iterator it = msgs.iterator();
        while (it.hasNext()) {
            IMessagePresentation msg = (IMessagePresentation) it.next();
            if (messages.contains(msg)) {
                continue;
            }
            final Pnt2d[] pointsForJudge = msg.getPointsForJudge();
            if (pointsForJudge[0].y > (getLocation().y + getHeight())) {
                messages.add(msg);
            }
        }
        return messages;
    }

    /**
     * {@inheritDoc}
     * <p>
     * y1からy2で囲まれる範囲のメッセージを取得します。<br>
     * 境界上のメッセージは対象から外されます。
     * <p>
     * 対象のメッセージはこのCombinedFragmentに直接含まれているLifelineに含まれるメッセージで、
     * <b> このCombinedFragmentの矩形に内包されるメッセージ</b> としています。
     *
     * @param y1
     *            開始Y座標
     * @param y2
     *            終了Y座標
     */
    public List getMessagesInArea(final double y1, final double y2) {
        List msgs = new ArrayList(0);
        for (int i = 0; i < getMessagesOnCovered().size(); i++) {
            IMessagePresentation msg = (IMessagePresentation) getMessagesOnCovered()
                    .get(i);
            if (msgs.contains(msg)) {
                continue;
            }
            final Pnt2d[] pointsForJudge = msg.getPointsForJudge();
            // The start must be strictly below y1 and the end strictly above y2, and both judge
            // points must fall inside the box rectangle. Example: with y1 140, a message starting
            // at y 140 sits on the boundary and is excluded.
            if (pointsForJudge[0].y > y1 && pointsForJudge[1].y < y2) {
                if (getRect().contains(pointsForJudge[0])
                        && getRect().contains(pointsForJudge[1])) {
                    msgs.add(msg);
                }
            }
        }
        return msgs;
    }

    /**
     * Fragments on any covered lifeline whose top is above this box and whose rectangle does not
     * contain this box, so enclosing boxes are left out; each is listed once.
     */
    public List getAboveFragments() {
        List boxes = new ArrayList(0);
        final UCombinedFragment cfrg = (UCombinedFragment) getModel();
        final List covereds = cfrg.getCovereds();
        for (int i = 0; i < covereds.size(); i++) {
            final UClassifierRole role = (UClassifierRole) covereds.get(i);
            List cBys = role.getConveredBy();
            for (int j = 0; j < cBys.size(); j++) {
                ILabelPresentation lp = (ILabelPresentation) ((UInteractionFragment) cBys
                        .get(j)).getPresentations().get(0);

                if (!boxes.contains(lp)
                        && lp.getLocation().y < getLocation().y
                        && !lp.getRect().contains(getRect())) {
                    boxes.add(lp);
                }
            }
        }
        return boxes;
    }

    /**
     * Messages are ranked by the Y of their first judge point and fragments by their top edge. The
     * smallest wins and may be of either kind; an empty operand gives null.
     */
    public IUPresentation getTopestPsInOperand(final UInteractionOperand operand) {
        // 特定のオペランドのMessageから最上位のMessageを返す
        List list = new ArrayList(operand.getMessages());
        list.addAll(operand.getFragments());
        Iterator iterator = list.iterator();
        double minY = Double.MAX_VALUE;
        IUPresentation toppestMessage = null;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof UMessage) {
                UMessage mes = (UMessage) obj;
                IMessagePresentation message = (IMessagePresentation) mes
                        .getPresentations().get(0);
                Pnt2d[] points = message.getPointsForJudge();
                if (points[0].getY() < minY) {
                    minY = points[0].getY();
                    toppestMessage = message;
                }
            } else {
                UInteractionFragment ufes = (UInteractionFragment) obj;
                ILabelPresentation lp = (ILabelPresentation) ufes
                        .getPresentations().get(0);
                Pnt2d point = lp.getLocation();
                if (point.getY() < minY) {
                    minY = point.getY();
                    toppestMessage = lp;
                }
            }
        }
        return toppestMessage;
    }

    /**
     * Fragments are ranked by their bottom edge, top plus height, and messages by their first
     * judge point; the largest wins.
     */
    public IUPresentation getLowestPsInOperand(final UInteractionOperand operand) {
        // 特定のオペランドのMessageから最下位のMessageを返す
        List list = new ArrayList(operand.getMessages());
        list.addAll(operand.getFragments());
        Iterator iterator = list.iterator();
        double maxY = Double.MIN_VALUE;
        IUPresentation lowestMessage = null;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof UMessage) {
                UMessage mes = (UMessage) obj;
                IMessagePresentation message = (IMessagePresentation) mes
                        .getPresentations().get(0);
                Pnt2d[] points = message.getPointsForJudge();
                if (points[0].getY() > maxY) {
                    maxY = points[0].getY();
                    lowestMessage = message;
                }
            } else {
                UInteractionFragment ufes = (UInteractionFragment) obj;
                ILabelPresentation lp = (ILabelPresentation) ufes
                        .getPresentations().get(0);
                Pnt2d point = lp.getLocation();
                if (point.getY() + lp.getHeight() > maxY) {
                    maxY = point.getY() + lp.getHeight();
                    lowestMessage = lp;
                }
            }
        }
        return lowestMessage;
    }

    /**
     * Only top-level fragments, those with no enclosing operand, whose top lies strictly below
     * this box's bottom edge are collected, each once.
     */
    public List getBelowFragments() {
        List boxes = new ArrayList(0);
        final UCombinedFragment cfrg = (UCombinedFragment) getModel();
        final List covereds = cfrg.getCovereds();
        for (int i = 0; i < covereds.size(); i++) {
            final UClassifierRole role = (UClassifierRole) covereds.get(i);
            List cBys = role.getConveredBy();
            for (int j = 0; j < cBys.size(); j++) {
                UInteractionFragment ufes = (UInteractionFragment) cBys.get(j);
                ILabelPresentation lp = (ILabelPresentation) ufes
                        .getPresentations().get(0);
                if (!boxes.contains(lp)
                        && (lp.getLocation().y > getLocation().y
                                + getHeight() && ufes.getEnclosingOperand() == null)) {
                    boxes.add(lp);
                }
            }
        }
        return boxes;
    }

    /**
     * 自身に包括されているLifelineで最もActivationの領域に近いメッセージを返します。
     *
     * @return 自身に包括されているLifelineで最もActivationの領域に近いメッセージ
     */
    public IMessagePresentation getMsgClosest2TopOfLifeline() {
        // Scans every lifeline on the current diagram and, for each, its topmost activation's
        // incoming and outgoing messages. A message qualifies if an end lies on a covered lifeline
        // or the activation chains to one. Among those, the smallest gap from the lifeline's top Y
        // to the message's first judge point wins; null when none qualifies.
        final UCombinedFragment cf = (UCombinedFragment) getModel();
        List allClassifierRoles = getAllClassifierRolesOnDiagram();
        Iterator iterator = allClassifierRoles.iterator();
        double minDiff = Double.MAX_VALUE; // Lifelineの上からとActivationのトップからの差分を調べる。
        IMessagePresentation foundMsg = null;
        final List covereds = cf.getCovereds();
        while (iterator.hasNext()) {
            IClassifierRolePresentation classifier = (IClassifierRolePresentation) iterator
                    .next();
            IActivationPresentation topestActivation = classifier
                    .getTopestActivation();
            if (topestActivation == null) {
                // if activation is null, then continue next loop.
                continue;
            }
            double lifelineLocY = classifier.getLifelineLocY();
            List msgs = new ArrayList(0);
            // Either message list may be null and is then skipped.
            if (topestActivation.getAllIncomeMessages() != null) {
                msgs.addAll(topestActivation.getAllIncomeMessages());
            }
            if (topestActivation.getAllOutMessages() != null) {
                msgs.addAll(topestActivation.getAllOutMessages());
            }
            for (int i = 0; i < msgs.size(); i++) {
                IMessagePresentation msg = (IMessagePresentation) msgs.get(i);
                if (isOnCoveredLifeline(covereds, msg)
                        || isChainOnCoveredLifeline(covereds, topestActivation)) {
                    Pnt2d[] pointsForJudge = msg.getPointsForJudge();
                    if ((pointsForJudge[0].getY() - lifelineLocY) < minDiff) {
                        minDiff = pointsForJudge[0].getY() - lifelineLocY;
                        foundMsg = msg;
                    }
                }
            }
        }
        return foundMsg;
    }

    private boolean isChainOnCoveredLifeline(final List covereds,
            final IActivationPresentation topestActivation) {
        // Activationチェーンに関係するLifelineも考慮します。
        List ChainActivations = new ArrayList(0);
        // True when the first server of any chained source or target activation is a covered role.
        // The result does not depend on the message, so once true every message of that activation
        // qualifies.
        ChainActivations.addAll(topestActivation.getChainSourceAps());
        ChainActivations.addAll(topestActivation.getChainTargetAps());
        for (int i = 0; i < ChainActivations.size(); ++i) {
            IActivationPresentation activation = (IActivationPresentation) ChainActivations
                    .get(i);
            IUPresentation classifier = activation.getServer(0);
            if (classifier != null && covereds.contains(classifier.getModel())) {
                return true;
            }
        }
        return false;
    }

    private boolean isOnCoveredLifeline(final List covereds,
            final IMessagePresentation mpres) {
        // Both message ends must be activations, as the casts require; the source lifeline is
        // checked before the target.
        IUPresentation classifier = ((IActivationPresentation) mpres
                .getSourcePresentation()).getServer(0);
        // このリストにあるLifelineは包括しているCombinedFragmentの要素です。
        if (classifier != null && covereds.contains(classifier.getModel())) {
            return true;
        }
        classifier = ((IActivationPresentation) mpres.getTargetPresentation())
                .getServer(0);
        if (classifier != null && covereds.contains(classifier.getModel())) {
            return true;
        }
        return false;
    }

    /**
     * ダイアグラム上にある全てのClassifierRoleをListにセットします。
     */
    private List getAllClassifierRolesOnDiagram() {
        final List list = new ArrayList(0);
        // Reads the diagram currently shown in the UI state, which must be a sequence diagram, and
        // keeps its classifier role presentations.
        List allPresentations3 = ((USequenceDiagram) AppState
                .uiState.getCurrentDiagram()).getPresentations();
        Iterator iterator = allPresentations3.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof IClassifierRolePresentation) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * {@inheritDoc}
     */
    public IMessagePresentation getClosestAboveMessage() {
        // Picks the message above with the smallest gap between the box top and its first judge
        // point. Every candidate lies above, so each gap is positive; null when nothing is above.
        double minY = Double.MAX_VALUE;
        IMessagePresentation closestAboveMsg = null;
        final List algAbovmsgs = getAllAboveMessages();
        final Pnt2d myLocation = getLocation();
        for (IMessagePresentation msg : (List<IMessagePresentation>) algAbovmsgs) {
            final Pnt2d[] pointsForJudge = msg.getPointsForJudge();
            if ((myLocation.y - pointsForJudge[0].getY()) < minY) {
                minY = myLocation.y - pointsForJudge[0].getY();
                closestAboveMsg = msg;
            }
        }
        return closestAboveMsg;
    }

    /**
     * {@inheritDoc}
     */
    public double getOffset2ClosestAboveMessage() {
        final IMessagePresentation closestAboveMsg = getClosestAboveMessage();
        if (closestAboveMsg == null) {
            // -1 signals that no message is above. Otherwise, e.g., box top 200 and message at 170
            // give 30.
            return -1;
        }
        final Pnt2d location = getLocation();
        final Pnt2d[] pointsForJudge = closestAboveMsg.getPointsForJudge();
        return location.y - pointsForJudge[0].y;
    }

    /**
     * Each guard is stored as the result of its own clone(), and offsets, index map and
     * sub-elements go through CollectionUtil. The keys must match those read in restoreState, and
     * the superclass stores its part last.
     */
    public void storeState(Hashtable pTable) {
        if (guardPresentations != null) {
            final List deepCopy = new ArrayList(guardPresentations.size());
            for (int i = 0; i < guardPresentations.size(); i++) {
                final Object clone = ((LabelPresentation) guardPresentations
                        .get(i)).clone();
                deepCopy.add(clone);
            }
            pTable.put("g3", deepCopy);
        }

        if (operandOffsets != null) {
            pTable.put("o14", CollectionUtil.copyList(operandOffsets));
        }
        if (operandIndex != null) {
            pTable.put("o15", CollectionUtil.copyMap(operandIndex));
        }
        if(subElements != null) {
            pTable.put("subElements", CollectionUtil.copyList(subElements));
        }
        super.storeState(pTable);
    }

    public void restoreState(Hashtable pTable) {
        // The stored guard list itself becomes the live list without another clone, so restoring
        // the same table twice shares those guard objects. Each guard's composite parent is set
        // back to this box, and a missing key leaves that field as it was.
        Object restore = pTable.get("g3");
        if (restore != null) {
            guardPresentations = (List) restore;
            for (int i = 0; i < guardPresentations.size(); i++) {
                ((ILabelPresentation) guardPresentations.get(i))
                        .setCompositeParent(this);
            }
        }

        List listRestore = (List) pTable.get("o14");
        if (listRestore != null) {
            operandOffsets = CollectionUtil.copyList(listRestore);
        }

        Map mapRestore = (Map) pTable.get("o15");
        if (mapRestore != null) {
            operandIndex = CollectionUtil.copyMap(mapRestore);
        }
        
        List seRestore = (List) pTable.get("subElements");
        if (seRestore != null) {
            subElements = CollectionUtil.copyList(seRestore);
        }
        super.restoreState(pTable);
    }

    /**
     * Checks operands, guards, their one-to-one count, the operand index and the sub-elements in
     * turn, reporting each problem through the error-message helpers, then runs the superclass
     * checks.
     */
    public void validate(JomtEntityStore jes) {
        // Operandリストの検証
        validateOperandList(jes);

        // GuardListの検証
        validateGuardList();

        // OperandとGuardの対応について
        validateOperandAndGuard();

        // Operandの間隔について
        validateOperandOffsets();
        validateSubElements(jes);
        super.validate(jes);
    }

    /**
     * Each sub-element must be in the entity store and must name this box as its container.
     */
    private void validateSubElements(JomtEntityStore jes) {
        List elems = getAllSubElements();
        for (Iterator iter = elems.iterator(); iter.hasNext();) {
            IJomtPresentation pres = (IJomtPresentation) iter.next();
            if (!jes.containsEntity(pres)) {
                entityErrorMsg(this, "subElement");
            }
            if (pres.getContainer() != this) {
                inverseErrorMsg(this, "subElement");
            }
        }
    }

    /**
     * Reports an empty operand list and any operand the entity store does not hold.
     */
    private void validateOperandList(JomtEntityStore jes) {
        List operandList = getOperands();
        if (operandList.isEmpty()) {
            nullErrorMsg(this, "operands");
        }
        for (Iterator iterator = operandList.iterator(); iterator.hasNext();) {
            UInteractionOperand operand = (UInteractionOperand) iterator
                    .next();
            if (operand == null) {
                nullErrorMsg(this, "operand");
            }
            if (!jes.containsEntity(operand)) {
                entityErrorMsg(this, "operand id:" + operand.getId());
            }
        }
    }

    /**
     * The guard list must be non-empty, and each guard's composite parent must be this box.
     */
    private void validateGuardList() {
        List guardList = getAllGuardPresentations();
        if (guardList.isEmpty()) {
            nullErrorMsg(this, "guardPresentations");
        }
        for (Iterator iterator = guardList.iterator(); iterator.hasNext();) {
            ILabelPresentation guard = (ILabelPresentation) iterator.next();
            if (guard == null) {
                nullErrorMsg(this, "guardPresentation");
            }
            if (guard.getCompositeParent() != this) {
                inverseErrorMsg(this, "combinedFragmentPresentation");
            }
        }
    }

    /**
     * Exactly one guard per operand is expected.
     */
    private void validateOperandAndGuard() {
        List guardList = getAllGuardPresentations();
        List operandList = getOperands();
        if (guardList.size() != operandList.size()) {
            errorMsg(this, "guardPresentations.size() != operands.size()");
        }
    }

    private void validateOperandOffsets() {
        UCombinedFragment combiFrag = (UCombinedFragment) getModel();
        List operands = combiFrag.getOperands();

        // Every key in operandIndex must be a current operand of the model.
        if (!operands.containsAll(operandIndex.keySet())) {
            errorMsg(this, "OperandIndex's key isn't correct");
        }

        // Checks operands 1..n−1 for an index entry; the i + 1 bound stops before the last index,
        // and operand 0 is not checked here.
        for (int i = 0; (i < operands.size()) && (i + 1) != operands.size(); i++) {
            if (!operandIndex.containsKey(operands.get(i + 1))) {
                errorMsg(this, "OperandIndex doesn't contain the key for operand"
                        + (i + 1));
            }
        }
    }

    /**
     * The copy gets its offsets through CollectionUtil and its guards through
     * JomtUtilities.getReferenceCollection, but starts with an empty operand index and no
     * sub-elements, so updateOperands has to fill the index again for it.
     */
    public Object clone() {
        CombinedFragmentPresentation copy = (CombinedFragmentPresentation) super
                .clone();
        copy.guardPresentations = JomtUtilities
                .getReferenceCollection(guardPresentations);
        copy.operandOffsets = CollectionUtil.copyList(operandOffsets);
        copy.operandIndex = new HashMap();
        copy.subElements = new ArrayList();
        return copy;
    }

    /**
     * プレゼンテーションが正しい状態か判定します
     *
     * @return 正しい時真
     */
    public boolean isValid() {
        // Valid only when the model has at least one operand and the superclass agrees; update
        // returns early otherwise.
        UCombinedFragment model = (UCombinedFragment) getModel();
        if (model.getOperands().size() > 0 && super.isValid()) {
            return true;
        }
        return false;
    }

    public ICombinedFragmentPresentation getParentCombinedFragment() {
        // Walks one level up the model: the enclosing operand's fragment, then its first
        // presentation; a top-level box gives null.
        UCombinedFragment model = (UCombinedFragment) getModel();
        UInteractionOperand enclosingOperand = model.getEnclosingOperand();
        if (enclosingOperand != null) {
            UCombinedFragment parentFrag = enclosingOperand
                    .getEnclosingFragment();
            return (ICombinedFragmentPresentation) parentFrag.getPresentations()
                    .get(0);

        }
        return null;
    }

    /**
     * @return operandIndex を戻します。
     */
    public Map getOperandIndex() {
        // Live map: callers' changes affect the indices that updateOffsets and updateList read.
        return operandIndex;
    }

    /**
     * operandIndexにUOperandを追加します。
     */
    public void addOperandIndex(final UInteractionOperand operand) {
        // Records the operand's current position in the model list; an operand not in that list
        // gets -1 from indexOf.
        setChanged();
        operandIndex.put(operand, new Integer(getOperands().indexOf(operand)));
    }
}
