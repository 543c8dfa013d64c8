package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Implementation of UFlowFinalNode.
 */
public class UFlowFinalNodeImp extends UFinalStateImp implements UFlowFinalNode {

    /**
     * A fixed serial id. Changing it stops previously serialized flow final nodes from being read.
     */
    static final long serialVersionUID = 2637672412L;

    public UFlowFinalNodeImp() {
    }
}
