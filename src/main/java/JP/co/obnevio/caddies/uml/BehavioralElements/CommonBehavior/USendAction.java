package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * Model interface of USendAction; implemented by USendActionImp.
 */
public interface USendAction extends UAction {

    /**
     * A send action holds at most one signal reference, not a list.
     */
    USignal getSignal();

    void setSignal(USignal newSignal);
}
