package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a QuantityKind.
 */
public interface IQuantityKind extends IClass {

	String getSymbol();

	String getDefinitionURI();

	/**
	 * Either setter may refuse the edit by throwing InvalidEditingException.
	 */
	void setSymbol(String symbol) throws InvalidEditingException;

	void setDefinitionURI(String definitionURI) throws InvalidEditingException;
}
