package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.jude.api.inf.editor.BasicDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import unnamed.ClassifierImpl;
import unnamed.ElementPresentationMapper;
import unnamed.PresentationWrapper;

/**
 * Notes and note anchors, common to all diagram editors. A new note goes on the diagram that this editor
 * created last, else on that of the current diagram editor; every call must run inside the API's
 * transaction.
 */
class BasicDiagramEditorImpl implements BasicDiagramEditor {

    protected final ProjectAccessor projectAccessor;

    BasicDiagramEditorImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }

    @Override
    public INodePresentation createNote(String body, Point2D point) throws InvalidEditingException {
        return createNote(body, point, null);
    }

    /** A problem note is a note whose comment carries the "problem" stereotype. */
    @Override
    public INodePresentation createProblemNote(String body, Point2D point) throws InvalidEditingException {
        return createNote(body, point, "problem");
    }

    /** A rationale note is a note whose comment carries the "rationale" stereotype. */
    @Override
    public INodePresentation createRationaleNote(String body, Point2D point) throws InvalidEditingException {
        return createNote(body, point, "rationale");
    }

    @Override
    public ILinkPresentation createNoteAnchor(INodePresentation comment, IPresentation element)
            throws InvalidEditingException {
        return createNoteAnchor(comment, element, null);
    }

    /**
     * The anchor goes on the given diagram, or on the note's own diagram when none is given; the
     * anchored element's model becomes an annotated element of the note's comment.
     */
    @Override
    public ILinkPresentation createNoteAnchor(INodePresentation comment, IPresentation element, IElement diagram)
            throws InvalidEditingException {
        IUPresentation note = uml(comment);
        IUPresentation target = uml(element);
        if (!(note instanceof INotePresentation)) {
            throw parameterError();
        }
        UDiagram d = note.getDiagram();
        if (diagram != null) {
            UElement e = diagram instanceof ClassifierImpl ? ((ClassifierImpl) diagram).getUmlElement() : null;
            if (!(e instanceof UDiagram)) {
                throw parameterError();
            }
            d = (UDiagram) e;
        }
        JomtEntityStore store = store();
        try {
            INoteAnchorPresentation anchor = new NoteAnchorPresentation();
            anchor.setTargetPresentation(target);
            anchor.setNotePresentation(note);
            store.addEntity(anchor);
            new SimpleDiagram(store, d).addPresentation(anchor, null);
            UModelElement annotated = target.getModel() instanceof UModelElement ? target.getModel() : null;
            if (note.getModel() instanceof UComment && annotated != null) {
                new SimpleComment(store, (UComment) note.getModel()).addAnnotatedElement(annotated);
            }
            return (ILinkPresentation) ElementPresentationMapper.getInstance().getPresentation(anchor);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
    }

    private INodePresentation createNote(String body, Point2D point, String stereotype) throws InvalidEditingException {
        if (body == null || point == null) {
            throw parameterError();
        }
        UDiagram diagram = currentDiagram();
        JomtEntityStore store = store();
        try {
            SimpleComment simple = new SimpleComment(store);
            UComment comment = simple.createComment(diagram.getNamespace());
            simple.setName(body);
            if (stereotype != null) {
                simple.addStereotype(stereotype);
            }
            INotePresentation note = new NotePresentation();
            note.setLocation(new Pnt2d(point.getX(), point.getY()));
            store.addEntity(note);
            new SimpleDiagram(store, diagram).addPresentation(note, comment);
            note.setWidth(note.getDefaultWidth());
            note.setHeight(note.getDefaultHeight());
            return (INodePresentation) ElementPresentationMapper.getInstance().getPresentation(note);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
    }

    protected JomtEntityStore store() throws InvalidEditingException {
        return store(projectAccessor);
    }

    static JomtEntityStore store(ProjectAccessor projectAccessor) throws InvalidEditingException {
        if (!projectAccessor.hasProject() || !AppState.projectContext.getProject().doc.isInTransaction()) {
            throw badTransaction();
        }
        return AppState.projectContext.getProject().doc;
    }

    /** The program's element behind an API element; null stays null. */
    static UElement element(IElement element) throws InvalidEditingException {
        if (element == null) {
            return null;
        }
        if (!(element instanceof ClassifierImpl)) {
            throw parameterError();
        }
        return ((ClassifierImpl) element).getUmlElement();
    }

    /** Like element, but the element must be of the given program type. */
    static <T> T element(IElement element, Class<T> type) throws InvalidEditingException {
        UElement e = element(element);
        if (!type.isInstance(e)) {
            throw parameterError();
        }
        return type.cast(e);
    }

    static IElement wrap(UElement element) {
        return ElementPresentationMapper.getInstance().getElement(element);
    }

    static IPresentation wrap(IUPresentation presentation) {
        return ElementPresentationMapper.getInstance().getPresentation(presentation);
    }

    /** The diagram this editor created last; the API alone has no diagram editor open. */
    private UDiagram createdDiagram;

    /** The diagram this editor created last, else the diagram of the current diagram editor. */
    protected UDiagram currentDiagram() throws InvalidEditingException {
        UDiagram diagram = createdDiagram != null ? createdDiagram
                : AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
        if (diagram == null) {
            throw parameterError();
        }
        return diagram;
    }

    /** A name for a new element: null is refused, the empty name is refused too. */
    static String name(String name) throws InvalidEditingException {
        if (name == null || name.isEmpty()) {
            throw parameterError();
        }
        return name;
    }

    /**
     * A classifier of the project named by a type string: a primitive type such as "int", else the
     * first classifier of that name (or of that anonymous bound class text).
     */
    static UClassifier classifier(String type) throws InvalidEditingException {
        if (type == null) {
            throw parameterError();
        }
        UClassifier c = JomtUtilities.getPrimitiveType(type);
        if (c == null) {
            c = ModelQueries.findClassifierByName(type);
        }
        if (c == null) {
            throw new InvalidEditingException(InvalidEditingException.NO_TARGET_CLASSIFIER_KEY,
                    InvalidEditingException.NO_TARGET_CLASSIFIER_MESSAGE);
        }
        return c;
    }

    /**
     * Shows a model element on a diagram at a point, inside a container when one is given, the way
     * dropping it from the structure tree does.
     */
    protected INodePresentation createNode(UModelElement model, UDiagram diagram, INodePresentation parent,
            Point2D point) throws InvalidEditingException {
        if (model == null || diagram == null || point == null) {
            throw parameterError();
        }
        IUPresentation container = parent == null ? null : uml(parent);
        CreateModelPresentationCommand command = presentationCommand();
        command.setDiagram(diagram);
        command.setLocation(new Pnt2d(point.getX(), point.getY()));
        if (container instanceof IRectPresentation) {
            command.setContainer((IRectPresentation) container);
        }
        command.setModels(new HashSet(Collections.singleton(model)));
        // the drop path shows an object as an object only while ctrl is held
        command.setCtrlPressedState(model instanceof UObject);
        try {
            command.createModelPresentations(store(), Collections.singleton(model));
        } catch (IllegalModelTypeException e) {
            throw new InvalidEditingException(InvalidEditingException.ILLEGALMODELTYPE_ERROR_KEY,
                    InvalidEditingException.ILLEGALMODELTYPE_ERROR_MESSAGE);
        }
        List made = command.getPresentations();
        if (made.isEmpty()) {
            throw new InvalidEditingException(InvalidEditingException.ILLEGALMODELTYPE_ERROR_KEY,
                    InvalidEditingException.ILLEGALMODELTYPE_ERROR_MESSAGE);
        }
        return (INodePresentation) wrap((IUPresentation) made.get(0));
    }

    /** The command that makes presentations for model elements on this editor's diagrams. */
    protected CreateModelPresentationCommand presentationCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * Puts a new node presentation of a model element on a diagram: located at the point, sized by
     * its defaults, optionally inside a container.
     */
    protected INodePresentation addNode(IJomtPresentation node, UModelElement model, UDiagram diagram,
            INodePresentation parent, Point2D point) throws InvalidEditingException {
        if (point == null) {
            throw parameterError();
        }
        JomtEntityStore store = store();
        try {
            node.setLocation(new Pnt2d(point.getX(), point.getY()));
            store.addEntity(node);
            new SimpleDiagram(store, diagram).addPresentation(node, model);
            if (node instanceof IRectPresentation) {
                // a new shape takes the default fill colour of its kind, as the tool bar's does
                ((IRectPresentation) node).setBodyColorWithDefault();
            }
            if (parent != null && node instanceof IRectPresentation) {
                IUPresentation container = uml(parent);
                if (container instanceof IRectPresentation) {
                    node.setContainer((IRectPresentation) container);
                }
            }
            new CreateModelPresentationCommand().setDefaultSizeForPresentation(node);
            return (INodePresentation) wrap(node);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
    }

    /**
     * Draws a relation between two shown elements; for a dependency the source is the client and
     * the target the supplier.
     */
    protected ILinkPresentation addLink(IBinaryRelationPresentation link, UModelElement model, UDiagram diagram,
            IUPresentation source, IUPresentation target) throws InvalidEditingException {
        if (source == null || target == null) {
            throw parameterError();
        }
        JomtEntityStore store = store();
        try {
            store.addEntity(link);
            if (link instanceof IDependencyPresentation || link instanceof IGeneralizationPresentation) {
                // a dependency line runs from its supplier (the source end) to its client, a
                // generalization line from the superclass to the subclass
                IUPresentation client = source;
                source = target;
                target = client;
            }
            link.setSourcePresentation(source);
            link.setTargetPresentation(target);
            new SimpleDiagram(store, diagram).addPresentation(link, model);
            return (ILinkPresentation) wrap(link);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
    }

    /** A diagram of the given type in a namespace, with the frame new diagrams get. */
    protected UDiagram createDiagram(IElement parent, String name, String type) throws InvalidEditingException {
        UNamespace owner = element(parent, UNamespace.class);
        SimpleDiagram creator = new SimpleDiagram(store());
        UDiagram diagram = named(creator.createDiagram(owner), name, type);
        creator.addNewFrameIfNeed();
        return diagram;
    }

    /**
     * Names a new diagram and sets its type, as the diagram creation commands do; the editor's
     * further nodes go on it.
     */
    protected UDiagram named(UDiagram diagram, String name, String type) throws InvalidEditingException {
        diagram.setNameString(name(name));
        createdDiagram = diagram;
        if (type != null) {
            diagram.setDiagramType(type);
        }
        JomtUtilities.setInitialValueVisibility(diagram);
        return diagram;
    }

    static IUPresentation uml(IPresentation presentation) throws InvalidEditingException {
        if (!(presentation instanceof PresentationWrapper)) {
            throw parameterError();
        }
        return ((PresentationWrapper) presentation).getPresentation();
    }

    static InvalidEditingException parameterError() {
        return new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
    }

    static InvalidEditingException badTransaction() {
        return new InvalidEditingException(InvalidEditingException.BAD_TRANSACTION_KEY,
                InvalidEditingException.BAD_TRANSACTION_MESSAGE);
    }
}
