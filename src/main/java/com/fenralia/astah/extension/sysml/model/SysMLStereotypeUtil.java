/*
 * String constants for SysML stereotype names and the unspecified value.
 */
package com.fenralia.astah.extension.sysml.model;

public class SysMLStereotypeUtil {
	public static final String PROXY = "proxy";
	public static final String FULL = "full";

	public static final String UNSPECIFIED = "Unspecified";
	public static final String CONSTRAINT_PROPERTY = "constraintProperty";

}
