package com.fenralia.jude.api.imp.editor;

import com.fenralia.jude.api.inf.editor.*;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * Hands out the model editors of one project accessor; each editor is made on first use and works
 * on the project that the accessor has open.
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

    @Override
    public synchronized BasicModelEditor getBasicModelEditor() throws InvalidEditingException {
        if (basicModelEditor == null) {
            basicModelEditor = new BasicModelEditorImpl(projectAccessor);
        }
        return basicModelEditor;
    }

    @Override
    public synchronized ERModelEditor getERModelEditor() throws InvalidEditingException {
        if (eRModelEditor == null) {
            eRModelEditor = new ERModelEditorImpl(projectAccessor);
        }
        return eRModelEditor;
    }

    @Override
    public synchronized UseCaseModelEditor getUseCaseModelEditor() throws InvalidEditingException {
        if (useCaseModelEditor == null) {
            useCaseModelEditor = new UseCaseModelEditorImpl(projectAccessor);
        }
        return useCaseModelEditor;
    }

    @Override
    public synchronized CompositeStructureModelEditor getCompositeStructureModelEditor() throws InvalidEditingException {
        if (compositeStructureModelEditor == null) {
            compositeStructureModelEditor = new CompositeStructureModelEditorImpl(projectAccessor);
        }
        return compositeStructureModelEditor;
    }

    @Override
    public synchronized MindmapEditor getMindmapDiagramEditor() throws InvalidEditingException {
        if (mindmapEditor == null) {
            mindmapEditor = new MindmapEditorImpl(projectAccessor);
        }
        return mindmapEditor;
    }

    @Override
    public synchronized SysmlModelEditor getSysmlModelEditor() throws InvalidEditingException {
        if (sysmlModelEditor == null) {
            sysmlModelEditor = new SysmlModelEditorImpl(projectAccessor);
        }
        return sysmlModelEditor;
    }
}
