package com.fenralia.jude.api.inf.model;

/**
 * API view of a RequirementDiagram.
 */
public interface IRequirementDiagram extends IDiagram {
}
