package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a FlowProperty.
 */
public interface IFlowProperty extends IAttribute {

	/**
	 * Direction is read through three flags and set by three argument-free setters.
	 */
	boolean isDirectionIn();

	boolean isDirectionOut();

	boolean isDirectionInOut();

	void setDirectionIn() throws InvalidEditingException;

	void setDirectionOut() throws InvalidEditingException;

	void setDirectionInOut() throws InvalidEditingException;
}
