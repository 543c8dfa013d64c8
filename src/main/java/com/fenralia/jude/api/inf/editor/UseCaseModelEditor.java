package com.fenralia.jude.api.inf.editor;

/**
 * API view of UseCaseModelEditor.
 */
public interface UseCaseModelEditor {
}
