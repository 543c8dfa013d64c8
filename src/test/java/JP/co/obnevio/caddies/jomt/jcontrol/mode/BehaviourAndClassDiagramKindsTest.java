package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AddDoToStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddEntryToStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtensionPointFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartitionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateVertexCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyAggregationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SaveAsXmiCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.UseCaseTableModel;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * Class, use-case, state machine and activity diagrams made from the Diagram menu: what a
 * double-click, a relation drag, an end's multiplicity button and the description template give.
 */
class BehaviourAndClassDiagramKindsTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @BeforeEach
    void createProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
    }

    @AfterEach
    void close() {
        pa.close();
    }

    private static int run(Command command) {
        return CommandDispatcher.getInstance().executeWithEndState(command);
    }

    /** The diagram the Diagram menu's item makes. */
    private static UDiagram diagramFromMenu(String kind) {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(BehaviourAndClassDiagramKindsTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                return (UDiagram) o;
            }
        }
        throw new AssertionError(kind);
    }

    /** A shape placed by a double-click, as CreationCommandFactory places it. */
    private static <P extends ILabelPresentation> P doubleClick(UDiagram diagram, CreateClassCommand command, P p, double x) {
        p.setLocation(new Pnt2d(x, 10));
        p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        command.setPresentation(p);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(command));
        return p;
    }

    @Test
    void associationEndButtonSetsTheMultiplicityOfTheClickedEnd() {
        UDiagram diagram = diagramFromMenu("class");
        ClassifierPresentation a = new ClassifierPresentation();
        ClassifierPresentation b = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(a);
        PresentationInitializer.initClassifierPresentation(b);
        doubleClick(diagram, new CreateClassCommand(), a, 10);
        doubleClick(diagram, new CreateClassCommand(), b, 300);
        AssociationPresentation line = new AssociationPresentation();
        CreateAssociationCommand drag = new CreateAssociationCommand();
        drag.setPresentation(line);
        drag.setSourcePresentation(a);
        drag.setTargetPresentation(b);
        drag.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(drag));

        // a click near the line's end at the second class picks that class's end
        Pnt2d[] points = line.getAllPoints();
        UAssociationEnd end = SetMultiplicityMode.endAt(line, points[points.length - 1]);
        UAssociation association = (UAssociation) line.getModel();
        assertSame(association.getConnection(1), end);
        assertSame(b.getModel(), end.getType());

        ModifyNameCommand set = new ModifyNameCommand();
        set.setMultiplicity(true);
        set.setElement(end);
        set.setName("1..*");
        assertEquals(Command.NORMAL_END, run(set));
        assertEquals(1, end.getMultiplicity().getMultiplicityRange(0).getLower());
    }

    @Test
    void useCaseDescriptionTableShowsTheTemplateAndKeepsAnEditedCell() throws Exception {
        UCDescriptionTemplate template = UCDescriptionTemplate.getAppliedTemplate();
        assertSame(UCDescriptionTemplate.getDefaultTemplate(), template);

        UDiagram diagram = diagramFromMenu("usecase");
        UseCasePresentation shape = new UseCasePresentation();
        PresentationInitializer.initClassifierPresentation(shape);
        UUseCase useCase = (UUseCase) doubleClick(diagram, new CreateUseCaseCommand(), shape, 10).getModel();

        // the description editor's table model, as CommonTableView makes it from the editor's bundle
        ResourceBundle bundle = ResourceBundle.getBundle("JP.co.obnevio.caddies.jomt.resource.UCDescriptionProp");
        CommonTableModel table = (CommonTableModel) Class.forName(bundle.getString("tablemodel.class"))
                .getConstructor(ResourceBundle.class, UModelElement.class).newInstance(bundle, useCase);
        assertEquals(6, table.getRowCount());
        assertEquals("Description", table.getColumnName(1));
        assertEquals("Pre-condition", table.getValueAt(2, 0));
        assertFalse(table.isCellEditable(0, 1));
        table.setValueAt("Signed in", 2, 1);

        UseCaseTableModel written = template.createTableModel(useCase);
        assertEquals(2, written.getRowCount());
        assertEquals("Signed in", written.getValueAt(1, 1));
    }

    /** Enter on an extension point in the property view adds one new point right after it. */
    @Test
    void enterOnAnExtensionPointAddsOneRightAfterIt() {
        UDiagram diagram = diagramFromMenu("usecase");
        UseCasePresentation shape = new UseCasePresentation();
        PresentationInitializer.initClassifierPresentation(shape);
        UUseCase useCase = (UUseCase) doubleClick(diagram, new CreateUseCaseCommand(), shape, 10).getModel();
        UExtensionPoint[] points = new UExtensionPoint[2];
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            points[0] = new SimpleExtensionPoint(store).createExtensionPoint(useCase, "pay");
            points[1] = new SimpleExtensionPoint(store).createExtensionPoint(useCase, "ship");
        }));
        CreateExtensionPointFromPropViewCommand enter = new CreateExtensionPointFromPropViewCommand();
        enter.setTarget(points[0]);
        assertEquals(Command.NORMAL_END, run(enter));
        List made = useCase.getExtensionPoints();
        assertEquals(3, made.size());
        assertSame(points[0], made.get(0));
        assertSame(points[1], made.get(2));
    }

    @Test
    void useCaseDescriptionActorRowNamesTheActorsJoinedToTheUseCase() {
        UDiagram diagram = diagramFromMenu("usecase");
        UseCasePresentation useCase = new UseCasePresentation();
        PresentationInitializer.initClassifierPresentation(useCase);
        doubleClick(diagram, new CreateUseCaseCommand(), useCase, 10);
        // the Actor tool's click, then an association drag from the actor to the use case
        CreateClassifierCommand actorTool = new CreateClassifierCommand();
        actorTool.setKind("actor");
        ClassifierPresentation actor = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(actor);
        doubleClick(diagram, actorTool, actor, 300);
        CreateAssociationCommand drag = new CreateAssociationCommand();
        drag.setPresentation(new AssociationPresentation());
        drag.setSourcePresentation(actor);
        drag.setTargetPresentation(useCase);
        drag.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(drag));

        UseCaseTableModel table = UCDescriptionTemplate.getAppliedTemplate().createTableModel((UUseCase) useCase.getModel());
        assertEquals("Actor", table.getValueAt(1, 0));
        assertEquals(actor.getModel().getNameString(), table.getValueAt(1, 1));
    }

    @Test
    void stateMachineDoubleClicksMakeNamedStates() {
        UDiagram diagram = diagramFromMenu("statechart");
        CompositeStatePresentation s0 = doubleClick(diagram, new CreateCompositeStateCommand(), new CompositeStatePresentation(), 10);
        CompositeStatePresentation s1 = doubleClick(diagram, new CreateCompositeStateCommand(), new CompositeStatePresentation(), 200);

        assertTrue(s0.getModel().getNameString().matches("State\\d+"), s0.getModel().getNameString());
        assertNotEquals(s0.getModel().getNameString(), s1.getModel().getNameString());
    }

    @Test
    void activityPartitionsShowAndADoubleClickInALaneMakesANamedActionOfThatPartition() throws Exception {
        UDiagram diagram = diagramFromMenu("activity");
        CreatePartitionCommand button = new CreatePartitionCommand();
        button.setArgumentString("vertical");
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        doc.startTransaction();
        // the first one where the user clicked, the second one from a button with no click
        SwimlanePresentation first = button.addLane(doc, (UActivityDiagram) diagram, new Point(200, 120));
        SwimlanePresentation second = button.addLane(doc, (UActivityDiagram) diagram, null);
        doc.commitTransaction();
        // both lanes stand side by side under the header, inside the diagram's visible area
        assertEquals(200, first.getMinX(), 0.5);
        assertEquals(120, first.getMinY(), 0.5);
        assertTrue(first.getHeight() > 100, first.getLocation() + " " + first.getHeight());
        assertEquals(first.getMaxX(), second.getMinX(), 0.5);
        assertEquals(first.getHeight(), second.getHeight(), 0.5);

        ActionStatePresentation action = new ActionStatePresentation();
        action.setLocation(new Pnt2d(second.getMinX() + 10, second.getMinY() + 40));
        action.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        CreateActionStateCommand click = new CreateActionStateCommand();
        click.setPresentation(action);
        click.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(click));
        assertTrue(action.getModel().getNameString().matches("Action\\d+"), action.getModel().getNameString());
        assertTrue(second.getPartition().getContents().contains(action.getModel()));
        assertFalse(first.getPartition().getContents().contains(action.getModel()));

        // a click in the first lane's left half puts a new lane of the group there; the lanes
        // from there on, with the action, move on past it
        double actionX = action.getMinX();
        doc.startTransaction();
        SwimlanePresentation clicked = button.addLane(doc, (UActivityDiagram) diagram, new Point(210, 300));
        doc.commitTransaction();
        assertSame(first.getPartition().getSuperPartition(), clicked.getPartition().getSuperPartition());
        assertEquals(200, clicked.getMinX(), 0.5);
        assertEquals(clicked.getMaxX(), first.getMinX(), 0.5);
        assertEquals(first.getMaxX(), second.getMinX(), 0.5);
        assertEquals(actionX + clicked.getWidth(), action.getMinX(), 0.5);
    }

    @Test
    void activityToolBarPlacesInitialFinalDecisionForkJoinAndObjectNodes() {
        UDiagram diagram = diagramFromMenu("activity");
        UCompositeState top = (UCompositeState) ((UActivityDiagram) diagram).getActivityGraph().getTop();
        String[] kinds = {"initial", "final", "decision", "fork", "join", "object_node"};
        Object[] made = {UPseudostateKind.INITIAL, UFinalState.class, UPseudostateKind.CHOICE, UPseudostateKind.FORK,
            UPseudostateKind.JOIN, UObjectFlowState.class};
        for (int i = 0; i < kinds.length; i++) {
            CreateStateVertexCommand node = new CreateStateVertexCommand();
            node.setArgumentString(kinds[i]);
            node.setDiagram(diagram);
            assertEquals(Command.NORMAL_END, run(node), kinds[i]);
            UStateVertex vertex = (UStateVertex) node.getCreatedElement();
            assertSame(top, vertex.getContainer(), kinds[i]);
            assertSame(diagram, ((IUPresentation) vertex.getPresentations().get(0)).getDiagram(), kinds[i]);
            // each node has an area to be drawn in (an object node is sized from its name)
            IRectPresentation shown = (IRectPresentation) vertex.getPresentations().get(0);
            assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0, kinds[i] + " " + shown.getWidth() + "x" + shown.getHeight());
            if (made[i] instanceof Class) {
                assertTrue(((Class<?>) made[i]).isInstance(vertex), kinds[i]);
            } else {
                assertEquals(made[i], ((UPseudostate) vertex).getKind(), kinds[i]);
            }
        }
    }

    @Test
    void popupCommandsSetAStatesActionsAndAnEndsAggregation() {
        UDiagram chart = diagramFromMenu("statechart");
        UState state = (UState) doubleClick(chart, new CreateCompositeStateCommand(), new CompositeStatePresentation(), 10).getModel();
        AddEntryToStateCommand entry = new AddEntryToStateCommand();
        entry.setState(state);
        entry.setAction("openDoor");
        assertEquals(Command.NORMAL_END, run(entry));
        AddDoToStateCommand doing = new AddDoToStateCommand();
        doing.setState(state);
        doing.setAction("wait");
        assertEquals(Command.NORMAL_END, run(doing));
        assertEquals("openDoor", state.getEntry().getNameString());
        assertEquals("wait", state.getDoActivity().getNameString());

        UDiagram diagram = diagramFromMenu("class");
        ClassifierPresentation a = new ClassifierPresentation();
        ClassifierPresentation b = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(a);
        PresentationInitializer.initClassifierPresentation(b);
        doubleClick(diagram, new CreateClassCommand(), a, 10);
        doubleClick(diagram, new CreateClassCommand(), b, 300);
        AssociationPresentation line = new AssociationPresentation();
        CreateAssociationCommand drag = new CreateAssociationCommand();
        drag.setPresentation(line);
        drag.setSourcePresentation(a);
        drag.setTargetPresentation(b);
        drag.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(drag));
        UAssociationEnd end = ((UAssociation) line.getModel()).getConnection(0);
        ModifyAggregationCommand aggregate = new ModifyAggregationCommand();
        aggregate.setAssociationEnd(end);
        aggregate.setArgumentString("composite");
        assertEquals(Command.NORMAL_END, run(aggregate));
        assertEquals(UAggregationKind.COMPOSITE, end.getAggregation());
    }

    @Test
    void useCaseIncludeAndExtendDragsJoinTwoUseCases() {
        UDiagram diagram = diagramFromMenu("usecase");
        UseCasePresentation base = new UseCasePresentation();
        UseCasePresentation other = new UseCasePresentation();
        PresentationInitializer.initClassifierPresentation(base);
        PresentationInitializer.initClassifierPresentation(other);
        doubleClick(diagram, new CreateUseCaseCommand(), base, 10);
        doubleClick(diagram, new CreateUseCaseCommand(), other, 300);

        IncludePresentation include = new IncludePresentation();
        CreateIncludeCommand includeDrag = new CreateIncludeCommand();
        includeDrag.setPresentation(include);
        includeDrag.setSourcePresentation(base);
        includeDrag.setTargetPresentation(other);
        includeDrag.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(includeDrag));
        assertSame(base.getModel(), ((UInclude) include.getModel()).getBase());
        assertSame(other.getModel(), ((UInclude) include.getModel()).getAddition());
        // the stereotype tab offers an include the stereotypes that a profile defines for includes
        assertEquals("Include", ProfileUtilities.getType(include.getModel()));

        // dragged from the extending use case to the base, whose end the line starts from
        ExtendPresentation extend = new ExtendPresentation();
        CreateExtendCommand extendDrag = new CreateExtendCommand();
        extendDrag.setPresentation(extend);
        extendDrag.setSourcePresentation(other);
        extendDrag.setTargetPresentation(base);
        extendDrag.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(extendDrag));
        assertSame(base.getModel(), ((UExtend) extend.getModel()).getBase());
        assertSame(other.getModel(), ((UExtend) extend.getModel()).getExtension());
        assertSame(base, extend.getBase());
    }

    /** Save as XMI for Rose and Open XMI for Rose keep the extend line's base end (it came back drawn the other way). */
    @Test
    void roseXmiKeepsTheExtendLinesDirection() throws Exception {
        UDiagram diagram = diagramFromMenu("usecase");
        UseCasePresentation base = new UseCasePresentation();
        UseCasePresentation other = new UseCasePresentation();
        PresentationInitializer.initClassifierPresentation(base);
        PresentationInitializer.initClassifierPresentation(other);
        doubleClick(diagram, new CreateUseCaseCommand(), base, 10);
        doubleClick(diagram, new CreateUseCaseCommand(), other, 300);
        ExtendPresentation extend = new ExtendPresentation();
        CreateExtendCommand extendDrag = new CreateExtendCommand();
        extendDrag.setPresentation(extend);
        extendDrag.setSourcePresentation(other);
        extendDrag.setTargetPresentation(base);
        extendDrag.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(extendDrag));
        String baseName = ((UUseCase) base.getModel()).getNameString();
        File xmi = new File(dir, "rose.xml");
        SaveAsXmiCommand save = new SaveAsXmiCommand();
        save.setArgumentString("rose");
        save.setFile(xmi);
        save.execute();
        pa.close();
        pa.importXMI(xmi.getPath());
        ExtendPresentation back = (ExtendPresentation) AppState.projectContext.getCurrentProject().doc.getEntityList()
                .stream().filter(o -> o instanceof ExtendPresentation).findFirst().get();
        assertEquals(baseName, ((UUseCase) back.getBase().getModel()).getNameString());
        assertSame(((UExtend) back.getModel()).getBase(), back.getBase().getModel());
    }

    @Test
    void aGeneralizationDragThatWouldCloseALoopIsRefused() {
        UDiagram diagram = diagramFromMenu("usecase");
        UseCasePresentation parent = new UseCasePresentation();
        UseCasePresentation child = new UseCasePresentation();
        PresentationInitializer.initClassifierPresentation(parent);
        PresentationInitializer.initClassifierPresentation(child);
        doubleClick(diagram, new CreateUseCaseCommand(), parent, 10);
        doubleClick(diagram, new CreateUseCaseCommand(), child, 300);
        assertEquals(Command.NORMAL_END, run(generalization(diagram, child, parent)));

        MessageView.setSuppressed(true);
        try {
            assertNotEquals(Command.NORMAL_END, run(generalization(diagram, parent, child)));
        } finally {
            MessageView.setSuppressed(false);
        }
        assertTrue(((UUseCase) parent.getModel()).getGeneralizations().isEmpty());
        assertEquals(1, ((UUseCase) child.getModel()).getGeneralizations().size());
    }

    private static CreateGeneralizationCommand generalization(UDiagram diagram, UseCasePresentation from,
            UseCasePresentation to) {
        CreateGeneralizationCommand drag = new CreateGeneralizationCommand();
        drag.setPresentation(new GeneralizationPresentation());
        drag.setSourcePresentation(from);
        drag.setTargetPresentation(to);
        drag.setDiagram(diagram);
        return drag;
    }
}
