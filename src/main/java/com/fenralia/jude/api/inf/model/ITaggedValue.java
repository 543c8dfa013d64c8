package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a TaggedValue.
 */
public interface ITaggedValue extends IElement {

	String getKey();

	String getValue();

	/**
	 * Key and value are plain strings, and either setter may refuse the edit.
	 */
	void setKey(String value) throws InvalidEditingException;

	void setValue(String value) throws InvalidEditingException;
}
