package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;

/**
 * Model interface of USignalEvent; implemented by USignalEventImp.
 */
public interface USignalEvent extends UEvent {

    /**
     * A signal event refers to exactly one signal, not to a list.
     */
    USignal getSignal();

    void setSignal(USignal signal);

    Object clone();
}
