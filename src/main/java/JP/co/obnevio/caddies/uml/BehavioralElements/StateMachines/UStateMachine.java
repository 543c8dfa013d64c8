package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * Model interface of UStateMachine; implemented by UStateMachineImp.
 */
public interface UStateMachine extends UModelElement {

    UDiagram getDiagram();

    void setDiagram(UDiagram diagram);

    UModelElement getContext();

    void setContext(UModelElement context);

    UState getTop();

    void setTop(UState top);

    /**
     * Pairs with UTransition.getTransitionsInv, which points back at the owning machine.
     */
    List getTransitions();

    void addTransition(UTransition t);

    void removeTransition(UTransition t);

    void removeAllTransitions();

    /**
     * Lists the submachine states that use this machine. Pairs with
     * USubmachineState.getSubmachine.
     */
    List getSubmahinceInvs();

    void addSubmahinceInv(USubmachineState state);

    void removeSubmahinceInv(USubmachineState state);

    void removeAllSubmahinceInvs();

    Object clone();
}
