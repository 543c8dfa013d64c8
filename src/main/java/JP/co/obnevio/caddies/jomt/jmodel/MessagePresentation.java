/*
 * Presents one UML message on an interaction diagram. It builds the label text from the message
 * model, keeps the line's points level and its end fractions clamped, and keeps the stereotype and
 * constraint labels registered as clients of the name label. Messages can be linked as branches:
 * each keeps a list of its branches and a list of its branch parents, and the two sides must
 * mirror each other. remove, resetBranchParent and resetRelationOfBranchMsg relink the branches
 * when a parent goes away. Visibility flags, index and branch lists are written to and read back
 * from a state Hashtable with the same keys, with the super class handled last. The needMove
 * methods decide from a list of messages whether the activation at either end should move, and
 * validate checks each link against a JomtEntityStore.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * A class representing the presentation of mutual message form instances Each instance handles the displaying of the message, the update of
 * the relative position of the message when the objects it is pointing to are moved
 * 
 */
public class MessagePresentation extends BinaryRelationPresentation implements
        IMessagePresentation {

    /* UIDが変わるとエラーを起こす */
    static final long serialVersionUID = -4855614669122932293L;

    /**
     * Visibility of parameter of this message
     */
    protected boolean parameterVisibility = true;

    /**
     * Visibility of parameter type of this message
     */
    protected boolean parameterTypeVisibility = true;

    /**
     * Visibility of return value of this message
     */
    protected boolean returnValueVisibility = true;

    /**
     * Visibility of return value variable of this message
     */
    protected boolean returnValueVariableVisibility = true;

    /**
     * List of branch message presentations
     */
    protected List branchMessage = new ArrayList(0);

    /**
     * Branch parents of this message, the mirror of branchMessage: if A lists B as a branch, B
     * should list A here, and validateParentMessage reports any mismatch. While this list is
     * non-empty, canBeParentMessageOfBranch returns false.
     */
    protected List parentMessage = new ArrayList(0);

    /**
     * Sequence number shown in front of the label text when the diagram shows message indices.
     * Null means there is none, and storeState records that through a separate flag.
     */
    protected String index;

    /**
     * Get name (display) of this message. If the UML model of this message contains this information, they are concatenated in accordance
     * with UML semantics
     * 
     * @return
     */
    @Override
    public String getName() {
        // The label pieces are added in a fixed order, and the prefix steps insert at position 0,
        // so the index ends outermost. Example: index "1.2", guard "x>0", variable "r", operation
        // text "get" with parameter text "a:int", and return type "String" give "1.2: [x>0] r =
        // get(a:int) : String". A message without a model or without an action shows an empty
        // label.
        if (getMessage() != null && getMessage().getAction() != null) {

            StringBuilder content = new StringBuilder();
            addAction(content);

            addReturnValueVar(content);

            addReturnValue(content);

            addGuard(content);

            addIndex(content);

            return content.toString();
        }
        return "";
    }

    private void addReturnValueVar(StringBuilder content) {
        // add ReturnValueVariable
        UMessage message = getMessage();
        // The variable is shown only when the action has a non-empty name, the variable is
        // non-empty and its visibility flag is on. It is put in front of what addAction already
        // wrote, so this step must run after addAction.
        UAction action = message.getAction();
        String ReturnValueVariable = message.getReturnValueVariable();
        if (!action.getNameString().equals("")
                && ReturnValueVariable != null
                && !ReturnValueVariable.equals("")
                && returnValueVariableVisibility) {
            // isUML2 reads an application setting. UML 2 notation joins with " = ", and the UML
            // 1.4 setting joins with " := ".
            if (isUML2()) {
                content.insert(0, " = ");
            } else {
                content.insert(0, " := ");
            }
            // Inserted after the separator so it lands in front of it: "r" followed by " = " gives
            // "r = get()".
            content.insert(0, getMessage().getReturnValueVariable());
        }
    }

    private void addReturnValue(StringBuilder content) {
        // add ReturnValue
        UMessage message = getMessage();
        String returnValue = message.getReturnValue();
        UOperation operation = message.getAction().getOperation();
        // When the stored return value is empty, the operation's return type as resolved by
        // ClassifierPresentationUtil is used, so a type still shows when the message records none.
        if (returnValue.equals("") && operation != null) {
            returnValue = ClassifierPresentationUtil.getAliasReturnType(operation);
        }
        // Appended rather than inserted, so the type follows the closing parenthesis written by
        // addAction.
        if (returnValueVisibility && !returnValue.equals("")) {
            content.append(" : " + returnValue);
        }
    }

    private void addAction(StringBuilder content) {
        // add Action
        UAction action = getMessage().getAction();
        // add operation
        UOperation operation = action.getOperation();

        // With a bound operation, the text comes from AliasResolver for that operation. Runtime
        // actions, and actions without an operation, show the action's own name string.
        if (operation != null) {
            // add operaton
            content.append(AliasResolver.getDisplayText((Object) operation));
        } else { // runtime or without operation
            content.append(action.getNameString());
        }

        // Whether parentheses appear depends on the action's name string, even when the operation
        // text was shown. An action with an empty name therefore gets no parentheses at all.
        if (parameterVisibility) {
            if (!action.getNameString().equals("")) {
                content.append("(");
                // Actual arguments take priority, and only the first argument's body is shown.
                // Otherwise the operation's parameters are written, but only for action types that
                // hasOperation accepts. Every other case gives empty "()".
                if (!action.getActualArguments().isEmpty()) {
                    // have arguments
                    content.append(getArgumentString(action));
                } else if (hasOperation(action)) {
                    // have operations
                    addOperation(action, content);
                }
                content.append(")");
            }
        }
    }

    private void addOperation(UAction action, StringBuilder content) {
        // Writes each parameter except those of return kind, separated by commas. Example:
        // parameters a, a return parameter and b give the text for a, then ", ", then the text for
        // b, with no stray comma where the return parameter was skipped.
        List params = action.getOperation().getParameters();
        // Despite its name, this flag becomes true once the first parameter has been written. From
        // then on, each further parameter is preceded by ", ".
        boolean isFirstParam = false;
        for (int i = 0; i < params.size(); i++) {
            final JUParameter p = (JUParameter) params.get(i);
            if (!p.getKind().equals(UParameterDirectionKind.RETURN)) {
                if (!isFirstParam) {
                    isFirstParam = true;
                } else {
                    content.append(", ");
                }
                content.append(getParamString(p));
            }
        }
    }

    private void addGuard(StringBuilder content) {
        // add Guard
        UMessage message = getMessage();
        // A guard with an empty name string is skipped. The three inserts at position 0 run in
        // reverse order, so the result reads "[guard] " followed by the existing text.
        if (message.getGuard() != null && !message.getGuard().getNameString().equals("")) {
            content.insert(0, "] ");
            content.insert(0, message.getGuard().getNameString());
            content.insert(0, "[");
        }
    }

    private void addIndex(StringBuilder content) {
        // add Index
        UInteractionDiagram diagram = (UInteractionDiagram) getDiagram();
        // The switch is held by the diagram, so it applies to every message on that diagram. The
        // index is prefixed as "index: ". A null diagram or a null index leaves the text
        // unchanged.
        if (diagram != null &&
                diagram.isMessageIndexVisible() &&
                getIndex() != null) {
            content.insert(0, ": ");
            content.insert(0, getIndex());
        }
    }

    /**
     * Add branch message presentation
     * 
     * @param msg presentation
     */
    @Override
    public void addBrachMessage(final IMessagePresentation msg) {
        // Only the forward link is recorded here. Callers must also call addBrachParentMessage on
        // msg, as resetRelationOfBranchMsg does, or validate reports an inverse error.
        setChanged();
        branchMessage.add(msg);
    }

    /**
     * Remove branch message presentation
     * 
     * @param msg presentation
     */
    @Override
    public void removeBrachMessage(final IMessagePresentation msg) {
        // Like addBrachMessage, this changes only this side of the link.
        setChanged();
        branchMessage.remove(msg);
    }

    /**
     * Remove all of branch message presentation
     */
    @Override
    public void removeAllBrachMessage() {
        setChanged();
        // Each branch first drops this message from its parent list, so both sides of every link
        // are cleared before the local list is emptied.
        for (IMessagePresentation pMsg : (List<IMessagePresentation>) getAllBrachMessage()) {
            pMsg.removeBrachParentMessage(this);
        }
        branchMessage.clear();
    }

    /**
     * Kiem tra xem message nay hien thi trong interaction use khong
     * 
     * @return
     */
    public boolean isOnInterfaceUse() {

        // Both the source and the target must be activation presentations, or the casts throw
        // ClassCastException. The result is true when the father of either activation is an
        // interaction use presentation.
        final ILabelPresentation pre1 =
                ((IActivationPresentation) getSourcePresentation()).getFather();
        final ILabelPresentation pre2 =
                ((IActivationPresentation) getTargetPresentation()).getFather();

        return pre1 instanceof IInteractionUsePresentation ||
                pre2 instanceof IInteractionUsePresentation;
    }

    /**
     * Reset relation branch message and branch message whose parent is deleted
     */
    @Override
    public void resetBranchParent() {
        // Detaches every branch from this message and promotes the first one, in list order, to
        // parent of the rest. Example: branches A, B and C leave A without a parent, while B and C
        // become A's branches with A as their parent. Unlike resetRelationOfBranchMsg, nothing is
        // sorted by position here.
        IMessagePresentation branchParent = null;
        for (int i = 0; i < branchMessage.size(); i++) {
            final IMessagePresentation pMsg = (IMessagePresentation) branchMessage.get(i);
            pMsg.removeBrachParentMessage(this);

            if (branchParent == null) {
                branchParent = pMsg;

            } else {
                branchParent.addBrachMessage(pMsg);
                pMsg.addBrachParentMessage(branchParent);
            }
        }
        branchMessage.clear();
    }

    @Override
    public List getAllBrachMessage() {
        // Returns the live field, not a copy. Callers that add to it or remove from it change this
        // message's branches without any setChanged call.
        return branchMessage;
    }

    @Override
    public List getSortBranchMessage() {

        // Works as a selection sort on the y of each branch's first point, smallest first,
        // skipping entries that are null or have no points. Example: first-point y values 50, 10
        // and 30 give the order 10, 30, 50. The input list itself is not reordered.
        final List brMsg = getAllBrachMessage();
        List branchSorted = new ArrayList();
        IMessagePresentation next = null;
        double numberMsg = brMsg.size();
        double dataY = 0;
        for (int i = 0; i < numberMsg; i++) {

            // Reset on every pass, so each pass looks for the lowest y among the branches not yet
            // placed.
            double minY = Double.MAX_VALUE;
            for (int j = 0; j < numberMsg; j++) {
                final IMessagePresentation pMsg = (IMessagePresentation) brMsg.get(j);
                if (pMsg == null || pMsg.getPoints() == null) {
                    continue;
                }
                if (!branchSorted.contains(pMsg) &&
                        minY > pMsg.getPoints()[0].y) {
                    minY = pMsg.getPoints()[0].y;
                    next = pMsg;
                }
            }
            if (next != null) {
                branchSorted.add(next);
            }
        }
        return branchSorted;
    }

    /**
     * Addbrach parent message presentation
     */
    @Override
    public void addBrachParentMessage(final IMessagePresentation msg) {

        // Reverse link of addBrachMessage; it records only this side.
        setChanged();
        parentMessage.add(msg);
    }

    @Override
    public void removeBrachParentMessage(final IMessagePresentation msg) {

        setChanged();
        parentMessage.remove(msg);

    }

    /**
     * Remove all branch parent message presentaion
     * 
     */
    @Override
    public void removeAllBrachParentMessage() {

        setChanged();
        // Mirror of removeAllBrachMessage: every parent drops this message from its branch list
        // before the parent list is cleared.
        for (IMessagePresentation pMsg : (List<IMessagePresentation>) getAllBrachParentMessage()) {
            pMsg.removeBrachMessage(this);
        }
        parentMessage.clear();
    }

    /**
     * Get all branch parent message presentation
     * 
     * 
     * @return Branch parent message
     */
    @Override
    public List getAllBrachParentMessage() {
        // Returns the live list, as getAllBrachMessage does.
        return parentMessage;
    }

    /**
     * Kiem tra message nay la cha cua branch ko
     * 
     * @return boolean
     */
    @Override
    public boolean hasBranchMessage() {
        return !branchMessage.isEmpty();
    }

    /**
     * Kiem tra xem co phai la branch cua ai do ko
     * 
     * @return boolean
     */
    @Override
    public boolean canBeParentMessageOfBranch() {
        // A message that already has a branch parent cannot itself become the parent of branches.
        return getAllBrachParentMessage().isEmpty();
    }

    /**
     * Set index
     * 
     * @param id
     */
    @Override
    public void setIndex(final String id) {
        // The name label is rebuilt straight away, because getName puts the index in front of the
        // text.
        setChanged();
        index = id;
        updateNamePresentation();
    }

    @Override
    public String getIndex() {
        return index;
    }

    /**
     * Check operation for action
     * 
     * 
     * @param action
     * @return
     */
    private boolean hasOperation(final UAction action) {
        // Accepts only action types 0, 1 and 6, and only with a non-null operation. For any other
        // type the parameter list is not written, even when an operation is set.
        if ((action.getActionType() != 1 &&
                action.getActionType() != 0 &&
                action.getActionType() != 6)
                || action.getOperation() == null) {
            return false;
        }
        return true;
    }

    /**
     * Get argument
     * 
     * 
     * @param action
     * @return
     */
    static String getArgumentString(final UAction action) {
        // Only the first actual argument is used, and the caller checks that the list is
        // non-empty. A null anywhere along the chain from argument to value to body yields an
        // empty string instead of an exception.
        UArgument arg =
                (UArgument) action.getActualArguments().get(0);

        if (arg == null ||
                arg.getValue() == null ||
                arg.getValue().getBody() == null) {
            return "";
        }

        return arg.getValue().getBody().getBody();
    }

    /**
     * Get parameter
     * 
     * 
     * @param param
     * @return
     */
    private String getParamString(final JUParameter param) {
        // Builds the text from an optional direction kind plus a space, the display name, and an
        // optional ":" plus type expression. Example: name x with type expression int, and
        // direction kinds hidden, gives "x:int".
        String paramString = "";

        if (getParameterDirectionKindVisibility()) {
            // The kind's string form is trimmed, so the single appended space is the only gap.
            paramString += param.getKind().toString().trim();
            paramString += " ";
        }
        paramString += AliasResolver.getDisplayText((Object) param);

        if (parameterTypeVisibility) {
            paramString += ":" +
                    AliasResolver.getTypeExpression(param.getType(), param.getTypeModifier(), param.getMultiplicity());
        }

        return paramString;
    }

    @Override
    public Pnt2d getDefaultNamePnt() {
        Pnt2d namePnt = null;
        // Branch messages place the label over their own first segment; all other messages use the
        // middle point of the line.
        namePnt = (isBranchMessage()) ? getBranchNamePnt() : getMiddlePnt();
        if (namePnt != null) {
            // The label point is shifted by -9 in y. getCurrentNameCenterPnt adds the same 9 back
            // when it reads the position from the label.
            namePnt.y -= 9.0;
        }
        return namePnt;
    }

    private Pnt2d getBranchNamePnt() {
        Pnt2d namePnt = null;
        if (getTargetPresentation() != null) {

            // A self message drawn with three points centres the label between its first two
            // points. Otherwise the label is centred between the first point and the target end,
            // at the first point's y. Example: x values 100 and 200 give 150.
            if (isSelfMsgPresentation() && getPoints().length == 3) {
                double xPos = (getPoints()[1].x + getPoints()[0].x) / 2;
                double yPos = getPoints()[0].y;

                namePnt = new Pnt2d(xPos, yPos);
            } else {
                double xPos = (getTargetEndPnt().x + getPoints()[0].x) / 2;
                double yPos = getPoints()[0].y;

                namePnt = new Pnt2d(xPos, yPos);

            }
        }
        return namePnt;
    }

    @Override
    public boolean isValidModel(UModelElement node) {
        // Only UMessage models are accepted, and then only if the super class accepts them as
        // well.
        if (node instanceof UMessage) {
            if (super.isValidModel(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Update Message presentation along with the movement of its server only ones
     * 
     * @param observable
     * @param obj
     */
    @Override
    public void update(final Observable observable, final Object obj) {
        // Notifications reaching an invalid presentation are ignored.
        if (!isValid()) {
            return;
        }
        // a message drawn from a lifeline (no activation placed yet) resizes the lifeline
        if (getSourcePresentation() instanceof IActivationPresentation) {
            ((IActivationPresentation) getSourcePresentation()).resize();
        } else if (getSourcePresentation() instanceof ClassifierRolePresentation) {
            ((ClassifierRolePresentation) getSourcePresentation()).resize();
        }

        // The source has already been resized when super.update runs. The incoming argument is not
        // passed on; the super class receives null.
        super.update(observable, null);

        // Under java.util.Observable rules, observers are notified only if setChanged was called
        // since the last notification.
        notifyObservers(null);
    }

    /**
     * Store current state of the presentation into the given hashtable. The state of this class is stored first and then the state of
     * the super class is stored
     * 
     * @param state
     */
    @Override
    public void storeState(final Hashtable state) {
        // The return-variable flag is stored under "retValueVisibility". restoreState reads that
        // same key back into returnValueVariableVisibility, so the two methods must keep their
        // keys paired.
        state.put("parameterVisibility", Boolean.valueOf(parameterVisibility));
        state.put("parameterTypeVisibility", Boolean.valueOf(parameterTypeVisibility));
        state.put("retValueVisibility", Boolean.valueOf(returnValueVariableVisibility));
        state.put("returnValueVisibility", Boolean.valueOf(returnValueVisibility));
        // The explicit flag lets restoreState tell a null index apart from a state that has no
        // index entry at all.
        if (index != null) {
            state.put("MESSAGE_INDEX", index);
            state.put("IS_MESSAGEINDEX_EXISTS", Boolean.TRUE);
        } else {
            state.put("IS_MESSAGEINDEX_EXISTS", Boolean.FALSE);
        }

        // The branch and parent lists are stored as the result of CollectionUtil.copyList rather
        // than as the live fields. restoreState passes them through copyList again on the way
        // back.
        if (branchMessage != null) {
            state.put("MESSAGE_BRANCH", CollectionUtil.copyList(branchMessage));
        }

        if (parentMessage != null) {
            state.put("MESSAGE_BRANCHPARENT", CollectionUtil.copyList(parentMessage));
        }

        // This class's keys are written first and the super class state after them; restoreState
        // follows the same order.
        super.storeState(state);
    }

    /**
     * Restore presentation states from the state hashtable that is previously prepared.
     * 
     * @param state
     */
    @Override
    public void restoreState(final Hashtable state) {
        setChanged();
        Object obj = null;
        // A missing key leaves the current value as it is, so a partial state changes only the
        // values it names.
        obj = state.get("parameterVisibility");
        if (obj != null) {
            parameterVisibility = ((Boolean) obj).booleanValue();
        }

        obj = state.get("parameterTypeVisibility");
        if (obj != null) {
            parameterTypeVisibility = ((Boolean) obj).booleanValue();
        }

        obj = state.get("retValueVisibility");
        if (obj != null) {
            returnValueVariableVisibility = ((Boolean) obj).booleanValue();
        }

        obj = state.get("returnValueVisibility");
        if (obj != null) {
            returnValueVisibility = ((Boolean) obj).booleanValue();
        }

        // The index is read first and the flag second, so a FALSE flag clears the index even if a
        // value was just read. Example: a state saved from a message without an index holds FALSE
        // and no index key, so a current index "2" becomes null. A state with neither key leaves
        // "2" in place.
        String temp = (String) state.get("MESSAGE_INDEX");
        if (temp != null) {
            index = temp;
        }
        if (state.get("IS_MESSAGEINDEX_EXISTS") != null) {
            if (!((Boolean) state.get("IS_MESSAGEINDEX_EXISTS")).booleanValue()) {
                index = null;
            }

        }

        obj = state.get("MESSAGE_BRANCH");
        if (obj != null) {
            // The restored lists replace the fields. The messages they name are not touched here,
            // so both ends of each link must be restored from the same snapshot for the lists to
            // stay mirrored.
            branchMessage = CollectionUtil.copyList((List) obj);
        }

        obj = state.get("MESSAGE_BRANCHPARENT");
        if (obj != null) {
            parentMessage = CollectionUtil.copyList((List) obj);
        }

        super.restoreState(state);
    }

    @Override
    protected void addClient() {
        // Without a name label there is nothing to register the other labels with.
        if (namePresentation == null) {
            return;
        }

        // Clearing first makes this safe to call repeatedly. Each stereotype label, then each
        // constraint label, becomes a client of the name label exactly once.
        namePresentation.removeAllClients();
        for (int i = 0; i < stereotypePresentations.size(); i++) {
            final ILabelPresentation clientPresentation =
                    (ILabelPresentation) stereotypePresentations.get(i);
            namePresentation.addClient(clientPresentation);
        }
        if (constraintPresentations != null) {
            for (int i = 0; i < constraintPresentations.size(); i++) {
                final ILabelPresentation clientPresentation =
                        (ILabelPresentation) constraintPresentations.get(i);
                namePresentation.addClient(clientPresentation);
            }
        }
    }

    /**
     * Clone this message. The clone gets an empty branch message list and a copy of the branch parent message list.
     * 
     * @return
     */
    @Override
    public Object clone() {

        final MessagePresentation pres =
                (MessagePresentation) super.clone();
        // The clone starts with a new empty branch list, so it is no message's branch parent. It
        // keeps the original's parents through a list produced by copyList.
        pres.branchMessage = new ArrayList();

        pres.parentMessage = CollectionUtil.copyList(parentMessage);
        return pres;
    }

    @Override
    public UMessage getMessage() {
        // The model is cast without a check; isValidModel admits only UMessage models.
        return (UMessage) getModel();
    }

    /**
     * Get the default width of self message.
     */
    public static double getSelfMessageDefaultWidth() {
        return 60;
    }

    /**
     * Get the minimum width of self message
     */
    public static double getSelfMessageMinWidth() {
        return 30;
    }

    /**
     * Default Width branch message
     * 
     * @return
     */
    public static double getBranchMessageDefaultWidth() {
        return 20;
    }

    /**
     * Default height for branch message
     * 
     * @return
     */
    public static double getBranchMessageDefaultHeight() {
        return 20;
    }

    public static double getSelfMessageDefaultHeight() {
        return 20;
    }

    @Override
    public void correctOuterPntsOfBranchMsg() {

        // Nothing is done until both point arrays exist.
        if (outerPoints == null || allPoints == null) {
            return;
        }
        if (isBranchMessage()) {
            // The branch's first outer point takes the coordinates of its first computed point,
            // copied field by field.
            outerPoints[0].x = allPoints[0].x;
            outerPoints[0].y = allPoints[0].y;
        }
    }

    @Override
    public void updateAllPoints() {
        // The super class computes the points first; they are then flattened in place.
        super.updateAllPoints();
        keepHorizontalLine(allPoints);
    }

    @Override
    public void updateOuterPoints() {
        // The branch correction must run before flattening, because keepHorizontalLine reads the
        // first point when it places the second.
        super.updateOuterPoints();
        correctOuterPntsOfBranchMsg();
        keepHorizontalLine(outerPoints);
    }

    private void keepHorizontalLine(final Pnt2d[] pnts) {

        // Works in place on the given array, choosing what to do by its length. The early exit
        // depends on the field points, not on the argument: for a two-point line, only a
        // four-point array is adjusted.
        if (pnts == null || pnts.length == 0) {
            return;
        }
        if (points.length == 2 && pnts.length != 4) {
            return;
        }

        // The fixed branch width, 20, is used as the length of a branch's first segment.
        final double width = getBranchMessageDefaultWidth();
        // With two or four points, the first point takes the second's y. With four points, the
        // last point also takes the third's y, so both end segments are horizontal.
        if (pnts.length == 2 || pnts.length == 4) {

            pnts[0].y = pnts[1].y;
            if (pnts.length == 4) {
                pnts[3].y = pnts[2].y;
            }
        } else if (pnts.length == 3) {
            // With three points, the bend is placed one branch width from the first point toward
            // the third, at the third's y. Example: first (100,50) and third (300,80) put the bend
            // at (120,80); with the third at x 50 instead, the bend lands at x 80.
            pnts[1].x = pnts[0].x <= pnts[2].x ? pnts[0].x + width : pnts[0].x - width;
            pnts[1].y = pnts[2].y;
        } else if (pnts.length == 5) {
            // Five points apply the three-point rule to the bend and also level the last segment.
            pnts[1].x = pnts[0].x <= pnts[2].x ? pnts[0].x + width : pnts[0].x - width;
            pnts[1].y = pnts[2].y;

            pnts[4].y = pnts[3].y;
        }
    }

    /**
     * Check this message is branch message on append
     * 
     * @return boolean
     */
    @Override
    public boolean isBranchMessage() {
        // Point count alone decides this: one or three points mark a branch message.
        return getPoints().length == 1
                || getPoints().length == 3;
    }

    /**
     * Check this message is reserve message on append
     * 
     * 
     * @return boolean
     */
    @Override
    public boolean isReserveMessage() {
        // True when the first point is not to the left of the last one. Example: x 200 to 100
        // gives true, equal x values give true, and 100 to 200 gives false.
        Pnt2d[] ps = getAllPoints();
        int len = ps.length;
        return ps[0].x < ps[len - 1].x ? false : true;
    }

    /**
     * Check this message is return message
     */
    @Override
    public boolean isReturnMsgPresentation() {
        // Each of these type checks returns false when there is no model; otherwise it asks the
        // UMessage.
        UMessage message = (UMessage) getModel();
        if (message != null && message.isReturnMsg()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isCreateMsgPresentation() {

        UMessage message = (UMessage) getModel();
        if (message != null && message.isCreateMsg()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isDestroyMsgPresentation() {

        UMessage message = (UMessage) getModel();
        if (message != null && message.isDestroyMsg()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isSelfMsgPresentation() {
        UMessage message = (UMessage) getModel();
        if (message != null && message.isSelfMsg()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLostMsgPresentation() {
        UMessage message = (UMessage) getModel();
        if (message != null && message.isLostMessage()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isFoundMsgPresentation() {
        UMessage message = (UMessage) getModel();
        if (message != null && message.isFoundMessage()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set visibility of parameter of this method
     */
    @Override
    public void setParameterVisibility(final boolean visibility) {

        // Each visibility setter acts only on a real change, marking the presentation changed and
        // rebuilding the label. Setting the current value again triggers no change.
        if (parameterVisibility != visibility) {
            setChanged();
            parameterVisibility = visibility;
            updateNamePresentation();
        }
    }

    /**
     * Set visibility of parameter type of this method
     */
    @Override
    public void setParameterTypeVisibility(final boolean visibility) {

        if (parameterTypeVisibility != visibility) {
            setChanged();
            parameterTypeVisibility = visibility;
            updateNamePresentation();
        }

    }

    @Override
    public void setReturnValueVisibility(final boolean visibility) {
        if (returnValueVisibility != visibility) {
            setChanged();
            returnValueVisibility = visibility;
            updateNamePresentation();
        }
    }

    /**
     * Get visibility of parameter
     */
    @Override
    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    @Override
    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    @Override
    public boolean getReturnValueVisibility() {
        return returnValueVisibility;
    }

    /**
     * Change position of all of branch message that have this to source server
     * 
     * 
     */
    @Override
    public void changeAllBranchSourceEnd() {
        setChanged();

        // Every branch gets this message's source end fractions, so after a move all branches
        // start where this message starts. setSourceEnd clamps x as usual.
        double xPos = getSourceEndX();
        double yPos = getSourceEndY();
        final List brachMsgs = getAllBrachMessage();

        for (IMessagePresentation messagePresentation : (List<IMessagePresentation>) brachMsgs) {
            messagePresentation.setSourceEnd(xPos, yPos);

            if (messagePresentation.isSelfMsgPresentation()) {
            }
        }
    }

    @Override
    public void changeSourceEnd(final double heightServer) {
        setChanged();
        // Only branch messages are moved, and the source must be an activation. The end, shifted
        // by heightServer, is turned into a fraction of the activation's height. Example: end y
        // 150, heightServer 10, activation top 100 and height 200 give (150 + 10 - 100) / 200 =
        // 0.3. A height of zero yields an infinite or NaN fraction.
        if (isBranchMessage()) {
            IActivationPresentation ap = (IActivationPresentation) getSourcePresentation();

            double yEnd = (getSourceEndPnt().y + heightServer - ap.getLocation().y)
                    / ap.getHeight();

            this.setSourceEnd(getSourceEndX(), yEnd);
        }
    }

    @Override
    public void updatePointsForRightAngle() {
    }

    @Override
    public boolean needMoveSourceAp() {

        // The cast requires the source to be an activation.
        final IActivationPresentation sourcePre =
                (IActivationPresentation) getSourcePresentation();

        final List inMsgs = sourcePre.getAllIncomeMessages();
        final List outMsgs = sourcePre.getAllOutMessages();

        // True for a message that is neither a return nor a branch, under two further conditions.
        // The source has either this single outgoing message, or a branch count equal to its
        // outgoing count minus one (for example three outgoing and two branches). The source also
        // has no incoming message, or its first incoming message is a return.
        return !isReturnMsgPresentation()
                && !isBranchMessage()
                && (outMsgs.size() == 1 || getAllBrachMessage().size() == outMsgs.size() - 1)
                && (inMsgs.isEmpty() || ((IMessagePresentation) inMsgs.get(0))
                        .isReturnMsgPresentation());
    }

    @Override
    public boolean needMoveSourceAp(final List msgPsList) {

        final IActivationPresentation sourcePre =
                (IActivationPresentation) getSourcePresentation();

        final List inMsgs = sourcePre.getAllIncomeMessages();

        boolean needMove = false;
        // Starts like the overload without a list, but here every incoming message must be a
        // return, not only the first.
        if (!isReturnMsgPresentation()
                && !isBranchMessage()
                && (inMsgs.isEmpty() || sourcePre.isAllIncomeMsgsReturnMsg())) {

            needMove = true;

        }

        // Collects the source of each listed message in list order, so indexOf finds the first
        // listed message that leaves the same source.
        final List sourcePres = new ArrayList();
        for (int i = 0; i < msgPsList.size(); i++) {
            final IMessagePresentation tempPre = (IMessagePresentation) msgPsList.get(i);
            sourcePres.add(tempPre.getSourcePresentation());
        }

        final IActivationPresentation source =
                (IActivationPresentation) getSourcePresentation();

        int msgPosition = msgPsList.indexOf(this);
        // The value kept is the first position in msgPsList whose message shares this message's
        // source.
        msgPosition = sourcePres.indexOf(source);

        final List nonBranchOutMessages = new ArrayList();
        final List outMsgs = source.getAllOutMessages();

        for (IMessagePresentation msgPre : (List<IMessagePresentation>) outMsgs) {
            if (!msgPre.isBranchMessage()) {
                nonBranchOutMessages.add(msgPre);
            }
        }

        // True only if this message is that first one for its source and the list holds every
        // non-branch outgoing message of the source. Example: two non-branch messages leave one
        // activation but only one of them is listed, so the result is false.
        return needMove
                && msgPosition == msgPsList.indexOf(this)
                && msgPsList.containsAll(nonBranchOutMessages);
    }

    /**
     * The target is moved when the first message in the list that shares this message's source does not move its source.
     * 
     * @param msgPsList
     * @return
     */
    @Override
    public boolean needMoveTargetAp(final List msgPsList) {

        // Same source scan as needMoveSourceAp: it finds the first listed message that leaves this
        // message's source.
        final List sourcePres = new ArrayList();
        for (int i = 0; i < msgPsList.size(); i++) {
            final IMessagePresentation tempPre = (IMessagePresentation) msgPsList.get(i);
            sourcePres.add(tempPre.getSourcePresentation());
        }

        final int msgPosition =
                sourcePres.indexOf((IActivationPresentation) getSourcePresentation());

        // msgPsList must include a message from this source; otherwise indexOf gives -1 and get
        // throws IndexOutOfBoundsException.
        final IMessagePresentation srcMsg =
                (IMessagePresentation) msgPsList.get(msgPosition);

        return !srcMsg.needMoveSourceAp(msgPsList);
    }

    @Override
    public void setSourceEnd(final double x, final double y) {
        setChanged();
        // x is kept within [0.01, 0.99], while y is not clamped; the points are then recomputed.
        // Example: 0.0 becomes 0.01, 1.0 becomes 0.99, and 0.5 stays as it is.
        if (x <= 0.01) {
            sourceEndX = 0.01;
        } else if (x >= 0.99) {
            sourceEndX = 0.99;
        } else {
            sourceEndX = x;
        }
        sourceEndY = y;
        updatePoints();
    }

    @Override
    public void setTargetEnd(final double x, final double y) {
        // Same clamp as in setSourceEnd.
        setChanged();
        if (x <= 0.01) {
            targetEndX = 0.01;
        } else if (x >= 0.99) {
            targetEndX = 0.99;
        } else {
            targetEndX = x;
        }
        targetEndY = y;
        updatePoints();
    }

    /**
     * Remove all of relation with this message
     */
    @Override
    public void remove() {

        // remove relation with branch parent
        for (IMessagePresentation messagePresentation : (List<IMessagePresentation>) parentMessage) {
            // Each parent drops this message from its branches before the parent list is cleared.
            messagePresentation.removeBrachMessage(this);
        }
        parentMessage.clear();
        // remove relation with branch message

        if (branchMessage != null && !branchMessage.isEmpty()) {
            // The remaining branches are rehomed under the topmost one before this message goes,
            // so they stay linked to each other.
            resetRelationOfBranchMsg();
        }
        // remove relation with the activations it leaves and reaches
        if (getSourcePresentation() instanceof IActivationPresentation) {
            ((IActivationPresentation) getSourcePresentation()).removeOutMessage(this);
        }
        // The message also leaves the target activation's incoming list.
        if (getTargetPresentation() instanceof IActivationPresentation) {
            ((IActivationPresentation) getTargetPresentation()).removeIncomeMessage(this);
        }
        // The super class removal runs last, after all links held by this class are gone.
        super.remove();
    }

    /**
     * Set again relation of branch message with other massage
     */
    @Override
    public void resetRelationOfBranchMsg() {
        // Branches are ordered by y, and the topmost becomes the parent of the rest. Example:
        // branches at y 40, 20 and 60 make the one at 20 the parent of those at 40 and 60. get(0)
        // needs a non-empty result, which is why remove checks the branch list first.
        List branchSorted = getSortBranchMessage();

        IMessagePresentation startPresentation = (IMessagePresentation) branchSorted.get(0);
        // Unlinking before relinking clears every branch's old parent link, including the link
        // held by the new parent.
        removeAllBrachMessage();
        for (int i = 1; i < branchSorted.size(); i++) {
            final IMessagePresentation pMsg = (IMessagePresentation) branchSorted.get(i);

            startPresentation.addBrachMessage(pMsg);
            pMsg.addBrachParentMessage(startPresentation);
        }
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        // After default deserialization, a message with an action that is neither a return nor a
        // create message has its target end y reset to 0.0.
        in.defaultReadObject();
        if (getMessage() != null && getMessage().getAction() != null) {
            if (!isReturnMsgPresentation() && !isCreateMsgPresentation()) {
                targetEndY = 0.0;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("[Message,");
        b.append(super.toString());
        b.append("]");
        return b.toString();
    }

    /**
     * Validate this presentation, then let the super class validate it.
     */
    @Override
    public void validate(final JomtEntityStore jes) {
        // Each check reports through the error methods instead of throwing, and the super class
        // checks run last.
        validateDiagram(jes);
        validateServer(jes);
        validateBrachMessage(jes);
        validateParentMessage(jes);
        super.validate(jes);
    }

    private void validateDiagram(final JomtEntityStore jes) {

        final UDiagram diag = getDiagram();
        // The diagram must be in the store and must list this presentation among its
        // presentations.
        if (diag != null) {
            if (!jes.contains(diag)) {
                entityErrorMsg(this, "diagram");
            }
            if (!diag.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }

    private void validateServer(final JomtEntityStore jes) {

        final List servers = getServers();
        // A message needs at least two servers. Each server must be in the store and must list
        // this message as a client.
        if (servers.size() < 2) {
            sizeErrorMsg(servers, "servers");
        } else {
            for (UPresentation pres : (List<UPresentation>) servers) {
                if (!jes.contains(pres)) {
                    entityErrorMsg(this, "serverPs");
                }
                if (!pres.getClients().contains(this)) {
                    inverseErrorMsg(this, "serverPs");
                }
            }
        }
    }

    private void validateBrachMessage(final JomtEntityStore jes) {

        final List brachMsg = getAllBrachMessage();
        // Every branch must be in the store and must name this message as a parent;
        // validateParentMessage checks the opposite direction.
        for (IMessagePresentation messagePresentation : (List<IMessagePresentation>) brachMsg) {
            if (!jes.contains(messagePresentation)) {
                entityErrorMsg(this, "brachMessage");
            }
            if (!messagePresentation.getAllBrachParentMessage().contains(this)) {
                inverseErrorMsg(this, "brachMessage");
            }
        }
    }

    private void validateParentMessage(final JomtEntityStore jes) {

        final List parentMessage = getAllBrachParentMessage();
        for (IMessagePresentation messagePresentation : (List<IMessagePresentation>) parentMessage) {
            if (!jes.contains(messagePresentation)) {
                entityErrorMsg(this, "parentMassage");
            }
            if (!messagePresentation.getAllBrachMessage().contains(this)) {
                inverseErrorMsg(this, "parentMassage");
            }
        }
    }

    @Override
    public void updateStereotypePresentation(final int index) {
        // Out-of-range indices are ignored.
        if (index < 0 || index >= stereotypePresentations.size()) {
            return;
        }
        setChanged();

        ILabelPresentation sp = (ILabelPresentation) stereotypePresentations.get(index);
        // The text and size are refreshed before positioning, so the width and height used below
        // are current.
        sp.setLabel(getStereotypeString(index));
        sp.resize();

        Pnt2d newPnt = getCurrentStereotypeCenterPnt();
        // With no center point, the label text is still updated but the label is not moved.
        if (newPnt == null) {
            return;
        }
        double offsetY00 = 0;

        double height00 = TextMetrics.getStringHeight(sp.getFont(), sp.getLabel());

        // Offset example: three stereotypes with a text height of 12 give index 0 an offset of 24,
        // index 1 an offset of 12 and index 2 an offset of 0.
        if (model != null && model.getStereotypes() != null) {
            // stack stereotypes upwards, the last one nearest to the name
            offsetY00 = (model.getStereotypes().size() - index - 1) * height00;
        }

        Vec2d localMv = sp.getLocalMovement();
        // Writes into the vector returned by getLocalMovement. The label is centred on the
        // computed point in x, and in y it is centred and then moved by the stack offset.
        localMv.x = newPnt.x - sp.getWidth() / 2;

        localMv.y = newPnt.y - (sp.getHeight() / 2) - offsetY00;

    }

    @Override
    public void addConstraintPresentation(final ILabelPresentation presentation) {
        // Each new label is also registered as a client of the name label, when one exists.
        super.addConstraintPresentation(presentation);
        if (namePresentation != null) {
            namePresentation.addClient(presentation);
        }
    }

    @Override
    public void setConstraintPresentation(final int index, final ILabelPresentation presentation) {
        super.setConstraintPresentation(index, presentation);
        // namePresentation must exist when the set methods are called.
        namePresentation.addClient(presentation);
    }

    @Override
    public void addStereotypePresentation(final ILabelPresentation presentation) {
        super.addStereotypePresentation(presentation);
        if (namePresentation != null) {
            namePresentation.addClient(presentation);
        }
    }

    @Override
    public void setStereotypePresentation(final int index, final ILabelPresentation presentation) {
        super.setStereotypePresentation(index, presentation);
        namePresentation.addClient(presentation);
    }

    @Override
    public void setConstraintPresentations(final java.util.List presentations) {
        // Every given label becomes a client of the name label, which must exist at this point.
        super.setConstraintPresentations(presentations);
        for (int i = 0; i < presentations.size(); i++) {
            final ILabelPresentation constraintPresentation =
                    (ILabelPresentation) presentations.get(i);
            namePresentation.addClient(constraintPresentation);
        }

    }

    @Override
    public void setStereotypePresentations(final java.util.List presentations) {
        super.setStereotypePresentations(presentations);
        for (int i = 0; i < presentations.size(); i++) {
            final ILabelPresentation stereotypePresentation =
                    (ILabelPresentation) presentations.get(i);
            namePresentation.addClient(stereotypePresentation);
        }
    }

    /**
     * Get center point of stereotype label
     * 
     * @return Point of streotype lable
     */
    private Pnt2d getCurrentStereotypeCenterPnt() {

        // When the name is non-empty, stereotypes centre at 18 less in y than the name center;
        // otherwise they use the name center itself.
        Pnt2d pnt = getCurrentNameCenterPnt();
        if (pnt == null) {
            return null;
        }

        if (!getName().equals("")) {
            pnt.y -= 18;
        }

        return pnt;
    }

    /**
     * Get center point of name label
     * 
     * @return Center point of name label
     */
    public Pnt2d getCurrentNameCenterPnt() {
        // Without a name label, the default position is used. Otherwise x is the label's
        // horizontal center and y is its position plus 9, undoing the -9 applied in
        // getDefaultNamePnt.
        if (namePresentation == null) {
            return getDefaultNamePnt();
        }
        final double xPos =
                namePresentation.getLocation().x + namePresentation.getLocalMovement().x;
        final double yPos =
                namePresentation.getLocation().y + namePresentation.getLocalMovement().y;

        final Pnt2d namePnt = new Pnt2d(xPos + namePresentation.getWidth() / 2, yPos);

        if (namePnt == null) {
            return null;
        }
        namePnt.y += 9.0;

        return namePnt;
    }

    @Override
    protected void removeUnexistedConstraintPresentation() {
        // Extra labels are removed from the end, so each removal leaves the lower indices valid.
        // Example: five labels and three constraint models remove index 4 and then index 3, each
        // first unregistered from the name label.
        List constraintModels = getConstraintModels();
        final int size = constraintPresentations.size();
        if (constraintModels.size() < size) {
            final int model_delta =
                    size - constraintModels.size();
            for (int i = 0; i < model_delta; i++) {
                final ILabelPresentation delete_constraintPres =
                        (ILabelPresentation) constraintPresentations.get(
                                size - 1 - i);
                namePresentation.removeClient(delete_constraintPres);

                constraintPresentations.remove(size - 1 - i);
            }
        }
    }

    @Override
    protected void removeUnexistedStereotypePresentation() {
        // Same trimming for stereotype labels; with no model, nothing is trimmed.
        if (model == null) {
            return;
        }
        List stereotypeBaseList = model.getStereotypes();
        final int size = stereotypePresentations.size();
        if ((stereotypeBaseList.size()) < size) {
            final int model_delta =
                    size - stereotypeBaseList.size();
            for (int i = 0; i < model_delta; i++) {
                final ILabelPresentation delete_stereotypePres =
                        (ILabelPresentation) stereotypePresentations.get(
                                size - 1 - i);
                namePresentation.removeClient(delete_stereotypePres);
                stereotypePresentations.remove(size - 1 - i);
            }
        }
    }

    @Override
    public void resetTargetEnd() {
        // There is nothing to do without servers.
        if (getServerNum() == 0) {
            return;
        }
        // True for every message except a self message that is not a return. For these, if the
        // source is right of the target, the target end goes to fraction 1.0 and the source end to
        // 0.0, clamped to 0.99 and 0.01 by the setters; otherwise the other way round.
        if (!(getMessage().isSelfMsg() && !getMessage().isReturnMsg())) {
            if (getSourceEndPnt().x > getTargetEndPnt().x) {
                setTargetEnd(1.0, getTargetEndY());
                setSourceEnd(0.0, getSourceEndY());
            } else {
                setTargetEnd(0.0, getTargetEndY());
                setSourceEnd(1.0, getSourceEndY());
            }

        } else {

            // Self messages that are not returns use the opposite comparison.
            if (getSourceEndPnt().x < getTargetEndPnt().x) {
                setTargetEnd(1.0, getTargetEndY());
                setSourceEnd(0.0, getSourceEndY());
            } else {
                setTargetEnd(0.0, getTargetEndY());
                setSourceEnd(1.0, getSourceEndY());
            }
        }
    }

    @Override
    public Pnt2d[] getPointsForJudge() {
        Pnt2d[] points = getOuterPoints();
        Pnt2d[] paramPoints;
        // Picks two points by point count: 2 gives both, 3 the last two, 4 the first point twice,
        // 5 the second point twice, and any other count the first two.
        switch (points.length) {

            case 2: {
                paramPoints =
                    new Pnt2d[] { points[0], points[1] };
                break;
            }
            case 3: {
                paramPoints =
                    new Pnt2d[] { points[1], points[2] };
                break;
            }
            case 4: {
                paramPoints =
                    new Pnt2d[] { points[0], points[0] };
                break;
            }
            case 5: {
                paramPoints =
                    new Pnt2d[] { points[1], points[1] };
                break;
            }
            default:
                paramPoints = new Pnt2d[] { points[0], points[1] };
                break;
        }
        return paramPoints;
    }

    /**
     * 自分自身のSource, Target位置が Interaction Use 内 Message Sequenceに存在している場合その Presentation を取得します。 <br>
     * 
     * 
     * @return List メッセージのSource, Targetの両方もしくはどちらか片方、または空のリスト
     */
    @Override
    public List getRelatedInteractionUse() {
        // Both ends must be activations. Each father that is an interaction use is added, source
        // first, so the same one appears twice when both ends share it.
        List ret = new ArrayList();
        IActivationPresentation actSource =
                (IActivationPresentation) getSourcePresentation();
        IActivationPresentation actTarget =
                (IActivationPresentation) getTargetPresentation();

        ILabelPresentation interactionSource = actSource.getFather();
        ILabelPresentation interactionTarget = actTarget.getFather();

        if (interactionSource instanceof IInteractionUsePresentation) {
            ret.add(interactionSource);
        }
        if (interactionTarget instanceof IInteractionUsePresentation) {
            ret.add(interactionTarget);
        }
        return ret;
    }

    @Override
    public IMessagePresentation getReturnMsg() {
        // Searches the target activation's outgoing messages for a return message whose activator
        // is this message's model. The result is null when the target is not an activation, has no
        // father, or has no such return.
        if (getTargetPresentation() instanceof IActivationPresentation) {
            IActivationPresentation targetAP =
                    (IActivationPresentation) getTargetPresentation();
            if (targetAP.getFather() == null) {
                return null;
            }

            for (int i = 0; i < targetAP.getAllOutMessages().size(); i++) {
                IMessagePresentation msg =
                        (IMessagePresentation) targetAP.getAllOutMessages().get(i);
                if (msg.isReturnMsgPresentation() && msg.getMessage().getActivator() == getMessage()) {
                    return msg;
                }
            }
        }
        return null;
    }

    @Override
    public IMessagePresentation getActivatorPs() {
        // Takes the first presentation of the activator message; the activator needs at least one
        // presentation, or get(0) throws.
        UMessage activatorMsg = getMessage().getActivator();
        IMessagePresentation activator = null;
        if (activatorMsg != null) {
            activator = (IMessagePresentation) activatorMsg.getPresentations().get(0);
        }

        return activator;
    }

    @Override
    public boolean isNormalMsgPresentation() {
        UMessage message = (UMessage) getModel();
        if (message != null && message.isNormalMessage()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setReturnValueVariableVisibility(final boolean visibility) {

        if (returnValueVariableVisibility != visibility) {
            setChanged();
            returnValueVariableVisibility = visibility;
            updateNamePresentation();
        }

    }

    @Override
    public boolean getReturnValueVariableVisibility() {
        return returnValueVariableVisibility;
    }

    @Override
    public boolean isSupportedStyleKey(final String key) {
        // "line.shape" is not offered for messages.
        if (key.equals("line.shape")) {
            return false;
        }
        return super.isSupportedStyleKey(key);
    }

    @Override
    public void setParameterDirectionKindVisibility(final boolean b) {

        // This flag is held through PresentationShapeChecks rather than a field of this class, but
        // it is changed with the same setChanged and label rebuild as the other flags.
        if (getParameterDirectionKindVisibility() != b) {
            setChanged();
            PresentationShapeChecks.setDirectionKindVisible(this, b);
            updateNamePresentation();
        }

    }

    @Override
    public boolean getParameterDirectionKindVisibility() {
        return PresentationShapeChecks.isDirectionKindVisible(this);
    }

    private boolean isUML2() {
        // UML 2 notation is used unless the UML 1.4 setting is on.
        return !AppState.settings.getBoolean("basic.show_with_uml14_notation");
    }

    @Override
    public boolean attributesEqual(final UPresentation presentation) {
        if (!(presentation instanceof MessagePresentation)) {
            return false;
        }
        MessagePresentation msgPs = (MessagePresentation) presentation;
        // Compares the four visibility flags, then the super class attributes. The index, the
        // direction-kind flag and the branch lists are not compared.
        return msgPs.parameterTypeVisibility == parameterTypeVisibility
                && msgPs.parameterVisibility == parameterVisibility
                && msgPs.returnValueVariableVisibility == returnValueVariableVisibility
                && msgPs.returnValueVisibility == returnValueVisibility
                && super.attributesEqual(msgPs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getConstraintModels() {
        // Time and duration constraints are filtered out, so removeUnexistedConstraintPresentation
        // counts only the remaining constraints. Without a model, the super class result is
        // returned.
        if (model != null) {
            List ret = new ArrayList();
            for (Object element : model.getConstraints()) {
                if (!(element instanceof UTimeConstraint || element instanceof UDurationConstraint)) {
                    ret.add(element);
                }
            }
            return ret;
        }
        return super.getConstraintModels();
    }
}
