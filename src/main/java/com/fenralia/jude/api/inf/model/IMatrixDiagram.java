package com.fenralia.jude.api.inf.model;

/**
 * API view of a MatrixDiagram.
 */
public interface IMatrixDiagram extends IDiagram {
}
