package com.fenralia.jude.api.inf.model;

/**
 * API view of a StateMachine.
 */
public interface IStateMachine extends INamedElement {

	IVertex[] getVertexes();

	ITransition[] getTransitions();

	IStateMachineDiagram getStateMachineDiagram();

	/**
	 * States are a subset of the vertexes, since IState extends IVertex.
	 */
	IState[] getStates();
}
