package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.presentation.IPresentation;

/**
 * API view of a model element.
 */
public interface IElement extends IEntity {

	String getId();

	IElement getOwner();

	String[] getStereotypes();

	/**
	 * Stereotypes are handled by name, and this type has no method to add one.
	 */
	void removeStereotype(String stereotypeName) throws InvalidEditingException;

	String getTaggedValue(String key);

	/**
	 * Unlike the other getters here, this declares InvalidUsingException.
	 */
	IPresentation[] getPresentations() throws InvalidUsingException;
}
