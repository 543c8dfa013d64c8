package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Model interface of UUninterpretedAction; implemented by UUninterpretedActionImp.
 */
public interface UUninterpretedAction extends UAction {
}
