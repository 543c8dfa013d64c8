package com.fenralia.jude.api.inf.model;

/**
 * API view of a ExtentionPoint.
 */
public interface IExtentionPoint extends INamedElement {
}
