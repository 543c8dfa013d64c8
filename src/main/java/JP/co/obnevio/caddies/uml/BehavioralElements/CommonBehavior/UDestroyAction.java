package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Action that destroys its target instance.
 */
public interface UDestroyAction extends UAction {
}
