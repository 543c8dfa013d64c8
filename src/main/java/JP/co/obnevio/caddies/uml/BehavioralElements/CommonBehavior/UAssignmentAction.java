package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Model interface of UAssignmentAction; implemented by UAssignmentActionImp.
 */
public interface UAssignmentAction extends UAction {
}
