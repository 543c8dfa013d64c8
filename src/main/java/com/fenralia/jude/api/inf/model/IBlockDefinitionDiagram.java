package com.fenralia.jude.api.inf.model;

/**
 * API view of a BlockDefinitionDiagram.
 */
public interface IBlockDefinitionDiagram extends IDiagram {
}
