package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a Class.
 */
public interface IClass extends INamedElement {

	boolean isAbstract();

	boolean isLeaf();

	boolean isActive();

	IAttribute[] getAttributes();

	IOperation[] getOperations();

	IClass[] getNestedClasses();

	IGeneralization[] getGeneralizations();

	IGeneralization[] getSpecializations();

	IClassifierTemplateParameter[] getTemplateParameters();

	ITemplateBinding[] getTemplateBindings();

	void setAbstract(boolean isAbstract) throws InvalidEditingException;

	void setActive(boolean isActive) throws InvalidEditingException;

	void setLeaf(boolean isLeaf) throws InvalidEditingException;

	IPort[] getPorts();

	IElement getContainer();

	/**
	 * Array form beside getContainer, so a class can report several containers.
	 */
	IElement[] getContainers();

	/**
	 * Primitive types are also IClass, so a type lookup can return one; check this flag.
	 */
	boolean isPrimitiveType();
}
