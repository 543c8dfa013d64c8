package com.fenralia.jude.api.inf.model;

/**
 * API view of a CommunicationDiagram.
 */
public interface ICommunicationDiagram extends IDiagram {

	/**
	 * The diagram's lifelines and messages are reached through the returned IInteraction.
	 */
	IInteraction getInteraction();
}
