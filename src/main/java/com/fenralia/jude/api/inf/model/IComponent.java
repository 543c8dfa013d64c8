package com.fenralia.jude.api.inf.model;

/**
 * API view of a Component.
 */
public interface IComponent extends IClass {
}
