package com.fenralia.jude.api.inf.model;

/**
 * API view of a ParametricDiagram.
 */
public interface IParametricDiagram extends IDiagram {
}
