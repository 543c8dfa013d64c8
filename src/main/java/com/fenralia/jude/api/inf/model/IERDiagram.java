package com.fenralia.jude.api.inf.model;

/**
 * API view of an ERDiagram.
 */
public interface IERDiagram extends IDiagram {
}
