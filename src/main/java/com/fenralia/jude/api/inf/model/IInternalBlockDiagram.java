package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

/**
 * API view of an InternalBlockDiagram.
 */
public interface IInternalBlockDiagram extends IDiagram {

	/**
	 * Declares InvalidUsingException, so reading the structured block can fail.
	 */
	INodePresentation getStructuredBlockPresentation() throws InvalidUsingException;
}
