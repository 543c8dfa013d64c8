package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import com.fenralia.jude.api.inf.editor.*;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * Hands out the model editors of one project accessor; each editor is made on first use and works
 * on the project that the accessor has open. Editing is refused in the community edition, and the
 * SysML editor outside the SysML edition.
 */
public class ModelEditorFactoryImpl implements IModelEditorFactory {

    private final ProjectAccessor projectAccessor;

    private BasicModelEditor basicModelEditor;

    private ERModelEditor eRModelEditor;

    private UseCaseModelEditor useCaseModelEditor;

    private CompositeStructureModelEditor compositeStructureModelEditor;

    private MindmapEditor mindmapEditor;

    private SysmlModelEditor sysmlModelEditor;

    public ModelEditorFactoryImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }

    /**
     * Synchronized so two first calls cannot build two editors.
     */
    @Override
    public synchronized BasicModelEditor getBasicModelEditor() throws InvalidEditingException {
        // The edition check runs on every call, before the cached editor is returned, so a refusal
        // applies even after the editor exists.
        checkEditing(false);
        if (basicModelEditor == null) {
            basicModelEditor = new BasicModelEditorImpl(projectAccessor);
        }
        return basicModelEditor;
    }

    @Override
    public synchronized ERModelEditor getERModelEditor() throws InvalidEditingException {
        checkEditing(false);
        if (eRModelEditor == null) {
            eRModelEditor = new ERModelEditorImpl(projectAccessor);
        }
        return eRModelEditor;
    }

    @Override
    public synchronized UseCaseModelEditor getUseCaseModelEditor() throws InvalidEditingException {
        checkEditing(false);
        if (useCaseModelEditor == null) {
            useCaseModelEditor = new UseCaseModelEditorImpl(projectAccessor);
        }
        return useCaseModelEditor;
    }

    @Override
    public synchronized CompositeStructureModelEditor getCompositeStructureModelEditor() throws InvalidEditingException {
        checkEditing(false);
        if (compositeStructureModelEditor == null) {
            compositeStructureModelEditor = new CompositeStructureModelEditorImpl(projectAccessor);
        }
        return compositeStructureModelEditor;
    }

    @Override
    public synchronized MindmapEditor getMindmapDiagramEditor() throws InvalidEditingException {
        checkEditing(false);
        if (mindmapEditor == null) {
            mindmapEditor = new MindmapEditorImpl(projectAccessor);
        }
        return mindmapEditor;
    }

    @Override
    public synchronized SysmlModelEditor getSysmlModelEditor() throws InvalidEditingException {
        // The SysML editor passes true, which adds the second check.
        checkEditing(true);
        if (sysmlModelEditor == null) {
            sysmlModelEditor = new SysmlModelEditorImpl(projectAccessor);
        }
        return sysmlModelEditor;
    }
    /**
     * A target name of "J" refuses all editing; with sysml set, any target other than "Y" is
     * refused too.
     */
    private static void checkEditing(boolean sysml) throws InvalidEditingException {
        String target = MessageBundles.getTargetName();
        if (target.equals("J")) {
            throw new InvalidEditingException(InvalidEditingException.ILLEGAL_VERSION_ERROR_KEY,
                    InvalidEditingException.ILLEGAL_VERSION_ERROR_MESSAGE);
        }
        if (sysml && !target.equals("Y")) {
            throw new InvalidEditingException(InvalidEditingException.ILLEGAL_SYSML_VERSION_ERROR_KEY,
                    InvalidEditingException.ILLEGAL_SYSML_VERSION_ERROR_MESSAGE);
        }
    }
}
