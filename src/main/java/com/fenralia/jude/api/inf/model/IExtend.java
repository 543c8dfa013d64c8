package com.fenralia.jude.api.inf.model;

/**
 * API view of a Extend.
 */
public interface IExtend extends INamedElement {
}
