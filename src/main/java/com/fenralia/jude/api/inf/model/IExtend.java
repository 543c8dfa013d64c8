package com.fenralia.jude.api.inf.model;

/**
 * API view of an Extend.
 */
public interface IExtend extends INamedElement {
}
