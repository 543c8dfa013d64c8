package com.fenralia.jude.api.inf.model;

/**
 * API view of a CompositeStructureDiagram.
 */
public interface ICompositeStructureDiagram extends IDiagram {
}
