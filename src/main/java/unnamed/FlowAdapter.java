package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import com.fenralia.jude.api.inf.model.IFlow;

/**
 * API adapter of <code>UTransition</code>: a control or object flow of an activity diagram.
 */
public class FlowAdapter extends ElementAdapter implements IFlow {

    /**
     * Accepts any transition; nothing here checks which diagram it belongs to.
     */
    public FlowAdapter(UTransition e) {
        super(e);
    }
}
