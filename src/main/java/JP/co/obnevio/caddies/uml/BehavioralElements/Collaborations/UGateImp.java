package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.Hashtable;

/**
 * Implementation of UGate.
 */
public class UGateImp extends UMessageEndImp implements UGate {

    static final long serialVersionUID = 3746533209L;

    /**
     * Setting one owner link never clears the other two, so more than one can be non-null at once.
     */
    protected UInteraction interaction = null;
    protected UCombinedFragment combinedFragment = null;
    protected UInteractionUse interactionUse = null;

    public UGateImp() {
    }

    public UInteraction getInteraction() {
        return interaction;
    }

    public void setInteraction(UInteraction interaction) {
        this.interaction = interaction;
        setChanged();
    }

    public UCombinedFragment getCombinedFragment() {
        return combinedFragment;
    }

    public void setCombinedFragment(UCombinedFragment combinedFragment) {
        this.combinedFragment = combinedFragment;
        setChanged();
    }

    public UInteractionUse getInteractionUse() {
        return interactionUse;
    }

    public void setInteractionUse(UInteractionUse interactionUse) {
        this.interactionUse = interactionUse;
        setChanged();
    }

    /**
     * Only non-null owner links are written; a gate with no owners adds no keys of its own.
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
        if (interaction != null) {
            h.put("Gate.interaction", interaction);
        }
        if (combinedFragment != null) {
            h.put("Gate.combinedFragment", combinedFragment);
        }
        if (interactionUse != null) {
            h.put("Gate.interactionUse", interactionUse);
        }
    }

    /**
     * Absent keys leave the fields as they are, so restoring never sets an owner link back to
     * null.
     */
    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("Gate.interaction") != null) {
            interaction = (UInteraction) h.get("Gate.interaction");
        }
        if (h.get("Gate.combinedFragment") != null) {
            combinedFragment = (UCombinedFragment) h.get("Gate.combinedFragment");
        }
        if (h.get("Gate.interactionUse") != null) {
            interactionUse = (UInteractionUse) h.get("Gate.interactionUse");
        }
        super.restoreState(h);
    }

    /**
     * Gates are left out of model search.
     */
    public boolean isSearchable() {
        return false;
    }
}
