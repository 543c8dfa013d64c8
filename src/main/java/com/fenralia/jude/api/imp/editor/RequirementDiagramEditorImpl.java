package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.RequirementDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * The requirement diagram editor: a class diagram editor whose new diagrams are requirement
 * diagrams.
 */
class RequirementDiagramEditorImpl extends ClassDiagramEditorImpl implements RequirementDiagramEditor {

    RequirementDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    /**
     * This is the same diagram creation as in the other editors, but the diagram is typed as a
     * requirement diagram. Its nodes and links are then made through the inherited class diagram
     * methods.
     */
    @Override
    public IRequirementDiagram createRequirementDiagram(INamedElement parent, String name)
            throws InvalidEditingException {
        return (IRequirementDiagram) wrap(createDiagram(parent, name, UDiagram.REQUIREMENT_DIAGRAM));
    }
}
