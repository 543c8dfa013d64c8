package com.fenralia.jude.api.inf.model;

/**
 * API view of an ActivityNode.
 */
public interface IActivityNode extends INamedElement {

	IFlow[] getIncomings();

	IFlow[] getOutgoings();

	IElement getContainer();

	/**
	 * Array form beside getContainer, so one node can report several containers.
	 */
	IElement[] getContainers();
}
