package com.fenralia.jude.api.inf.model;

/**
 * API view of a StateInvariant.
 */
public interface IStateInvariant extends INamedElement {

	/**
	 * getContainer gives one lifeline, and getContainers gives every lifeline.
	 */
	ILifeline getContainer();

	ILifeline[] getContainers();
}
