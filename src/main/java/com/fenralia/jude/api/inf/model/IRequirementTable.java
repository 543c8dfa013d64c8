package com.fenralia.jude.api.inf.model;

/**
 * API view of a RequirementTable.
 */
public interface IRequirementTable extends IDiagram {

	/**
	 * This view is read-only and offers no setters for the table settings.
	 */
	int getHierarchyValue();

	boolean isAllHierarchy();

	boolean isHierarchyRange();

	boolean isIdVisible();

	boolean isNameVisible();

	boolean isParentVisible();

	boolean isSubpackageRequirementsVisible();

	boolean isTextVisible();
}
