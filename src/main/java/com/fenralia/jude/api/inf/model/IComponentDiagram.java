package com.fenralia.jude.api.inf.model;

/**
 * API view of a ComponentDiagram.
 */
public interface IComponentDiagram extends IDiagram {
}
