package com.fenralia.jude.api.inf.model;

/**
 * API view of a ClassDiagram.
 */
public interface IClassDiagram extends IDiagram {
}
