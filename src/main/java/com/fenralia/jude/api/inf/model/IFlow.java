package com.fenralia.jude.api.inf.model;

/**
 * API view of a Flow.
 */
public interface IFlow extends INamedElement {
}
