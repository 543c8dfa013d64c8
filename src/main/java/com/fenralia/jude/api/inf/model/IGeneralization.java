package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a Generalization.
 */
public interface IGeneralization extends INamedElement {

	/**
	 * Supertype and subtype are both IClass, and each has its own setter.
	 */
	IClass getSuperType();

	IClass getSubType();

	void setSubType(IClass child) throws InvalidEditingException;

	void setSuperType(IClass parent) throws InvalidEditingException;
}
