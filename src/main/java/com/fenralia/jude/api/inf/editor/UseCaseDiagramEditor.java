package com.fenralia.jude.api.inf.editor;

/**
 * API view of UseCaseDiagramEditor.
 */
public interface UseCaseDiagramEditor {
}
