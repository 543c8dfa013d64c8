/*
 * Wraps a UML interaction held in an entity store and keeps its references to its collaboration
 * context, messages and interaction uses in step. createInteraction registers a new interaction,
 * makes it the wrapped element and links it into the context both ways. remove unlinks the
 * interaction uses that refer to it, detaches it from the context and removes each message through
 * its SimpleUml wrapper before the superclass removal. validate checks that messages, context,
 * fragments, formal gates and referring uses are stored and point back to this interaction.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SimpleInteraction
 * 
 */
public class SimpleInteraction extends SimpleModelElement {
	/**
	 * Set only through setElement, so it stays null until setElement or createInteraction runs;
	 * the methods below dereference it.
	 */
	private UInteraction uInteraction = null;
	private final static Logger logger =
			LoggerFactory.getLogger(SimpleInteraction.class);

	/**
	 * SimpleInteraction
	 */
	SimpleInteraction() {
		super();
	}

	/**
	 * <jp>コンストラクタです。
	 * 
	 * @param entityStore entityStore </jp> <en>Constructor.</en>
	 */
	public SimpleInteraction(EntityStore entityStore) {
		super(entityStore);
	}

	/**
	 * SimpleInteraction
	 * 
	 * @param entityStore entityStore
	 * @param uInteraction uInteraction
	 */
	public SimpleInteraction(
			EntityStore entityStore,
			UInteraction uInteraction) {
		super(entityStore);
		setElement(uInteraction);
	}

	/**
	 * createInteraction
	 * 
	 * @param context コンテキスト
	 * @return インタラクション
	 */
	public UInteraction createInteraction(UCollaboration context) {
		// The element must be set before setContext, which works on uInteraction.
		UInteractionImp uml = new UInteractionImp();

		entityStore.addEntity(uml);
		setElement(uml);
		setContext(context);
		return uml;
	}

	/**
	 * setElement
	 * 
	 * @param uModelElement エレメント
	 */
	@Override
	public void setElement(UElement uModelElement) {
		if (uModelElement instanceof UInteraction || uModelElement == null) {
			uInteraction = (UInteraction) uModelElement;
		}
		super.setElement(uModelElement);
	}

	/**
	 * setContext
	 * 
	 * @param context コンテキスト
	 */
	public void setContext(UCollaboration context) {
		// Requires a non-null context; the interaction records the context and the context lists
		// the interaction.
		EntityStore.markModified(uInteraction);
		uInteraction.setContext(context);
		EntityStore.markModified(context);
		context.addInteraction(uInteraction);
	}

	/**
	 * addMessage
	 * 
	 * @param message メッセージ
	 */
	public void addMessage(UMessage message) {
		// Updates only the interaction's message list; validateMessage expects each message's own
		// interaction reference to match.
		EntityStore.markModified(uInteraction);
		uInteraction.addMessage(message);
	}

	/**
	 * removeMessage
	 * 
	 * @param message メッセージ
	 */
	public void removeMessage(UMessage message) {
		EntityStore.markModified(uInteraction);
		uInteraction.removeMessage(message);
	}

	/**
	 * removeAllMessages
	 * 
	 */
	public void removeAllMessages() {
		EntityStore.markModified(uInteraction);
		uInteraction.removeAllMessages();
	}

	/**
	 * remove
	 * 
	 */
	@Override
	public void remove() {
		// Referring uses are unlinked first, then the context on both sides, then each message is
		// removed through its wrapper, iterating an array copy in case removal changes the list;
		// messages without a wrapper are skipped.
		SimpleUmlUtil.setEntityStore(entityStore);
		EntityStore.markModified(uInteraction);
		removeAllRefersToInvs();

		UCollaboration context = uInteraction.getContext();
		if (context != null) {
			EntityStore.markModified(context);
			uInteraction.setContext(null);
			context.removeInteraction(uInteraction);
		}

		List messageList = uInteraction.getMessages();
		Object[] messages = messageList.toArray();
		UMessage message = null;

		for (int i = 0; i < messages.length; i++) {
			message = (UMessage) messages[i];
			SimpleUml sUml = SimpleUmlUtil.getSimpleUml(message);
			if (sUml != null) {
				sUml.remove();
			}
		}
		super.remove();
	}

	/**
	 * removeAllRefersToInvs
	 * 
	 */
	private void removeAllRefersToInvs() {
		// Copied to an array because removeRefersToInv shrinks this inverse list during the loop;
		// a null list means nothing to unlink.
		if (uInteraction.getRefersToInv() != null) {
			Object[] universe = uInteraction.getRefersToInv().toArray();
			UInteractionUse use = null;
			for (int i = 0; i < universe.length; i++) {
				use = (UInteractionUse) universe[i];
				removeRefersToInv(use);
			}
		}
	}

	/**
	 * removeRefersToInv
	 * 
	 * @param use インタラクション利用
	 */
	private void removeRefersToInv(UInteractionUse use) {
		// Clears both directions: the use loses its target and the interaction drops the use from
		// its inverse.
		EntityStore.markModified(use);
		use.removeRefersTo();
		EntityStore.markModified(uInteraction);
		uInteraction.removeRefersToInv(use);

	}

	/**
	 * changeMergeParent
	 * 
	 * @param container コンテナ
	 */
	@Override
	public void changeMergeParent(UElement container) {
		// 何もしない。
	}
    
    
    /**validate()
     * <　メソッド説明>valid UModelElement
     * <　引数説明>なし
     */
    @Override
    public void validate(){
    	validateMessage();
    	validateContext();
    	validateFragments();
    	validateFormalGates();
    	validateReferstoInv();
    	super.validate();
    }
    
    /**
     * Unlike the other checks, a null inverse list is itself reported; each use must be stored and
     * refer back to this interaction.
     */
    private void validateReferstoInv(){
		List use = uInteraction.getRefersToInv();
		if(use == null){
			nullErrorMsg(uInteraction,"ReferstoInv");
		} else {
			Iterator it = use.iterator();
			while(it.hasNext()){
				UInteractionUse interactionUse = (UInteractionUse)it.next();
				if(!entityStore.containsEntity(interactionUse)){
					entityStoreErrorMsg(interactionUse,"interactionUse");
				}
				if(uInteraction != interactionUse.getRefersTo()){
					inverseErrorMsg(interactionUse,"interactionUse");
				}
			}
		}
    }

	/**
	 * Each fragment must be stored and name this interaction as its enclosing interaction.
	 */
	private void validateFragments() {
    	List fragments = uInteraction.getFragments();
    	Iterator it = fragments.iterator();
    	while(it.hasNext()){
    		UInteractionFragment fragment = (UInteractionFragment)it.next();
    		if(!entityStore.containsEntity(fragment)){
    			entityStoreErrorMsg(fragment,"fragment");
    		}
    		if(uInteraction != fragment.getEnclosingInteraction()){
    			inverseErrorMsg(fragment,"fragment");
    		}
    	}
	}

	/**
	 * Each formal gate must be stored and point back to this interaction.
	 */
	private void validateFormalGates() {
    	List gates = uInteraction.getAllFormalGates();
    	Iterator it = gates.iterator();
    	while(it.hasNext()){
    		UGate gate = (UGate)it.next();
    		if(!entityStore.containsEntity(gate)){
    			entityStoreErrorMsg(gate,"formalGate");
    		}
    		if(uInteraction != gate.getInteraction()){
    			inverseErrorMsg(gate,"formalGate");
    		}
    	}
	}

	/**
	 * A message with no interaction only logs a warning, while one pointing at another interaction
	 * is reported as an inverse error.
	 */
	private void validateMessage() {
    	List messages = uInteraction.getMessages();
    	Iterator it = messages.iterator();
    	while(it.hasNext()){
    		UMessage message = (UMessage)it.next();
    		if(!entityStore.containsEntity(message)){
    			entityStoreErrorMsg(message,"message");
    		}
    		UInteraction iteraction = message.getInteraction();
    		if(iteraction == null){
    			logger.warn("ERROR: interaction is null.");
    		} else if(uInteraction != iteraction){
    			inverseErrorMsg(message,"message");
    		}
    	}
	}

	/**
	 * A missing context is only logged; a present one must be stored and list this interaction
	 * among its interactions.
	 */
	private void validateContext() {
    	UCollaboration collaboration = uInteraction.getContext();
    	if(collaboration == null){
			logger.warn("ERROR: context is null.");
    	} else {
    		if(!entityStore.containsEntity(collaboration)){
    			entityStoreErrorMsg(collaboration,"context");
    		}
    		List interactions = collaboration.getInteractions();
    		if(!interactions.contains(uInteraction)){
    			inverseErrorMsg(collaboration,"context");
    		}
    	}
	}
}
