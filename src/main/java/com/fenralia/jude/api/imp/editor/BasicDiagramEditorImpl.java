package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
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

import unnamed.ClassifierImpl;
import unnamed.ElementPresentationMapper;
import unnamed.PresentationWrapper;

/**
 * Notes and note anchors, common to all diagram editors. A new note goes on the diagram of the current
 * diagram editor; every call must run inside the API's transaction.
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
            UModelElement annotated = target.getModel() instanceof UModelElement ? (UModelElement) target.getModel() : null;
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
        UDiagram diagram = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
        if (diagram == null) {
            throw parameterError();
        }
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
        if (!projectAccessor.hasProject()) {
            throw badTransaction();
        }
        return AppState.projectContext.getProject().doc;
    }

    protected static IUPresentation uml(IPresentation presentation) throws InvalidEditingException {
        if (!(presentation instanceof PresentationWrapper)) {
            throw parameterError();
        }
        return ((PresentationWrapper) presentation).getPresentation();
    }

    protected static InvalidEditingException parameterError() {
        return new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
    }

    protected static InvalidEditingException badTransaction() {
        return new InvalidEditingException(InvalidEditingException.BAD_TRANSACTION_KEY,
                InvalidEditingException.BAD_TRANSACTION_MESSAGE);
    }
}
