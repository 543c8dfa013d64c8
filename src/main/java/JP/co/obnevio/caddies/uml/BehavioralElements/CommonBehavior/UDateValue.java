package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Data value instance; adds nothing to UInstance.
 */
public interface UDateValue extends UInstance {
}
