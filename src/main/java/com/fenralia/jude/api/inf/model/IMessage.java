package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a Message.
 */
public interface IMessage extends INamedElement {

	String getArgument();

	String getGuard();

	String getIndex();

	IOperation getOperation();

	/**
	 * Source and target are INamedElement, so a message end need not be a lifeline.
	 */
	INamedElement getSource();

	INamedElement getTarget();

	IMessage getActivator();

	IMessage getPredecessor();

	IMessage getSuccessor();

	/**
	 * Asynchronous and synchronous are separate flags, and only setAsynchronous exists to change
	 * them.
	 */
	boolean isAsynchronous();

	boolean isSynchronous();

	boolean isReturnMessage();

	String getReturnValue();

	String getReturnValueVariable();

	void setAsynchronous(boolean asynchronous) throws InvalidEditingException;

	void setOperation(IOperation operation) throws InvalidEditingException;

	void setArgument(String argument) throws InvalidEditingException;

	void setReturnValue(String returnValue) throws InvalidEditingException;

	void setReturnValueVariable(String returnValueVariable) throws InvalidEditingException;

	void setGuard(String guard) throws InvalidEditingException;

	boolean isCreateMessage();

	boolean isDestroyMessage();
}
