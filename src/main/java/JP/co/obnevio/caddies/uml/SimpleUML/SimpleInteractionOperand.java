/*
 * Wraps a UInteractionOperand so callers can create it in an EntityStore, attach it to an
 * enclosing combined fragment, give it a guard constraint, and move messages and child fragments
 * in and out of it while keeping both sides of each link in step. Before each linked element is
 * changed, EntityStore.markModified is called on it. Most methods dereference the operand field,
 * which setElement fills, so an operand must be bound before they are used. setParameters and
 * getParameters exchange the guard name under the "g1" key. validate checks each two-way link and
 * store membership, and validReferenceModel rebuilds back references from the operand's own lists.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperandImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Wrapper class of this class {@link UInteractionOperand}.
 * </p>
 * 
 * @see UInteractionOperand
 */
public class SimpleInteractionOperand extends SimpleInteractionFragment {

    /**
     * The wrapped operand. It is replaced only when setElement receives a UInteractionOperand.
     */
    protected UInteractionOperand operand;

    /**
     * Constructor
     */
    public SimpleInteractionOperand() {
        super();
    }

    /**
     * <p>
     * Generate an instance.
     * </p>
     * 
     * @param store
     *            EntityStore
     */
    public SimpleInteractionOperand(EntityStore store) {
        super(store);
    }

    /**
     * <p>
     * Generate an instance including the model element
     * {@link UInteractionOperand}.
     * </p>
     * 
     * @param store
     *            EntityStore
     * @param io
     *            UInteractionOperand
     */
    public SimpleInteractionOperand(EntityStore store, UInteractionOperand io) {
        super(store, io);
    }

    /**
     * <p>
     * Set model elements related to fields.
     * </p>
     * 
     * @param element
     *            UElement
     */
    @Override
    void setElement(UElement element) {
        // An element of another type still reaches the superclass but leaves operand as it was.
        if (element instanceof UInteractionOperand) {
            this.operand = (UInteractionOperand) element;
        }
        super.setElement(element);
    }

    public UInteractionOperand createInteractionOperand() {
        // The enclosing fragment is null, so setEnclosingFragment only records null and the new
        // operand stays detached. It still gets the default "Guard" guard from the next overload.
        return createInteractionOperand(null);
    }

    /**
     * Create UInteractionOperand and set it to param uCombinedFragment.
     * 
     * @param uCombinedFragment
     * @return UInteractionOperand
     */
    public UInteractionOperand createInteractionOperand(UCombinedFragment uCombinedFragment) {
        // Supplies the literal "Guard" as the guard name, so an operand created through this
        // overload starts with a guard constraint.
        return createInteractionOperand(uCombinedFragment, "Guard");
    }

    /**
     * <p>
     * Create UInteractionOperand and set it to param uCombinedFragment and set
     * the guard name.
     * </p>
     * 
     * @param uCombinedFragment
     * @param guardName
     * @return UInteractionOperand
     */
    public UInteractionOperand createInteractionOperand(UCombinedFragment uCombinedFragment, String guardName) {
        // Order matters: the operand must be stored and bound through setElement before
        // setEnclosingFragment and setGuard run, because both read the operand field. The name is
        // reset to the empty string last.
        operand = new UInteractionOperandImp();
        entityStore.addEntity(operand);
        setElement(operand);
        setEnclosingFragment(uCombinedFragment);
        setGuard(guardName);
        setName("");
        return operand;
    }

    /**
     * <p>
     * Set the guard name to UInteractionOperand.
     * </p>
     * 
     * @param guardName
     *            String
     */
    public void setGuard(String guardName) {
        // Builds a constraint wrapper on the same store and has it create a constraint for this
        // operand with the given name. The result becomes the guard through the overload below,
        // which only replaces the reference and does not remove an earlier guard.
        SimpleInteractionConstraint iConstraint = new SimpleInteractionConstraint(entityStore);
        setGuard(iConstraint.createConstraint(operand, guardName));
    }

    public void setGuard(UInteractionConstraint iConstraint) {
        // The operand is marked modified before its guard reference changes. Passing null clears
        // the reference, just as removeGuard does.
        EntityStore.markModified(operand);
        operand.setGuard(iConstraint);
    }

    /**
     * <p>
     * Method to remove the model elements.
     * </p>
     */
    @Override
    public void remove() {
        //親のfragmentからoperandを削除。
        setEnclosingFragment(null);
        // After leaving the parent fragment, the operand drops its messages and child fragments,
        // which only clears their back references to it. The guard is then removed through its own
        // wrapper, and the superclass removal runs last.
        removeAllMessages();
        removeAllFragments();
        if (operand.getGuard() != null) {
            SimpleUml guard = SimpleUmlUtil
                    .getSimpleUml(operand.getGuard());
            guard.remove();
        }
        super.remove();
    }

    /**
     * Moves the operand between combined fragments. It leaves the current enclosing fragment if
     * there is one, joins eFragment if that is not null, and finally records eFragment on the
     * operand, so both sides of the link match. Passing null just detaches it.
     */
    private void setEnclosingFragment(UCombinedFragment eFragment) {
        UCombinedFragment tFragment = operand.getEnclosingFragment();
        if (tFragment != null) {
            EntityStore.markModified(tFragment);
            tFragment.removeOperand(operand);
        }
        if (eFragment != null) {
            EntityStore.markModified(eFragment);
            eFragment.addOperand(operand);
        }
        EntityStore.markModified(operand);
        operand.setEnclosingFragment(eFragment);
    }

    /**
     * <p>
     * Based on the attribute Map, confirm the name and the relevant
     * relationships of model elements.
     * </p>
     * 
     * @param parameters
     *            attribute Map
     */
    @Override
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        // The guard name is read from "g1". A null value leaves the guard untouched, an empty
        // string removes an existing guard, and any other text creates a guard when none exists
        // and then renames it. For example, "x > 0" on an unguarded operand creates a guard named
        // "x > 0" and then sets that same name again.
        String guardName = (String) parameters.get("g1");
        if (guardName != null){
        	if(!guardName.equals("")){
        		if(operand.getGuard() == null){
        			setGuard(guardName);
        		}
        		SimpleUmlUtil.getSimpleUml(operand.getGuard()).setName(guardName);
        	}else{
        		if(operand.getGuard() != null){
        			SimpleUmlUtil.getSimpleUml(operand.getGuard()).remove();
        		}
        	}
        }
    }

    /**
     * <p>
     * Get the attribute Map of model elements.
     * </p>
     * 
     * @return attribute Map
     */
    @Override
    public Map getParameters() {
        Map parameters = super.getParameters();

        // getGuardName gives "" for an unguarded operand, so "g1" is then written as an empty
        // string. The null check only skips a guard whose name string is null.
        String str = getGuardName(operand);
        if (str != null) {
            parameters.put("g1",
                    str);
        }
        return parameters;
    }

    /**
     * uMessageを追加する。
     * 
     * @param uMessage
     *            追加するmessage
     */
    public void addMessage(UMessage uMessage) {
        // Moves uMessage here. It first leaves whatever operand currently holds it, and then, only
        // if this operand does not list it yet, the message's operand and this operand's message
        // list are both set.
        UInteractionOperand io = uMessage.getOperand();
        if (io != null) {
            EntityStore.markModified(io);
            io.removeMessage(uMessage);
        }

        if (!operand.getMessages().contains(uMessage)) {
            EntityStore.markModified(uMessage);
            uMessage.setOperand(operand);
            EntityStore.markModified(operand);
            operand.addMessage(uMessage);
        }
    }

    /**
     * 全てのメッセージの参照を削除する。 Refresh all the references of the messages
     */
    public void removeAllMessages() {
        // The messages are copied to an array first, because removeMessage changes the operand's
        // list and the loop must not walk a list it is changing.
        Object[] ary = operand.getMessages().toArray();
        for (int i = 0; i < ary.length; i++) {
            removeMessage((UMessage) ary[i]);
        }
    }

    /**
     * uMessageの参照を削除する。 Refresh the reference of uMessage.
     */
    public void removeMessage(UMessage uMessage) {
        // The message's operand reference is cleared even when this operand does not list it. It
        // is taken out of the list only when present.
        EntityStore.markModified(uMessage);
        uMessage.setOperand(null);
        if (operand.getMessages().contains(uMessage)) {
            EntityStore.markModified(operand);
            operand.removeMessage(uMessage);
        }
    }

    /**
     * uFragmentを追加する。
     * 
     * @param uFragment
     *            追加するfragment
     */
    public void addFragment(UInteractionFragment uFragment) {
        // Uses the same move pattern as addMessage: the fragment leaves its current enclosing
        // operand, and both links are set only when this operand does not already list it.
        UInteractionOperand io = uFragment.getEnclosingOperand();
        if (io != null) {
            EntityStore.markModified(io);
            io.removeFragment(uFragment);
        }

        if (!operand.getFragments().contains(uFragment)) {
            EntityStore.markModified(uFragment);
            uFragment.setEnclosingOperand(operand);
            EntityStore.markModified(operand);
            operand.addFragment(uFragment);
        }
    }

    /**
     * 全てのフラグメントの参照を削除する。 Refresh all the references of the fragments
     */
    public void removeAllFragments() {
        // The fragments are copied to an array first, because removeFragment changes the list
        // being emptied.
        Object[] ary = operand.getFragments().toArray();
        for (int i = 0; i < ary.length; i++) {
            removeFragment((UInteractionFragment) ary[i]);
        }
    }

    /**
     * フラグメントの参照を削除する。 Refresh the references.
     * 
     * @param uFragment
     *            削除するフラグメント Fragment to be removed
     */
    public void removeFragment(UInteractionFragment uFragment) {
        // The fragment's enclosing-operand reference is cleared even when this operand does not
        // list it. It is taken out of the list only when present.
        EntityStore.markModified(uFragment);
        uFragment.setEnclosingOperand(null);
        if (operand.getFragments().contains(uFragment)) {
            EntityStore.markModified(operand);
            operand.removeFragment(uFragment);
        }
    }

    /**
     * このモデル要素のすべての子を返す。 Return all the fragments or messages that the operand has as the
     * children.
     * 
     * @return このモデル要素のすべての子 ArrayList of the children.
     */
    public List getAllChildren() {
        // Messages come first, then fragments. The result is a new list, so changing it does not
        // alter the operand's own lists.
        List children = new ArrayList(0);
        children.addAll(operand.getMessages());
        children.addAll(operand.getFragments());
        return children;
    }

    /**
     * Returns the zero-based position of this operand among its enclosing fragment's operands by
     * counting the ones before it. With operands [A, B, C], C gives 2. The enclosing fragment is
     * dereferenced directly, so it must be set.
     */
    public int getIndex() {
        int count = 0;
        for (Iterator iter = operand.getEnclosingFragment().getOperands()
                .iterator(); iter.hasNext();) {
            UInteractionOperand element = (UInteractionOperand) iter.next();
            if (operand == element) {
                break;
            }
            count++;
        }
        return count;
    }

    @Override
    public void validate() {
        // Runs the operand-specific link checks first and the inherited checks after them.
        validateEnclosingFragment();
        validateFragments();
        validateMessages();
        validateGuard();
        super.validate();
    }

    private void validateEnclosingFragment() {
        UCombinedFragment enclosingFragment = operand.getEnclosingFragment();
        // A missing enclosing fragment is reported and ends this check, because the store and
        // inverse tests both need a fragment.
        if (enclosingFragment == null) {
            nullErrorMsg(operand, "Operand's enclosingFragment is NULL");
            return;
        }
        // Inverse membership is tested only when the fragment is in the store, so at most one of
        // these two errors is reported.
        if (!entityStore.containsEntity(enclosingFragment)) {
            entityStoreErrorMsg(enclosingFragment, "enclosingFragment");
        } else if (!enclosingFragment.getOperands().contains(operand)) {
            inverseErrorMsg(operand, "enclosingFragment");
        }
    }

    private void validateGuard() {
        UInteractionConstraint guard = operand.getGuard();
        // A guard is optional. When present, it must be in the store and also appear among the
        // operand's constraints, and both failures can be reported together.
        if (guard != null) {
            if (!entityStore.containsEntity(guard)) {
                entityStoreErrorMsg(guard, "guard");
            }
            if (!operand.getConstraints().contains(guard)) {
                invalidReferenceErrorMsg(guard, "guard");
            }
        }
    }

    private void validateMessages() {
        // Every listed message must be in the store and must point back to this operand.
        for (Iterator iter = operand.getMessages().iterator(); iter.hasNext();) {
            UMessage message = (UMessage) iter.next();
            if (!entityStore.containsEntity(message)) {
                entityStoreErrorMsg(message, "message");
            }
            if (operand != message.getOperand()) {
                inverseErrorMsg(message, "message");
            }
        }
    }

    private void validateFragments() {
        // Every child fragment must be in the store and must name this operand as its enclosing
        // operand.
        for (Iterator iter = operand.getFragments().iterator(); iter.hasNext();) {
            UInteractionFragment fragment = (UInteractionFragment) iter.next();
            if (!entityStore.containsEntity(fragment)) {
                entityStoreErrorMsg(fragment, "fragment");
            }
            if (operand != fragment.getEnclosingOperand()) {
                inverseErrorMsg(fragment, "fragment");
            }
        }
    }

    /**
     * <p>
     * Confirm all the reference model elements.
     * </p>
     */
    @Override
    public void validReferenceModel() {
        // Rebuilds back references after the operand's lists are loaded: each message and fragment
        // is pointed at this operand. The instanceof checks skip entries of other types instead of
        // failing on a cast.
        super.validReferenceModel();

        List messages = operand.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            Object uMessage = messages.get(i);
            if (uMessage instanceof UMessage) {
                ((UMessage) uMessage).setOperand(operand);
            }
        }
        List fragments = operand.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Object fragment = fragments.get(i);
            if (fragment instanceof UInteractionFragment) {
                ((UInteractionFragment) fragment).setEnclosingOperand(operand);
            }
        }
		//Guard
        if (operand.getConstraints() != null
                && !operand.getConstraints().isEmpty()) {
            // Only the first constraint becomes the guard, and it also gets this operand as its
            // namespace. Any further constraints are left as they are.
            UInteractionConstraint constraint = (UInteractionConstraint) operand
                    .getConstraints().get(0);
            setGuard(constraint);
            ((SimpleModelElement) SimpleUmlUtil
                    .getSimpleUml(constraint)).setNamespace(operand, constraint);
        }
    }

    /**
     * <P>Notify to observers the enclosing fragment</P>
     */
    @Override
    protected void notifyObserverModels() {
        // The enclosing fragment is notified before the observers handled by the superclass.
        notify(operand
                .getEnclosingFragment());
        super.notifyObserverModels();
    }

    public void removeGuard() {
        // Clears only the operand's guard reference. Unlike an empty "g1" in setParameters, this
        // does not remove the constraint through its wrapper.
        EntityStore.markModified(operand);
        operand.setGuard(null);
    }

    /**
     * <p>
     * Get the guard name of the operand.
     * </p>
     * 
     * @param operand
     *            UIntereactionOperand
     * @return String
     */
    private String getGuardName(UInteractionOperand operand) {
        // Returns "" when there is no guard, otherwise the guard's name string.
        String str = operand.getGuard() == null ? ""
                : operand.getGuard().getNameString();
        return str;
    }
}
