package com.fenralia.jude.api.imp.editor;

import com.fenralia.jude.api.inf.editor.UseCaseModelEditor;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * The UseCaseModelEditor of one project accessor, made by ModelEditorFactoryImpl.
 */
class UseCaseModelEditorImpl implements UseCaseModelEditor {

    private final ProjectAccessor projectAccessor;

    /**
     * Each instance stays bound to the one accessor it is made with.
     */
    UseCaseModelEditorImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }
}
