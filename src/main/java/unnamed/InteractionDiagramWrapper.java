/*
 * Wraps an interaction diagram; expanding children first runs the inherited diagram expansion and
 * then registers the diagram's collaboration.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class InteractionDiagramWrapper extends DiagramWrapper {
	
	private UInteractionDiagram interactionDiagram = null;
	
	public InteractionDiagramWrapper(UElement element) {
		super(element);
		interactionDiagram = (UInteractionDiagram)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerCollaboration();
	}
	
	private void registerCollaboration() {
		UCollaboration collaboration = interactionDiagram.getCollaboration();
		// Uses register rather than registerAll, as the state chart wrapper does for its state
		// machine, while relationship wrappers use registerAll for their ends.
		ElementManager.getInstance().createWrapper(collaboration).register();
	}
}
