package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/** A dragged package takes the shapes it holds along; a shape dragged out of it stays behind. */
class PackageMoveTest {

    /**
     * JUnit makes a fresh temporary directory for each test, so every test saves its project file
     * into an empty folder.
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

    private static void run(Command command) {
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
    }

    private static MoveCommand drag(UDiagram d, Object p, Vec2d by, Pnt2d drop) {
        MoveCommand move = new MoveCommand();
        move.setDiagram(d);
        move.setPresentations(Collections.singletonList(p));
        move.setMoveVector(by);
        move.setTargetPoint(drop);
        return move;
    }

    @Test
    void aPackageTakesItsShapesAlongAndOneDraggedOutStays() {
        // The entities are listed before the menu action runs, so the loop below can pick out the
        // diagram it adds; if none is added, d stays null.
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        // The class diagram is made through the dispatcher, as the menu runs it, so the test gets
        // no handle back and finds it by difference.
        CommandDispatcher.getInstance().execute(new TypedActionEvent(PackageMoveTest.class, 0, "CreateDiagramFromPrj%class", 0, 0));
        UDiagram d = null;
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                d = (UDiagram) o;
            }
        }
        PackagePresentation pkg = CreateModelPresentationCommand.setupPackagePresentation();
        pkg.setLocation(new Pnt2d(40, 60));
        CreateClassifierCommand makePackage = new CreateClassifierCommand();
        makePackage.setKind("package");
        makePackage.setPresentation(pkg);
        makePackage.setDiagram(d);
        run(makePackage);
        // The size is set after the package is made, so the class made next at (100, 150) falls
        // inside it.
        pkg.setWidth(300);
        pkg.setHeight(300);
        ClassifierPresentation cls = new ClassifierPresentation();
        cls.setLocation(new Pnt2d(100, 150));
        CreateClassCommand makeClass = new CreateClassCommand();
        makeClass.setPresentation(cls);
        makeClass.setContainer(pkg);
        makeClass.setDiagram(d);
        run(makeClass);
        // The class's model is owned by the package's model, and that ownership is what makes it
        // follow the package.
        assertSame(pkg.getModel(), cls.getModel().getNamespace());

        // Moving by (100, 50) takes the class from (100, 150) to (200, 200).
        run(drag(d, pkg, new Vec2d(100, 50), new Pnt2d(50, 70)));
        assertEquals(200, cls.getLocation().x, 0.001);
        assertEquals(200, cls.getLocation().y, 0.001);
        // One Undo must revert the package and the class it holds together.
        new UndoCommand().execute();
        assertEquals(100, cls.getLocation().x, 0.001, "one Undo step brings the class back too");

        // The class goes from x 100 to x 600 and is dropped at x 610, well past the package's 300
        // width from x 40, so it leaves the package.
        run(drag(d, cls, new Vec2d(500, 0), new Pnt2d(610, 160)));
        run(drag(d, pkg, new Vec2d(100, 50), new Pnt2d(50, 70)));
        // If the class still belonged to the package, the second drag would have put it at 700.
        assertEquals(600, cls.getLocation().x, 0.001, "a class dragged out of the package stays where it was dropped");
    }
}
