package com.fenralia.jude.api.inf.model;

/**
 * API view of a Slot.
 */
public interface ISlot extends INamedElement {

	/**
	 * Unlike most setters in this API, setValue declares no InvalidEditingException.
	 */
	void setValue(String value);

	String getValue();

	IAttribute getDefiningAttribute();
}
