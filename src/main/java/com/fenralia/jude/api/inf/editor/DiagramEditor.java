package com.fenralia.jude.api.inf.editor;

/**
 * Root of the diagram editors a plug-in gets from IDiagramEditorFactory.
 */
public interface DiagramEditor {
}
