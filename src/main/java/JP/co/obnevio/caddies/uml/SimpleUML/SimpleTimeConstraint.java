/*
 * Wraps a time constraint attached to a single message and placed in the collaboration that is the
 * context of that message's interaction. validation reports a constraint whose namespace is not a
 * collaboration, one whose constrained elements are not exactly one, and any element that is not a
 * message of that same collaboration.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;
import java.util.List;

public class SimpleTimeConstraint extends SimpleConstraint {

	private UTimeConstraint timeConstraint;

	SimpleTimeConstraint() {
		super();		
	}	

	public SimpleTimeConstraint(EntityStore entityStore) {
		super(entityStore);
	}

	public SimpleTimeConstraint(EntityStore entityStore, UTimeConstraint uc) {
		super(entityStore);
		setElement(uc);
	}
	
	void setElement(UElement element) {
		// Null is accepted so the wrapper can be cleared; other element types leave the field
		// unchanged.
		if (element instanceof UTimeConstraint || element == null) {
			this.timeConstraint = (UTimeConstraint)element;
		}
		super.setElement(element);
	}	
	
	/**
	 * The message must have an interaction with a context, since that collaboration becomes the
	 * new constraint's namespace before the message is added as its constrained element.
	 */
	public UTimeConstraint createTimeConstraint(UMessage msg) {
		UCollaboration coll = msg.getInteraction().getContext();
		timeConstraint = new UTimeConstraintImp();
		entityStore.addEntity(timeConstraint);
		setElement(timeConstraint);
		setNamespace(coll,timeConstraint);
		addConstrainedElement(msg);
		return timeConstraint;
	}
	
	protected void validateNamespaceOwnership(){
		UNamespace namekspace = timeConstraint.getNamespace();
		if (!(namekspace instanceof UCollaboration)){
			errorMsg(namekspace, "time constraint's namespace should be Collaboration.");
		}
		super.validateNamespaceOwnership();
	}
	
	protected void validateConstrainedElement(){
		List constrainedElements = timeConstraint.getConstrainedElements();
		if (constrainedElements.size() != 1)
			sizeErrorMsg(constrainedElements, "time constrained elements size should be one");
		UCollaboration coll = (UCollaboration)timeConstraint.getNamespace();
		Iterator i = constrainedElements.iterator();
		while(i.hasNext()){
			Object o = i.next();
			if (o instanceof UMessage){
				UMessage msg = (UMessage)o;
				// Compares by identity: the message's interaction context must be the very
				// collaboration that owns this constraint.
				if (msg.getInteraction().getContext() != coll){
					errorMsg(msg, "constrained msg's interaction is incorrect.");
				}
			}else{
				errorMsg((UElement)o, "time constraint's constrained element should be UMessage");
			}
		}
		super.validateConstrainedElement();		
	}
}
