package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.CompositeStateFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ShallowHistoryView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.DiagramLayer;
import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.DiagramElement;
import unnamed.GraphicsContext;
import unnamed.PrintTextWriter;
import unnamed.TextLabel;
import unnamed.TypedActionEvent;

/**
 * State machine and activity diagrams hold what their tools make: a state dropped into another
 * becomes its sub-state (its actions drawn above it), the deep history tool gives a pseudo state with its own view, and two
 * vertical partitions with a horizontal one form one grid in the visible area.
 */
class StateAndActivityShapesTest {

    static ProjectAccessor accessor;

    @BeforeAll
    static void openProject() throws Exception {
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
    }

    @AfterAll
    static void closeProject() {
        accessor.close();
    }

    private static UDiagram diagramFromMenu(String kind) {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(StateAndActivityShapesTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                return (UDiagram) o;
            }
        }
        throw new AssertionError(kind);
    }

    private static CompositeStatePresentation state(UDiagram diagram, double x) {
        CompositeStatePresentation p = new CompositeStatePresentation();
        p.setLocation(new Pnt2d(x, 10));
        p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        CreateCompositeStateCommand command = new CreateCompositeStateCommand();
        command.setPresentation(p);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return p;
    }

    @Test
    void aDroppedStateBecomesASubStateAndDeepHistoryHasAView() {
        UStateChartDiagram chart = (UStateChartDiagram) diagramFromMenu("statechart");
        CompositeStatePresentation outer = state(chart, 10);
        CompositeStatePresentation inner = state(chart, 400);
        ResizeCommand grow = new ResizeCommand();
        grow.setPresentation(outer);
        grow.setSize(200, 150);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(grow));

        // dragged by its corner into the middle of the bigger state, as SelectionMode drops it
        Pnt2d drop = new Pnt2d(outer.getCenterX(), outer.getCenterY());
        MoveStateCommand move = new MoveStateCommand();
        move.setDiagram(chart);
        move.setPresentations(Collections.singletonList(inner));
        move.setMoveVector(new Vec2d(drop.x - inner.getMinX(), drop.y - inner.getMinY()));
        move.setTargetPoint(drop);
        move.setTopState((UCompositeState) chart.getStateMachine().getTop());
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(move));
        assertSame(outer.getModel(), ((UStateVertex) inner.getModel()).getContainer());
        assertTrue(((UCompositeState) outer.getModel()).getSubvertexes().contains(inner.getModel()));
        assertTrue(!((UCompositeState) chart.getStateMachine().getTop()).getSubvertexes().contains(inner.getModel()));

        // entry, do and exit typed in the outer state's property view stand above its sub-state, not over it
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        doc.startTransaction();
        new SimpleCompositeState(doc, (UCompositeState) outer.getModel()).setParameters(Map.of("e7", "openDoor", "d5", "wait", "e9", "closeDoor"));
        doc.commitTransaction();
        int actions = 0;
        for (Object o : new CompositeStateFigure(outer).listChildren()) {
            if (o instanceof AbstractLabelView && ((ModelElementUserObject) ((AbstractLabelView) o).getUserData()).getElement() != outer.getModel()) {
                for (Object t : ((AbstractLabelView) o).listChildren()) {
                    if (t instanceof TextLabel) {
                        actions++;
                        // the text's baseline is above the sub-state
                        assertTrue(((TextLabel) t).getOriginY() <= inner.getMinY(), ((TextLabel) t).getOriginY() + " " + inner.getMinY());
                    }
                }
            }
        }
        assertEquals(3, actions);
        // the state grew upwards to make room for them
        assertTrue(outer.getMinY() < 10, "" + outer.getMinY());

        CreateStateVertexCommand tool = new CreateStateVertexCommand();
        tool.setArgumentString("deep_history");
        tool.setDiagram(chart);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(tool));
        UPseudostate history = (UPseudostate) tool.getCreatedElement();
        assertEquals(UPseudostateKind.DEEP_HISTORY, history.getKind());
        new ShallowHistoryView((IPseudoStatePresentation) history.getPresentations().get(0));
    }

    @Test
    void aPartitionNameIsTurnedAndPickedActionsStayInTheirStateAndDecisionFinalStateAndJunctionHaveNoBox() throws Exception {
        // entry, do and exit of a state without sub-states stay inside its box
        UStateChartDiagram chart = (UStateChartDiagram) diagramFromMenu("statechart");
        CompositeStatePresentation door = state(chart, 10);
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        doc.startTransaction();
        new SimpleCompositeState(doc, (UCompositeState) door.getModel()).setParameters(Map.of("e7", "unlock", "d5", "wait", "e9", "releaseBolt"));
        doc.commitTransaction();
        int actions = 0;
        for (Object o : new CompositeStateFigure(door).listChildren()) {
            if (o instanceof AbstractLabelView && ((ModelElementUserObject) ((AbstractLabelView) o).getUserData()).getElement() != door.getModel()) {
                actions++;
                assertTrue(((AbstractLabelView) o).getBounds(null).getMaxY() <= door.getMaxY(), ((AbstractLabelView) o).getBounds(null) + " " + door.getMaxY());
            }
        }
        assertEquals(3, actions);

        // a horizontal partition, a decision, a final state and a fork bar, drawn as the editor draws them
        UActivityDiagram diagram = (UActivityDiagram) diagramFromMenu("activity");
        for (String direction : new String[] {"horizontal", "vertical"}) {
            CreatePartitionCommand lanes = new CreatePartitionCommand();
            lanes.setArgumentString(direction);
            doc.startTransaction();
            lanes.addLane(doc, diagram, null);
            doc.commitTransaction();
        }
        for (String kind : new String[] {"decision", "final", "junction", "fork"}) {
            CreateStateVertexCommand tool = new CreateStateVertexCommand();
            tool.setArgumentString(kind);
            tool.setDiagram(diagram);
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(tool));
        }
        DiagramViewElement view = new DiagramViewElement();
        view.setDiagram(diagram);
        BufferedImage image = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1200, 1200);
        PrintTextWriter dc = new PrintTextWriter(g);
        GraphicsContext gc = new GraphicsContext(dc);
        gc.setBrushes(BaseViewElement.styles);
        view.render(gc);
        DiagramLayer layer = new DiagramLayer();
        layer.addElement(view);
        int shapes = 0;
        for (Object o : diagram.getPresentations()) {
            IRectPresentation p = (IRectPresentation) o;
            if (o instanceof ISwimlanePresentation && !((ISwimlanePresentation) o).isTop() && !((ISwimlanePresentation) o).isHorizontal()) {
                // an upright name is picked where it is written, not above it
                assertTrue(layer.findItemsAt(dc, new Rectangle((int) p.getMinX(), (int) p.getMinY() - 20, (int) p.getWidth(), 10), 0).isEmpty());
            } else if (o instanceof ISwimlanePresentation && !((ISwimlanePresentation) o).isTop()) {
                // a click on the name in the header picks the partition
                List hits = layer.findItemsAt(dc, new Rectangle((int) p.getMinX() + 15, (int) p.getCenterY(), 0, 0), 0);
                assertTrue(!hits.isEmpty());
                for (Object hit : hits) {
                    assertSame(p, ((ModelElementUserObject) ((DiagramElement) hit).getUserData()).getPresentation());
                }
                // the name is written across the header, not along the lane's lower edge
                assertTrue(darkIn(image, p.getMinX() + 3, p.getMinY() + 3, ((ISwimlanePresentation) p).getMyNameBlockHeight() - 6, p.getHeight() - 6));
                assertTrue(!darkIn(image, p.getMinX(), p.getMaxY() + 2, p.getWidth(), 15));
            } else if (o instanceof IForkPresentation) {
                // the fork bar is an even rectangle: its end column is dark across its height
                for (int j = (int) p.getMinY(); j < p.getMaxY(); j++) {
                    assertTrue(darkIn(image, p.getMinX() + 1, j, 1, 1), "row " + j);
                }
            } else if (o instanceof IPseudoStatePresentation || o instanceof IFinalStatePresentation) {
                shapes++;
                // the box round the diamond or a circle is not drawn, the diamond's outline is
                assertEquals(Color.WHITE.getRGB(), image.getRGB((int) p.getMinX() + 1, (int) p.getMinY()));
                assertTrue(o instanceof IFinalStatePresentation || darkIn(image, p.getMinX(), p.getCenterY() - 1, 2, 3));
                // the junction is a filled dot
                assertTrue(!(o instanceof IJunctionPointPresentation) || new Color(image.getRGB((int) p.getCenterX(), (int) p.getCenterY())).getRed() < 128);
            }
        }
        assertEquals(3, shapes);
    }

    private static boolean darkIn(BufferedImage image, double x, double y, double w, double h) {
        for (int i = (int) x; i < x + w; i++) {
            for (int j = (int) y; j < y + h; j++) {
                if (new Color(image.getRGB(i, j)).getRed() < 128) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void twoVerticalPartitionsAndAHorizontalOneFormOneVisibleGrid() throws Exception {
        UActivityDiagram diagram = (UActivityDiagram) diagramFromMenu("activity");
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        for (int i = 0; i < 3; i++) {
            // the partition tools' command, on the open diagram, the first one where the user clicked
            CreatePartitionCommand tool = new CreatePartitionCommand();
            tool.setArgumentString(i < 2 ? "vertical" : "horizontal");
            doc.startTransaction();
            tool.addLane(doc, diagram, i == 0 ? new Point(300, 200) : null);
            doc.commitTransaction();
        }
        List<ISwimlanePresentation> lanes = new ArrayList<>();
        double right = 0;
        for (Object o : diagram.getPresentations()) {
            if (o instanceof ISwimlanePresentation && !((ISwimlanePresentation) o).isTop()) {
                ISwimlanePresentation lane = (ISwimlanePresentation) o;
                lanes.add(lane);
                assertTrue(lane.getMinX() >= 0 && lane.getMinY() >= 0 && lane.getSpan() > 50,
                        lane.getLabel() + " " + lane.getLocation() + " span " + lane.getSpan());
                if (!lane.isHorizontal()) {
                    right = Math.max(right, lane.getMaxX());
                }
            }
        }
        assertEquals(3, lanes.size());
        for (ISwimlanePresentation lane : lanes) {
            if (lane.isHorizontal()) {
                assertEquals(right, lane.getMaxX(), 0.5);
            }
        }
    }

    @Test
    void anActionDraggedIntoAnotherPartitionBelongsToIt() throws Exception {
        UActivityDiagram diagram = (UActivityDiagram) diagramFromMenu("activity");
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        List<ISwimlanePresentation> lanes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CreatePartitionCommand tool = new CreatePartitionCommand();
            doc.startTransaction();
            lanes.add(tool.addLane(doc, diagram, null));
            doc.commitTransaction();
        }
        ActionStatePresentation action = new ActionStatePresentation();
        action.setLocation(new Pnt2d(lanes.get(0).getMinX() + 5, lanes.get(0).getMaxY() - 40));
        CreateActionStateCommand create = new CreateActionStateCommand();
        create.setPresentation(action);
        create.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(create));
        assertTrue(lanes.get(0).getPartition().containsContent(action.getModel()));
        MoveCommand move = new MoveCommand();
        move.setDiagram(diagram);
        move.setPresentations(Collections.singletonList(action));
        move.setMoveVector(new Vec2d(lanes.get(1).getMinX() - lanes.get(0).getMinX(), 0));
        CommandDispatcher.getInstance().executeWithEndState(move);
        assertTrue(lanes.get(1).getPartition().containsContent(action.getModel()));
        assertTrue(!lanes.get(0).getPartition().containsContent(action.getModel()));
    }

    @Test
    void aPartitionsNewDimensionReachesItsSubpartitions() throws Exception {
        UActivityDiagram diagram = (UActivityDiagram) diagramFromMenu("activity");
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        doc.startTransaction();
        UPartition lane = new CreatePartitionCommand().addLane(doc, diagram, null).getPartition();
        UPartition top = lane.getSuperPartition();
        new SimplePartition(doc, top).setDimension(!top.isDimension());
        doc.commitTransaction();
        assertEquals(top.isDimension(), lane.isDimension());
    }
}
