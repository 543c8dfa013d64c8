package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceMessageIndexer;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDurationConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimeConstraint;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;

/**
 * The sequence diagram editor: lifelines (classifier roles without a base, placed at an x
 * position), messages between them at a height, fragments, state invariants, terminations and
 * time and duration constraints, all in the interaction of the current diagram.
 */
class SequenceDiagramEditorImpl extends BasicDiagramEditorImpl implements SequenceDiagramEditor {

    /** Lifelines hang from this height, as the lifeline tool places them. */
    private static final double LIFELINE_TOP = 30.0;

    SequenceDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public ISequenceDiagram createSequenceDiagram(INamedElement parent, String name) throws InvalidEditingException {
        UModelElement owner = element(parent, UModelElement.class);
        SimpleSequenceDiagram creator = new SimpleSequenceDiagram(store());
        // The diagram is named and typed before its frame is added.
        UDiagram diagram = named(creator.createDiagram(owner), name, UDiagram.SEQUENCE_DIAGRAM);
        creator.addNewFrameIfNeed();
        return (ISequenceDiagram) wrap(diagram);
    }

    /** A lifeline whose left edge stands at x = top. */
    @Override
    public INodePresentation createLifeline(String name, double top) throws InvalidEditingException {
        UDiagram diagram = currentDiagram();
        // Only null is rejected, so an empty name is allowed for a lifeline.
        if (name == null) {
            throw parameterError();
        }
        SimpleClassifierRole simple = new SimpleClassifierRole(store());
        // it belongs to the diagram's collaboration, as a lifeline made with the tool does
        UClassifierRole role = simple.createClassifierRole(interaction(diagram).getContext(), null);
        simple.setName(name);
        ClassifierRolePresentation lifeline = new ClassifierRolePresentation();
        PresentationInitializer.applyObjectVisibility(lifeline);
        lifeline.setLifelineLength(SequenceMessageIndexer.getDefaultLifelineLength(diagram));
        // Only x comes from the caller, so every lifeline made here starts at y = 30.
        return addNode(lifeline, role, diagram, null, new Point2D.Double(top, LIFELINE_TOP));
    }

    @Override
    public ILinkPresentation createMessage(String messageName, INodePresentation sourceLifeline,
            INodePresentation targetLifeline, double top) throws InvalidEditingException {
        UDiagram diagram = currentDiagram();
        return message(new SimpleAction(store()).createCallAction(diagram.getNamespace(), null), messageName,
                sourceLifeline, targetLifeline, top);
    }

    @Override
    public ILinkPresentation createCreateMessage(String messageName, INodePresentation sourceLifeline,
            INodePresentation targetLifeline, double top) throws InvalidEditingException {
        UDiagram diagram = currentDiagram();
        return message(new SimpleAction(store()).createCreateAction(diagram.getNamespace(), null), messageName,
                sourceLifeline, targetLifeline, top);
    }

    @Override
    public ILinkPresentation createDestroyMessage(String messageName, INodePresentation sourceLifeline,
            INodePresentation targetLifeline, double top) throws InvalidEditingException {
        UDiagram diagram = currentDiagram();
        return message(new SimpleAction(store()).createDestroyAction(diagram.getNamespace()), messageName,
                sourceLifeline, targetLifeline, top);
    }

    /** The reply to a message runs back from its receiver to its sender, just below it. */
    @Override
    public ILinkPresentation createReturnMessage(String messageName, ILinkPresentation beforeMessage)
            throws InvalidEditingException {
        // The reply starts at the bottom of the call's receiving activation and runs back to the
        // call's sending end.
        IUPresentation before = uml(beforeMessage);
        if (!(before instanceof MessagePresentation)) {
            throw parameterError();
        }
        MessagePresentation call = (MessagePresentation) before;
        // it leaves the call's activation at its bottom
        double y = ((IRectPresentation) call.getTargetPresentation()).getMaxY();
        ILinkPresentation reply = message(
                new SimpleAction(store()).createReturnAction(before.getDiagram().getNamespace()), messageName,
                (INodePresentation) wrap(call.getTargetPresentation()),
                (INodePresentation) wrap(call.getSourcePresentation()), y);
        // The reply is tied to the call it answers by setting the call as its activator, after
        // message() has built and linked it.
        new SimpleMessage(store(), ((MessagePresentation) uml(reply)).getMessage()).setActivator(call.getMessage());
        return reply;
    }

    /** A message whose receiver is not shown: it ends at the given point. */
    @Override
    public ILinkPresentation createLostMessage(String messageName, INodePresentation sourceLifeline, Point2D endPoint)
            throws InvalidEditingException {
        IUPresentation from = uml(sourceLifeline);
        if (endPoint == null) {
            throw parameterError();
        }
        // A lost message is a flat line at the end point's height. For example, a lifeline at x =
        // 100 and 40 wide, with end point (300, 180), gives a line from (120, 180) to (300, 180).
        return openMessage(messageName, from, true, new Pnt2d(centerX(from), endPoint.getY()),
                new Pnt2d(endPoint.getX(), endPoint.getY()));
    }

    /** A message whose sender is not shown: it starts at the given point. */
    @Override
    public ILinkPresentation createFoundMessage(String messageName, Point2D startPoint, INodePresentation targetLifeline)
            throws InvalidEditingException {
        IUPresentation to = uml(targetLifeline);
        if (startPoint == null) {
            throw parameterError();
        }
        // A found message is a flat line at the start point's height, ending at the lifeline's
        // centre x.
        return openMessage(messageName, to, false, new Pnt2d(startPoint.getX(), startPoint.getY()),
                new Pnt2d(centerX(to), startPoint.getY()));
    }

    /**
     * Builds the message and places it between two activations at height y. A null name is
     * rejected; an empty name leaves the message unnamed.
     */
    private ILinkPresentation message(UAction action, String name, INodePresentation source,
            INodePresentation target, double y) throws InvalidEditingException {
        IUPresentation from = uml(source);
        IUPresentation to = uml(target);
        SimpleMessage simple = newMessage(action, name, from.getDiagram());
        simple.setSender(role(from));
        simple.setReceiver(role(to));
        MessagePresentation shown = new MessagePresentation();
        // it runs from the sender's activation at its height to the activation it starts on the receiver
        ActivationPresentation sent = activation(from, y, null);
        // Passing the message as activator skips the search for an existing activation. So the
        // receiver always gets a new activation at y, unless the target given is itself an
        // activation.
        ActivationPresentation received = activation(to, y, simpleMessage(simple));
        // sent from the activation a call started, it is part of that call (numbered 1.1, 1.2), between the
        // messages that activation sends above and below it
        if (sent.getActivator() != null) {
            simple.setActivator(sent.getActivator());
            // Either neighbour may be missing at the ends of the activation's outgoing messages,
            // and then null is passed for it.
            IMessagePresentation above = sent.getTopOutMessage(y);
            IMessagePresentation below = sent.getBottomOutMessage(y);
            simple.setPredecessorAndSuccessor(above == null ? null : above.getMessage(),
                below == null ? null : below.getMessage());
        }
        ILinkPresentation link = addLink(shown, simpleMessage(simple), from.getDiagram(), sent, received);
        // The message is registered on both activations only after the link exists.
        sent.addOutMessage(shown);
        received.addIncomeMessage(shown);
        // a create message points at the middle of the created lifeline's head, which comes down to y
        IRectPresentation end = simpleMessage(simple).isCreateMsg() ? received.getFather() : received;
        if (end != received) {
            // For example, a head 40 high with y = 200 is moved to top 180, so its middle lies on
            // the message.
            end.setLocation(new Pnt2d(end.getLocation().x, y - end.getHeight() / 2));
        }
        // its ends are kept on the two activations at y, so they move with them
        boolean rightward = centerX(to) > centerX(from);
        // Ends are stored as fractions of the box. With an activation top of 100, height 50 and y
        // = 125, the end sits at 0.5 down. An x fraction of 1.0 is the right side, used when the
        // receiver lies to the right.
        shown.setSourceEnd(rightward ? 1.0 : 0.0, (y - sent.getMinY()) / sent.getHeight());
        shown.setTargetEnd(rightward ? 0.0 : 1.0, (y - end.getMinY()) / end.getHeight());
        // Both activations are resized only after the message ends are set on them.
        received.resize();
        sent.resize();
        return link;
    }

    /**
     * The activation a message leaves or reaches on a lifeline at y: the one given, the sender's
     * activation there, or a new one (activated by the message, on the receiver).
     */
    private ActivationPresentation activation(IUPresentation p, double y, UMessage activator)
            throws InvalidEditingException {
        if (p instanceof ActivationPresentation) {
            return (ActivationPresentation) p;
        }
        for (Object o : activator == null ? p.getClients() : java.util.Collections.emptyList()) {
            if (o instanceof ActivationPresentation && ((ActivationPresentation) o).getMinY() <= y
                    && y <= ((ActivationPresentation) o).getMaxY()) {
                return (ActivationPresentation) o;
            }
        }
        ActivationPresentation made = new ActivationPresentation();
        try {
            store().addEntity(made);
            new SimpleDiagram(store(), p.getDiagram()).addPresentation(made, null);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
        made.addServer(p);
        made.setActivator(activator);
        made.setWidth(ActivationPresentation.DEFAULT_WIDTH);
        made.setHeight(ActivationPresentation.DEFAULT_HEIGHT);
        // The new activation is centred on the lifeline with its top at y.
        made.setLocation(new Pnt2d(centerX(p) - ActivationPresentation.DEFAULT_WIDTH / 2, y));
        return made;
    }

    private UMessage simpleMessage(SimpleMessage simple) {
        return (UMessage) simple.getElement();
    }

    /**
     * A null name is rejected. An empty name is accepted but not set, so the message keeps the
     * name the creator gave it.
     */
    private SimpleMessage newMessage(UAction action, String name, UDiagram diagram) throws InvalidEditingException {
        if (name == null) {
            throw parameterError();
        }
        SimpleMessage simple = new SimpleMessage(store());
        simple.createMessage(interaction(diagram), action);
        if (!name.isEmpty()) {
            simple.setName(name);
        }
        return simple;
    }

    /**
     * The message is always a call with only one end known. That end is attached to the lifeline
     * itself, not to an activation, and the line is the two absolute points given.
     */
    private ILinkPresentation openMessage(String name, IUPresentation lifeline, boolean sent, Pnt2d start, Pnt2d end)
            throws InvalidEditingException {
        UDiagram diagram = lifeline.getDiagram();
        SimpleMessage simple = newMessage(new SimpleAction(store()).createCallAction(diagram.getNamespace(), null), name,
                diagram);
        if (sent) {
            simple.setSender(role(lifeline));
        } else {
            simple.setReceiver(role(lifeline));
        }
        JomtEntityStore store = store();
        try {
            MessagePresentation shown = new MessagePresentation();
            store.addEntity(shown);
            if (sent) {
                shown.setSourcePresentation(lifeline);
            } else {
                shown.setTargetPresentation(lifeline);
            }
            new SimpleDiagram(store, diagram).addPresentation(shown, simpleMessage(simple));
            shown.setPoints(new Pnt2d[] {start, end});
            return (ILinkPresentation) wrap(shown);
        } catch (BadTransactionException e) {
            throw badTransaction();
        } catch (IllegalModelTypeException e) {
            throw parameterError();
        }
    }

    /** A fragment of the named operator (alt, opt, loop, ...) with one operand guarded by operand. */
    @Override
    public INodePresentation createCombinedFragment(String operator, String operand, Point2D start, double width,
            double height) throws InvalidEditingException {
        // The operator is looked up by its name. A null or unknown name, or a null operand, is
        // rejected. An empty operand leaves the first operand without a guard.
        UInteractionOperator kind = operator == null ? null : (UInteractionOperator) UInteractionOperator.OPERATORS.get(operator);
        if (kind == null || operand == null) {
            throw parameterError();
        }
        UDiagram diagram = currentDiagram();
        UCombinedFragment fragment = new SimpleCombinedFragment(store()).createCombinedFragment(interaction(diagram), kind);
        if (!operand.isEmpty()) {
            // the fragment is made with its first operand, which the operand text guards
            new SimpleInteractionOperand(store(), (UInteractionOperand) fragment.getOperands().get(0)).setGuard(operand);
        }
        return StateMachineDiagramEditorImpl.sized(
                addNode(new CombinedFragmentPresentation(), fragment, diagram, null, start), width, height);
    }

    /** A reference to the interaction of another sequence diagram, with its argument. */
    @Override
    public INodePresentation createInteractionUse(String name, String operand, ISequenceDiagram parent, Point2D start,
            double width, double height) throws InvalidEditingException {
        // The referred diagram must show an interaction, as interaction() requires. A null or
        // empty name leaves the use unnamed. A null operand sets no argument, while an empty one
        // sets an empty argument.
        UDiagram referred = element(parent, UDiagram.class);
        UDiagram diagram = currentDiagram();
        SimpleInteractionUse simple = new SimpleInteractionUse(store());
        UModelElement use = simple.createInteractionUse(interaction(diagram), interaction(referred));
        if (name != null && !name.isEmpty()) {
            simple.setName(name);
        }
        if (operand != null) {
            simple.setArgument(operand);
        }
        return StateMachineDiagramEditorImpl.sized(
                addNode(new InteractionUsePresentation(), use, diagram, null, start), width, height);
    }

    /** An invariant on the lifeline at the given height. */
    @Override
    public INodePresentation createStateInvariant(INodePresentation parent, String operand, double top)
            throws InvalidEditingException {
        IUPresentation lifeline = uml(parent);
        if (operand == null) {
            throw parameterError();
        }
        SimpleStateInvariant simple = new SimpleStateInvariant(store());
        UModelElement invariant = simple.createStateInvariant(interaction(lifeline.getDiagram()), role(lifeline));
        simple.setName(operand);
        INodePresentation shown = addNode(new StateInvariantPresentation(), invariant, lifeline.getDiagram(), null,
                new Point2D.Double(centerX(lifeline), top));
        // wide enough for its text on one line (it wraps 20 short of its width), at least its default width;
        // its resize centres it on the lifeline and fits its height to the text
        double width = TextMetrics.getStringWidth(((ILabelPresentation) uml(shown)).getFont(), operand) + 20;
        ((ILabelPresentation) uml(StateMachineDiagramEditorImpl.sized(shown,
                Math.max(width, StateInvariantPresentation.DEFAULT_WIDTH), StateInvariantPresentation.DEFAULT_HEIGHT))).resize();
        return shown;
    }

    /** The cross that ends the lifeline, at its lower end. */
    @Override
    public INodePresentation createTermination(INodePresentation parent) throws InvalidEditingException {
        IUPresentation lifeline = uml(parent);
        UClassifierRole role = role(lifeline);
        // the cross shows the lifeline's own end: a terminate message from the lifeline to itself
        SimpleMessage end = newMessage(new SimpleAction(store()).createTerminateAction(
                lifeline.getDiagram().getNamespace()), "", lifeline.getDiagram());
        end.setSender(role);
        end.setReceiver(role);
        IRectPresentation box = (IRectPresentation) lifeline;
        // The bottom is the head's top plus its height plus the lifeline length. For example, 30 +
        // 40 + 300 puts the cross at y = 370.
        double bottom = box.getLocation().y + box.getHeight()
                + ((ClassifierRolePresentation) lifeline).getLifelineLength();
        TerminationPresentation mark = new TerminationPresentation();
        INodePresentation cross = addNode(mark, simpleMessage(end), lifeline.getDiagram(), null,
                new Point2D.Double(centerX(lifeline), bottom));
        EntityStore.markModified(mark);
        mark.addServer(lifeline);
        // it takes its own size, centred on the lifeline's end
        mark.setWidth(TerminationPresentation.WIDTH);
        mark.setHeight(TerminationPresentation.HEIGHT);
        ((ClassifierRolePresentation) lifeline).updateTermination();
        return cross;
    }

    @Override
    public ILinkPresentation createDurationConstraint(String expression, ILinkPresentation from, ILinkPresentation to)
            throws InvalidEditingException {
        // Both ends must be message presentations. The constraint is drawn on the diagram of the
        // first one.
        MessagePresentation first = messagePresentation(from);
        MessagePresentation second = messagePresentation(to);
        if (expression == null) {
            throw parameterError();
        }
        SimpleDurationConstraint simple = new SimpleDurationConstraint(store());
        UModelElement constraint = simple.createDurationConstraint(first.getMessage(), second.getMessage());
        simple.setName(expression);
        return addLink(new DurationConstraintPresentation(), constraint, first.getDiagram(), first, second);
    }

    @Override
    public INodePresentation createTimeConstraint(String expression, ILinkPresentation message)
            throws InvalidEditingException {
        MessagePresentation shown = messagePresentation(message);
        if (expression == null) {
            throw parameterError();
        }
        SimpleTimeConstraint simple = new SimpleTimeConstraint(store());
        UModelElement constraint = simple.createTimeConstraint(shown.getMessage());
        simple.setName(expression);
        Pnt2d[] points = shown.getPoints();
        // The mark sits 40 to the left of the message's first point. For example, a first point of
        // (200, 150) puts it at (160, 150). A message with no points puts it at (-40, 0).
        Pnt2d at = points.length == 0 ? new Pnt2d(0, 0) : points[0];
        INodePresentation mark = addNode(new TimeConstraintPresentation(), constraint, shown.getDiagram(), null,
                new Point2D.Double(at.x - 40, at.y));
        ((IJomtPresentation) uml(mark)).addServer(shown);
        return mark;
    }

    private static MessagePresentation messagePresentation(ILinkPresentation link) throws InvalidEditingException {
        IUPresentation p = uml(link);
        if (!(p instanceof MessagePresentation)) {
            throw parameterError();
        }
        return (MessagePresentation) p;
    }

    /**
     * An activation stands for its lifeline, and the model behind it must be a classifier role.
     */
    private static UClassifierRole role(IUPresentation lifeline) throws InvalidEditingException {
        if (lifeline instanceof ActivationPresentation) {
            lifeline = (IUPresentation) ((ActivationPresentation) lifeline).getFather();
        }
        if (!(lifeline.getModel() instanceof UClassifierRole)) {
            throw parameterError();
        }
        return (UClassifierRole) lifeline.getModel();
    }

    /**
     * For example, a box at x = 100 that is 40 wide gives 120.
     */
    private static double centerX(IUPresentation lifeline) {
        IRectPresentation box = (IRectPresentation) lifeline;
        return box.getLocation().x + box.getWidth() / 2;
    }

    /** The interaction that a sequence diagram shows. */
    private static UInteraction interaction(UDiagram diagram) throws InvalidEditingException {
        // Only the first interaction of the diagram's collaboration is used. A diagram with no
        // collaboration or no interaction is rejected.
        if (!(diagram instanceof UInteractionDiagram) || ((UInteractionDiagram) diagram).getCollaboration() == null
                || ((UInteractionDiagram) diagram).getCollaboration().getInteractions().isEmpty()) {
            throw parameterError();
        }
        return (UInteraction) ((UInteractionDiagram) diagram).getCollaboration().getInteractions().get(0);
    }
}
