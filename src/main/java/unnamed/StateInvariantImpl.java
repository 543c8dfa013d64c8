/*
 * Presents a UML state invariant through the IStateInvariant API. It gets the lifelines the
 * invariant covers by wrapping the model's covered elements with the shared
 * ElementPresentationMapper singleton. Both container getters use that one lookup.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;

import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IStateInvariant;

public class StateInvariantImpl extends ElementAdapter implements IStateInvariant {

    UStateInvariant invariant;

    public StateInvariantImpl(UStateInvariant invariant) {
        super(invariant);
        this.invariant = invariant;
    }

    @Override
    public ILifeline getContainer() {
        // This needs at least one covered lifeline; with none, indexing the empty array throws
        // ArrayIndexOutOfBoundsException.
        return getCoveredLifelines()[0];
    }

    @Override
    public ILifeline[] getContainers() {
        return getCoveredLifelines();
    }

    private ILifeline[] getCoveredLifelines() {
        ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
        return (ILifeline[]) mapper.wrapElements(invariant.getCovereds()).toArray(new ILifeline[0]);
    }
}
