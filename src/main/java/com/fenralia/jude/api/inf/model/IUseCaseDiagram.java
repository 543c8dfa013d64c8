package com.fenralia.jude.api.inf.model;

/**
 * API view of a UseCaseDiagram.
 */
public interface IUseCaseDiagram extends IDiagram {
}
