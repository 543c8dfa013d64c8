package com.fenralia.jude.api.inf.model;

/**
 * API view of an ERSchema.
 */
public interface IERSchema extends INamedElement {

	/**
	 * Domains, datatypes and entities are separate arrays, each read on its own.
	 */
	IERDomain[] getDomains();

	IERDatatype[] getDatatypes();

	IEREntity[] getEntities();
}
