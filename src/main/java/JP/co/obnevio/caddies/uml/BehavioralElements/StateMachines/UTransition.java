package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Transition from a source vertex to a target vertex, with trigger, guard and effect. An
 * internal transition is held by its state through internalTransitionInv.
 */
public interface UTransition extends UModelElement {

    UGuard getGuard();

    void setGuard(UGuard guard);

    UAction getEffect();

    void setEffect(UAction effect);

    UEvent getTrigger();

    void setTrigger(UEvent trigger);

    /**
     * Source and target correspond to the outgoing and incoming lists of those vertices.
     */
    UStateVertex getSource();

    void setSource(UStateVertex source);

    UStateVertex getTarget();

    void setTarget(UStateVertex target);

    /**
     * The owning state machine. Pairs with UStateMachine.getTransitions.
     */
    UStateMachine getTransitionsInv();

    void setTransitionsInv(UStateMachine transitionsInv);

    /**
     * The owning state of an internal transition. Pairs with UState.getInternalTransition.
     */
    UState getInternalTransitionInv();

    void setInternalTransitionInv(UState internalTransitionInv);
}
