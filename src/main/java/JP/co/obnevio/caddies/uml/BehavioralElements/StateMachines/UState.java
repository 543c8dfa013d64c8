package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import java.util.List;

/**
 * Model interface of UState; implemented by UStateImp.
 */
public interface UState extends UStateVertex {

    /**
     * Entry, exit and do-activity are single actions, so a state carries at most one of each.
     */
    void setEntry(UAction entry);

    UAction getEntry();

    void setExit(UAction exit);

    UAction getExit();

    void setDoActivity(UAction doActivity);

    UAction getDoActivity();

    void addDeferrableEvent(UEvent e);

    void removeDeferrableEvent(UEvent e);

    void removeAllDeferrableEvents();

    void removeInStateInv(UClassifierInState state);

    void removeAllInStateInv();

    List getDeferrableEvents();

    List getInStatesInv();

    void addInStateInv(UClassifierInState state);

    /**
     * This is the counterpart of UTransition.getInternalTransitionInv, which holds the owning
     * state.
     */
    void addInternalTransition(UTransition i);

    List getInternalTransition();

    void removeInternalTransition(UTransition i);

    Object clone();
}
