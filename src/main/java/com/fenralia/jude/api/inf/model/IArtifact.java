package com.fenralia.jude.api.inf.model;

/**
 * API view of an Artifact.
 */
public interface IArtifact extends IClass {
}
