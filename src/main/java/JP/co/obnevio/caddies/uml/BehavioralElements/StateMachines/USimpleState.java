package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Model interface of USimpleState; implemented by USimpleStateImp.
 */
public interface USimpleState extends UState {

    /**
     * Redeclared as public so that a simple state can be cloned through this type.
     */
    Object clone();
}
