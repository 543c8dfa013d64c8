package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Action that creates an instance of its instantiation classifier.
 */
public interface UCreateAction extends UAction {
}
