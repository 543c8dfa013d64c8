package com.fenralia.jude.api.inf.model;

/**
 * API view of a Vertex.
 */
public interface IVertex extends INamedElement {

	ITransition[] getIncomings();

	ITransition[] getOutgoings();

	/**
	 * getContainers returns every owner, and getContainer returns a single one.
	 */
	IElement getContainer();

	IElement[] getContainers();
}
