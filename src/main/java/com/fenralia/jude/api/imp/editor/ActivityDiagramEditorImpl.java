package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateVertexCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.OutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.SwimlaneUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityParameterNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;

/**
 * The activity diagram editor: nodes of the current diagram's activity graph (actions are action
 * states, the special actions marked by the stereotypes the activity tools use), put into the
 * partitions under them, flows, pins, partitions and dependencies.
 */
class ActivityDiagramEditorImpl extends BasicDiagramEditorImpl implements ActivityDiagramEditor {

    ActivityDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public IActivityDiagram createActivityDiagram(INamedElement parent, String name) throws InvalidEditingException {
        UModelElement owner = element(parent, UModelElement.class);
        SimpleActivityDiagram creator = new SimpleActivityDiagram(store());
        UDiagram diagram = named(creator.createDiagram(owner), name, UDiagram.ACTIVITY_DIAGRAM);
        creator.addNewFrameIfNeed();
        return (IActivityDiagram) wrap(diagram);
    }

    /**
     * Without a root a new top lane is made, as the swimlane tool does; otherwise the partition goes
     * under inputRoot's partition, or under the root's when inputRoot is null.
     */
    @Override
    public INodePresentation createPartition(INodePresentation partitionRoot, INodePresentation inputRoot, String name,
            boolean isHorizontal) throws InvalidEditingException, InvalidUsingException {
        UActivityDiagram diagram = activityDiagram();
        JomtEntityStore store = store();
        UPartition partition;
        if (partitionRoot == null) {
            partition = SwimlaneUtil.createSwimlane(AppState.projectContext.getProject(), store, diagram, isHorizontal);
            if (partition == null) {
                throw parameterError();
            }
            new SimplePartition(store, partition).setName(name(name));
            return (INodePresentation) wrap((IUPresentation) partition.getPresentations().get(0));
        }
        IUPresentation parent = uml(inputRoot == null ? partitionRoot : inputRoot);
        if (!(parent instanceof ISwimlanePresentation)) {
            throw parameterError();
        }
        partition = new SimplePartition(store).createSubPartition(diagram.getActivityGraph(),
                (UPartition) parent.getModel(), name(name));
        SwimlanePresentation lane = new SwimlanePresentation();
        lane.setHorizontal(((ISwimlanePresentation) parent).isHorizontal());
        IRectPresentation box = (IRectPresentation) parent;
        return addNode(lane, partition, diagram, null, new Point2D.Double(box.getMinX(), box.getMinY()));
    }

    @Override
    public INodePresentation createInitialNode(String name, Point2D point) throws InvalidEditingException {
        return pseudostate(UPseudostateKind.INITIAL, name, CreateStateVertexCommand.presentationOf("initial"), null, point);
    }

    @Override
    public INodePresentation createFinalNode(String name, Point2D point) throws InvalidEditingException {
        SimpleFinalState simple = new SimpleFinalState(store());
        UModelElement state = simple.createFinalState(top());
        if (name != null && !name.isEmpty()) {
            simple.setName(name);
        }
        return node(new FinalStatePresentation(), state, null, point);
    }

    @Override
    public INodePresentation createAction(String name, Point2D point) throws InvalidEditingException {
        return action(name, null, point);
    }

    @Override
    public INodePresentation createFlowFinalNode(String name, Point2D point) throws InvalidEditingException {
        return action(name, "flow_final_node", point);
    }

    @Override
    public INodePresentation createSendSignalAction(String name, Point2D point) throws InvalidEditingException {
        return action(name, "signal sending", point);
    }

    @Override
    public INodePresentation createAcceptEventAction(String name, Point2D point) throws InvalidEditingException {
        return action(name, "signal receipt", point);
    }

    @Override
    public INodePresentation createAcceptTimeEventAction(String name, Point2D point) throws InvalidEditingException {
        return action(name, "accept_time_event", point);
    }

    @Override
    public INodePresentation createProcess(String name, Point2D point) throws InvalidEditingException {
        return action(name, "process", point);
    }

    @Override
    public INodePresentation createConnector(String name, Point2D point) throws InvalidEditingException {
        return action(name, "internal_connector", point);
    }

    private INodePresentation action(String name, String stereotype, Point2D point) throws InvalidEditingException {
        if (name == null) {
            throw parameterError();
        }
        SimpleActionState simple = new SimpleActionState(store());
        UModelElement state = simple.createActionState(top());
        if (!name.isEmpty()) {
            simple.setName(name);
        }
        if (stereotype != null) {
            simple.addStereotype(stereotype);
        }
        return node(new ActionStatePresentation(), state, null, point);
    }

    /** An action that calls the activity of another activity diagram. */
    @Override
    public INodePresentation createCallBehaviorAction(String name, IActivityDiagram diagram, Point2D point)
            throws InvalidEditingException {
        UActivityDiagram called = element(diagram, UActivityDiagram.class);
        SimpleSubactivityState simple = new SimpleSubactivityState(store());
        UModelElement state = simple.createSubmachineState(top(), name(name), called.getActivityGraph());
        return node(new SubactivityStatePresentation(), state, null, point);
    }

    /** A pin on an action: input when direction is true, output otherwise. */
    @Override
    public INodePresentation createPin(String name, IClass type, boolean direction, INodePresentation activity,
            Point2D point) throws InvalidEditingException {
        IUPresentation owner = uml(activity);
        SimpleObjectFlowState simple = new SimpleObjectFlowState(store());
        UObjectFlowState pin = objectNode(simple, simple.createObjectFlowState(top()), name, type);
        new SimpleObjectFlowState(store(), pin).setTaggedValue(
                direction ? ERModelUtils.TAG_INPUT_PIN : ERModelUtils.TAG_OUTPUT_PIN, "true");
        INodePresentation shown = node(direction ? new InputPinPresentation() : new OutputPinPresentation(), pin, null, point);
        ((IJomtPresentation) uml(shown)).addServer(owner);
        return shown;
    }

    @Override
    public INodePresentation createObjectNode(String name, IClass type, Point2D point) throws InvalidEditingException {
        SimpleObjectFlowState simple = new SimpleObjectFlowState(store());
        return node(new ObjectFlowStatePresentation(), objectNode(simple, simple.createObjectFlowState(top()), name, type),
                null, point);
    }

    @Override
    public INodePresentation createActivityParameterNode(String name, IClass type, Point2D point)
            throws InvalidEditingException {
        SimpleActivityParameterNode simple = new SimpleActivityParameterNode(store());
        INodePresentation made = node(new ActivityParameterNodePresentation(),
                objectNode(simple, simple.createActivityParameterNode(top()), name, type), null, point);
        // its resize to the default size kept its centre; its top left is the point, as an object node's is
        ((IJomtPresentation) uml(made)).setLocation(new Pnt2d(point.getX(), point.getY()));
        return made;
    }

    /** The node's type is a classifier in state, as the tool gives it, whose type is the class given. */
    private UObjectFlowState objectNode(SimpleObjectFlowState simple, UObjectFlowState node, String name, IClass type)
            throws InvalidEditingException {
        SimpleClassifierInState inState = new SimpleClassifierInState(store());
        simple.setType(inState.createClassifierInState(null));
        simple.setName(name(name));
        if (type != null) {
            inState.setType(element(type, UClassifier.class));
        }
        return node;
    }

    @Override
    public INodePresentation createDecisionMergeNode(INodePresentation target, Point2D point) throws InvalidEditingException {
        return pseudostate(UPseudostateKind.CHOICE, null, CreateStateVertexCommand.presentationOf("decision"), target, point);
    }

    @Override
    public INodePresentation createForkNode(INodePresentation target, Point2D point, double width, double height)
            throws InvalidEditingException {
        return StateMachineDiagramEditorImpl.sized(createForkNode(target, point), width, height);
    }

    @Override
    public INodePresentation createForkNode(INodePresentation target, Point2D point) throws InvalidEditingException {
        return pseudostate(UPseudostateKind.FORK, null, CreateStateVertexCommand.presentationOf("fork"), target, point);
    }

    @Override
    public INodePresentation createJoinNode(INodePresentation target, Point2D point, double width, double height)
            throws InvalidEditingException {
        return StateMachineDiagramEditorImpl.sized(createJoinNode(target, point), width, height);
    }

    @Override
    public INodePresentation createJoinNode(INodePresentation target, Point2D point) throws InvalidEditingException {
        return pseudostate(UPseudostateKind.JOIN, null, CreateStateVertexCommand.presentationOf("join"), target, point);
    }

    private INodePresentation pseudostate(UPseudostateKind kind, String name, IJomtPresentation shown,
            INodePresentation parent, Point2D point) throws InvalidEditingException {
        SimplePseudoState simple = new SimplePseudoState(store());
        UStateVertex state = name == null || name.isEmpty() ? simple.createPseudostate() : simple.createPseudostate(name);
        simple.setKind(kind);
        new SimpleCompositeState(store(), top()).addSubvertex(state);
        return node(shown, state, parent, point);
    }

    /** Shows the node and puts it into the partitions under its place. */
    private INodePresentation node(IJomtPresentation shown, UModelElement model, INodePresentation parent, Point2D point)
            throws InvalidEditingException {
        UActivityDiagram diagram = activityDiagram();
        INodePresentation made = addNode(shown, model, diagram, parent, point);
        if (shown instanceof IRectPresentation) {
            SwimlaneUtil.addElementToSwimlane(store(), diagram, model, (IRectPresentation) shown);
        }
        return made;
    }

    @Override
    public ILinkPresentation createFlow(INodePresentation source, INodePresentation target) throws InvalidEditingException {
        IUPresentation from = uml(source);
        IUPresentation to = uml(target);
        if (!(from.getModel() instanceof UStateVertex) || !(to.getModel() instanceof UStateVertex)
                || !(from.getDiagram() instanceof UActivityDiagram)) {
            throw parameterError();
        }
        UStateMachine graph = ((UActivityDiagram) from.getDiagram()).getActivityGraph();
        UModelElement flow = new SimpleTransition(store()).createTransition(graph,
                new UStateVertex[] {(UStateVertex) from.getModel(), (UStateVertex) to.getModel()});
        return addLink(new TransitionPresentation(), flow, from.getDiagram(), from, to);
    }

    @Override
    public ILinkPresentation createDependency(String name, INodePresentation client, INodePresentation supplier)
            throws InvalidEditingException {
        IUPresentation from = uml(client);
        IUPresentation to = uml(supplier);
        if (!(from.getModel() instanceof UModelElement) || !(to.getModel() instanceof UModelElement) || name == null) {
            throw parameterError();
        }
        UModelElement dependency = new SimpleDependency(store()).createDependency(from.getModel(),
                to.getModel(), name);
        return addLink(new DependencyPresentation(), dependency, from.getDiagram(), from, to);
    }

    private UActivityDiagram activityDiagram() throws InvalidEditingException {
        UDiagram diagram = currentDiagram();
        if (!(diagram instanceof UActivityDiagram)) {
            throw parameterError();
        }
        return (UActivityDiagram) diagram;
    }

    private UCompositeState top() throws InvalidEditingException {
        return (UCompositeState) activityDiagram().getActivityGraph().getTop();
    }
}
