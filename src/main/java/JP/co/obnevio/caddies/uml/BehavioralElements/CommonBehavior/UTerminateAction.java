package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Model interface of UTerminateAction; implemented by UTerminateActionImp.
 */
public interface UTerminateAction extends UAction {
}
