package com.fenralia.jude.api.inf.model;

/**
 * API view of a DataFlowNode.
 */
public interface IDataFlowNode extends INamedElement {

	/**
	 * Same incoming and outgoing pattern as IActivityNode, but over IDataFlow rather than IFlow.
	 */
	IDataFlow[] getIncomings();

	IDataFlow[] getOutgoings();
}
