package com.fenralia.jude.api.inf.model;

/**
 * API view of an ActivityDiagram.
 */
public interface IActivityDiagram extends IDiagram {

	IActivity getActivity();

	/**
	 * A flowchart shares this type, so this flag, not the type, tells them apart.
	 */
	boolean isFlowChart();
}
