package com.fenralia.jude.api.inf.model;

/**
 * API view of a Anchor.
 */
public interface IAnchor extends IDataFlowNode {
}
