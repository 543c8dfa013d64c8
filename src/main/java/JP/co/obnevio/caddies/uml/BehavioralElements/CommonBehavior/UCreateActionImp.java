package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Implementation of UCreateAction.
 */
public class UCreateActionImp extends UActionImp implements UCreateAction {

    static final long serialVersionUID = 2769454422L;

    /**
     * Adds no state; fields, persistence and cloning all come from UActionImp.
     */
    public UCreateActionImp() {
    }
}
