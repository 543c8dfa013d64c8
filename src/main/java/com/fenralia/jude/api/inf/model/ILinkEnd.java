package com.fenralia.jude.api.inf.model;

/**
 * API view of a LinkEnd.
 */
public interface ILinkEnd extends INamedElement {
}
