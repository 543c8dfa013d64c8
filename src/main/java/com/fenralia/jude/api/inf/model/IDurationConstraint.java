package com.fenralia.jude.api.inf.model;

/**
 * API view of a DurationConstraint.
 */
public interface IDurationConstraint extends INamedElement {
}
