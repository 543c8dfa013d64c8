package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Implementation of UDateValue.
 */
public class UDateValueImp extends UInstanceImp implements UDateValue {

    static final long serialVersionUID = 2432669262L;

    /**
     * Adds no state; everything comes from UInstanceImp.
     */
    public UDateValueImp() {
    }
}
