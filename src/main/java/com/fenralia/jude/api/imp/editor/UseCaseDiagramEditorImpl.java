package com.fenralia.jude.api.imp.editor;

import com.fenralia.jude.api.inf.editor.UseCaseDiagramEditor;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * The use case diagram editor; it has only the notes and note anchors of every diagram editor.
 */
class UseCaseDiagramEditorImpl extends BasicDiagramEditorImpl implements UseCaseDiagramEditor {

    /**
     * All editing is inherited. The accessor goes straight to BasicDiagramEditorImpl.
     */
    UseCaseDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }
}
