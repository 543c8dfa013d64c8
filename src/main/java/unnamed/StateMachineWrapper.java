/*
 * Wraps a state machine and links it both ways. Expanding children registers its context element
 * in full, and expanding related elements registers its diagram in full, each after the inherited
 * step.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class StateMachineWrapper extends ModelElementWrapper {
	
	private UStateMachine stateMachine = null;
	
	public StateMachineWrapper(UElement element) {
		super(element);
		stateMachine = (UStateMachine)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerChildren();
	}
	
	private void registerChildren() {
		UModelElement context = stateMachine.getContext();
		// The context and the diagram are passed to createWrapper without a null check.
		ElementManager.getInstance().createWrapper(context).registerAll();
	}
	
	@Override
	public void expandRelated() {
		super.expandRelated();
		UDiagram diagram = stateMachine.getDiagram();
		ElementManager.getInstance().createWrapper(diagram).registerAll();
	}
}
