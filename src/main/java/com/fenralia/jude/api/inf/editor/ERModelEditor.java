package com.fenralia.jude.api.inf.editor;

/**
 * API view of ERModelEditor.
 */
public interface ERModelEditor {
}
