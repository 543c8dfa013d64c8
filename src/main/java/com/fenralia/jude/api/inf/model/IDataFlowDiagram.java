package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a DataFlowDiagram.
 */
public interface IDataFlowDiagram extends IDiagram {

	IDataFlow[] getDataFlows();

	IDataFlowNode[] getDataFlowNodes();

	/**
	 * Notation is passed as a String; this type defines no constants for its values.
	 */
	String getNotation();

	void setNotation(String notation) throws InvalidEditingException;
}
