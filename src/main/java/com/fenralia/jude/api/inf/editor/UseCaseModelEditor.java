package com.fenralia.jude.api.inf.editor;

/**
 * This interface has the functionality for editing UseCase models.
 */
public interface UseCaseModelEditor {
}
