package com.fenralia.jude.api.inf.model;

/**
 * API view of an Activity.
 */
public interface IActivity extends INamedElement {

	/**
	 * Flows come separately; each node's own flows are on IActivityNode.getIncomings and
	 * getOutgoings.
	 */
	IActivityNode[] getActivityNodes();

	IFlow[] getFlows();

	IPartition[] getPartitions();

	IActivityDiagram getActivityDiagram();

	IAction[] getCallBehaviorActions();
}
