package com.fenralia.jude.api.inf.model;

/**
 * API view of an ActivityParameterNode.
 */
public interface IActivityParameterNode extends IObjectNode {
}
