package com.fenralia.jude.api.inf.model;

/**
 * API view of a Termination.
 */
public interface ITermination extends IMessage {

	ILifeline getReceiverLifeline();

	ILifeline[] getReceiverLifelines();

	/**
	 * Containers are typed IElement, unlike the receiver getters, which return lifelines.
	 */
	IElement[] getContainers();

	IElement getContainer();
}
