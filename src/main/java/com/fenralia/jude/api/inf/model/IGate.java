package com.fenralia.jude.api.inf.model;

/**
 * API view of a Gate.
 */
public interface IGate extends INamedElement {

	/**
	 * A gate is tied to a single message, returned here.
	 */
	IMessage getMessage();
}
