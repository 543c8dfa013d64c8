/*
 * Adapts a state machine transition to the ITransition API. Source and target are mapped to vertex
 * wrappers, and guard, action and event are read as name strings, giving an empty string when
 * absent. Each setter checks state, editability and the name, writes through a SimpleTransition
 * built on the project's entity store, then runs ensureWellFormed on the transition and, for a
 * non-null name, on the newly set part.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.model.IVertex;

public class TransitionImpl extends ElementAdapter implements ITransition {

    private UTransition transition;

    public TransitionImpl(UTransition uElement) {
        super(uElement);
        transition = uElement;
    }

    @Override
    public IVertex getSource() {
        // The source is mapped to its API wrapper and assumed to be a vertex.
        UElement element = (UElement) transition.getSource();
        IVertex iElement = (IVertex) ElementPresentationMapper.getInstance()
                .getElement(element);
        return iElement;
    }

    @Override
    public IVertex getTarget() {
        UElement element = (UElement) transition.getTarget();
        IVertex iElement = (IVertex) ElementPresentationMapper.getInstance()
                .getElement(element);
        return iElement;
    }

    @Override
    public String getGuard() {
        UGuard guard = transition.getGuard();
        if (guard == null) {
            // A transition without a guard reads as an empty string, so callers never get null
            // here.
            return "";
        }
        return guard.getNameString();
    }

    @Override
    public String getAction() {
        UAction action = transition.getEffect();
        if (action == null) {
            return "";
        }
        return action.getNameString();
    }

    @Override
    public String getEvent() {
        UEvent event = transition.getTrigger();
        if (event == null) {
            return "";
        }
        return event.getNameString();
    }

    @Override
    public void setAction(String actionName) throws InvalidEditingException {
        checkValidState();
        checkEditable();

        // Null skips the name check and is passed on to the wrapper; only non-null text must pass
        // the name rule.
        if (actionName != null && isInvalidName(actionName)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        JomtEntityStore doc = AppState.projectContext.getProject().doc;

        SimpleTransition simpleTransition = new SimpleTransition(doc,
                transition);
        // The transition's namespace is passed along with the action name.
        simpleTransition.setEffect(actionName, transition.getNamespace());
        transition.ensureWellFormed();

        // The effect is read back and checked only for a non-null name; a null name skips this
        // step.
        if (actionName != null) {
            UAction action = simpleTransition
                    .getEffect();
            action.ensureWellFormed();
        }

    }

    @Override
    public void setEvent(String eventName) throws InvalidEditingException {

        checkValidState();
        checkEditable();

        if (eventName != null && isInvalidName(eventName)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        JomtEntityStore doc = AppState.projectContext.getProject().doc;

        SimpleTransition simpleTransition = new SimpleTransition(doc,
                transition);
        // As with setAction, the trigger is set with the transition's namespace.
        simpleTransition.setTrigger(eventName, transition.getNamespace());
        transition.ensureWellFormed();

        if (eventName != null) {

            UEvent event = simpleTransition
                    .getTrigger();
            event.ensureWellFormed();
        }

    }

    @Override
    public void setGuard(String guardName) throws InvalidEditingException {
        checkValidState();
        checkEditable();

        if (guardName != null && isInvalidName(guardName)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        JomtEntityStore doc = AppState.projectContext.getProject().doc;

        SimpleTransition simpleTransition = new SimpleTransition(doc,
                transition);
        // Unlike effect and trigger, the guard is set from the name alone, without a namespace.
        simpleTransition.setGuard(guardName);
        transition.ensureWellFormed();

        if (guardName != null) {

            UGuard guard = simpleTransition.getGuard();
            guard.ensureWellFormed();
        }

    }
}
