package com.fenralia.jude.api.inf.editor;

/**
 * API view of DiagramEditor.
 */
public interface DiagramEditor {
}
