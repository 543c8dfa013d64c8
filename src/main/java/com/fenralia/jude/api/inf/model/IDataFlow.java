package com.fenralia.jude.api.inf.model;

/**
 * API view of a DataFlow.
 */
public interface IDataFlow extends INamedElement {

	/**
	 * Ends are IDataFlowNode, so anchors and data stores can be either end.
	 */
	IDataFlowNode getSource();

	IDataFlowNode getTarget();
}
