package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * Component, deployment and composite-structure diagrams made from the Diagram menu: two elements
 * made by double-clicks (as CreationCommandFactory builds them) and joined by the dependency tool,
 * and a part made inside a class.
 */
class StructureDiagramsTest {

    /**
     * A fresh folder and project file for each test keep the tests independent.
     */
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

    /**
     * Each test has its own new project, so the last UDiagram in the entity list is taken as the
     * one just made. If there is none, this returns null.
     */
    private static UDiagram diagram(String kind) {
        CommandDispatcher.getInstance().execute(new TypedActionEvent(StructureDiagramsTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        UDiagram made = null;
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram) {
                made = (UDiagram) o;
            }
        }
        return made;
    }

    private static <P extends ClassifierPresentation> P place(UDiagram d, CreateClassCommand command, P p, double x) {
        p.setLocation(new Pnt2d(x, 40));
        // Each element gets a depth below every depth already on the diagram. The y position is
        // always 40.
        p.setDepth(PresentationUtil.getMinDepth(d) - 1);
        command.setPresentation(p);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return p;
    }

    private static void dependency(UDiagram d, IJomtPresentation client, IJomtPresentation supplier) {
        DependencyPresentation line = new DependencyPresentation();
        CreateDependencyCommand command = new CreateDependencyCommand();
        command.setPresentation(line);
        command.setSourcePresentation(client);
        command.setTargetPresentation(supplier);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        UDependency dependency = (UDependency) line.getModel();
        // Only the first client and the first supplier are compared with the two presentations'
        // models.
        assertSame(client.getModel(), dependency.getClient().get(0));
        assertSame(supplier.getModel(), dependency.getSupplier().get(0));
        assertEquals(true, d.getPresentations().contains(line));
    }

    private static void drag(UDiagram d, IJomtPresentation p, Vec2d by, Pnt2d drop) {
        MoveCommand move = new MoveCommand();
        move.setDiagram(d);
        move.setPresentations(Collections.singletonList(p));
        move.setMoveVector(by);
        move.setTargetPoint(drop);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(move));
    }

    @Test
    void twoComponentsJoinedByADependency() {
        UDiagram d = diagram("component");
        ComponentPresentation a = place(d, new CreateComponentCommand(), new ComponentPresentation(), 10);
        ComponentPresentation b = place(d, new CreateComponentCommand(), new ComponentPresentation(), 300);
        dependency(d, a, b);
    }

    @Test
    void twoNodesJoinedByADependency() {
        UDiagram d = diagram("deployment");
        NodePresentation a = place(d, new CreateNodeCommand(), new NodePresentation(), 10);
        NodePresentation b = place(d, new CreateNodeCommand(), new NodePresentation(), 300);
        dependency(d, a, b);
    }

    /** A component that the project's mind map also shows as a topic is still let into a node. */
    @Test
    void aComponentShownAsATopicMovesIntoANode() {
        ComponentPresentation c = place(diagram("component"), new CreateComponentCommand(), new ComponentPresentation(), 10);
        UDiagram d = diagram("deployment");
        NodePresentation node = place(d, new CreateNodeCommand(), new NodePresentation(), 300);
        // Making a mind map must give the component a topic presentation. That is the condition
        // under test.
        diagram("mindmap");
        assertEquals(true, ((UModelElement) c.getModel()).getPresentations().stream().anyMatch(p -> p instanceof IMMTopicPresentation));
        // (310, 50) lies inside the node placed at (300, 40). The node must still be found even
        // though the component also has a topic presentation.
        assertSame(node, DiagramPresentationUtil.findMovingPresentationAt(d, Collections.singletonList(c.getModel()), new Pnt2d(310, 50)));
    }

    /** A component drawn beside a node and dragged into it is deployed there and moves with it. */
    @Test
    void aDrawnComponentDraggedIntoANodeJoinsIt() {
        UDiagram d = diagram("deployment");
        ComponentPresentation c = place(d, new CreateComponentCommand(), new ComponentPresentation(), 10);
        NodePresentation node = place(d, new CreateNodeCommand(), new NodePresentation(), 300);
        node.setWidth(300);
        node.setHeight(300);
        // The component at x = 10 moves by 320 to x = 330. The drop at (340, 70) lies inside the
        // node, which spans 300 to 600 after it is widened.
        drag(d, c, new Vec2d(320, 20), new Pnt2d(340, 70));
        assertSame(node, c.getContainer());
        assertEquals(true, ((UComponent) c.getModel()).getAllDeploymentLocations().contains(node.getModel()));
        // Moving the node by 100 must carry the component from 330 to 430.
        node.move(new Vec2d(100, 0));
        assertEquals(430, c.getLocation().x, 0.001);
    }

    /** A component made inside another is held by it and moves with it. */
    @Test
    void aComponentMadeInAComponentMovesWithIt() {
        UDiagram d = diagram("component");
        ComponentPresentation outer = place(d, new CreateComponentCommand(), new ComponentPresentation(), 10);
        CreateComponentCommand inner = new CreateComponentCommand();
        // Made with outer as container at x = 20. Moving outer by 100 must carry it to 120.
        inner.setContainer(outer);
        ComponentPresentation c = place(d, inner, new ComponentPresentation(), 20);
        outer.move(new Vec2d(100, 0));
        assertEquals(120, c.getLocation().x, 0.001);
    }

    @Test
    void twoClassesJoinedByADependencyAndAPartInOne() {
        UDiagram d = diagram("compositestructure");
        ClassifierPresentation a = place(d, new CreateClassCommand(), new ClassifierPresentation(), 10);
        ClassifierPresentation b = place(d, new CreateClassCommand(), new ClassifierPresentation(), 300);
        dependency(d, a, b);

        PartPresentation part = new PartPresentation();
        part.setLocation(new Pnt2d(20, 60));
        CreatePartCommand command = new CreatePartCommand();
        command.setPresentation(part);
        command.setContainer(a);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        assertEquals(true, d.getPresentations().contains(part));
        assertEquals(true, ((UModelElement) part.getModel()).getNameString().startsWith("Part"), part.getModel().toString());
        // a part dragged into another class (shown with its parts) goes to it, and keeps its namespace
        b.setWidth(300);
        b.setHeight(300);
        b.setClassType(1);
        // The namespace is taken before the drag. It must be the same object afterwards, even
        // though the container changes.
        Object namespace = ((UModelElement) part.getModel()).getNamespace();
        // The part moves from x = 20 to 320. The drop at (330, 70) lies inside b, which spans 300
        // to 600.
        drag(d, part, new Vec2d(300, 0), new Pnt2d(330, 70));
        assertSame(b, part.getContainer());
        assertSame(namespace, ((UModelElement) part.getModel()).getNamespace());
    }

    @Test
    void aPartDeletedFromTheModelTakesItsAssociation() {
        UDiagram d = diagram("compositestructure");
        ClassifierPresentation a = place(d, new CreateClassCommand(), new ClassifierPresentation(), 10);
        PartPresentation part = new PartPresentation();
        part.setLocation(new Pnt2d(20, 60));
        CreatePartCommand command = new CreatePartCommand();
        command.setPresentation(part);
        command.setContainer(a);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        // The association is kept so that its removal from the entity list can be checked after
        // the delete.
        Object association = ((UAssociationEnd) part.getModel()).getAssociation();

        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setConfirm(false);
        delete.setTargets(Collections.singletonList(part));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(delete));
        // Deleting the part must also remove its association end from the class.
        assertEquals(0, ((UClassifier) a.getModel()).getAssociationEnds().size());
        assertEquals(false, AppState.projectContext.getCurrentProject().doc.getEntityList().contains(association));
    }
}
