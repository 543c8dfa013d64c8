package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.INamedElement;

/**
 * Search condition for ProjectAccessor.findElements: picks the named elements to return.
 */
public interface ModelFinder {

	/**
	 * Return true to include the element in the search results.
	 */
	boolean isTarget(INamedElement element);
}
