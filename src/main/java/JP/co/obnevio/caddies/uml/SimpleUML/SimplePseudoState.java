/*
 * Wraps a UML pseudostate so callers can create one of a given kind in the entity store, change
 * its kind, remove it together with linked action states, and validate it. Every create call
 * builds a UPseudostateImp, registers it with the store and records it through setElement, which
 * keeps the typed uPseudostate field in step with the inherited element. The kind-specific
 * variants then call setKind on that same field. setKind and validation read uPseudostate, so an
 * element must first be recorded by the three-argument constructor or a create call.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.List;

import unnamed.ActivityGraphNavigator;
import unnamed.ActionStateHelper;

public class SimplePseudoState extends SimpleStateVertex {

    /**
     * Typed view of the wrapped element; setElement sets it only when the element is a
     * UPseudostate, and otherwise leaves it as it was.
     */
    private UPseudostate uPseudostate;

    public SimplePseudoState() {
        super();
    }

    public SimplePseudoState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimplePseudoState(EntityStore store, UPseudostate pseudo) {
        super(store);
        setElement(pseudo);
    }

    /**
     * The new pseudostate is registered in entityStore before it is recorded, so the wrapper and
     * the store refer to the same instance; the kind is left unset here.
     */
    public UPseudostate createPseudostate() {
        UPseudostateImp uPseudostate = new UPseudostateImp();
        this.entityStore.addEntity(uPseudostate);
        setElement(uPseudostate);
        return uPseudostate;
    }

    /**
     * setName runs after createPseudostate has recorded the element, so the name lands on the new
     * pseudostate.
     */
    public UPseudostate createPseudostate(String name) {
        UPseudostate uPseudostate = createPseudostate();
        setName(name);
        return uPseudostate;
    }

    @Override
    void setElement(UElement element) {

        if (element instanceof UPseudostate) {
            this.uPseudostate = (UPseudostate) element;
        }

        super.setElement(element);
    }

    @Override
    public void remove() {

        // The list is cast to UActionState, so each port target is expected to be an action state.
        for (UActionState uAction : (List<UActionState>) ActivityGraphNavigator.getPortTargets(uPseudostate)) {
            // The joint transition is removed first, then the action state itself.
            ActionStateHelper.removeTransitionJoint(ActionStateHelper.findJointTransition(uAction));
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(uAction);
            simpleUml.remove();
        }

        for (UActionState uAction : (List<UActionState>) ActivityGraphNavigator.getAdjacentPortStates(uPseudostate)) {
            ActionStateHelper.removeTransitionJoint(ActionStateHelper.findJointTransition(uAction));
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(uAction);
            simpleUml.remove();
        }
        super.remove();
    }

    /**
     * Marks the pseudostate modified before changing it; uPseudostate must already be recorded.
     */
    public void setKind(UPseudostateKind pUPseudostateKind) {
        EntityStore.markModified(uPseudostate);
        uPseudostate.setKind(pUPseudostateKind);
    }

    /**
     * Each create pair below works the same way: create the pseudostate, named or not, then set
     * one kind. For example, createInitialState("s") gives a pseudostate named s with kind
     * INITIAL.
     */
    public UPseudostate createInitialState(String stateName) {
        UPseudostate uPseudostate = createPseudostate(stateName);
        setKind(UPseudostateKind.INITIAL);
        return uPseudostate;
    }

    public UPseudostate createInitialState() {
        UPseudostate uPseudostate = createPseudostate();
        setKind(UPseudostateKind.INITIAL);
        return uPseudostate;
    }

    public UPseudostate createShallowHistory(String name) {
        UPseudostate uPseudostate = createPseudostate(name);
        setKind(UPseudostateKind.SHALLOW_HISTORY);
        return uPseudostate;
    }

    public UPseudostate createShallowHistory() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.SHALLOW_HISTORY);
        return pseudoState;
    }

    public UPseudostate createDeepHistory(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.DEEP_HISTORY);
        return pseudoState;
    }

    public UPseudostate createDeepHistory() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.DEEP_HISTORY);
        return pseudoState;
    }

    public UPseudostate createFork(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.FORK);
        return pseudoState;
    }

    public UPseudostate createFork() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.FORK);
        return pseudoState;
    }

    public UPseudostate createJoin(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.JOIN);
        return pseudoState;
    }

    public UPseudostate createJoin() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.JOIN);
        return pseudoState;
    }

    /**
     * A merge is stored with kind JUNCTION.
     */
    public UPseudostate createMerge(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.JUNCTION);
        return pseudoState;
    }

    public UPseudostate createMerge() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.JUNCTION);
        return pseudoState;
    }

    public UPseudostate createChoice(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.CHOICE);
        return pseudoState;
    }

    public UPseudostate createChoice() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.CHOICE);
        return pseudoState;
    }

    /**
     * A decision gets the same CHOICE kind as createChoice, so the two results cannot be told
     * apart by kind.
     */
    public UPseudostate createDecision(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.CHOICE);
        return pseudoState;
    }

    public UPseudostate createDecision() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.CHOICE);
        return pseudoState;
    }

    public UPseudostate createEntryPoint(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.ENTRY_POINT);
        return pseudoState;
    }

    public UPseudostate createEntryPoint() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.ENTRY_POINT);
        return pseudoState;
    }

    public UPseudostate createExitPoint(String name) {
        UPseudostate pseudoState = createPseudostate(name);
        setKind(UPseudostateKind.EXIT_POINT);
        return pseudoState;
    }

    public UPseudostate createExitPoint() {
        UPseudostate pseudoState = createPseudostate();
        setKind(UPseudostateKind.EXIT_POINT);
        return pseudoState;
    }

    @Override
    public void validate() {
        validateKind();
        super.validate();
    }

    private void validateKind() {
        if (uPseudostate.getKind() == null) {
            nullErrorMsg(uPseudostate, "kind");
        }
    }

    @Override
    protected void validateNullCheckContainer() {
        if (uPseudostate.getContainer() == null) {
            nullErrorMsg(uPseudostate, "container");
        }
    }
}
