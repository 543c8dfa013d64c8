package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.InstanceFactory;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;

/**
 * The class diagram editor: class diagrams, instance specifications and their links, and
 * association classes drawn as a line, a class box and the anchor between them.
 */
class ClassDiagramEditorImpl extends StructureDiagramEditorImpl implements ClassDiagramEditor {

    ClassDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public IClassDiagram createClassDiagram(INamedElement parent, String name) throws InvalidEditingException {
        return (IClassDiagram) wrap(createDiagram(parent, name, UDiagram.CLASS_DIAGRAM));
    }

    @Override
    public INodePresentation createInstanceSpecification(String name, Point2D point) throws InvalidEditingException {
        // The cast picks the private overload. The new instance gets no classifier.
        return createInstanceSpecification(name, (UClassifier) null, point);
    }

    @Override
    public INodePresentation createInstanceSpecification(String name, String definitionName, Point2D location)
            throws InvalidEditingException {
        return createInstanceSpecification(name, classifier(definitionName), location);
    }

    private INodePresentation createInstanceSpecification(String name, UClassifier definition, Point2D point)
            throws InvalidEditingException {
        UDiagram diagram = currentDiagram();
        // A null name is refused. An empty name is allowed and leaves the new instance unnamed.
        if (name == null) {
            throw parameterError();
        }
        // The instance is created in the current diagram's namespace. The same SimpleObject then
        // gives it its classifier and name. A null definition leaves it without a classifier.
        SimpleObject simple = new SimpleObject(store());
        UObject instance = simple.createObject(diagram.getNamespace());
        if (definition != null) {
            simple.addClassifier(definition);
        }
        if (!name.isEmpty()) {
            simple.setName(name);
        }
        // shown as a class diagram shows an object (a class dropped on it with Ctrl)
        ObjectClassPresentation shown = new ObjectClassPresentation();
        // Object visibility is applied before the presentation is added to the diagram.
        InstanceFactory.applyObjectVisibility(shown);
        return addNode(shown, instance, diagram, null, point);
    }

    @Override
    public ILinkPresentation createInstanceSpecificationLink(INodePresentation source, INodePresentation target)
            throws InvalidEditingException {
        IUPresentation from = uml(source);
        IUPresentation to = uml(target);
        // Both ends must show instances. Any other model element is a parameter error.
        if (!(from.getModel() instanceof UInstance) || !(to.getModel() instanceof UInstance)) {
            throw parameterError();
        }
        // The source's diagram decides both the namespace of the link and the diagram it is drawn
        // on.
        UDiagram diagram = from.getDiagram();
        UModelElement link = new SimpleLink(store()).createLink(diagram.getNamespace(),
                new UInstance[] {(UInstance) from.getModel(), (UInstance) to.getModel()});
        return addLink(new ObjectLinkPresentation(), link, diagram, from, to);
    }

    /**
     * Returns the class box, the association line between the two figures and the anchor that ties
     * them, in that order. The box goes above the middle of the line.
     */
    @Override
    public IPresentation[] createAssociationClassPresentation(IAssociationClass modelElement,
            INodePresentation figure1, INodePresentation figure2) throws InvalidEditingException {
        UAssociationClass model = element(modelElement, UAssociationClass.class);
        IUPresentation end1 = uml(figure1);
        IUPresentation end2 = uml(figure2);
        UDiagram diagram = end1.getDiagram();
        // The line must exist before the box, because its middle point places both the box and the
        // anchor.
        ILinkPresentation line = addLink(new AssociationPresentation(), model, diagram, end1, end2);
        IAssociationPresentation path = (IAssociationPresentation) uml(line);
        Pnt2d middle = path.getMiddlePnt();
        // The box has no parent node. Example: a middle point of (200, 150) puts the box at (200,
        // 70), 80 units above the line.
        INodePresentation box = createNode(model, diagram, null, new Point2D.Double(middle.x, middle.y - 80));
        JomtEntityStore store = store();
        try {
            // The anchor gets both of its presentations and its location before it goes into the
            // store and onto the diagram.
            IAssociationClassAnchorPresentation anchor = new AssociationClassAnchorPresentation();
            anchor.setAssociationClassPresentation((IClassifierPresentation) uml(box));
            anchor.setAssociationPathPresentation(path);
            anchor.setLocation(middle);
            // The anchor is registered with the entity store first, then added to the diagram as a
            // presentation of the association class.
            store.addEntity(anchor);
            new SimpleDiagram(store, diagram).addPresentation(anchor, model);
            return new IPresentation[] {box, line, wrap(anchor)};
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
    }
}
