package com.fenralia.jude.api.inf.editor;

/**
 * API view of BehaviorDiagramEditor.
 */
public interface BehaviorDiagramEditor {
}
