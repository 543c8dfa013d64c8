package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an Action.
 */
public interface IAction extends IActivityNode {

	IActivity getCallingActivity();

	void setCallingActivity(IActivity activity) throws InvalidEditingException;

	/**
	 * Action kinds are told apart by these flags on one interface, not by separate subtypes.
	 */
	boolean isCallBehaviorAction();

	IInputPin[] getInputs();

	IOutputPin[] getOutputs();

	boolean isSendSignalAction();

	boolean isAcceptEventAction();

	boolean isAcceptTimeEventAction();

	boolean isProcess();

	boolean isConnector();

	boolean hasStereotype(String stereotypeName);
}
