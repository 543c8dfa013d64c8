/*
 * Wraps a state invariant in an interaction and keeps it covering exactly one classifier role.
 * createStateInvariant names a new invariant from the message bundle label, stores it, places it
 * in the interaction and links it to the role. validateCovereds reports any count of covered roles
 * other than one.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariantImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

public class SimpleStateInvariant extends SimpleInteractionFragment {

    /**
     * Set by setElement when the bound element is a state invariant.
     */
    protected UStateInvariant stateInvariant;

    public SimpleStateInvariant() {
    }

    public SimpleStateInvariant(EntityStore store) {
	super(store);
    }

    public SimpleStateInvariant(EntityStore store, UStateInvariant invariant) {
	super(store);
	setElement(invariant);
	this.stateInvariant = invariant;
    }

    @Override
    void setElement(UElement element) {
	if (element instanceof UStateInvariant) {
	    this.stateInvariant = (UStateInvariant) element;
	}
	super.setElement(element);
    }

    public UStateInvariant createStateInvariant(UInteraction interaction, UClassifierRole role) {
	UStateInvariant invariant = new UStateInvariantImp();        
	// The default name comes from the "uml.StateInvariant.label" resource, not from the caller.
	invariant.setNameString(MessageBundles.getProjectViewProps().getString("uml.StateInvariant.label"));
	entityStore.addEntity(invariant);
	setElement(invariant);
        
	// Binding has to come first, because both of these calls act on the element bound just above.
	setEnclosingInteraction(interaction);
        
	setCovered(role);

	return invariant;
    }

    private void setCovered(UClassifierRole role) {
	/*
	 * StateInvariantは一つのCoveredのみを持つ
	 * 既存のクラシファイアロールとの関連は削除する
	 */
	if (!stateInvariant.getCovereds().isEmpty()) {
	    // Only the first covered role is unlinked on the role side, then the invariant's whole
	    // covered list is cleared.
	    UClassifierRole oldRole = (UClassifierRole) stateInvariant.getCovereds().get(0);
	    EntityStore.markModified(oldRole);
	    oldRole.removeCoveredBy(stateInvariant);

	    EntityStore.markModified(stateInvariant);
	    stateInvariant.removeAllCovereds();
	}

	/*
	 * 新しく選択されたクラシファイアロールと関連付ける
	 */
	EntityStore.markModified(role);
	// The link is set in both directions: the role records the invariant, and the invariant
	// records the role.
	role.addCoveredBy(stateInvariant);
	stateInvariant.setCovered(role);
    }

    @Override
    protected void validateCovereds() {
	List covereds = interactionFragment.getCovereds();
	// A null list, an empty list and a list of two or more roles are all reported, before the
	// superclass checks run.
	if( covereds == null || covereds.size() != 1 ) {
	    sizeErrorMsg(covereds, "StateInvariant must cover one ClassifierRole");
	}

	super.validateCovereds();
    }
}
