package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an Include.
 */
public interface IInclude extends INamedElement {

	IUseCase getAddition();

	IUseCase getIncludingCase();

	/**
	 * Redeclares IElement.removeStereotype with the same signature.
	 */
	void removeStereotype(String stereotypeName) throws InvalidEditingException;
}
