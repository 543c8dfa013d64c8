package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import java.util.Hashtable;

/**
 * Model interface of UCallEvent; implemented by UCallEventImp.
 */
public interface UCallEvent extends UEvent {

    UOperation getOperation();

    void setOperation(UOperation operation);

    void storesState(Hashtable h);

    /**
     * Redeclared as public so that a call event can be cloned through this interface.
     */
    Object clone();
}
