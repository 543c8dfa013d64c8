package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an ObjectNode.
 */
public interface IObjectNode extends IActivityNode {

	IClass getBase();

	String getInState();

	void setBase(IClass base) throws InvalidEditingException;

	void setInState(String inState) throws InvalidEditingException;

	/**
	 * Ordering, upper bound, effect and stream are Strings; this type defines no constants for
	 * them.
	 */
	String getOrdering();

	void setOrdering(String ordering) throws InvalidEditingException;

	String getUpperBound();

	void setUpperBound(String upperBound) throws InvalidEditingException;

	/**
	 * Control and exception are boolean flags with matching setters.
	 */
	boolean isControl();

	void setControl(boolean control) throws InvalidEditingException;

	String getEffect();

	void setEffect(String effect) throws InvalidEditingException;

	boolean isException();

	void setException(boolean isException) throws InvalidEditingException;

	String getStream();

	void setStream(String stream) throws InvalidEditingException;
}
