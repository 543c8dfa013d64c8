package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;

import com.fenralia.jude.api.inf.model.IState;

/**
 * API adapter of <code>UFinalState</code>: a final state of a statechart diagram.
 */
public class FinalStateAdapter extends VertexState implements IState {

    /**
     * Built on VertexState, so it shares the handling of the other vertex states.
     */
    public FinalStateAdapter(UFinalState e) {
        super(e);
    }
}
