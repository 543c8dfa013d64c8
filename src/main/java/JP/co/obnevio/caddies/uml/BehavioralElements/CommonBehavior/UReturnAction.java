package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Model interface of UReturnAction; implemented by UReturnActionImp.
 */
public interface UReturnAction extends UAction {
}
