package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDfdProcessBoxFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFloatingMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFinder;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationFlags;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceMessageIndexer;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;
import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.TypedActionEvent;
import unnamed.Viewport;

/**
 * <p>
 * Factory that reports the proper create command.
 * </p>
 * 
 */
public class CreationCommandFactory {
    private static final Logger logger = LoggerFactory.getLogger(CreationCommandFactory.class);

    /**
     * Returns the new Command.
     * 
     * This method reports the proper command related with the diagramview
     * passed as an argument, and the diagram which the view has.
     * 
     * The reported command is the default command corresponding to each view.
     * So, this is only for the convenience, and the command reported in this
     * method not always good for every situation.
     * 
     * @param e
     *            The MouseEvent which causes creation event.
     * @param view
     *            The DiagramView in which the event is invoked.
     * @param viewport
     *            The Viewport of the DiagramView.
     * @param container
     *            The IRectPresentation in which the new presentation will be
     *            created.
     * @return The reported command, or null if there is none.
     */
    public static TypedActionEvent createCommand(MouseEvent e, DiagramView view, Viewport viewport, IRectPresentation container) {
        // Most branches match on the diagram type string, and some on the diagram class. Order
        // matters because the first match returns.
        UDiagram d = view.getDiagram();
        // package, classes and associations.
        if ("Class Diagram".equals(d.getDiagramType())) {
            return createClassInContainerCommand(e, view, viewport, container);
        }
        // actor and use cases and associations.
        if ("UseCase Diagram".equals(d.getDiagramType())) {
            return createUseCaseCommand(e, view, viewport, container);
        }
        // states
        if ("StateChart Diagram".equals(d.getDiagramType())) {
            return createCompositeStateCommand(e, view, viewport, container);
        }
        // activities
        if (d instanceof UActivityDiagram) {
            // Flow charts and data flow diagrams are activity diagrams too, so they must be tested
            // before the plain action-state case. For targets other than P and Y they fall through
            // to the null below and never reach the other branches.
            if (FlowChartChecker.isFlowChart(d)) {
                if (isProfileP() || isProfileY()) {
                    return createActivityFromTemplateCommand(e, view, viewport);
                }
            } else if (DataFlowDiagramChecker.isDfdDiagram(d)) {
                if (isProfileP() || isProfileY()) {
                    return createDfdProcessBoxCommand(e, view, viewport);
                }
            } else {
                return createActionStateCommand(e, view, viewport);
            }
            // Reached only by a flow chart or data flow diagram when the target is neither P nor
            // Y.
            return null;
        }
        // messages and lifelines in sequence diagram
        if (d instanceof USequenceDiagram || d instanceof UCollaborationDiagram) {
            return createClassifierRoleCommand(e, view, viewport);
        }
        // components.
        if ("Component Diagram".equals(d.getDiagramType())) {
            return createComponentCommand(e, view, viewport, container);
        }
        // nodes and dependencies.
        if ("Deployment Diagram".equals(d.getDiagramType())) {
            // In a deployment diagram a click inside any container creates nothing.
            if (container == null) {
                return createNodeCommand(e, view, viewport);
            }
            return null;
        }
        if ("CompositeStructure Diagram".equals(d.getDiagramType())) {
            // A click on empty space creates a class, and a click inside a container creates a
            // part owned by it.
            if (container == null) {
                return createClassCommand(e, view, viewport);
            }
            return createPartCommand(e, view, viewport, container);
        }
        // EREntity
        if (d instanceof UERDiagram && (isProfileP() || isProfileY())) {
            return createEREntityCommand(e, view, viewport);
        }
        // Requirement
        if ("Requirement Diagram".equals(d.getDiagramType()) && (isProfileP() || isProfileY())) {
            return createRequirementCommand(e, view, viewport, container);
        }
        if (d instanceof UMindMapDiagram) {
            // Traceability maps and the J target get no floating topic and fall through to the
            // special-diagram path.
            if (!ERModelUtils.isTraceabilityMap(d) && !isProfileJ()) {
                return createFloatingMMTopicCommand(e, view, viewport);
            }
        }
        // Diagrams with a type that none of the earlier branches handled are passed on to the
        // configurable helper; a null type gives no command.
        if (d.getDiagramType() != null) {
            return createSpecialDgmCommand(e, view, viewport, container);
        }
        return null;
    }

    private static TypedActionEvent createSpecialDgmCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container) {
        String auto_create_for_special_dgm_util = MessageBundles.getJudeProps().getProperty("jude.auto_create_for_special_dgm_util");
        try {
            // The helper class name is read from properties at each call and loaded by reflection.
            // It must have a public no-argument constructor and a method named
            // autoCreateComponetForSpecialDgm with exactly these four parameter types.
            Class<?> c = Class.forName(auto_create_for_special_dgm_util);
            return (TypedActionEvent) c.getMethod("autoCreateComponetForSpecialDgm",
                    new Class[] {
                            MouseEvent.class,
                            DiagramView.class,
                            Viewport.class,
                            IRectPresentation.class
            }).invoke(c.newInstance(), e, view, viewport, container);
        } catch (Exception e1) {
            // Any failure (a missing property, an unknown class, a wrong signature, or an
            // exception inside the helper) is logged and becomes null, which the caller treats as
            // no command.
            logger.error("error has occurred.", e1);
            return null;
        }
    }

    /**
     * Whether the target is P or not.
     * 
     * @return Whether the target is P or not.
     */
    private static boolean isProfileP() {
        return MessageBundles.getTargetName().equals("P");
    }

    /**
     * Whether the target is Y or not.
     * 
     * @return Whether the target is Y or not.
     */
    private static boolean isProfileY() {
        return MessageBundles.getTargetName().equals("Y");
    }

    /**
     * Whether the target is J or not.
     * 
     * @return Whether the target is J or not.
     */
    private static boolean isProfileJ() {
        return MessageBundles.getTargetName().equals("J");
    }

    /**
     * Returns the new Requirement creation command.
     * 
     * @param e
     *            the MouseEvent as the cause.
     * @param view
     *            the view which creation event occured.
     * @param viewport
     *            the Viewport of the view.
     * @param container
     *            the IRectPresentation as the parent of new presentation.
     * @return the created Requirement command.
     */
    private static TypedActionEvent createRequirementCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container) {
        CreateRequirementCommand command = new CreateRequirementCommand();
        IRequirementPresentation presentation = new RequirementPresentation();
        // The class type is set before initialization, so the initializer sees type 2.
        presentation.setClassType(2);
        PresentationInitializer.initRequirementPresentation(presentation);
        // The mouse position is converted from view pixels to model coordinates, so zoom and
        // scroll do not shift where the element lands.
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setContainer(getNamespacePresentation(container));
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateRequirement", command, e.getModifiers());
    }

    /**
     * Returns the new FloatingMMTopic creation command.
     * 
     * @param e
     *            the MouseEvent as the cause.
     * @param view
     *            the view which creation event occured.
     * @param viewport
     *            the Viewport of the view.
     * @return the created FloatingMMTopic command.
     */
    private static TypedActionEvent createFloatingMMTopicCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        CreateFloatingMMTopicCommand command = new CreateFloatingMMTopicCommand();
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        command.setLocation(pos);
        command.setDiagram((UMindMapDiagram) view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateFloatingMMTopic", command, e.getModifiers());
    }

    /**
     * namespace以外の場合にはnullを返します。
     * Returns the namespace presentation.
     * 
     * @param container
     *            the namespace presentation.
     * @return the namespace presentation.
     */
    private static IJomtPresentation getNamespacePresentation(IRectPresentation container) {
        // Only package, model and subsystem presentations count as namespaces. Any other
        // container, or null, gives null, and the new element then has no explicit parent.
        if ((container instanceof IPackagePresentation) || (container instanceof IModelPresentation) || (container instanceof ISubsystemPresentation)) {
            return container;
        }
        return null;
    }

    /**
     * Returns the new EREntity command.
     * 
     * @param e
     *            the MouseEvent which causes creation event.
     * @param view
     *            the DiagramView in which the event at.
     * @return the created ERentity command.
     */
    private static TypedActionEvent createEREntityCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        CreateEREntityCommand command = new CreateEREntityCommand();
        EREntityPresentation presentation = new EREntityPresentation();
        // Unlike the other presentations, this initializer also takes the diagram.
        PresentationInitializer.applyEREntityStyle(view.getDiagram(), presentation);
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateEntity", command, e.getModifiers());
    }

    /**
     * Returns the new Class creation command.
     * 
     * @param e
     *            the MouseEvent which causes creation event.
     * @param view
     *            the DiagramView in which the event occurs.
     * @return the created Class command.
     */
    private static TypedActionEvent createClassCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        CreateClassCommand command = new CreateClassCommand();
        IClassifierPresentation presentation = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(presentation);
        // Here the class type is set after initialization, so the value 1 is what remains even if
        // the initializer set a type.
        presentation.setClassType(1);
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateClass", command, e.getModifiers());
    }

    public static TypedActionEvent createPartCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container) {
        CreatePartCommand command = new CreatePartCommand();
        PartPresentation presentation = new PartPresentation();
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setContainer(getClassContainer(container));
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreatePart", command, e.getModifiers());
    }

    /**
     * Returns the new Node creation command.
     * 
     * @param e
     *            the MouseEvent for the Node creation.
     * @param view
     *            the DiagramView in which the event occurs.
     * @return the create Node command;
     */
    private static TypedActionEvent createNodeCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        CreateNodeCommand command = new CreateNodeCommand();
        NodePresentation presentation = new NodePresentation();
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateNode", command, e.getModifiers());
    }

    /**
     * Creates the new Component command.
     * 
     * @param e
     *            the MouseEvent for the Component creation.
     * @param view
     *            the DiagramView in which the event occurs.
     * @param container
     *            the IRectPresentation as the parent of new presentation.
     * @return the created Component command.
     */
    private static TypedActionEvent createComponentCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container) {
        CreateComponentCommand command = new CreateComponentCommand();
        ComponentPresentation presentation = new ComponentPresentation();
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setContainer(getComponentContainer(container));
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateComponent", command, e.getModifiers());
    }

    /**
     * コンポーネント配下に新規作成する場合、その親はコンポーネントClassifierだけ
     * Returns presentation of the parent of new presentation in case of
     * Component classifier.
     * 
     * @param container
     * @return presentation of the parent of new presentation.
     */
    private static IJomtPresentation getComponentContainer(IRectPresentation container) {
        // Any container that is not a component, null included, gives null.
        if (container instanceof IComponentPresentation) {
            return container;
        }
        return null;
    }

    /**
     * クラス配下に新規作成する場合、その親はクラスClassifierだけ
     * 
     * @param container
     */
    private static IJomtPresentation getClassContainer(IRectPresentation container) {
        // A container that is not an IClassifierPresentation, null included, gives a null
        // container.
        if (container instanceof IClassifierPresentation && ((IClassifierPresentation) container).getClassType() == 1) {
            // Only classifiers of class type 1 may own a new part; any other type gives a null
            // container.
            return container;
        }
        return null;
    }

    /**
     * Returns the new ClassifierRole creation Command.
     * 
     * @param e
     *            the MouseEvent which causes creation event.
     * @param view
     *            the DiagramView in which the event occurs.
     * @return the created ClassifierRole command.
     */
    private static TypedActionEvent createClassifierRoleCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
        IObjectPresentation presentation = null;
        UDiagram diagram = view.getDiagram();
        if (diagram instanceof USequenceDiagram) {
            presentation = new ClassifierRolePresentation();
        } else {
            presentation = new ObjectPresentation();
            // This flag is set only on the collaboration-diagram path and is not reset here, so
            // whatever reads it sees it still set after this method returns.
            PresentationFlags.setObjectCreation(true);
        }
        PresentationInitializer.applyObjectVisibility(presentation);
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        // IClassifierRolePresentation初期化
        if (diagram instanceof USequenceDiagram) {
            // Sequence-diagram lifelines are pinned to y = 30.0 whatever the click height; only
            // the x coordinate from the click is kept.
            presentation.setLocation(new Pnt2d(pos.x, 30.0));
            ((IClassifierRolePresentation) presentation).setLifelineLength(SequenceMessageIndexer.getDefaultLifelineLength(diagram));
        }
        command.setPresentation(presentation);
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateClassifierRole", command, e.getModifiers());
    }

    private static TypedActionEvent createDfdProcessBoxCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        Set models = new HashSet<>();
        // The set holds one new action state model for the command to build its process box from.
        models.add(new UActionStateImp());
        CreateDfdProcessBoxFromDgmCommand command = new CreateDfdProcessBoxFromDgmCommand();
        command.setModels(models);
        command.setDiagram(view.getDiagram());
        // A new Pnt2d is built from pos, so the command does not hold the same instance as the
        // local pos.
        command.setLocation(new Pnt2d(pos.getX(), pos.getY()));
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateDfdProcessBoxFromDgm", command, e.getModifiers());
    }

    private static TypedActionEvent createActivityFromTemplateCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        // As with action states, a click outside the diagram bounds returns null instead of a
        // command.
        if (!DiagramBoundsChecker.isPointInSwimlanes(pos, (UActivityDiagram) view.getDiagram())) {
            return null;
        }
        CreateActivityFromTemplateCommand command = new CreateActivityFromTemplateCommand();
        // The template argument is passed as the literal string "1,1" and is not derived from the
        // click.
        String arg = "1,1";
        command.setLocation(pos);
        command.setShiftDown(e.isShiftDown());
        command.setArgumentString(arg);
        // This is the only command here built with a null action name.
        return new TypedActionEvent(e.getSource(), e.getID(), null, command, e.getModifiers());
    }

    /**
     * Returns the new ActionState creation command.
     * 
     * @param e
     *            the MouseEvent which causes creation event.
     * @param view
     *            the DiagramView in which the event occurs.
     * @return the new ActionState creation command.
     */
    private static TypedActionEvent createActionStateCommand(MouseEvent e, DiagramView view, Viewport viewport) {
        CreateActionStateCommand command = new CreateActionStateCommand();
        IActionStatePresentation presentation = new ActionStatePresentation();
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        UActivityDiagram d = (UActivityDiagram) view.getDiagram();
        // A click outside the diagram bounds creates nothing, and the caller gets null.
        if (!DiagramBoundsChecker.isPointInSwimlanes(pos, d)) {
            return null;
        }
        // The top state of the state machine stands for the whole diagram, so a hit on it is
        // handled the same as a hit on no state at all.
        UCompositeState top = (UCompositeState) d.getStateMachine().getTop();
        UCompositeState state = CompositeStateFinder.findCompositeStateAt(d, pos);
        presentation.setLocation(pos);
        // With no enclosing state, the new action state goes one depth below the lowest depth in
        // the diagram; e.g. a minimum depth of 5 gives depth 4.
        if (state == null || state == top) {
            presentation.setDepth(PresentationUtil.getMinDepth(d) - 1);
        } else {
            // Inside a composite state, depth is one less than that state's first presentation,
            // e.g. a state at depth 7 gives 6. This assumes the state has at least one
            // presentation and that it is an IStateVertexPresentation.
            presentation.setDepth(((IStateVertexPresentation) state.getPresentations().get(0)).getDepth() - 1);
        }
        command.setPresentation(presentation);
        command.setDiagram(d);
        command.setShiftDown(e.isShiftDown());
        command.setParentState(state);
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateActionState", command, e.getModifiers());
    }

    /**
     * Returns the new CompositeState creation command.
     * 
     * @return the CompositeStateCreation command.
     */
    private static TypedActionEvent createCompositeStateCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container) {
        CreateCompositeStateCommand command = new CreateCompositeStateCommand();
        ICompositeStatePresentation presentation = new CompositeStatePresentation();
        presentation.setAllActionVisibility(AppState.settings.getBooleanOrDefault("uml.state.action_visibility"));
        // New composite states start 50.0 high; the width is left at the presentation's default.
        presentation.setHeight(50.0);
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setContainer(getParentCompositeState(container, pos));
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateCompositeState", command, e.getModifiers());
    }

    /**
     * Returns the parent composite state for the new composite state.
     * 
     * @param container
     *            the IRectPresentation in which the event's caused.
     * @param pos
     *            the position of event causes.
     * @return the parent composite state.
     */
    private static UCompositeState getParentCompositeState(IRectPresentation container, Pnt2d pos) {
        // The passed container only has to be a composite state; the parent is found again from
        // the position within its diagram, with no second argument. That diagram is assumed to be
        // a UStateChartDiagram.
        if (container instanceof ICompositeStatePresentation) {
            UDiagram diagram = container.getDiagram();
            return CompositeStateFinder.findCompositeStateInCurrentDiagram((UStateChartDiagram) diagram, null, pos);
        }
        return null;
    }

    private static TypedActionEvent createUseCaseCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container) {
        CreateUseCaseCommand command = new CreateUseCaseCommand();
        UseCasePresentation presentation = new UseCasePresentation();
        PresentationInitializer.initClassifierPresentation(presentation);
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setContainer(getUseCaseContainer(container));
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateUseCase", command, e.getModifiers());
    }

    /**
     * ユースケースの親はnamespaceだけになる namespace以外の場合にはnullを返します。
     * 
     * @param container
     *            the presentation as the namespace.
     * @return the presentation as the namespace.
     */
    private static IJomtPresentation getUseCaseContainer(IRectPresentation container) {
        if ((container instanceof IPackagePresentation) || (container instanceof IModelPresentation) || (container instanceof ISubsystemPresentation)) {
            return container;
        }
        return null;
    }

    /**
     * Returns the new Class creation command.
     * 
     * @param e
     * @param view
     * @param container
     */
    private static TypedActionEvent createClassInContainerCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container) {
        CreateClassCommand command = new CreateClassCommand();
        IClassifierPresentation presentation = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(presentation);
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setContainer(getClassifierContainer(container));
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateClass", command, e.getModifiers());
    }

    /**
     * Returns the command that makes an element of the tool bar's kind (CreateClassifierMode) where
     * the diagram is clicked: a use case for a business use case, a note, a package, else a classifier.
     */
    public static TypedActionEvent createClassifierCommand(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation container, String kind) {
        CreateClassifierCommand command = new CreateClassifierCommand();
        command.setKind(kind);
        ILabelPresentation presentation;
        if ("note".equals(kind)) {
            presentation = new NotePresentation();
        } else if ("package".equals(kind)) {
            presentation = CreateModelPresentationCommand.setupPackagePresentation();
        } else {
            IClassifierPresentation classifier = "business_usecase".equals(kind) ? new UseCasePresentation() : new ClassifierPresentation();
            PresentationInitializer.initClassifierPresentation(classifier);
            presentation = classifier;
        }
        double x = viewport.toModelX(e.getX());
        double y = viewport.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        placePresentation(view, presentation, pos);
        command.setPresentation(presentation);
        command.setContainer(getClassifierContainer(container));
        command.setDiagram(view.getDiagram());
        command.setShiftDown(e.isShiftDown());
        return new TypedActionEvent(e.getSource(), e.getID(), "CreateClassifier", command, e.getModifiers());
    }

    private static IJomtPresentation getClassifierContainer(IRectPresentation container) {
        if ((container instanceof IPackagePresentation) || (container instanceof IModelPresentation) || (container instanceof ISubsystemPresentation)) {
            return container;
        }
        return null;
    }

    /**
     * Places the presentation.
     * 
     * @param view
     *            the DiagramView in which the event occurs.
     * @param presentation
     *            the new presentation.
     * @param pos
     *            the position of new presentation.
     */
    private static void placePresentation(DiagramView view, ILabelPresentation presentation, Pnt2d pos) {
        presentation.setLocation(pos);
        // Every new presentation is placed one depth below the lowest depth already on the
        // diagram, e.g. a minimum of 0 gives -1.
        presentation.setDepth(PresentationUtil.getMinDepth(view.getDiagram()) - 1);
    }

    /**
     * Opens the nested diagram.
     * 
     * @param e
     *            the MouseEvent that causes the caommand.
     * @param p
     *            the presentation to open.
     * @return the OpenNestedDiagramCommand.
     */
    public static TypedActionEvent createOpenNestedDiagramCommand(MouseEvent e, ISubmachineStatePresentation p) {
        OpenNestedDiagramCommand command = new OpenNestedDiagramCommand();
        // Only the model is passed on; which nested diagram opens is decided from it by the
        // command.
        command.setModel(p.getModel());
        return new TypedActionEvent(e.getSource(), e.getID(), "OpenNestedDiagram", command, e.getModifiers());
    }

}
