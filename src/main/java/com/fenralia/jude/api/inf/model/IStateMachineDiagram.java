package com.fenralia.jude.api.inf.model;

/**
 * API view of a StateMachineDiagram.
 */
public interface IStateMachineDiagram extends IDiagram {

	/**
	 * Links back to the machine, just as IStateMachine links to its diagram.
	 */
	IStateMachine getStateMachine();
}
