package com.fenralia.jude.api.inf.model;

/**
 * API view of a ConstraintParameter.
 */
public interface IConstraintParameter extends INamedElement {
}
