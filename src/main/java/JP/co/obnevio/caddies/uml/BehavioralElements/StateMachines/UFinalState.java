package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Model interface of UFinalState; implemented by UFinalStateImp.
 */
public interface UFinalState extends UState {

    /**
     * Redeclared as public so that a final state can be cloned through this type.
     */
    Object clone();
}
