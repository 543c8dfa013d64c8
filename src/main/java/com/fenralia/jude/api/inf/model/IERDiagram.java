package com.fenralia.jude.api.inf.model;

/**
 * API view of a ERDiagram.
 */
public interface IERDiagram extends IDiagram {
}
