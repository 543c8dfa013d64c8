package com.fenralia.jude.api.inf.model;

/**
 * API view of a Node.
 */
public interface INode extends IClass {
}
