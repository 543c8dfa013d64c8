package com.fenralia.jude.api.inf.model;

/**
 * API view of a ValueProperty.
 */
public interface IValueProperty extends IAttribute {

	String getValuePropertyHierarchicalName();

	/**
	 * Returns the path as an array of attributes rather than as a single name.
	 */
	IAttribute[] getAttributeHierarchicalPath();
}
