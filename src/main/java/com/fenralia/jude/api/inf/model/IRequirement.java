package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a Requirement.
 */
public interface IRequirement extends IClass {

	String getRequirementID();

	String getRequirementText();

	/**
	 * ID and text are set separately, and either setter may refuse the edit.
	 */
	void setRequirementID(String id) throws InvalidEditingException;

	void setRequirementText(String text) throws InvalidEditingException;
}
