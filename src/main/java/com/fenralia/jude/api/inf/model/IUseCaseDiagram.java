package com.fenralia.jude.api.inf.model;

/**
 * API view of an UseCaseDiagram.
 */
public interface IUseCaseDiagram extends IDiagram {
}
