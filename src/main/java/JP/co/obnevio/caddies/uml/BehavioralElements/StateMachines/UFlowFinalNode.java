package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Final node that ends a single flow of an activity rather than the whole activity.
 */
public interface UFlowFinalNode extends UFinalState {
}
