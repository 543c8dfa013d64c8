package com.fenralia.jude.api.inf.model;

/**
 * API view of an Anchor.
 */
public interface IAnchor extends IDataFlowNode {
}
