package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an EREntity.
 */
public interface IEREntity extends INamedElement {

	/**
	 * Logical and physical names are separate from INamedElement.getName, each with its own
	 * setter.
	 */
	String getLogicalName();

	String getPhysicalName();

	IERAttribute[] getPrimaryKeys();

	IERAttribute[] getForeignKeys();

	IERAttribute[] getNonPrimaryKeys();

	IERIndex[] getERIndices();

	IERRelationship[] getChildrenRelationships();

	IERRelationship[] getParentRelationships();

	IERSubtypeRelationship[] getChildrenSubtypeRelationships();

	IERSubtypeRelationship[] getParentSubtypeRelationships();

	/**
	 * The type is a plain String; this interface defines no constants for it.
	 */
	String getType();

	void setLogicalName(String name) throws InvalidEditingException;

	void setPhysicalName(String name) throws InvalidEditingException;

	void setType(String type) throws InvalidEditingException;
}
