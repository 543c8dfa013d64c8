package com.fenralia.jude.api.inf.model;

/**
 * API view of a ERAttribute.
 */
public interface IERAttribute extends INamedElement {
}
