package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an InteractionOperand.
 */
public interface IInteractionOperand extends INamedElement {

	/**
	 * The guard is a String, also given when the operand is added through ICombinedFragment.
	 */
	String getGuard();

	ILifeline[] getLifelines();

	IMessage[] getMessages();

	void setGuard(String value) throws InvalidEditingException;
}
