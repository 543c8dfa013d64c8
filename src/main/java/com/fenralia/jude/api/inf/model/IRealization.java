package com.fenralia.jude.api.inf.model;

/**
 * API view of a Realization.
 */
public interface IRealization extends INamedElement {

	/**
	 * Supplier and client are the two ends of the realization.
	 */
	INamedElement getSupplier();

	INamedElement getClient();
}
