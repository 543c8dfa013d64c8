package com.fenralia.jude.api.inf.model;

/**
 * API view of a ValueTypeProperty.
 */
public interface IValueTypeProperty extends IAttribute {
}
