package com.fenralia.jude.api.inf.model;

/**
 * API view of a Constraint.
 */
public interface IConstraint extends INamedElement {
}
