package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardPasteChecker;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewMenu;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.ColorValue;
import unnamed.CommandAction;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;

/**
 * Editing on a class diagram with two classes (job 21): copy and paste, undo and redo, alignment.
 */
class DiagramEditingCommandTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;
    private UDiagram diagram;
    private ClassifierPresentation a;
    private ClassifierPresentation b;

    @BeforeEach
    void twoClasses() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        IDiagram d = pa.getDiagramEditorFactory().getClassDiagramEditor().createClassDiagram(pa.getProject(), "cd");
        TransactionManager.endTransaction();
        diagram = (UDiagram) ((ElementAdapter) d).getModelElement();
        a = createClass(10, 10);
        b = createClass(200, 60);
    }

    @AfterEach
    void close() {
        pa.close();
    }

    private ClassifierPresentation createClass(double x, double y) {
        ClassifierPresentation p = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(p);
        p.setLocation(new Pnt2d(x, y));
        p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        CreateClassCommand command = new CreateClassCommand();
        command.setPresentation(p);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return p;
    }

    private List classViews() {
        List views = new ArrayList();
        for (Object p : diagram.getPresentations()) {
            if (p instanceof ClassifierPresentation) {
                views.add(p);
            }
        }
        return views;
    }

    @Test
    void pastedCopyIsUndoneAndRedone() throws Exception {
        // What CopyAstahToAstahCommand puts on the clipboard for the selected class; the clipboard is
        // made as ApiInitializer makes it at the start.
        AppState.entityContext = new ClipboardPasteChecker();
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        // The editor's Paste (its popup item) follows the clipboard, as DiagramView.registerModelListener binds it.
        CommandAction paste = new DiagramViewMenu() {
            { AppState.entityContext.addChangeListener(createClipboardActions(AppState.entityContext)); }
        }.getAction("Paste");
        paste.setEnabled(false);
        IUPresentation[] copies = PresentationCleaner.copyPresentations(new IUPresentation[] { a }, false);
        for (int i = 0; i < copies.length; i++) {
            AppState.entityContext.add(copies[i]);
        }
        AppState.uiState = null;
        assertTrue(paste.isEnabled());

        new PasteCommand().pasteInto(diagram);

        assertEquals(3, classViews().size());
        ClassifierPresentation pasted = (ClassifierPresentation) classViews().get(2);
        assertNotSame(a, pasted);
        assertSame(a.getModel(), pasted.getModel());
        assertEquals(30, pasted.getLocation().x);
        assertEquals(2, pa.findElements(IClass.class).length);

        new UndoCommand().execute();
        assertEquals(2, classViews().size());
        new RedoCommand().execute();
        assertEquals(3, classViews().size());
    }

    @Test
    void aNotePastedOnAnotherDiagramIsANewNote() throws Exception {
        NotePresentation note = new NotePresentation();
        note.setLocation(new Pnt2d(40, 60));
        CreateClassifierCommand command = new CreateClassifierCommand();
        command.setKind("note");
        command.setPresentation(note);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        ((UComment) note.getModel()).setBody("hello");
        TransactionManager.beginTransaction();
        IDiagram other = pa.getDiagramEditorFactory().getClassDiagramEditor().createClassDiagram(pa.getProject(), "cd2");
        TransactionManager.endTransaction();
        UDiagram target = (UDiagram) ((ElementAdapter) other).getModelElement();
        AppState.entityContext = new ClipboardPasteChecker();
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        AppState.entityContext.add(PresentationCleaner.copyPresentations(new IUPresentation[] { note }, false)[0]);
        AppState.uiState = null;

        new PasteCommand().pasteInto(target);

        NotePresentation pasted = (NotePresentation) target.getPresentations().get(target.getPresentations().size() - 1);
        assertNotSame(note.getModel(), pasted.getModel());
        assertEquals("hello", ((UComment) pasted.getModel()).getBody());
        assertEquals(60, pasted.getLocation().x);
        new UndoCommand().execute();
        assertFalse(target.getPresentations().contains(pasted));
    }

    @Test
    void undoAndRedoAreGreyedWithNothingToDoAndThenDoNothing() {
        Project project = AppState.projectContext.getCurrentProject();
        project.clearAllUndoableEdit();
        // the main window's menu on its presenter's actions, as SwingManagementViewPeer builds it
        ManagementView main = new ManagementView();
        UIFactory factory = new UIFactory(ManagementView.getResourceBundle());
        factory.setActionMap(main.getPresenter().getActionMap());
        factory.createMenuBar();
        main.setProject(project);
        Action undo = main.getAction("Undo");
        Action redo = main.getAction("Redo");
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
        new UndoCommand().execute();
        assertEquals(2, classViews().size());

        createClass(300, 200);
        assertTrue(undo.isEnabled());
        new UndoCommand().execute();
        assertEquals(2, classViews().size());
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        new RedoCommand().execute();
        new RedoCommand().execute();
        assertEquals(3, classViews().size());
        assertFalse(redo.isEnabled());
    }

    @Test
    void boxesAreAlignedLeftAndMadeTheSameSize() {
        List boxes = Arrays.asList(a, b);
        AlignPresentationsCommand align = new AlignPresentationsCommand();

        align.alignLeft(boxes);
        align.resize(boxes, 120, 70);

        assertEquals(10, b.getMinX());
        assertEquals(a.getMinX(), b.getMinX());
        assertEquals(120, b.getWidth());
        assertEquals(70, a.getHeight());
    }

    @Test
    void autoLayoutMovesOverlappingBoxesApart() {
        b.setLocation(new Pnt2d(15, 15));

        new AutoLayoutCommand().layout(new ArrayList(diagram.getPresentations()));

        boolean apart = a.getMinX() + a.getWidth() <= b.getMinX() || b.getMinX() + b.getWidth() <= a.getMinX()
                || a.getMinY() + a.getHeight() <= b.getMinY() || b.getMinY() + b.getHeight() <= a.getMinY();
        assertTrue(apart);
        assertEquals(10, a.getMinX());
    }

    /** A class tied to the first class's neighbour is laid out clear of it (it was put on top of it). */
    @Test
    void autoLayoutKeepsAClassTiedToANeighbourApart() {
        a.setLocation(new Pnt2d(410, 110));
        b.setLocation(new Pnt2d(160, 210));
        ClassifierPresentation c = createClass(360, 10);
        for (ClassifierPresentation end : new ClassifierPresentation[] { a, c }) {
            CreateAssociationCommand draw = new CreateAssociationCommand();
            draw.setPresentation(new AssociationPresentation());
            draw.setSourcePresentation(end);
            draw.setTargetPresentation(b);
            draw.setDiagram(diagram);
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(draw));
        }

        new AutoLayoutCommand().layout(new ArrayList(diagram.getPresentations()));

        ClassifierPresentation[][] pairs = { { a, b }, { a, c }, { b, c } };
        for (ClassifierPresentation[] pair : pairs) {
            ClassifierPresentation p = pair[0], q = pair[1];
            assertTrue(p.getMinX() + p.getWidth() <= q.getMinX() || q.getMinX() + q.getWidth() <= p.getMinX()
                    || p.getMinY() + p.getHeight() <= q.getMinY() || q.getMinY() + q.getHeight() <= p.getMinY());
        }
    }

    @Test
    void lineBecomesRightAngledAndFontColourIsSet() {
        AssociationPresentation line = new AssociationPresentation();
        CreateAssociationCommand draw = new CreateAssociationCommand();
        draw.setPresentation(line);
        draw.setSourcePresentation(a);
        draw.setTargetPresentation(b);
        draw.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(draw));
        SetLineShapeCommand shape = new SetLineShapeCommand();
        shape.setTargets(new StyleMapHolder[] { line });
        shape.setArgumentString("line_right_angle");
        SetFontColorCommand colour = new SetFontColorCommand();
        colour.setPresentations(new IUPresentation[] { a });
        colour.setColor(new ColorValue(Color.RED));

        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(shape));
        assertEquals(1, line.getPoints().length); // the elbow, before anything else moves
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(colour));

        assertEquals("line_right_angle", line.getStyleMapFromKey("line.shape"));
        assertEquals(Color.RED, PresentationShapeChecks.getFontColorWithAuto(a).getColor());
        // The class's view draws its name in that colour (its handles ask the editors where the pointer is).
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        ClassifierFigure view = new ClassifierFigure(a);
        view.refreshLayout();
        assertEquals(Color.RED, view.getNameElement().getTextModel().getStrokeColor());
        AppState.uiState = null;
    }

    @Test
    void roleConstraintIsShownOnTheLine() {
        AssociationPresentation line = new AssociationPresentation();
        CreateAssociationCommand draw = new CreateAssociationCommand();
        draw.setPresentation(line);
        draw.setSourcePresentation(a);
        draw.setTargetPresentation(b);
        draw.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(draw));
        UAssociationEnd end = ((UAssociation) line.getModel()).getConnection(0);
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
            SimpleConstraint simple = new SimpleConstraint(store);
            simple.createConstraint(end);
            simple.setName("ordered");
        }));

        assertEquals("{ordered}", line.getRoleConstraintPresentation(0, 0).getLabel());
    }
}
