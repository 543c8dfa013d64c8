package com.fenralia.jude.api.inf.model;

/**
 * API view of a SequenceDiagram.
 */
public interface ISequenceDiagram extends IDiagram {

	/**
	 * Each sequence diagram gives the single interaction it shows.
	 */
	IInteraction getInteraction();
}
