package com.fenralia.jude.api.inf.editor;

/**
 * This interface has the functionality for editing UseCase Diagram.
 */
public interface UseCaseDiagramEditor extends BasicDiagramEditor {
}
