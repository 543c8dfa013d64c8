package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an ERSubtypeRelationship.
 */
public interface IERSubtypeRelationship extends INamedElement {

	/**
	 * Logical and physical names are separate from INamedElement.getName.
	 */
	String getLogicalName();

	String getPhysicalName();

	IEREntity getChild();

	IEREntity getParent();

	/**
	 * The discriminator is a single attribute, read and set as one IERAttribute.
	 */
	IERAttribute getDiscriminatorAttribute();

	IERAttribute[] getForeignKeys();

	boolean isConclusive();

	void setLogicalName(String logicalName) throws InvalidEditingException;

	void setPhysicalName(String physicalName) throws InvalidEditingException;

	void setDiscriminatorAttribute(IERAttribute path) throws InvalidEditingException;

	void setConclusive(boolean tf) throws InvalidEditingException;
}
