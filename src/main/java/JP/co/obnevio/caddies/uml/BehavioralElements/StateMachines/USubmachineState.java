package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Model interface of USubmachineState; implemented by USubmachineStateImp.
 */
public interface USubmachineState extends UCompositeState {

    /**
     * Pairs with UStateMachine.addSubmahinceInv on the referenced machine.
     */
    UStateMachine getSubmachine();

    void setSubmachine(UStateMachine statemachine);

    Object clone();
}
