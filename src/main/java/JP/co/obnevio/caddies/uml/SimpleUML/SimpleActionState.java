/*
 * Wraps a UActionState, creating it with an entry action built through SimpleAction and optionally
 * placing it as a subvertex of a composite state. Renaming marks the state, notifies observers and
 * passes the name to the entry action before the inherited rename. Removal first deletes the port
 * states reached through ActivityGraphNavigator, together with their joint transitions, and then
 * removes the state itself. The name arrives in the parameter map under "e7".
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActionStateHelper;
import unnamed.ActivityGraphNavigator;

public class SimpleActionState extends SimpleSimpleState {
	private static final Logger logger = LoggerFactory.getLogger(SimpleActionState.class);

	private UActionState uActionState;
	
	public SimpleActionState()
	{
		super();
	}
	
	public SimpleActionState(EntityStore store)
	{
		super(store);
	}

	public SimpleActionState(EntityStore store, UActionState state)
	{
		super(store);
		setElement(state);
	}

	public UActionState createActionState() {
			UActionState as = new UActionStateImp();
		
			entityStore.addEntity(as);

			setElement(as);
	
			// The entry action is created with no namespace.
			setEntry(new SimpleAction(entityStore).createAction(null));  	
			
			return as;
		}
		
	public UActionState createActionState(String name) {
		UActionState as = createActionState();
		setName(name);

		SimpleAction sa = new SimpleAction(entityStore);
		setEntry(sa.createAction(null));
		sa.setName (name);
			
		return as;
	}
		
	public UActionState createActionState(UCompositeState key)
	{
			UActionState actionState = new UActionStateImp();

			entityStore.addEntity(actionState);

			setElement(actionState);
	
			setEntry(new SimpleAction(entityStore).createAction(null));  	
			// The container is set even for a null key, but only a non-null composite state gains
			// the new subvertex.
			setContainer(key);
			if(key != null){
				SimpleCompositeState ks = new SimpleCompositeState(entityStore,key);
				ks.addSubvertex(actionState);
			}		
			
			return actionState;
		
		}
		
	void setElement(UElement element) {
		// A non-null element that is not a UActionState leaves uActionState unchanged; null clears
		// it.
		if (element == null || element instanceof UActionState)
			uActionState = (UActionState)element;
		super.setElement(element);
	}

	public void setName(String name)
	{
	
		EntityStore.markModified(uActionState);
		
		notifyObserverModels();
		// The entry action is renamed through SimpleAction, whose setName may also look up an
		// operation depending on the action's type.
		SimpleAction action = new SimpleAction(entityStore, uActionState.getEntry());
		action.setName(name);
		
		super.setName(name);
	}

	public void remove() {
		
		// The state is kept in a local because the nested removals may re-point this wrapper;
		// calling setElement after each one restores it so super.remove acts on this state.
		UActionState state = uActionState;
		for (UActionState outgoingPort : (List<UActionState>)ActivityGraphNavigator.getPortTargets ((UStateVertex) uActionState)) {
			// Each port's joint transition is removed before the port state itself.
			ActionStateHelper.removeTransitionJoint(ActionStateHelper.findJointTransition(outgoingPort));
			
			SimpleUmlUtil.getSimpleUml(outgoingPort).remove();
			setElement(state);
		}
		
		for (UActionState incomingPort : (List<UActionState>)ActivityGraphNavigator.getAdjacentPortStates (uActionState)) {
			ActionStateHelper.removeTransitionJoint(ActionStateHelper.findJointTransition(incomingPort));

			SimpleUmlUtil.getSimpleUml(incomingPort).remove();

			setElement(state);
		}
		
		super.remove();
	}

	public boolean hasEntryAction() {
		boolean hasAction = false;
		if (uActionState.getEntry() != null) {
			hasAction = true;
		}
		return hasAction;
	}

	public boolean hasOutgoingTransition() {
		boolean hasTransition = false;
		if (uActionState.getOutgoings().toArray().length > 0) {
			hasTransition = true;
		}
		return hasTransition;
	}

	public Map getParameters(){
		Map parameters = super.getParameters();
		return parameters;
	}
	public void setParameters(Map parameters){
		// The name is applied before the inherited keys are set.
		setName((String)parameters.get("e7"));
		super.setParameters(parameters);
	}
	public void validate(){
		// Only logs the state's dynamic arguments and multiplicity before the inherited checks
		// run.
		logger.debug("actionState = {}",uActionState); 
		
		logger.debug("dynamicArgument = {}",uActionState.getDynamicArguments()); 
		
		logger.debug("dynamicMultiplicity = {}",uActionState.getDynamicMultiplicity()); 
		
		super.validate();
	}
}
