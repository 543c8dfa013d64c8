package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a TestCase.
 */
public interface ITestCase extends IClass {

	String getTestCaseID();

	/**
	 * The test case ID is a free string, and setting it may be refused.
	 */
	void setTestCaseID(String description) throws InvalidEditingException;
}
