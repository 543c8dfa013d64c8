package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a ValueType.
 */
public interface IValueType extends IClass {

	IUnit getUnit();

	IQuantityKind getQuantityKind();

	/**
	 * Unit and quantity kind are set separately, and either setter may refuse the edit.
	 */
	void setUnit(IUnit newUnit) throws InvalidEditingException;

	void setQuantityKind(IQuantityKind newQuantityKind) throws InvalidEditingException;

	IValueTypeProperty[] getProperties();
}
