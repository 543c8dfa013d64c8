/*
 * Wraps an interaction use of the UML model as an IInteractionUse, reading its argument, actual
 * gates, covered lifelines and referred sequence diagram, and editing the argument and the
 * reference. Reads delegate to the wrapped element and turn model elements into API objects
 * through the ElementPresentationMapper singleton. Each setter first runs the inherited
 * editability and editing-state checks. It then applies the change through a SimpleInteractionUse
 * bound to the current project's entity store and reports every failure as an
 * InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IGate;
import com.fenralia.jude.api.inf.model.IInteractionUse;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;

import java.util.List;

public class InteractionUseAdapter extends ElementAdapter implements
		IInteractionUse {
	
	/**
	 * Same element that is passed to the superclass, kept with its own type so the interaction-use
	 * accessors can be called without casts.
	 */
	UInteractionUse interactionUse;
	
	public InteractionUseAdapter(UInteractionUse interactionUse) {
		super(interactionUse);
		this.interactionUse = interactionUse;
	}

	public String getArgument() {
		return interactionUse.getArgument();
	}

	public IGate[] getGates() {
		List<UModelElement> actualGate = interactionUse.getAllActualGates();
		List<IGate> result = ElementPresentationMapper.getInstance().wrapElements(actualGate);
		return result.toArray(new IGate[0]);
	}

	public ILifeline[] getLifelines() {
		List<UModelElement> lifeline = interactionUse.getCovereds();
		List<ILifeline> result = ElementPresentationMapper.getInstance().wrapElements(lifeline);
		return result.toArray(new ILifeline[0]);
	}

	public ISequenceDiagram getSequenceDiagram() {
		if (interactionUse.getRefersTo() == null) {
			return null;
		}
		// Follows the referred interaction to its context and that context's diagram, and returns
		// the diagram's API wrapper; a use that refers to nothing yields null.
		ISequenceDiagram seqDgm = (ISequenceDiagram) ElementPresentationMapper.getInstance().getElement(
				interactionUse.getRefersTo().getContext().getDiagram());
		return seqDgm;
	}

	public ILifeline getContainer() {
		// Requires at least one covered lifeline; with none, the index 0 access on the empty array
		// throws.
		return getLifelines()[0];
	}

	public ILifeline[] getContainers() {
		return getLifelines();
	}

	public void setArgment(String argument) throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// Only null is rejected; an empty string is passed through as the new argument.
		if (argument == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        try{
            SimpleInteractionUse si = new SimpleInteractionUse(
            		doc, interactionUse);
            si.setArgument(argument);
        }catch(BadTransactionException e){
        	throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }catch(Exception e){
        	throw new InvalidEditingException("hasException", e.getMessage());
        }
	}

	public void setSequenceDiagram(ISequenceDiagram seqDgm)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		UInteraction refer = null;
		if (seqDgm != null){
			// The referred interaction is the first interaction of the diagram's collaboration,
			// and seqDgm must be a SequenceDiagramImpl; a null diagram leaves refer null, which
			// clears the reference.
			refer = (UInteraction) ((USequenceDiagram)((SequenceDiagramImpl) seqDgm).getUmlElement()).getCollaboration().getInteractions().get(0);
		}
		// Refuses a reference to the interaction that already encloses this use, so a use cannot
		// point at its own diagram.
		if (refer == interactionUse.getEnclosingInteraction()) {
			throw new InvalidEditingException("sameDiagramError", "sameDiagramError");
		}
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
		try{
			SimpleInteractionUse si = new SimpleInteractionUse(
	        		doc, interactionUse);
			si.setRefersto(refer);
		}catch(BadTransactionException e){
        	throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }catch(Exception e){
        	throw new InvalidEditingException("hasException", e.getMessage());
        }
	}

}
