package com.fenralia.jude.api.inf.model;

/**
 * API view of an operation parameter.
 */
public interface IParameter extends INamedElement {

	/**
	 * Type expressions are read-only here; this type declares no setters.
	 */
	String getTypeExpression();

	String getQualifiedTypeExpression();
}
