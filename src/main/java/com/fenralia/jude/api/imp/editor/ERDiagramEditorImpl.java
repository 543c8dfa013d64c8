package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.jude.api.inf.editor.ERDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * The ER diagram editor: ER diagrams in a schema, entities and relationships on them, and the
 * groups that bundle the subtype relationships of one super entity.
 */
class ERDiagramEditorImpl extends StructureDiagramEditorImpl implements ERDiagramEditor {

    ERDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public IERDiagram createERDiagram(IERSchema parent, String name) throws InvalidEditingException {
        UPackage schema = element(parent, UPackage.class);
        SimpleERDiagram creator = new SimpleERDiagram(store());
        UDiagram diagram = named(creator.createDiagram(schema), name, UDiagram.ER_DIAGRAM);
        creator.addNewFrameIfNeed();
        return (IERDiagram) wrap(diagram);
    }

    @Override
    public INodePresentation getSubtypeRelationshipGroup(ILinkPresentation link) {
        return getGeneralizationGroup(link);
    }

    /** All links must be subtype relationships of the super entity of the given name. */
    @Override
    public INodePresentation createSubtypeRelationshipGroup(ILinkPresentation[] links, String superEntityName)
            throws InvalidEditingException {
        if (links == null || links.length == 0 || superEntityName == null) {
            throw parameterError();
        }
        IERSubtypeRelationshipPresentation[] members = new IERSubtypeRelationshipPresentation[links.length];
        for (int i = 0; i < links.length; i++) {
            IUPresentation line = uml(links[i]);
            if (!(line instanceof IERSubtypeRelationshipPresentation)) {
                throw parameterError();
            }
            members[i] = (IERSubtypeRelationshipPresentation) line;
            IUPresentation superEntity = members[i].getSuperPresentation();
            if (superEntity == null || !(superEntity.getModel() instanceof UModelElement)
                    || !superEntityName.equals(superEntity.getModel().getNameString())
                    || superEntity != members[0].getSuperPresentation()) {
                throw parameterError();
            }
        }
        JomtEntityStore store = store();
        try {
            ERSubtypeRelationshipGroupPresentation group = new ERSubtypeRelationshipGroupPresentation();
            store.addEntity(group);
            new SimpleDiagram(store, members[0].getDiagram()).addPresentation(group, null);
            group.setBundledDirection(0);
            for (int i = 0; i < members.length; i++) {
                if (members[i].getSharedGroup() != null) {
                    members[i].getSharedGroup().remove(members[i]);
                }
                group.add(members[i]);
            }
            return (INodePresentation) wrap(group);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException | PresentationException e) {
            throw parameterError();
        }
    }
}
