package com.fenralia.jude.api.inf.model;

/**
 * API view of an ERAttribute.
 */
public interface IERAttribute extends INamedElement {
}
