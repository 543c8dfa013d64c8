package com.fenralia.jude.api.inf.model;

/**
 * API view of a ActivityParameterNode.
 */
public interface IActivityParameterNode extends IObjectNode {
}
