package com.fenralia.jude.api.inf.model;

/**
 * API view of a Package.
 */
public interface IPackage extends INamedElement {

	/**
	 * Owned elements come back as INamedElement; test the runtime type for packages or classes.
	 */
	INamedElement[] getOwnedElements();
}
