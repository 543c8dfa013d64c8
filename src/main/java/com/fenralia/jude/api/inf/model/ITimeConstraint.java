package com.fenralia.jude.api.inf.model;

/**
 * API view of a TimeConstraint.
 */
public interface ITimeConstraint extends INamedElement {
}
