package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.editor.InternalBlockDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IInterfaceBlock;
import com.fenralia.jude.api.inf.model.IInternalBlockDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * The internal block diagram editor: a composite structure editor whose diagrams belong to a block
 * (or interface block) and show SysML elements the way the SysML tools do.
 */
class InternalBlockDiagramEditorImpl extends CompositeStructureDiagramEditorImpl implements InternalBlockDiagramEditor {

    InternalBlockDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public IInternalBlockDiagram createInternalBlockDiagram(IBlock parentBlock, String name)
            throws InvalidEditingException {
        // Both public overloads funnel into the private one, which treats a block and an interface
        // block alike.
        return createInternalBlockDiagram((IElement) parentBlock, name);
    }

    @Override
    public IInternalBlockDiagram createInternalBlockDiagram(IInterfaceBlock parentInterfaceBlock, String name)
            throws InvalidEditingException {
        return createInternalBlockDiagram((IElement) parentInterfaceBlock, name);
    }

    private IInternalBlockDiagram createInternalBlockDiagram(IElement parent, String name)
            throws InvalidEditingException {
        UDiagram diagram = createDiagram(parent, name, UDiagram.INTERNAL_BLOCK_DIAGRAM);
        // The SysML initial-value visibility is set on the new diagram before it is returned.
        SysMLUtil.setInitialValueVisibilityForIBD(diagram);
        return (IInternalBlockDiagram) wrap(diagram);
    }

    /**
     * Shapes added through the inherited methods on these diagrams are made by the SysML command
     * instead of the plain one.
     */
    @Override
    protected CreateModelPresentationCommand presentationCommand() {
        return new CreateSysMLModelPresentationCommand();
    }
}
