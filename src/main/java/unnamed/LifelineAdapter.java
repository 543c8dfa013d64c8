/*
 * Adapts a lifeline, held as a classifier role, as an ILifeline. The two getFragments methods
 * gather the messages and interaction fragments touching the lifeline, or one of its operands, and
 * pair each with a vertical position in a parallel list. They then drop anything nested in an
 * operand of a gathered combined fragment and sort by position, so callers get items top to
 * bottom. Other methods read the base classifier, received message action types and lifeline
 * links, and setBase edits the base through a SimpleClassifierRole bound to the project's entity
 * store.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IArtifact;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IComponent;
import com.fenralia.jude.api.inf.model.IInteractionOperand;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.ILifelineLink;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.INode;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUseCase;

import java.util.ArrayList;
import java.util.List;

public class LifelineAdapter extends ElementAdapter implements ILifeline {

	/**
	 * Same element that the superclass holds, typed as a classifier role for the role-specific
	 * calls.
	 */
	UClassifierRole classifierRole;
	
	public LifelineAdapter(UClassifierRole classifierRole) {
		super(classifierRole);
		this.classifierRole = classifierRole;
	}

	public IClass getBase() {
		UClassifier rawClass = classifierRole.getBase();
		return (IClass) ElementPresentationMapper.getInstance().getElement(rawClass);
	}

	public INamedElement[] getFragments() {
		// fragments and refs are parallel lists: each element added to one gets its y in the other
		// at the same index, and every later removal and swap keeps them aligned.
		List<Object> fragments = new ArrayList<Object>();
		List<Double> refs = new ArrayList<Double>();
		List<UMessage> receiverInvs = classifierRole.getReceiverInvs();
		for (Object fragment : receiverInvs) {
			fragments.add(fragment);
			// Received messages are placed by the y of their target end.
			refs.add(getTargetY(fragment));
		}
		List<UMessage> senderInvs = classifierRole.getSenderInvs();
		for (UMessage fragment : senderInvs) {
			// Sent messages are placed by the y of their source end; each message must have at
			// least one presentation, since only the first is read.
			Object presentations = fragment.getPresentations().get(0);
			if (presentations instanceof ITerminationPresentation) {
				continue;
			}
			fragments.add(fragment);
			refs.add(getSourceY(fragment));
		}
		List<UInteractionFragment> interactionFragments = classifierRole.getConveredBy();
		for (UInteractionFragment fragment : interactionFragments) {
			fragments.add(fragment);
			refs.add(getLocationY(fragment));
		}
		
		// Removes every fragment or message inside an operand of a covered combined fragment, so
		// only top-level items remain; nested ones are reached through the operand overload.
		for (UInteractionFragment fragment : interactionFragments) {
			if (fragment instanceof UCombinedFragment) {
				List<UInteractionOperand> operands = 
					((UCombinedFragment) fragment).getOperands();
				for (UInteractionOperand operand : operands) {
					List<UModelElement> operandFragments = operand.getFragments();
					for (Object fragmentElement : operandFragments) {
						// The index is taken before remove(Object), which drops the first equal
						// element, so refs.remove(index) deletes the matching y; when the element
						// is absent, neither list changes.
						int index = fragments.indexOf(fragmentElement);
						if(fragments.remove(fragmentElement)){
							refs.remove(index);
						}
					}
					List<UModelElement> operandMessages = operand.getMessages();
					for (Object messageElement : operandMessages) {
						int index = fragments.indexOf(messageElement);
						if(fragments.remove(messageElement)){
							refs.remove(index);
						}
					}

				}
			}
		}
		sortByY(fragments, refs);
		List<INamedElement> result = ElementPresentationMapper.getInstance().wrapElements(fragments);
		return result.toArray(new INamedElement[0]);
	}

	/**
	 * The operand must belong to a combined fragment covering this lifeline; otherwise findOperand
	 * returns null and the first call on uOperand fails.
	 */
	public INamedElement[] getFragments(IInteractionOperand operand) {
		UInteractionOperand uOperand = findOperand(operand);
		List<Object> fragmentElements = new ArrayList<Object>();
		List<Double> refs = new ArrayList<Double>();
		List<UMessage> messages = uOperand.getMessages();
		for (UMessage message : messages) {
			// Both ends use the target y, so a self message appears twice, both at the target
			// position.
			if (message.getReceiver() == classifierRole) {
				fragmentElements.add(message);
				refs.add(getTargetY(message));
			}
			// Terminations are skipped only before the sender check, so, as in getFragments(), a
			// received termination is included and a sent one is not.
			Object presentations = message.getPresentations().get(0);
			if (presentations instanceof ITerminationPresentation) {
				continue;
			}
			if (message.getSender() == classifierRole) {
				fragmentElements.add(message);
				refs.add(getTargetY(message));
			}
		}
		// Takes every fragment of the operand, without checking whether it covers this lifeline.
		List<UInteractionFragment> interactionFragments = uOperand.getFragments();
		for (UInteractionFragment fragment : interactionFragments) {
			fragmentElements.add(fragment);
			refs.add(getLocationY(fragment));
		}
		
		for (UInteractionFragment fragment : interactionFragments) {
			if (fragment instanceof UCombinedFragment) {
				List<UInteractionOperand> operands = 
					((UCombinedFragment) fragment).getOperands();
				for (UInteractionOperand operand1 : operands) {
					List<UModelElement> operandFragments = operand1.getFragments();
					for (Object fragmentElement : operandFragments) {
						int index = fragmentElements.indexOf(fragmentElement);
						if(fragmentElements.remove(fragmentElement)){
							refs.remove(index);
						}
						
					}
					List<UModelElement> operandMessages = operand1.getMessages();
					for (Object messageElement : operandMessages) {
						int index = fragmentElements.indexOf(messageElement);
						if(fragmentElements.remove(messageElement)){
							refs.remove(index);
						}
					}

				}
			}
		}

		sortByY(fragmentElements, refs);
		List<INamedElement> result = ElementPresentationMapper.getInstance().wrapElements(fragmentElements);
		return result.toArray(new INamedElement[0]);
	}

	/**
	 * Compares each operand's mapped wrapper to the argument with ==, and searches only operands
	 * of combined fragments that cover this lifeline directly.
	 */
	private UInteractionOperand findOperand(IInteractionOperand operand) {
		List<UInteractionFragment> interactionFragments = classifierRole.getConveredBy();
		for (UInteractionFragment fragment : interactionFragments) {
			if (fragment instanceof UCombinedFragment) {
				List<UInteractionOperand> operands = 
					((UCombinedFragment) fragment).getOperands();
				for (UInteractionOperand operand1 : operands) {
					if (ElementPresentationMapper.getInstance().getElement(operand1) == operand) {
						return operand1;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sorts fragments in place by ascending y using a copy of refs, swapping element and y
	 * together whenever the y at position i exceeds a later one; refs itself stays unsorted.
	 * Example: ys 30, 10, 20 on a, b, c: i=0 swaps a with b, giving b, a, c and 10, 30, 20; i=1
	 * swaps a and c, giving b, c, a.
	 */
	private void sortByY(List<Object> fragments,
			List<Double> refs) {
		double[] refs_AsD = new double[refs.size()];
		for (int i=0; i < refs_AsD.length; i++) {
			refs_AsD[i] = refs.get(i).doubleValue();
		}
		for (int i=0; i < fragments.size()-1; i++) {
			for (int j=i; j < fragments.size(); j++) {
				if (refs_AsD[i] > refs_AsD[j]) {
					Object swapElement = fragments.get(i);
					fragments.set(i, fragments.get(j));
					fragments.set(j, swapElement);
					double swapDouble = refs_AsD[i];
					refs_AsD[i] = refs_AsD[j]; 
					refs_AsD[j] = swapDouble; 
				}
			}
		}
	}

	/**
	 * For a message presentation the y of the source end point is used; any other presentation,
	 * such as a fragment's, falls back to its location y. Only the first presentation is
	 * consulted, so the element must have one.
	 */
	private double getSourceY(Object message) {
		IJomtPresentation presentation = 
	        (IJomtPresentation)((UModelElement)message).getPresentations().get(0);
		if(presentation instanceof IMessagePresentation){
			return ((IMessagePresentation)presentation).getSourceEndPnt().y;
		}else{
			return presentation.getLocation().y;
		}
	}
	/**
	 * Same as getSourceY but with the target end point.
	 */
	private double getTargetY(Object message) {
		IJomtPresentation presentation = 
	        (IJomtPresentation)((UModelElement)message).getPresentations().get(0);
		if(presentation instanceof IMessagePresentation){
			return ((IMessagePresentation)presentation).getTargetEndPnt().y;
		}else{
			return presentation.getLocation().y;
		}
	}
	
	private double getLocationY(Object object) {
		UModelElement fragment = (UModelElement) object;
		IJomtPresentation presentation = 
	        (IJomtPresentation)fragment.getPresentations().get(0);
		return presentation.getLocation().y;
	}

	/**
	 * Returns true as soon as one received message's action has type 4 or 6; sent messages are not
	 * examined.
	 */
	public boolean isDestroyed() {
		boolean bRet = false;
		List<UMessage> receiverMessages = classifierRole.getReceiverInvs();
		for (UMessage message:receiverMessages) {
			if((4 == message.getAction().getActionType())
					|| (6 == message.getAction().getActionType())) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	public ILifelineLink[] getLifelineLinks() {
		// The owning namespace is cast to a collaboration; when that collaboration's diagram is a
		// sequence diagram, no links are reported.
		UCollaboration startCollaboration = (UCollaboration)classifierRole.getNamespaceOwnership().getNamespace();
		if (startCollaboration.getDiagram() instanceof USequenceDiagram) {
			return new ILifelineLink[0];
		}
		
		List<ILifelineLink> result = new ArrayList<ILifelineLink>();
		List<UAssociationEndRole> associations = classifierRole.getAssociationEnds();
		// Adds one entry per association end of this role, so an association with both ends on
		// this role is listed twice.
		for (UAssociationEndRole associationBase : associations) {
			UAssociationRole association = (UAssociationRole) associationBase.getAssociation();
			result.add((ILifelineLink) ElementPresentationMapper.getInstance().getElement(association));
		}
		return result.toArray(new ILifelineLink[0]);
	}

	public void setBase(IClass clazz) throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// Rejects these six kinds; null passes and clears the base, and any other IClass must be a
		// ClassElement.
		if (
				clazz instanceof IUseCase 
				|| clazz instanceof IRequirement 
				|| clazz instanceof ITestCase 
				|| clazz instanceof IArtifact 
				|| clazz instanceof INode 
				|| clazz instanceof IComponent
				) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        try{
            SimpleClassifierRole scr = new SimpleClassifierRole(
	                doc, classifierRole);
            scr.setBase(clazz == null ? null : (UClassifier)((ClassElement)clazz).getUmlElement());
            // When the new base's first stereotype is an object-icon stereotype and the role has a
            // presentation, the first presentation's notation type is set to 1; later stereotypes
            // are not checked.
            if (clazz != null 
            			&& clazz.getStereotypes().length > 0
            			&& ClassifierUtil.isObjectIconStereotype(clazz.getStereotypes()[0])
            			&& !classifierRole.getPresentations().isEmpty()) {
            	((IClassifierRolePresentation)classifierRole.getPresentations().get(0)).setNotationType(1);
            }
        }catch(BadTransactionException e){
        	throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }catch(Exception e){
        	// Any other failure, including a ClassCastException from an IClass that is not a
        	// ClassElement, is reported with its message under hasException.
        	throw new InvalidEditingException("hasException", e.getMessage());
        }
	}

}
