package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtilHelper;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * The Note and Package tools (CreateClassifierMode$Note and $Package run CreateClassifierCommand):
 * a note anchored to a class, a package owned by the diagram's package, each one Undo step.
 */
class NoteAndPackageToolTest {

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

    private static UDiagram classDiagram() {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(NoteAndPackageToolTest.class, 0,
                "CreateDiagramFromPrj%class", 0, 0));
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                return (UDiagram) o;
            }
        }
        return null;
    }

    private static CreateClassCommand place(UDiagram d, String kind, ILabelPresentation p) {
        p.setLocation(new Pnt2d(40, 60));
        CreateClassifierCommand command = new CreateClassifierCommand();
        command.setKind(kind);
        command.setPresentation(p);
        command.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return command;
    }

    @Test
    void noteIsAnchoredToAClassAndPackageIsOwnedByTheDiagramsPackage() {
        UDiagram d = classDiagram();
        NotePresentation note = new NotePresentation();
        assertTrue(place(d, "note", note).getCreatedElement() instanceof UComment);
        assertTrue(note.getWidth() >= 100, "a new note is wide enough to type in: " + note.getWidth());
        ClassifierPresentation cls = new ClassifierPresentation();
        place(d, "entity", cls);
        CreateNoteAnchorCommand anchor = new CreateNoteAnchorCommand();
        anchor.setPresentation(new NoteAnchorPresentation());
        anchor.setSourcePresentation(note);
        anchor.setTargetPresentation(cls);
        anchor.setDiagram(d);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(anchor));
        assertTrue(((UComment) note.getModel()).getAnnotatedElement().contains(cls.getModel()));

        PackagePresentation pkg = CreateModelPresentationCommand.setupPackagePresentation();
        UPackage made = (UPackage) place(d, "package", pkg).getCreatedElement();
        assertSame(d.getNamespace(), made.getNamespace());
        assertTrue(made.getNameString().startsWith("Package"), made.getNameString());

        new UndoCommand().execute();
        assertFalse(d.getPresentations().contains(pkg), "one Undo step takes the package away");
        assertTrue(d.getPresentations().contains(note));
    }

    /** A store's own helper hands out the package's wrapper, bound to the package. */
    @Test
    void helperGivesAPackageItsWrapper() {
        UPackage made = (UPackage) place(classDiagram(), "package", CreateModelPresentationCommand.setupPackagePresentation()).getCreatedElement();
        SimplePackage simple = (SimplePackage) new SimpleUmlUtilHelper(AppState.projectContext.getCurrentProject().doc, made).getSimpleUml(made);
        assertSame(made, simple.getElement());
    }
}
