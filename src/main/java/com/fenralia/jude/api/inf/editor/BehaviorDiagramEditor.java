package com.fenralia.jude.api.inf.editor;

/**
 * This interface has the functionality for editing behavior diagrams (activity, sequence, statemachine).
 */
public interface BehaviorDiagramEditor extends BasicDiagramEditor {
}
