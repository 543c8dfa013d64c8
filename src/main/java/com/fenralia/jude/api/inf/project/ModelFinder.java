package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.INamedElement;

/**
 * API view of ModelFinder.
 */
public interface ModelFinder {

	IEntity getMatchedEntity();

	String getSearchId();

	void setSearchId(String searchId);

	boolean isTarget(INamedElement element);
}
