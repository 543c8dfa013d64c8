package com.fenralia.jude.api.inf.model;

/**
 * API view of a Dependency.
 */
public interface IDependency extends INamedElement {

	/**
	 * Both ends are typed INamedElement, so either may be any named model element.
	 */
	INamedElement getSupplier();

	INamedElement getClient();
}
