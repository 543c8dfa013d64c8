package com.fenralia.jude.api.inf.model;

/**
 * API view of a Subsystem.
 */
public interface ISubsystem extends IClass {

	/**
	 * Returns the subsystem's owned named elements as an array.
	 */
	INamedElement[] getOwnedElements();
}
