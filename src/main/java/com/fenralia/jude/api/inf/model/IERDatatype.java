package com.fenralia.jude.api.inf.model;

/**
 * API view of a ERDatatype.
 */
public interface IERDatatype extends INamedElement {
}
