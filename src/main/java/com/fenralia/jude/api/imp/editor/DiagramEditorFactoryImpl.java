package com.fenralia.jude.api.imp.editor;

import com.fenralia.jude.api.inf.editor.*;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * Hands out the diagram editors of one project accessor; each editor is made on first use and works
 * on the project that the accessor has open.
 */
public class DiagramEditorFactoryImpl implements IDiagramEditorFactory {

    private final ProjectAccessor projectAccessor;

    private ClassDiagramEditor classDiagramEditor;

    private CompositeStructureDiagramEditor compositeStructureDiagramEditor;

    private UseCaseDiagramEditor useCaseDiagramEditor;

    private StateMachineDiagramEditor stateMachineDiagramEditor;

    private SequenceDiagramEditor sequenceDiagramEditor;

    private ERDiagramEditor eRDiagramEditor;

    private RequirementDiagramEditor requirementDiagramEditor;

    private MindmapEditor mindmapEditor;

    private BlockDefinitionDiagramEditor blockDefinitionDiagramEditor;

    private InternalBlockDiagramEditor internalBlockDiagramEditor;

    private ParametricDiagramEditor parametricDiagramEditor;

    private ActivityDiagramEditor activityDiagramEditor;

    public DiagramEditorFactoryImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }

    @Override
    public synchronized ClassDiagramEditor getClassDiagramEditor() throws InvalidUsingException {
        if (classDiagramEditor == null) {
            classDiagramEditor = new ClassDiagramEditorImpl(projectAccessor);
        }
        return classDiagramEditor;
    }

    @Override
    public synchronized CompositeStructureDiagramEditor getCompositeStructureDiagramEditor() throws InvalidUsingException {
        if (compositeStructureDiagramEditor == null) {
            compositeStructureDiagramEditor = new CompositeStructureDiagramEditorImpl(projectAccessor);
        }
        return compositeStructureDiagramEditor;
    }

    @Override
    public synchronized UseCaseDiagramEditor getUseCaseDiagramEditor() throws InvalidUsingException {
        if (useCaseDiagramEditor == null) {
            useCaseDiagramEditor = new UseCaseDiagramEditorImpl(projectAccessor);
        }
        return useCaseDiagramEditor;
    }

    @Override
    public synchronized StateMachineDiagramEditor getStateMachineDiagramEditor() throws InvalidUsingException {
        if (stateMachineDiagramEditor == null) {
            stateMachineDiagramEditor = new StateMachineDiagramEditorImpl(projectAccessor);
        }
        return stateMachineDiagramEditor;
    }

    @Override
    public synchronized SequenceDiagramEditor getSequenceDiagramEditor() throws InvalidUsingException {
        if (sequenceDiagramEditor == null) {
            sequenceDiagramEditor = new SequenceDiagramEditorImpl(projectAccessor);
        }
        return sequenceDiagramEditor;
    }

    @Override
    public synchronized ERDiagramEditor getERDiagramEditor() throws InvalidUsingException {
        if (eRDiagramEditor == null) {
            eRDiagramEditor = new ERDiagramEditorImpl(projectAccessor);
        }
        return eRDiagramEditor;
    }

    @Override
    public synchronized RequirementDiagramEditor getRequirementDiagramEditor() throws InvalidUsingException {
        if (requirementDiagramEditor == null) {
            requirementDiagramEditor = new RequirementDiagramEditorImpl(projectAccessor);
        }
        return requirementDiagramEditor;
    }

    @Override
    public synchronized MindmapEditor getMindmapEditor() throws InvalidUsingException {
        if (mindmapEditor == null) {
            mindmapEditor = new MindmapEditorImpl(projectAccessor);
        }
        return mindmapEditor;
    }

    @Override
    public synchronized BlockDefinitionDiagramEditor getBlockDefinitionDiagramEditor() throws InvalidUsingException {
        if (blockDefinitionDiagramEditor == null) {
            blockDefinitionDiagramEditor = new BlockDefinitionDiagramEditorImpl(projectAccessor);
        }
        return blockDefinitionDiagramEditor;
    }

    @Override
    public synchronized InternalBlockDiagramEditor getInternalBlockDiagramEditor() throws InvalidUsingException {
        if (internalBlockDiagramEditor == null) {
            internalBlockDiagramEditor = new InternalBlockDiagramEditorImpl(projectAccessor);
        }
        return internalBlockDiagramEditor;
    }

    @Override
    public synchronized ParametricDiagramEditor getParametricDiagramEditor() throws InvalidUsingException {
        if (parametricDiagramEditor == null) {
            parametricDiagramEditor = new ParametricDiagramEditorImpl(projectAccessor);
        }
        return parametricDiagramEditor;
    }

    @Override
    public synchronized ActivityDiagramEditor getActivityDiagramEditor() throws InvalidUsingException {
        if (activityDiagramEditor == null) {
            activityDiagramEditor = new ActivityDiagramEditorImpl(projectAccessor);
        }
        return activityDiagramEditor;
    }
}
