package com.fenralia.jude.api.inf.model;

/**
 * API view of an ERDatatype.
 */
public interface IERDatatype extends INamedElement {
}
