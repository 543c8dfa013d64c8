package com.fenralia.jude.api.inf.model;

/**
 * API view of a ERDomain.
 */
public interface IERDomain extends INamedElement {
}
