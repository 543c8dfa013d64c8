package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an InstanceSpecification.
 */
public interface IInstanceSpecification extends INamedElement {

	IClass getClassifier();

	void setClassifier(IClass classifier) throws InvalidEditingException;

	ILinkEnd[] getLinkEnds();

	ISlot[] getAllSlots();

	/**
	 * Looks up a slot by attribute name; getAllSlots returns every slot.
	 */
	ISlot getSlot(String attribute);

	IInstanceSpecification[] getAllResidents();

	/**
	 * Containers here are instance specifications, unlike IClass.getContainer.
	 */
	IInstanceSpecification getContainer();

	IInstanceSpecification[] getContainers();
}
