package com.fenralia.jude.api.inf.model;

/**
 * API view of a ConstraintProperty.
 */
public interface IConstraintProperty extends IAttribute {
}
