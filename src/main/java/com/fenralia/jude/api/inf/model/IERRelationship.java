package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an ERRelationship.
 */
public interface IERRelationship extends INamedElement {

	String getLogicalName();

	String getPhysicalName();

	IEREntity getChild();

	IEREntity getParent();

	IERIndex getERIndex();

	IERAttribute[] getForeignKeys();

	String getVerbPhraseChild();

	String getVerbPhraseParent();

	/**
	 * Identifying, non-identifying and many-to-many are separate flags with no setter on this
	 * type.
	 */
	boolean isIdentifying();

	boolean isMultiToMulti();

	boolean isNonIdentifying();

	boolean isParentRequired();

	void setLogicalName(String name) throws InvalidEditingException;

	void setPhysicalName(String name) throws InvalidEditingException;

	void setVerbPhraseParent(String verbPhrase) throws InvalidEditingException;

	void setVerbPhraseChild(String verbPhrase) throws InvalidEditingException;

	void setParentRequired(boolean flag) throws InvalidEditingException;

	/**
	 * Argument order is NKAttr then PKAttr; both are IERAttribute, so a swap still compiles.
	 */
	void setForeignKey(IERAttribute NKAttr, IERAttribute PKAttr) throws InvalidEditingException;

	void setERIndex(IERIndex erindex) throws InvalidEditingException;

	void setERIndexToPrimarykey() throws InvalidEditingException;

	/**
	 * Cardinality is a String; this type defines no constants for its values.
	 */
	String getCardinality();

	void setCardinality(String cardinality) throws InvalidEditingException;
}
