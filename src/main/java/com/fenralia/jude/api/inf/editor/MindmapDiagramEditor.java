package com.fenralia.jude.api.inf.editor;

/**
 * API view of MindmapDiagramEditor.
 */
public interface MindmapDiagramEditor {
}
