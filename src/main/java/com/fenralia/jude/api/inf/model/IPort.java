package com.fenralia.jude.api.inf.model;

/**
 * API view of a Port.
 */
public interface IPort extends IAttribute {
}
