package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateVertexCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFinder;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.editor.StateMachineDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;

/**
 * The state machine diagram editor: states, pseudostates and final states in the state machine of
 * the current diagram (inside a parent state when one is given), regions of states, and
 * transitions.
 */
class StateMachineDiagramEditorImpl extends BasicDiagramEditorImpl implements StateMachineDiagramEditor {

    StateMachineDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public IStateMachineDiagram createStatemachineDiagram(INamedElement parent, String name)
            throws InvalidEditingException {
        UModelElement owner = element(parent, UModelElement.class);
        // the diagram belongs to a new state machine whose context is the parent
        SimpleStateChartDiagram creator = new SimpleStateChartDiagram(store());
        // The diagram is named and typed before its frame is added.
        UDiagram diagram = named(creator.createDiagram(owner), name, UDiagram.STATECHART_DIAGRAM);
        creator.addNewFrameIfNeed();
        return (IStateMachineDiagram) wrap(diagram);
    }

    /** A state, 50 high as the state tool makes it. */
    @Override
    public INodePresentation createState(String name, INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        UCompositeState state = new SimpleCompositeState(store()).createCompositeState(parentState(parent, leftTop), name(name));
        ICompositeStatePresentation shown = new CompositeStatePresentation();
        // Action visibility is taken from the application setting when the state is created.
        shown.setAllActionVisibility(AppState.settings.getBooleanOrDefault("uml.state.action_visibility"));
        shown.setHeight(50.0);
        return addNode(shown, state, currentDiagram(), parent, leftTop);
    }

    /** Divides the state by one more region line, vertical or horizontal. */
    @Override
    public void addRegion(INodePresentation targetState, boolean isVertical) throws InvalidEditingException {
        ICompositeStatePresentation state = statePresentation(targetState);
        store();
        EntityStore.markModified(state);
        if (isVertical) {
            state.addVerticalRegion();
        } else {
            state.addHorizontalRegion();
        }
        // each region is a composite state in the model, as the presentation reads them
        new SimpleCompositeState(store(), state.getCompositeState()).addRegion();
    }

    /** Removes the region and the states in it. */
    @Override
    public void deleteRegion(INodePresentation targetState, int index) throws InvalidEditingException {
        ICompositeStatePresentation state = statePresentation(targetState);
        // The index must be below the larger of the two region counts. For example, with 3
        // horizontal and 0 vertical regions, indexes 0 to 2 are valid.
        if (index < 0 || index >= Math.max(state.getHorizontalRegionSize(), state.getVerticalRegionSize())) {
            throw parameterError();
        }
        SimpleUmlUtil.setEntityStore(store());
        EntityStore.markModified(state);
        new SimpleCompositeState(store(), state.getCompositeState()).removeRegion(index);
    }

    private static ICompositeStatePresentation statePresentation(INodePresentation node) throws InvalidEditingException {
        IUPresentation p = uml(node);
        if (!(p instanceof ICompositeStatePresentation)) {
            throw parameterError();
        }
        return (ICompositeStatePresentation) p;
    }

    @Override
    public INodePresentation createInitialPseudostate(INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        // Initial, choice, junction, fork, join and history pseudostates are unnamed. Their
        // presentation comes from the state vertex command, keyed by kind.
        return pseudostate(UPseudostateKind.INITIAL, null, CreateStateVertexCommand.presentationOf("initial"), parent, leftTop);
    }

    @Override
    public INodePresentation createFinalState(INodePresentation parent, Point2D leftTop) throws InvalidEditingException {
        UModelElement state = new SimpleFinalState(store()).createFinalState(parentState(parent, leftTop));
        return addNode(new FinalStatePresentation(), state, currentDiagram(), parent, leftTop);
    }

    @Override
    public INodePresentation createChoicePseudostate(INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        return pseudostate(UPseudostateKind.CHOICE, null, CreateStateVertexCommand.presentationOf("choice"), parent, leftTop);
    }

    @Override
    public INodePresentation createJunctionPseudostate(INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        return pseudostate(UPseudostateKind.JUNCTION, null, CreateStateVertexCommand.presentationOf("junction"), parent, leftTop);
    }

    @Override
    public INodePresentation createForkPseudostate(INodePresentation parent, Point2D leftTop, double width,
            double height) throws InvalidEditingException {
        return sized(pseudostate(UPseudostateKind.FORK, null, CreateStateVertexCommand.presentationOf("fork"), parent, leftTop), width, height);
    }

    @Override
    public INodePresentation createJoinPseudostate(INodePresentation parent, Point2D leftTop, double width,
            double height) throws InvalidEditingException {
        return sized(pseudostate(UPseudostateKind.JOIN, null, CreateStateVertexCommand.presentationOf("join"), parent, leftTop), width, height);
    }

    /** Sets the size of a bar (fork or join); both sides must be positive. */
    static INodePresentation sized(INodePresentation node, double width, double height) throws InvalidEditingException {
        // Zero or negative sides are rejected before the presentation is touched. This is used for
        // fragments and interaction uses as well as bars.
        if (width <= 0 || height <= 0) {
            throw parameterError();
        }
        IRectPresentation rect = (IRectPresentation) uml(node);
        // a size given stays, as a size the user drags does (ResizeCommand)
        ((ILabelPresentation) rect).setAutoResize(false);
        rect.setWidth(width);
        rect.setHeight(height);
        return node;
    }

    @Override
    public INodePresentation createShallowHistoryPseudostate(INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        return pseudostate(UPseudostateKind.SHALLOW_HISTORY, null, CreateStateVertexCommand.presentationOf("shallow_history"), parent, leftTop);
    }

    @Override
    public INodePresentation createDeepHistoryPseudostate(INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        return pseudostate(UPseudostateKind.DEEP_HISTORY, null, CreateStateVertexCommand.presentationOf("deep_history"), parent, leftTop);
    }

    @Override
    public INodePresentation createEntryPoint(String name, INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        return pseudostate(UPseudostateKind.ENTRY_POINT, name(name), new EntryPointPresentation(), parent, leftTop);
    }

    @Override
    public INodePresentation createExitPoint(String name, INodePresentation parent, Point2D leftTop)
            throws InvalidEditingException {
        return pseudostate(UPseudostateKind.EXIT_POINT, name(name), new ExitPointPresentation(), parent, leftTop);
    }

    private INodePresentation pseudostate(UPseudostateKind kind, String name, IJomtPresentation shown,
            INodePresentation parent, Point2D leftTop) throws InvalidEditingException {
        SimplePseudoState simple = new SimplePseudoState(store());
        // A null name selects the unnamed creator.
        UPseudostate state = name == null ? simple.createPseudostate() : simple.createPseudostate(name);
        // The kind is set before the state is placed, because the placement below asks whether it
        // is a connection point.
        simple.setKind(kind);
        // entry and exit points stay on the state's edge, not in one of its regions
        new SimpleCompositeState(store(), parentState(parent, state.isConnectionPoint() ? null : leftTop)).addSubvertex(state);
        return addNode(shown, state, currentDiagram(), parent, leftTop);
    }

    /** A state that runs the state machine of another diagram. */
    @Override
    public INodePresentation createSubmachineState(INodePresentation parent, IStateMachineDiagram stateMachineDiagram,
            Point2D leftTop) throws InvalidEditingException {
        UStateChartDiagram called = element(stateMachineDiagram, UStateChartDiagram.class);
        UModelElement state = new SimpleSubmachineState(store()).createSubmachineState(parentState(parent, leftTop),
                called.getStateMachine());
        return addNode(new SubmachineStatePresentation(), state, currentDiagram(), parent, leftTop);
    }

    @Override
    public ILinkPresentation createTransition(INodePresentation source, INodePresentation target)
            throws InvalidEditingException {
        IUPresentation from = uml(source);
        IUPresentation to = uml(target);
        // Both ends must be state vertices, and the source must be on a state machine diagram. The
        // transition belongs to the state machine of the source's diagram.
        if (!(from.getModel() instanceof UStateVertex) || !(to.getModel() instanceof UStateVertex)
                || !(from.getDiagram() instanceof UStateChartDiagram)) {
            throw parameterError();
        }
        UStateMachine machine = ((UStateChartDiagram) from.getDiagram()).getStateMachine();
        UModelElement transition = new SimpleTransition(store()).createTransition(machine,
                new UStateVertex[] {(UStateVertex) from.getModel(), (UStateVertex) to.getModel()});
        return addLink(new TransitionPresentation(), transition, from.getDiagram(), from, to);
    }

    /** Moves the state (and its box) into the parent state, or to the top when parent is null. */
    @Override
    public void changeParentOfState(INodePresentation targetState, INodePresentation parent)
            throws InvalidEditingException {
        IUPresentation shown = uml(targetState);
        // The same node as both the state and its new parent is rejected.
        if (!(shown.getModel() instanceof UStateVertex) || targetState == parent) {
            throw parameterError();
        }
        UStateVertex state = (UStateVertex) shown.getModel();
        // The new parent is resolved before the state leaves its old container, so a bad parent
        // throws with the model unchanged. The state's current position picks the region in an
        // orthogonal parent.
        UCompositeState newParent = parentState(parent, targetState.getLocation());
        if (state.getContainer() != null) {
            // A state without a container is only added, and nothing is removed.
            new SimpleCompositeState(store(), state.getContainer()).removeSubvertex(state);
        }
        new SimpleCompositeState(store(), newParent).addSubvertex(state);
        EntityStore.markModified(shown);
        ((IJomtPresentation) shown).setContainer(parent == null ? null : (IRectPresentation) uml(parent));
    }

    /**
     * The state of the parent box (the region at leftTop when it has regions), or the top state of
     * the current diagram's state machine.
     */
    protected UCompositeState parentState(INodePresentation parent, Point2D leftTop) throws InvalidEditingException {
        // A region is chosen only when the parent has regions and a point is given. With a null
        // point, as connection points pass, the parent's own state is used. The parent's model
        // must be a composite state.
        if (parent != null) {
            Object model = uml(parent).getModel();
            if (!(model instanceof UCompositeState)) {
                throw parameterError();
            }
            if (((UCompositeState) model).isOrthogonal() && leftTop != null) {
                return CompositeStateFinder.resolveRegionState(null, new Pnt2d(leftTop.getX(), leftTop.getY()),
                        (ICompositeStatePresentation) uml(parent), true);
            }
            return (UCompositeState) model;
        }
        UDiagram diagram = currentDiagram();
        // With no parent, the current diagram must be a state machine diagram with a state
        // machine, whose top state is used.
        if (!(diagram instanceof UStateChartDiagram) || ((UStateChartDiagram) diagram).getStateMachine() == null) {
            throw parameterError();
        }
        return (UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
    }
}
