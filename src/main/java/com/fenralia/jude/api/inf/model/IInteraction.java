package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an Interaction.
 */
public interface IInteraction extends INamedElement {

	String getArgument();

	IGate[] getGates();

	ILifeline[] getLifelines();

	/**
	 * Messages of the whole interaction; IInteractionOperand lists those of one operand.
	 */
	IMessage[] getMessages();

	void setArgument(String argument) throws InvalidEditingException;
}
