/*
 * Wraps a state chart diagram; expanding children runs the inherited diagram expansion and then
 * registers the diagram's state machine.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class StateChartDiagramWrapper extends DiagramWrapper {
	
	private UStateChartDiagram stateChartDiagram = null;
	
	public StateChartDiagramWrapper(UElement element) {
		super(element);
		stateChartDiagram = (UStateChartDiagram)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerStateMachine();
	}
	
	private void registerStateMachine() {
		UStateMachine stateMachine = stateChartDiagram.getStateMachine();
		// Uses register, while the state machine wrapper in turn registers its own diagram with
		// registerAll during related expansion.
		ElementManager.getInstance().createWrapper(stateMachine).register();
	}
}
