package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an ERIndex.
 */
public interface IERIndex extends INamedElement {

	IERAttribute[] getERAttributes();

	/**
	 * An index belongs to a single parent entity.
	 */
	IEREntity getParentEREntity();

	IERRelationship[] getERRelationships();

	boolean isUnique();

	boolean isKey();

	String getKind();

	/**
	 * Attributes are added and removed one at a time; there is no bulk setter.
	 */
	void addERAttribute(IERAttribute attr) throws InvalidEditingException;

	void removeERAttribute(IERAttribute attr) throws InvalidEditingException;

	void setUnique(boolean flag) throws InvalidEditingException;

	void setKey(boolean flag) throws InvalidEditingException;
}
