package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a Lifeline.
 */
public interface ILifeline extends INamedElement {

	IClass getBase();

	INamedElement[] getFragments();

	/**
	 * Overload of getFragments that also takes an IInteractionOperand.
	 */
	INamedElement[] getFragments(IInteractionOperand operand);

	boolean isDestroyed();

	ILifelineLink[] getLifelineLinks();

	void setBase(IClass clazz) throws InvalidEditingException;
}
