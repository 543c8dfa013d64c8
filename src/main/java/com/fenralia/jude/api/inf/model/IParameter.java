package com.fenralia.jude.api.inf.model;

/**
 * API view of a Parameter.
 */
public interface IParameter extends INamedElement {
}
