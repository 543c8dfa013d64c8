package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Implementation of UDestroyAction.
 */
public class UDestroyActionImp extends UActionImp implements UDestroyAction {

    static final long serialVersionUID = 646291696L;

    /**
     * Adds no state; fields, persistence and cloning all come from UActionImp.
     */
    public UDestroyActionImp() {
    }
}
