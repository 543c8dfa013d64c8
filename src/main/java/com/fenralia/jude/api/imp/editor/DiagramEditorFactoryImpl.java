package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import com.fenralia.jude.api.inf.editor.*;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * Hands out the diagram editors of one project accessor; each editor is made on first use and works
 * on the project that the accessor has open. They are refused in the community edition, and the
 * SysML diagram editors outside the SysML edition.
 */
public class DiagramEditorFactoryImpl implements IDiagramEditorFactory {

    private final ProjectAccessor projectAccessor;

    /**
     * Each editor is created at most once per factory. The synchronized getters guard these
     * fields.
     */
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

    /**
     * Every editor made here receives this accessor.
     */
    public DiagramEditorFactoryImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }

    @Override
    public synchronized ClassDiagramEditor getClassDiagramEditor() throws InvalidUsingException {
        // The check runs on every call, so a cached editor is still refused whenever the check
        // fails.
        checkUsing(false);
        if (classDiagramEditor == null) {
            classDiagramEditor = new ClassDiagramEditorImpl(projectAccessor);
        }
        return classDiagramEditor;
    }

    @Override
    public synchronized CompositeStructureDiagramEditor getCompositeStructureDiagramEditor() throws InvalidUsingException {
        checkUsing(false);
        if (compositeStructureDiagramEditor == null) {
            compositeStructureDiagramEditor = new CompositeStructureDiagramEditorImpl(projectAccessor);
        }
        return compositeStructureDiagramEditor;
    }

    @Override
    public synchronized UseCaseDiagramEditor getUseCaseDiagramEditor() throws InvalidUsingException {
        checkUsing(false);
        if (useCaseDiagramEditor == null) {
            useCaseDiagramEditor = new UseCaseDiagramEditorImpl(projectAccessor);
        }
        return useCaseDiagramEditor;
    }

    @Override
    public synchronized StateMachineDiagramEditor getStateMachineDiagramEditor() throws InvalidUsingException {
        checkUsing(false);
        if (stateMachineDiagramEditor == null) {
            stateMachineDiagramEditor = new StateMachineDiagramEditorImpl(projectAccessor);
        }
        return stateMachineDiagramEditor;
    }

    @Override
    public synchronized SequenceDiagramEditor getSequenceDiagramEditor() throws InvalidUsingException {
        checkUsing(false);
        if (sequenceDiagramEditor == null) {
            sequenceDiagramEditor = new SequenceDiagramEditorImpl(projectAccessor);
        }
        return sequenceDiagramEditor;
    }

    @Override
    public synchronized ERDiagramEditor getERDiagramEditor() throws InvalidUsingException {
        checkUsing(false);
        if (eRDiagramEditor == null) {
            eRDiagramEditor = new ERDiagramEditorImpl(projectAccessor);
        }
        return eRDiagramEditor;
    }

    @Override
    public synchronized RequirementDiagramEditor getRequirementDiagramEditor() throws InvalidUsingException {
        checkUsing(false);
        if (requirementDiagramEditor == null) {
            requirementDiagramEditor = new RequirementDiagramEditorImpl(projectAccessor);
        }
        return requirementDiagramEditor;
    }

    @Override
    public synchronized MindmapEditor getMindmapEditor() throws InvalidUsingException {
        checkUsing(false);
        if (mindmapEditor == null) {
            mindmapEditor = new MindmapEditorImpl(projectAccessor);
        }
        return mindmapEditor;
    }

    @Override
    public synchronized BlockDefinitionDiagramEditor getBlockDefinitionDiagramEditor() throws InvalidUsingException {
        // SysML editors pass only when the SysML part of the check succeeds as well.
        checkUsing(true);
        if (blockDefinitionDiagramEditor == null) {
            blockDefinitionDiagramEditor = new BlockDefinitionDiagramEditorImpl(projectAccessor);
        }
        return blockDefinitionDiagramEditor;
    }

    @Override
    public synchronized InternalBlockDiagramEditor getInternalBlockDiagramEditor() throws InvalidUsingException {
        checkUsing(true);
        if (internalBlockDiagramEditor == null) {
            internalBlockDiagramEditor = new InternalBlockDiagramEditorImpl(projectAccessor);
        }
        return internalBlockDiagramEditor;
    }

    @Override
    public synchronized ParametricDiagramEditor getParametricDiagramEditor() throws InvalidUsingException {
        checkUsing(true);
        if (parametricDiagramEditor == null) {
            parametricDiagramEditor = new ParametricDiagramEditorImpl(projectAccessor);
        }
        return parametricDiagramEditor;
    }

    @Override
    public synchronized ActivityDiagramEditor getActivityDiagramEditor() throws InvalidUsingException {
        checkUsing(false);
        if (activityDiagramEditor == null) {
            activityDiagramEditor = new ActivityDiagramEditorImpl(projectAccessor);
        }
        return activityDiagramEditor;
    }
    /**
     * The target name "J" refuses every editor with the general illegal-use error. SysML editors
     * also require the target name "Y" and otherwise get the COM_UML_PRO error.
     */
    private static void checkUsing(boolean sysml) throws InvalidUsingException {
        String target = MessageBundles.getTargetName();
        if (target.equals("J")) {
            throw new InvalidUsingException(InvalidUsingException.ILLEGAL_USE_ERROR_KEY,
                    InvalidUsingException.ILLEGAL_USE_ERROR_MESSAGE);
        }
        if (sysml && !target.equals("Y")) {
            throw new InvalidUsingException(InvalidUsingException.ILLEGAL_USE_ERROR_COM_UML_PRO_KEY,
                    InvalidUsingException.ILLEGAL_USE_ERROR_COM_UML_PRO_MESSAGE);
        }
    }
}
