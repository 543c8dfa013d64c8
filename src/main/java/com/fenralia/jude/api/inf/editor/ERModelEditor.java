package com.fenralia.jude.api.inf.editor;

/**
 * This interface has the functionality for editing ER models.
 */
public interface ERModelEditor {
}
