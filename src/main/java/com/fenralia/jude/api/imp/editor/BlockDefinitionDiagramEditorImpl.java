package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.editor.BlockDefinitionDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IBlockDefinitionDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * The block definition diagram editor: SysML elements are shown the way the SysML tools show them.
 */
class BlockDefinitionDiagramEditorImpl extends StructureDiagramEditorImpl implements BlockDefinitionDiagramEditor {

    BlockDefinitionDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public IBlockDefinitionDiagram createBlockDefinitionDiagram(INamedElement parent, String name)
            throws InvalidEditingException {
        UDiagram diagram = createDiagram(parent, name, UDiagram.BLOCK_DEFINITION_DIAGRAM);
        // The initial value visibility is set before wrapping, so the diagram handed back already
        // carries it.
        SysMLUtil.setInitialValueVisibility(diagram);
        return (IBlockDefinitionDiagram) wrap(diagram);
    }

    @Override
    protected CreateModelPresentationCommand presentationCommand() {
        return new CreateSysMLModelPresentationCommand();
    }
}
