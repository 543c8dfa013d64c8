package com.fenralia.jude.api.inf.model;

/**
 * API view of a Artifact.
 */
public interface IArtifact extends IClass {
}
