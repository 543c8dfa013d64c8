package com.fenralia.jude.api.inf.model;

/**
 * API view of an Usage.
 */
public interface IUsage extends INamedElement {

	/**
	 * Supplier and client are the two ends of the usage.
	 */
	INamedElement getSupplier();

	INamedElement getClient();
}
