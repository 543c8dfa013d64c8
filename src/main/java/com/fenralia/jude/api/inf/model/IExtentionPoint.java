package com.fenralia.jude.api.inf.model;

/**
 * API view of an ExtentionPoint.
 */
public interface IExtentionPoint extends INamedElement {
}
