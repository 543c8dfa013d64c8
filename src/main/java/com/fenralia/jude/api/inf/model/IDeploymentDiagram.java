package com.fenralia.jude.api.inf.model;

/**
 * API view of a DeploymentDiagram.
 */
public interface IDeploymentDiagram extends IDiagram {
}
