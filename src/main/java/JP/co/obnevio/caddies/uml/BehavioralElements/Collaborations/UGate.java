package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * Gate: a message end on the frame of an interaction, combined fragment or interaction use.
 */
public interface UGate extends UMessageEnd {

    /**
     * A gate keeps three owner links, to an interaction, a combined fragment and an interaction
     * use; each is set on its own.
     */
    UInteraction getInteraction();

    void setInteraction(UInteraction interaction);

    UCombinedFragment getCombinedFragment();

    void setCombinedFragment(UCombinedFragment combinedFragment);

    UInteractionUse getInteractionUse();

    void setInteractionUse(UInteractionUse interactionUse);
}
