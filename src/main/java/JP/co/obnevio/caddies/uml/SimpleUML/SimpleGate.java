/*
 * Wraps a gate element so it can be created, attached to an owning interaction, combined fragment
 * or interaction use, detached, and validated. Each owner setter keeps both sides of a two-way
 * link in step: the old owner drops the gate, the new owner adds it, and then the gate's own
 * reference changes, with every touched entity marked modified first. The setters, remove and
 * validate all dereference the gate field, so createGate or the three-argument constructor must
 * bind a gate before they are called.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class SimpleGate extends SimpleMessageEnd {
    
    /**
     * Typed view of the bound element, assigned only by setElement when it receives a UGate.
     */
    private UGate                  gate;
    
    public SimpleGate() {
        super();
    }
    
    public SimpleGate(EntityStore entityStore) {
        super(entityStore);
    }
    
    public SimpleGate(
    EntityStore es,
    UGate gate) {
        super(es, gate);
        // Binds the gate again through this class's override, which is the only place the typed
        // field is assigned.
        setElement(gate);
    }
    
    @Override
    public void setElement(UElement elem) {
        // Any value that is not a UGate leaves the previous gate in place, although the superclass
        // still receives the value.
        if (elem instanceof UGate)
        this.gate = (UGate)elem;
        
        super.setElement(elem);
    }
    
    public UGate createGate() {
        UGate gate = new UGateImp();
        // The new gate is registered in the entity store before it is bound, so it counts as a
        // known entity from the start.
        entityStore.addEntity(gate);
        
        setElement(gate);
        return gate;
    }
    
    public UGate createGate(UInteractionFragment ifrag) {
        UGate gate = createGate();
        
        // The kind of fragment decides which owner relation is set; a null or any other fragment
        // type leaves the gate with no fragment owner.
        if (ifrag instanceof UCombinedFragment)
        setCombinedFragment((UCombinedFragment)ifrag);
        else if (ifrag instanceof UInteractionUse)
        setInteractionUse((UInteractionUse)ifrag);
        
        return gate;
    }
    
    public UGate createGate(UInteraction interaction) {
        UGate gate = createGate();
        setInteraction(interaction);
        return gate;
    }
    
    public void setInteraction(UInteraction i) {
        
        // Removing the gate from the old interaction's formal gates first keeps it from being
        // listed by two interactions; passing null only detaches it.
        UInteraction old = gate.getInteraction();
        if (old != null) {
            EntityStore.markModified(old);
            old.removeFormalGate(gate);
        }
        if (i != null) {
            EntityStore.markModified(i);
            i.addFormalGate(gate);
        }
        EntityStore.markModified(gate);
        gate.setInteraction(i);
    }
    
    public void setCombinedFragment(UCombinedFragment c) {
        
        // The same ordering as setInteraction, applied to the combined fragment's gate list.
        UCombinedFragment old = gate.getCombinedFragment();
        if (old != null) {
            EntityStore.markModified(old);
            old.removeCfragmentGate(gate);
        }
        if (c != null) {
            EntityStore.markModified(c);
            c.addCfragmentGate(gate);
        }
        EntityStore.markModified(gate);
        gate.setCombinedFragment(c);
    }
    
    public void setInteractionUse(UInteractionUse iu) {
        
        // The same ordering again, applied to the interaction use's actual gates.
        UInteractionUse old = gate.getInteractionUse();
        if (old != null) {
            EntityStore.markModified(old);
            old.removeActualGate(gate);
        }
        if (iu != null) {
            EntityStore.markModified(iu);
            iu.addActualGate(gate);
        }
        EntityStore.markModified(gate);
        gate.setInteractionUse(iu);
    }
    
    @Override
    public void remove() {
        // Sender and receiver links and all owner links are cleared before the superclass removal,
        // so no owner still lists a removed gate.
        EntityStore.markModified(gate);
        gate.removeAllSenderInvs();
        gate.removeAllReceiverInvs();
        removeFragment();
        super.remove();
    }
    
    private void removeFragment() {
        UInteractionUse iu = gate.getInteractionUse();
        UCombinedFragment cf = gate.getCombinedFragment();
        UInteraction i = gate.getInteraction();
        
        // The gate itself is not marked here because remove marks it before calling this method.
        if (iu != null) {
            EntityStore.markModified(iu);
            iu.removeActualGate(gate);
            gate.setInteractionUse(null);
        }
        if (cf != null) {
            EntityStore.markModified(cf);
            cf.removeCfragmentGate(gate);
            gate.setCombinedFragment(null);
        }
        if (i != null) {
            EntityStore.markModified(i);
            i.removeFormalGate(gate);
            gate.setInteraction(null);
        }
    }
    
    @Override
    public void validate() {
        // A gate that has neither senders nor receivers is reported, with the empty sender list
        // passed to the size message.
        if (gate.getSenderInvs().isEmpty() && gate.getReceiverInvs().isEmpty())
        sizeErrorMsg(gate.getSenderInvs(), "Gate's senderIns and receiverInvs should NOT both be empty");
        validateInteraction();
        validateInteractionUse();
        validateCombinedFragment();
        super.validate();
    }
    
    /**
     * Each owner check asks two things: is the owner in the entity store, and does its gate list
     * point back at this gate.
     */
    private void validateInteraction() {
        UInteraction interaction = gate.getInteraction();
        if (interaction != null) {
            if (!entityStore.containsEntity(interaction))
            entityStoreErrorMsg(interaction, "interaction");
            if (!interaction.getAllFormalGates().contains(gate))
            inverseErrorMsg(interaction, "interaction");
        }
    }
    
    /**
     * For an interaction use, the back-reference must be among its actual gates.
     */
    private void validateInteractionUse() {
        UInteractionUse iu = gate.getInteractionUse();
        if (iu != null) {
            if (!entityStore.containsEntity(iu))
            entityStoreErrorMsg(iu, "interactionUse");
            if (!iu.getAllActualGates().contains(gate))
            inverseErrorMsg(iu, "interactionUse");
        }
    }
    
    /**
     * For a combined fragment, the back-reference must be among its fragment gates.
     */
    private void validateCombinedFragment() {
        UCombinedFragment combinedFragment = gate.getCombinedFragment();
        if (combinedFragment != null) {
            if (!entityStore.containsEntity(combinedFragment))
            entityStoreErrorMsg(combinedFragment, "combinedFragment");
            if (!combinedFragment.getAllCfragmentGates().contains(gate))
            inverseErrorMsg(combinedFragment, "combinedFragment");
        }
    }
    
}
