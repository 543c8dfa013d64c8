package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFloatingMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTopicsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMBoundaryVisibilityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The mind map editor, through the program's topic commands: topics attached to a parent (a branch
 * position is the index among the parent's children, negative for the end), floating topics, moves,
 * links between topics, images and boundaries.
 */
class MindmapEditorImpl extends BasicDiagramEditorImpl implements MindmapEditor {

    MindmapEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    /** A new mind map whose root topic carries the diagram's name. */
    @Override
    public IMindMapDiagram createMindmapDiagram(INamedElement parent, String name) throws InvalidEditingException {
        // The parent must be a namespace, otherwise element(...) rejects it.
        UNamespace owner = element(parent, UNamespace.class);
        JomtEntityStore store = store();
        SimpleMindMapDiagram creator = new SimpleMindMapDiagram(store);
        UMindMapDiagram diagram = (UMindMapDiagram) named(creator.createDiagram(owner), name, UDiagram.MINDMAP_DIAGRAM);
        try {
            // The root topic joins the store, is placed on the diagram, and only then is
            // registered as the diagram's root.
            MMTopicPresentation root = new MMTopicPresentation();
            store.addEntity(root);
            creator.addPresentation(root, null);
            // The root's text is the diagram name, so both start out equal.
            root.setText(name);
            root.setPosition("center");
            diagram.setRoot(root);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
        return (IMindMapDiagram) wrap(diagram);
    }

    @Override
    public INodePresentation createTopic(INodePresentation parentNode, String topicText) throws InvalidEditingException {
        // A branch position of -1 puts the new topic at the end of the parent's children.
        return createTopic(parentNode, topicText, -1, null);
    }

    @Override
    public INodePresentation createTopic(INodePresentation parentNode, String topicText, String note)
            throws InvalidEditingException {
        // In this overload the note is required, while the four-argument form treats a null note
        // as "no note".
        if (note == null) {
            throw parameterError();
        }
        return createTopic(parentNode, topicText, -1, note);
    }

    @Override
    public INodePresentation createTopic(INodePresentation parentNode, String topicText, int branchPosition)
            throws InvalidEditingException {
        return createTopic(parentNode, topicText, branchPosition, null);
    }

    @Override
    public INodePresentation createTopic(INodePresentation parentNode, String topicText, int branchPosition,
            String note) throws InvalidEditingException {
        // The parent is resolved before the text is checked, so a bad parent fails first.
        IMMTopicPresentation parent = topic(parentNode);
        if (topicText == null) {
            throw parameterError();
        }
        // Called for its effect only; the returned store is not used here.
        store();
        CreateTopicsCommand command = new CreateTopicsCommand();
        command.setParentTopic(parent);
        command.setTexts(Collections.singletonList(topicText));
        command.setIndex(branchPosition);
        command.execute();
        // An empty result means the command created nothing, which is reported as a transaction
        // error.
        if (command.getCreatedTopics().isEmpty()) {
            throw badTransaction();
        }
        IMMTopicPresentation topic = (IMMTopicPresentation) command.getCreatedTopics().get(0);
        if (note != null) {
            topic.setNote(note);
        }
        return (INodePresentation) wrap(topic);
    }

    @Override
    public INodePresentation createFloatingTopic(String topicName, Point2D position) throws InvalidEditingException {
        if (topicName == null || position == null) {
            throw parameterError();
        }
        // Floating topics go on the current diagram, which must be a mind map.
        UDiagram diagram = currentDiagram();
        if (!(diagram instanceof UMindMapDiagram)) {
            throw parameterError();
        }
        store();
        CreateFloatingMMTopicCommand command = new CreateFloatingMMTopicCommand();
        command.setDiagram((UMindMapDiagram) diagram);
        command.setLocation(new Pnt2d(position.getX(), position.getY()));
        command.execute();
        IMMTopicPresentation topic = command.getCreatedTopic();
        if (topic == null) {
            throw badTransaction();
        }
        // The topic is marked as modified before its text is set.
        EntityStore.markModified(topic);
        topic.setText(topicName);
        return (INodePresentation) wrap(topic);
    }

    @Override
    public void moveTo(INodePresentation target, INodePresentation parentNode) throws InvalidEditingException {
        moveTo(target, parentNode, -1, null);
    }

    @Override
    public void moveTo(INodePresentation target, INodePresentation parentNode, int branchPosition)
            throws InvalidEditingException {
        moveTo(target, parentNode, branchPosition, null);
    }

    @Override
    public void moveTo(INodePresentation target, INodePresentation parentNode, String text)
            throws InvalidEditingException {
        moveTo(target, parentNode, -1, text);
    }

    /** A topic cannot move under itself or one of its own descendants, nor can the root move. */
    @Override
    public void moveTo(INodePresentation target, INodePresentation parentNode, int branchPosition, String text)
            throws InvalidEditingException {
        IMMTopicPresentation moved = topic(target);
        IMMTopicPresentation parent = topic(parentNode);
        // Moving a topic under itself or under one of its own descendants would make a cycle, so
        // both are refused, as is moving the root.
        if (moved == parent || moved.isRoot() || parent.getAllParents().contains(moved)) {
            throw parameterError();
        }
        store();
        MoveMMtopicCommand command = new MoveMMtopicCommand();
        command.setTargetTopic(parent);
        command.setMovedTopics(Collections.singletonList(moved));
        command.setIndex(branchPosition);
        command.execute();
        // The new text is applied only after the move, and only when given.
        if (text != null) {
            EntityStore.markModified(moved);
            moved.setText(text);
        }
    }

    /** Removes every descendant of the topic with the branches that hang them on it. */
    @Override
    public void deleteChildren(INodePresentation node) throws InvalidEditingException {
        IMMTopicPresentation topic = topic(node);
        store();
        // All descendants are copied before the direct children are unhooked. Both loops walk
        // copies, so removing entries cannot disturb the lists being iterated.
        List descendants = new ArrayList(topic.getAllChildren());
        EntityStore.markModified(topic);
        for (Iterator i = new ArrayList(topic.getChildren()).iterator(); i.hasNext();) {
            topic.removeChildren((IMMTopicPresentation) i.next());
        }
        for (Iterator i = descendants.iterator(); i.hasNext();) {
            IMMTopicPresentation child = (IMMTopicPresentation) i.next();
            // A descendant's branch is removed together with it; a topic without a branch is just
            // removed.
            if (child.getEdge() != null) {
                child.getEdge().remove();
            }
            child.remove();
        }
    }

    @Override
    public ILinkPresentation createMMLinkPresentation(INodePresentation source, INodePresentation target)
            throws InvalidEditingException {
        IMMTopicPresentation from = topic(source);
        // The link is placed on the source topic's diagram.
        return addLink(new MMLinkPresentation(), null, from.getDiagram(), from, topic(target));
    }

    @Override
    public void setImage(INodePresentation node, Image image) throws InvalidEditingException {
        IMMTopicPresentation topic = topic(node);
        if (image == null) {
            throw parameterError();
        }
        JomtEntityStore store = store();
        try {
            // The image becomes its own presentation on the topic's diagram, then is attached to
            // the topic.
            ImagePresentation shown = new ImagePresentation();
            store.addEntity(shown);
            new SimpleDiagram(store, topic.getDiagram()).addPresentation(shown, null);
            shown.setImage(AppState.widgetFactory.createIcon(image));
            EntityStore.markModified(topic);
            topic.setImagePresentation(shown);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
    }

    @Override
    public void deleteImage(INodePresentation node) throws InvalidEditingException {
        IMMTopicPresentation topic = topic(node);
        store();
        IImagePresentation shown = topic.getImagePresentation();
        // A topic without an image is left as it is, without an error.
        if (shown != null) {
            EntityStore.markModified(topic);
            topic.removeImagePresentation();
            shown.remove();
        }
    }

    @Override
    public void setImageSize(INodePresentation node, double width, double height) throws InvalidEditingException {
        IMMTopicPresentation topic = topic(node);
        IImagePresentation shown = topic.getImagePresentation();
        // Zero is accepted, only negative sizes are refused; a topic with no image cannot be
        // resized.
        if (shown == null || width < 0 || height < 0) {
            throw parameterError();
        }
        store();
        EntityStore.markModified(shown);
        shown.setWidth(width);
        shown.setHeight(height);
        // setting the image again lets the topic fit around the new size
        topic.setImagePresentation(shown);
    }

    /** A topic without a boundary gets one when it is to be shown. */
    @Override
    public void setBoundaryVisibility(INodePresentation node, boolean isVisible) throws InvalidEditingException {
        IMMTopicPresentation topic = topic(node);
        store();
        SetMMBoundaryVisibilityCommand command = new SetMMBoundaryVisibilityCommand();
        command.setTopic(topic);
        // The command takes its argument as text, "true" or "false".
        command.setArgumentString(String.valueOf(isVisible));
        command.execute();
        // Any end state other than a normal end is reported as a transaction error.
        if (command.getEndState() != SetMMBoundaryVisibilityCommand.NORMAL_END) {
            throw badTransaction();
        }
    }

    /** Cuts the topic from its parent; it keeps its place and its own children. */
    @Override
    public void changeToFloatingTopic(INodePresentation node) throws InvalidEditingException {
        IMMTopicPresentation topic = topic(node);
        IMMTopicPresentation parent = topic.getParent();
        // The root and a topic with no parent cannot be made floating.
        if (topic.isRoot() || parent == null) {
            throw parameterError();
        }
        store();
        EntityStore.markModified(topic);
        EntityStore.markModified(parent);
        // Order matters: unhook from the parent, drop the branch, clear the parent link, then
        // register the topic as floating on its diagram.
        parent.removeChildren(topic);
        if (topic.getEdge() != null) {
            topic.getEdge().remove();
            topic.setEdge(null);
        }
        topic.setParent(null);
        EntityStore.markModified(topic.getDiagram());
        ((UMindMapDiagram) topic.getDiagram()).addFloatingTopic(topic);
    }

    /**
     * Any presentation that is not a mind map topic is rejected as a parameter error.
     */
    private static IMMTopicPresentation topic(INodePresentation node) throws InvalidEditingException {
        IUPresentation p = uml(node);
        if (!(p instanceof IMMTopicPresentation)) {
            throw parameterError();
        }
        return (IMMTopicPresentation) p;
    }
}
