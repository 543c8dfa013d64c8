package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

/**
 * The plug-in API's view of an activity control node: initial, final, flow final, fork, join,
 * decision or merge.
 */
public class ControlNodeAdapter extends ActivityNode {
    /**
     * Control nodes are held as state vertices in this model.
     */
    public ControlNodeAdapter(UStateVertex node) {
        super(node);
    }
}
