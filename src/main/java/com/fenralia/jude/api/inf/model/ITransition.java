package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a Transition.
 */
public interface ITransition extends INamedElement {

	IVertex getSource();

	IVertex getTarget();

	String getGuard();

	String getAction();

	String getEvent();

	/**
	 * Action, event and guard are plain text. Each setter may throw InvalidEditingException if the
	 * edit is refused.
	 */
	void setAction(String actionName) throws InvalidEditingException;

	void setEvent(String eventName) throws InvalidEditingException;

	void setGuard(String guardName) throws InvalidEditingException;
}
