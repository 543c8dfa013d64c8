package com.fenralia.jude.api.imp.editor;

import com.fenralia.jude.api.inf.editor.ERModelEditor;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * The ERModelEditor of one project accessor, made by ModelEditorFactoryImpl.
 */
class ERModelEditorImpl implements ERModelEditor {

    /**
     * The accessor this editor was made for.
     */
    private final ProjectAccessor projectAccessor;

    ERModelEditorImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }
}
