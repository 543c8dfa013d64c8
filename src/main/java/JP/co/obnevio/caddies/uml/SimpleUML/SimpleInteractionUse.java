/*
 * Wraps a UInteractionUse and keeps its links in step: the interaction it refers to, together with
 * that interaction's inverse list, its actual gates and their messages, and its argument text.
 * createInteractionUse stores the new element, binds it through setElement, and then sets the
 * referred interaction, the enclosing interaction and the covered elements in that order.
 * setParameters and getParameters exchange the referred interaction under "r27" and the argument
 * under "a27", with UNSPECIFIED shown when nothing is referred to. remove clears the gates and the
 * reference before the superclass removal. validate checks the reference, the gates and that at
 * least one element is covered.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUseImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a wrapper class for
 * {@link JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse}
 * 
 */
public class SimpleInteractionUse extends SimpleInteractionFragment {

    /**
     * The wrapped use, replaced only when setElement receives a UInteractionUse. Most methods
     * dereference it, so it must be bound first.
     */
    protected UInteractionUse interactionUse;

    /**
     * getParameters puts this under "r27" when no interaction is referred to. setParameters treats
     * any non-UInteraction value, this string included, as clearing the reference.
     */
    public static final String UNSPECIFIED = "<<Unspecified>>";

    /**
     * Constructor
     */
    public SimpleInteractionUse() {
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
    public SimpleInteractionUse(EntityStore store) {
        super(store);
    }

    /**
     * <p>
     * Generate an instance including the model element
     * {@link UInteractionUse}.
     * </p>
     * 
     * @param store
     *            EntityStore
     * @param iu
     *            UInteractionUse
     */
    public SimpleInteractionUse(EntityStore store, UInteractionUse iu) {
        super(store, iu);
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
        if (element instanceof UInteractionUse) {
            this.interactionUse = (UInteractionUse) element;
        }
        super.setElement(element);
    }

    /**
     * Create UInteractionUse and set it to param enclosingInteraction and
     * uInteraction.
     * 
     * @param enclosingInteraction
     * @param uInteraction
     * @return UInteractionUse
     */
    public UInteractionUse createInteractionUse(
            UInteraction enclosingInteraction, UInteraction uInteraction) {
        return createInteractionUse(enclosingInteraction, uInteraction, null);
    }

    public UInteractionUse createInteractionUse(UInteraction enclosingInteraction) {
        // Creates a use with no referred interaction, so setRefersto(null) only clears and
        // getParameters reports UNSPECIFIED until a reference is set.
        return createInteractionUse(enclosingInteraction, null);
    }

    /**
     * <p>
     * Create UInteractionUse and set it to param enclosingInteraction and
     * uInteraction and newCovereds.
     * </p>
     * 
     * @param enclosingInteraction
     *            UInteraction
     * @param uInteraction
     *            UInteraction
     * @param newCovereds
     * @return UInteractionUse
     */
    public UInteractionUse createInteractionUse(
            UInteraction enclosingInteraction, UInteraction uInteraction,
            List newCovereds) {
        // The use is stored and bound first, because setRefersto and the later setters read the
        // interactionUse field.
        interactionUse = new UInteractionUseImp();
        entityStore.addEntity(interactionUse);
        setElement(interactionUse);
        setRefersto(uInteraction);
        setEnclosingInteraction(enclosingInteraction);
        setNewCovered(newCovereds);
        return interactionUse;
    }

    /**
     * <p>
     * Method to remove the model elements.
     * </p>
     */
    public void remove() {
        // 关联ゲートを削除する。
        removeAllGates();
        // After the gates and their messages are gone, the reference is cleared so the referred
        // interaction drops this use from its inverse list before the superclass removal.
        setRefersto(null);
        super.remove();
    }

    /**
     * 全てのゲートの参照を削除する。 Refresh all the references of the gates
     */
    public void removeAllGates() {
        // The store is handed to SimpleUmlUtil before removeMessage looks up message wrappers. The
        // gates are copied to an array so the loop does not walk a list the removals may change,
        // and the use's gate list is emptied at the end.
        SimpleUmlUtil.setEntityStore(entityStore);
        Object[] ary = interactionUse.getAllActualGates()
                .toArray();
        for (int i = 0; i < ary.length; i++) {
            removeMessage((UGate) ary[i]);
        }
        EntityStore.markModified(interactionUse);
        interactionUse.removeAllActualGates();
    }

    /**
     * Links the gate both ways without duplicates. The gate is added to the use only if not yet
     * listed, and its back reference is set only when it differs. A null gate is ignored.
     */
    public void addActualGate(UGate gate) {
        if (gate == null) {
            return;
        }

        if (!interactionUse.getAllActualGates().contains(gate)) {
            EntityStore.markModified(interactionUse);
            interactionUse.addActualGate(gate);
        }

        if (gate.getInteractionUse() != interactionUse) {
            EntityStore.markModified(gate);
            gate.setInteractionUse(interactionUse);
        }
    }

    /**
     * Looks up the wrapper for the first message in each non-empty inverse list, sender side and
     * then receiver side, and removes that message before the gate itself goes.
     */
    private void removeMessage(UGate gate) {
        // ゲートを削除する前に、関連するメッセージを削除する。
        if (gate.getSenderInvs()!=null && gate.getSenderInvs().size() > 0){
			SimpleMessage message = (SimpleMessage)SimpleUmlUtil.getSimpleUml((UMessage) gate.getSenderInvs().get(0));
			message.remove();
        }
        if (gate.getReceiverInvs()!=null && gate.getReceiverInvs().size() > 0){
			SimpleMessage message = (SimpleMessage)SimpleUmlUtil.getSimpleUml((UMessage) gate.getReceiverInvs().get(0));
			message.remove();
        }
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
        //Refersto
        Object r = parameters.get("r27");
        // Only an actual UInteraction under "r27" sets the reference. A missing key, or the
        // UNSPECIFIED string produced by getParameters, clears it.
        if (r instanceof UInteraction){
	        setRefersto((UInteraction)r);
        }else{
        	setRefersto(null);    // REFERSTOを削除
        }
        super.setParameters(parameters);
        //Argument
        Object argument = parameters.get("a27");
        // A missing or non-string "a27" value sets the argument to null.
        if (argument instanceof String){
        	interactionUse.setArgument((String)argument);
        }else{
        	interactionUse.setArgument(null);    // ARGUMENTを削除
        }
    }

    /**
     * interactionを設定する
     */
    public void setRefersto(UInteraction refersto) {
        // Keeps the inverse list in step. The use leaves the old interaction's inverse list before
        // the new reference is set, and it joins the new interaction's list only when that is not
        // null. Each touched element is marked modified first.
        UInteraction interaction = interactionUse.getRefersTo();
        if (interaction != null) {
            EntityStore.markModified(interaction);
            interaction.removeRefersToInv(interactionUse);
        }
        EntityStore.markModified(interactionUse);
        interactionUse.setRefersTo(refersto);
        if (refersto != null) {
            EntityStore.markModified(refersto);
            refersto.addRefersToInv(interactionUse);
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
        // "r27" is always written, as the interaction or as UNSPECIFIED, while "a27" is written
        // only when an argument exists.
        UInteraction interaction = interactionUse.getRefersTo();
        if (interaction != null) {
            parameters.put("r27", interaction);
        } else {
            parameters.put("r27", UNSPECIFIED);
        }
        //ARGUMENT
        String argument = interactionUse.getArgument();
        if (argument != null) {
            parameters.put("a27", argument);
        }
        return parameters;
    }

    /**
     * argument設定をする。
     */
    public void setArgument(String value) {
        // The use is marked modified before its argument changes. A null value clears the
        // argument.
        EntityStore.markModified(interactionUse);
        interactionUse.setArgument(value);
    }

    /**
     * Argument値を取得する。
     */
    public String getArgument() {
        return interactionUse.getArgument();
    }

    @Override
    public void validate() {
        // Runs the reference and gate checks before the inherited checks.
        validateRefersTo();
        validateActualGates();
        super.validate();
    }

    @Override
    protected void validateCovereds(){
        // An InteractionUse must cover at least one element. A null or empty covered list is
        // reported before the inherited covered-element checks run.
        List covereds = interactionFragment.getCovereds();
        if(covereds == null || covereds.isEmpty()){
            sizeErrorMsg(covereds,"InteractionUse must cover at least one ClassifierRole");
        }
        super.validateCovereds();
    }

    private void validateRefersTo() {
        UInteraction refersTo = interactionUse.getRefersTo();
        // A missing reference is allowed. When present, the interaction must be in the store and
        // its inverse list must exist and contain this use. A null list is reported separately
        // from a missing entry.
        if (refersTo != null) {
            if (!entityStore.containsEntity(refersTo)) {
                entityStoreErrorMsg(refersTo, "interaction");
            }
            List refersToInv = refersTo.getRefersToInv();
            if (refersToInv == null) {
                nullErrorMsg(refersTo, "referstoInv");
            } else {
                if (!refersToInv.contains(interactionUse)) {
                    inverseErrorMsg(refersTo, "interaction");
                }
            }
        }
    }

    private void validateActualGates() {
        // Every actual gate must be in the store and must point back to this use through
        // getInteractionUse.
        for (Iterator iter = interactionUse.getAllActualGates().iterator(); iter
                .hasNext();) {
            UGate gate = (UGate) iter.next();
            if (!entityStore.containsEntity(gate)) {
                entityStoreErrorMsg(gate, "actualGate");
            }
            if (interactionUse != gate.getInteractionUse()) {
                inverseErrorMsg(gate, "actualGate");
            }
        }
    }
}
