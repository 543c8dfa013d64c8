package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

/**
 * Model interface of UStubState; implemented by UStubStateImp.
 */
public interface UStubState extends UStateVertex {

    /**
     * The referenced state is held by its name, not as a state object.
     */
    void setReferenceState(UName referenceState);

    UName getReferenceState();

    Object clone();
}
