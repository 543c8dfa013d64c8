package com.fenralia.jude.api.inf.model;

/**
 * API view of an ERDomain.
 */
public interface IERDomain extends INamedElement {
}
