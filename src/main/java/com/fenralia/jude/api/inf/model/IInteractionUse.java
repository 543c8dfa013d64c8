package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an InteractionUse.
 */
public interface IInteractionUse extends INamedElement {

	String getArgument();

	IGate[] getGates();

	ILifeline[] getLifelines();

	/**
	 * The referenced diagram is given as an ISequenceDiagram, not an IInteraction.
	 */
	ISequenceDiagram getSequenceDiagram();

	/**
	 * Containers here are lifelines.
	 */
	ILifeline getContainer();

	ILifeline[] getContainers();

	void setArgment(String argument) throws InvalidEditingException;

	void setSequenceDiagram(ISequenceDiagram seqDgm) throws InvalidEditingException;
}
