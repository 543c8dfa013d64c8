/*
 * Wraps a UAction so it can be created, renamed, linked to an operation, detached and checked
 * against the entity store. Each typed creator goes through createActionWithType, which creates
 * and stores the action, points the wrapper at it and sets an integer action type. setName uses
 * that type to decide whether to look up an operation by name on the message receiver's classifier
 * and its ancestors. setOperation keeps the operation's inverse list in step, and remove relies on
 * it before the inherited removal. validate checks that each linked message, argument, state and
 * transition is in the store and points back at this action.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleAction extends SimpleModelElement {
	private static final Logger logger = LoggerFactory.getLogger(SimpleAction.class);

	/**
	 * Typed view of the wrapped element, kept in step by setElement; the methods below read it, so
	 * a constructor or create method must set it first.
	 */
	private UAction uAction;

	SimpleAction(){}
	
	public SimpleAction(EntityStore store)
	{
		super(store);
	}

	public SimpleAction(EntityStore store,UAction action)
	{
		super(store);
		setElement(action);
	}

	public UAction createAction(UNamespace idx)
	{
		UAction action = new UActionImp();
		
		entityStore.addEntity(action);

		setElement(action);
		
		setNamespace(idx,action);
				
		return action;
	}
	
	public void setElement(UElement element) {
		// A non-null element that is not a UAction leaves uAction as it was while the inherited
		// element still changes; null clears uAction.
		if (element == null || element instanceof UAction)
			this.uAction = (UAction)element;
		super.setElement(element);
	}
		
	protected void notifyObserverModels () {
		// Notifies each state, the transition and the message recorded on this action.
		notify(uAction.getEntryInv());
		notify(uAction.getExitInv());
		notify(uAction.getDoActivityInv());
		notify(uAction.getEffectInv());
		notify(uAction.getMessage());
	}
		
	public UAction createCreateAction(UNamespace idx,UClassifier type) {
		UAction action =
			createActionWithType(idx, 0);
		action.setInstantiation(type);
		return action;
	}
	
	public UAction createCallAction(UNamespace idx,UOperation operation) {
		UAction action =
			createActionWithType(idx, 1);
		// setOperation acts on uAction, which createAction has just pointed at the new action.
		setOperation(operation);
		return action;
	}
	
	public UAction createSendAction(UNamespace idx, USignal signal) {
		UAction action =
			createActionWithType(idx, 3);
		action.setSignal(signal);
		return action;
	}
	
	public UAction createReturnAction(UNamespace idx) {
		UAction action =
			createActionWithType(idx, 2);
		action.setAsynchronous(true);
		return action;
	}
	
	public UAction createTerminateAction(UNamespace idx) {
		UAction action =
			createActionWithType(idx, 4);
		return action;
	}
	
	public UAction createUninterpretedAction(UNamespace idx) {
		UAction action =
			createActionWithType(idx, 5);
		return action;
	}
	public UAction createDestroyAction(UNamespace idx) {
		UAction action =
			createActionWithType(idx, 6);
		return action;
	}

	private UAction createActionWithType(UNamespace idx, int actionType) {
		UAction action = createAction(idx);
		// The create methods pass codes 0 to 6, and setName reads the code back to choose whether
		// to resolve an operation.
		EntityStore.markModified( action);
		action.setActionType(actionType);
		return action;
	}
	
	public void setName(String name)
	{
		// only create, call and destroy actions refer to an operation of the receiver
		switch(uAction.getActionType()){
			case 0:
			case 1:
			case 6:
				setOperation(getOperationByName(name));
				break;
			default:
				break;
		}
		
		super.setName(name);
	}
	
	/**
	 * Renames without the operation lookup done in setName, so the operation already set stays in
	 * place.
	 */
	public void setNameAfterSetOperation(
		String name)
	{
		super.setName(name);
	}
	
	private UOperation getOperationByName(String name){
		
		UMessage message = uAction.getMessage();
		
		// Any missing link on the way to the receiver's base classifier ends the search with null.
		if(message == null || message.getReceiver() == null){
			return null;
		}
		
		if(!(message.getReceiver() instanceof UClassifierRole)){
			return null;
		}
		
		UClassifier type = 
			((UClassifierRole)(message.getReceiver())).getBase();
		
		if(type == null){
			return null;
		}
		
		
		List matchList = new ArrayList();
		matchList.add(type);
		
		List ancestors;
		Iterator i;
		
		// The search list is seeded with the base type itself, and collectAncestors supplies the
		// classifiers to scan in order; the first operation whose name equals name wins, and a
		// null name matches none.
		ancestors =
			AnonymousBoundChecker.collectAncestors(
				type,
				matchList);
		
		i = ancestors.iterator();
		
		
		while(i.hasNext()){
			UClassifier parent = (UClassifier)i.next();
			List features = parent.getBehavioralFeatures();
			
			for(UModelElement content: (List<UModelElement>)features){
				if(content instanceof UOperation){
					UOperation operation1
					= (UOperation)content;
					if(content.getNameString().equals(name)){
						return operation1;
					}
				}
			}
						
		}
		return null;
	}
	
	/**
	 * Moves this action from the old operation's inverse list to the new one; passing null only
	 * detaches, which remove uses.
	 */
	public void setOperation(UOperation operation){
		UOperation old = uAction.getOperation();
		if(old != null){
		 	EntityStore.markModified( old);
			old.removeOperationInv(uAction);
		}
		
		EntityStore.markModified(uAction);
		uAction.setOperation(operation);
		EntityStore.markModified(uAction.getMessage());
		
		if(operation !=null){
			EntityStore.markModified( operation);
			operation.addOperationInv(uAction);
		}		
	}
	
	public void setSignal(USignal signal){
		EntityStore.markModified( uAction);
		uAction.setSignal(signal);
	}

	public void remove(){
		// Links to the operation, the arguments and the states are undone before the inherited
		// removal.
		setOperation(null);
		removeActualArgments();
		removeFromActionInv();
		
		super.remove();
	}
	
	private void removeFromActionInv(){
		// Each of the do-activity, entry and exit links is cleared on both the action and the
		// state, and that state is notified afterwards.
		if(uAction.getDoActivityInv()!= null){
			UState state = uAction.getDoActivityInv();
			EntityStore.markModified( uAction);
			uAction.setDoActivityInv(null);
			if(state != null){
				EntityStore.markModified( state);
				state.setDoActivity(null);
			}
			notify(state);
		}
		if(uAction.getEntryInv() != null){
			UState state = uAction.getEntryInv();
			EntityStore.markModified( uAction);
			uAction.setEntryInv(null);
			if(state != null){
				EntityStore.markModified( state);
				state.setEntry(null);
			}
			notify(state);
		}
		if(uAction.getExitInv() != null){
			UState state = uAction.getExitInv();
			EntityStore.markModified( uAction);
			uAction.setExitInv(null);
			if(state != null){
				EntityStore.markModified( state);
				state.setExit(null);
			}
			notify(state);
		}
	}
	
	private void removeActualArgments(){
		List args = uAction.getActualArguments ();
		// An empty argument list skips creating the wrapper.
		if(!args.isEmpty()){
			SimpleArgument harg = new SimpleArgument(entityStore);
			// Iterates over an array copy, so the loop is unaffected if removing an argument
			// changes the live list; one SimpleArgument wrapper is re-pointed at each argument in
			// turn.
			Object[] objs = args.toArray();
			for(int c=0;c<objs.length;c++){
				harg.setElement((UArgument)objs[c]);
				harg.remove();
			}
		}		
	}
	
	public void validReferenceModel() {
		
		super.validReferenceModel();
		
		
		
		// Restores the operation's back-reference and re-registers the arguments, signal and
		// instantiation in the store.
		if (uAction.getOperation() != null) {
			UOperation operation = uAction.getOperation();
			EntityStore.markModified( operation);
			operation.addOperationInv(uAction);
		}
		List args = uAction.getActualArguments ();
		for (int c = 0; c < args.size(); c++) {
			entityStore.addEntity (
				(UArgument) args.get (c));
			}
		
		if(uAction.getSignal()!= null){
			entityStore.addEntity(uAction.getSignal());
		}
		
		if(uAction.getInstantiation() != null){	
			entityStore.addEntity(uAction.getInstantiation());	
		}
		
	}

	public void validate(){
		
		// Each check reports a linked element that is missing from the store or whose reverse link
		// does not point at this action.
		validateMessageValidate();
		
		validateActualArguments();
		
		validateEntryInv();
		
		validateExitInv();
		
		validateDoActivityInv();
		
		validateEffectInv();
		
		validateInstantiation();
		
		validateOperation();
		
		super.validate();
	}
	
	private void validateMessageValidate() {
		UMessage message = uAction.getMessage();
		if(message != null){
			if(!entityStore.containsEntity(message)){
				entityStoreErrorMsg(message, "message");
			}
			
			if(message.getAction() != uAction){
				inverseErrorMsg(message, "message");
			}
		}
	}

	private void validateActualArguments() {
		List args = uAction.getActualArguments ();
		for (UArgument actualArg : ((List<UArgument>)args)) {
			if(!entityStore.containsEntity(actualArg)){
				entityStoreErrorMsg(actualArg, "actualArgument");
			}
			

		}
	}

	private void validateEntryInv() {
		UState entryInv = uAction.getEntryInv();
		if(entryInv != null){
			if(!entityStore.containsEntity(entryInv)){
				entityStoreErrorMsg(entryInv, "entryInv");
			}
			if(entryInv.getEntry() != uAction){
				inverseErrorMsg(entryInv, "entryInv");
			}
		}
	}
	
	private void validateExitInv() {
		UState exitInv = uAction.getExitInv();
		if(exitInv != null){
			if(!entityStore.containsEntity(exitInv)){
				entityStoreErrorMsg(exitInv, "exitInv");
			}
			if(exitInv.getExit() != uAction){
				inverseErrorMsg(exitInv, "exitInv");
			}
		}
	}
	
	private void validateDoActivityInv() {
		UState doActivityInv = uAction.getDoActivityInv();
		if(doActivityInv != null){
			if(!entityStore.containsEntity(doActivityInv)){
				entityStoreErrorMsg(doActivityInv, "doActivityInv");
			}
			if(doActivityInv.getDoActivity() != uAction){
				inverseErrorMsg(doActivityInv, "doActivityInv");
			}
		}
	}
	
	private void validateEffectInv() {
		UTransition effectInv = uAction.getEffectInv();
		if(effectInv != null){
			if(!entityStore.containsEntity(effectInv)){
				entityStoreErrorMsg(effectInv, "effectInv");
			}
			if(effectInv.getEffect() != uAction){
				inverseErrorMsg(effectInv, "effectInv");
			}
		}
	}
	
	private void validateInstantiation() {
		UClassifier instantiation = uAction.getInstantiation();
		// Instantiation and operation are only logged when present in the store; neither check
		// reports an error.
		if(entityStore.containsEntity(instantiation)){
			logger.debug("instantiation " + instantiation);
		}
	}
	
	private void validateOperation() {
		UOperation operation = uAction.getOperation();
		if(entityStore.containsEntity(operation)){
			logger.debug("operation " + operation);
		}
	}
}
