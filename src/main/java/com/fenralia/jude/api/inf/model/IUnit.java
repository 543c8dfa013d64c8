package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an Unit.
 */
public interface IUnit extends IClass {

	IQuantityKind getQuantityKind();

	String getSymbol();

	String getDefinitionURI();

	void setSymbol(String symbol) throws InvalidEditingException;

	void setDefinitionURI(String definitionURI) throws InvalidEditingException;

	/**
	 * A unit refers to one quantity kind and keeps its own symbol and URI.
	 */
	void setQuantityKind(IQuantityKind quantityKind) throws InvalidEditingException;
}
