package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an Operation.
 */
public interface IOperation extends INamedElement {

	IParameter[] getParameters();

	IClass getReturnType();

	String getReturnTypeExpression();

	String getQualifiedReturnTypeExpression();

	boolean isLeaf();

	boolean isAbstract();

	boolean isStatic();

	/**
	 * Takes an array, so several parameters are added in one call.
	 */
	void addParameter(IParameter[] newParameters) throws InvalidEditingException;

	/**
	 * Also takes an array, removing several parameters at once.
	 */
	void removeParameter(IParameter[] deletedParameters) throws InvalidEditingException;

	void setReturnType(IClass returnType) throws InvalidEditingException;

	void setLeaf(boolean isLeaf) throws InvalidEditingException;

	void setAbstract(boolean isAbstract) throws InvalidEditingException;

	void setStatic(boolean isStatic) throws InvalidEditingException;

	void setReturnTypeExpression(String expression) throws InvalidEditingException;

	void setQualifiedReturnTypeExpression(String qualifiedExpression) throws InvalidEditingException;

	void addPostCondition(String text) throws InvalidEditingException;

	void addPreCondition(String text) throws InvalidEditingException;

	/**
	 * The body condition is one String with a setter, while pre- and postconditions are lists.
	 */
	String getBodyCondition();

	String[] getPostConditions();

	String[] getPreConditions();

	/**
	 * Conditions are removed by their text rather than by index.
	 */
	void removePostCondition(String text) throws InvalidEditingException;

	void removePreCondition(String text) throws InvalidEditingException;

	void setBodyCondition(String text) throws InvalidEditingException;
}
