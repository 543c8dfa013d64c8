package JP.co.obnevio.caddies.jomt.jviewElement;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.DecoratedPolyline;
import unnamed.BodyRect;
import unnamed.DiagramLayer;
import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.DiagramElement;
import unnamed.ElementAdapter;
import unnamed.GraphicsContext;
import unnamed.GraphicsFactory;
import unnamed.GraphicsState;
import unnamed.Polyline;
import unnamed.PrintTextWriter;
import unnamed.TextLabel;

/**
 * The diagram editor's drawing jobs on an opened class diagram: what a double-click, a drag and the
 * relation tools hand to the dispatcher, and what the editor then shows.
 */
class DiagramEditorDrawingTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    private UDiagram diagram;

    @BeforeEach
    void openClassDiagram() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        IDiagram d = pa.getDiagramEditorFactory().getClassDiagramEditor().createClassDiagram(pa.getProject(), "cd");
        TransactionManager.endTransaction();
        diagram = (UDiagram) ((ElementAdapter) d).getModelElement();
    }

    @AfterEach
    void close() {
        pa.close();
    }

    /** A shape placed by a double-click, as CreationCommandFactory builds it. */
    private ClassifierPresentation doubleClick(CreateClassCommand command, double x, double y) {
        ClassifierPresentation p = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(p);
        p.setLocation(new Pnt2d(x, y));
        p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        command.setPresentation(p);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return p;
    }

    @Test
    void twoDoubleClicksMakeNamedClassesWithCompartmentsThatMove() throws Exception {
        ClassifierPresentation a = doubleClick(new CreateClassCommand(), 10, 10);
        ClassifierPresentation b = doubleClick(new CreateClassCommand(), 200, 10);

        assertTrue(a.getModel().getNameString().matches("Class\\d+"), a.getModel().getNameString());
        assertNotEquals(a.getModel().getNameString(), b.getModel().getNameString());
        assertTrue(a.getAllAttributeVisibility() && a.getAllOperationVisibility());

        // the editor's view of the class follows a drag
        boolean[] shown = new boolean[1];
        a.addObserver((o, arg) -> shown[0] = true);
        MoveCommand move = new MoveCommand();
        move.setDiagram(diagram);
        move.setPresentations(new IUPresentation[] { a });
        move.setMoveVector(new Vec2d(30, 40));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(move));
        assertTrue(shown[0]);
    }

    @Test
    void generalizationDrawnFromSubclassHasItsHeadAtTheSuperclass() throws Exception {
        ClassifierPresentation customer = doubleClick(new CreateClassCommand(), 10, 10);
        ClassifierPresentation order = doubleClick(new CreateClassCommand(), 200, 10);
        GeneralizationPresentation line = new GeneralizationPresentation();
        CreateGeneralizationCommand command = new CreateGeneralizationCommand();
        command.setPresentation(line);
        command.setSourcePresentation(customer);
        command.setTargetPresentation(order);
        command.setDiagram(diagram);

        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));

        UGeneralization generalization = (UGeneralization) line.getModel();
        assertSame(order.getModel(), generalization.getSupertype());
        assertSame(order, line.getSuperPresentation());
        // the triangle goes on the end at the line's source, the superclass
        DecoratedPolyline drawn = new GeneralizationViewElement(line).line;
        assertEquals(2, style(drawn, "startStyle"));
        assertEquals(0, style(drawn, "endStyle"));
    }

    private static int style(DecoratedPolyline line, String end) throws Exception {
        Field f = DecoratedPolyline.class.getDeclaredField(end);
        f.setAccessible(true);
        return f.getInt(line);
    }

    @Test
    void newComponentHasAFillColourToBeDrawnWith() throws Exception {
        ClassifierPresentation component = doubleClick(new CreateComponentCommand(), 10, 10);

        assertNotNull(PresentationShapeChecks.getFillColor(component));
    }

    @Test
    void aClickOnAPackagesNameSelectsThePackage() {
        PackagePresentation pkg = CreateModelPresentationCommand.setupPackagePresentation();
        pkg.setLocation(new Pnt2d(40, 60));
        CreateClassifierCommand command = new CreateClassifierCommand();
        command.setKind("package");
        command.setPresentation(pkg);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        // the view the editor makes for it
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        try {
            ModelFigure view = new ModelFigure(pkg);
            DiagramLayer layer = new DiagramLayer();
            layer.addElement(view);

            // what the selection mode takes from a click on the name in the tab
            DiagramElement top = DiagramMode.findTopObject(layer.findItemsAt(null, new Rectangle(55, 60, 10, 10), 0));
            top.setSelected(true);

            assertTrue(view.outlineFigure.isSelected(), "the outline, which carries the handles, is selected");
        } finally {
            AppState.uiState = null;
        }
    }

    @Test
    void aSubsystemDraggedOntoTheDiagramHasItsSpecificationDividerAcrossItsTopBlock() throws Exception {
        UModelElement[] made = new UModelElement[1];
        CreateAttributeFromPropViewCommand.run(store -> made[0] = new SimpleSubsystem(store)
                .createSubsystem(ModelQueries.getCurrentProjectModel(), "Billing"));
        UModelElement billing = made[0];
        CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
        drop.setDiagram(diagram);
        drop.setLocation(new Pnt2d(40, 60));
        drop.setModels(new HashSet<>(Collections.singleton(billing)));
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(drop));
        SubsystemPresentation shown = (SubsystemPresentation) billing.getPresentations().get(0);

        Line2D divider = shown.getSpecificationBlockLine();
        boolean drawn = false;
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        try {
            for (Object o : new SubsystemFigure(shown).listChildren()) {
                if (o instanceof Polyline) {
                    Pnt2d[] points = ((Polyline) o).getPoints();
                    drawn |= points[0].equals(divider.getP1()) && points[1].equals(divider.getP2());
                }
            }
        } finally {
            AppState.uiState = null;
        }
        assertTrue(drawn, "the divider under the operations is drawn across the top block");
    }

    @Test
    void anObjectOfAnActorClassTurnedToItsIconIsDrawnAsTheIcon() throws Exception {
        TransactionManager.beginTransaction();
        IClass customer = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Customer");
        ClassDiagramEditor diagrams = pa.getDiagramEditorFactory().getClassDiagramEditor();
        UModelElement c1 = ((ElementAdapter) diagrams.createInstanceSpecification("c1", "Customer",
                new Point2D.Double(40, 40)).getModel()).getModelElement();
        TransactionManager.endTransaction();
        UModelElement actor = ((ElementAdapter) customer).getModelElement();
        assertTrue(CreateAttributeFromPropViewCommand.run(
                store -> ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(actor)).addStereotype("actor")));
        ObjectClassPresentation shown = (ObjectClassPresentation) c1.getPresentations().get(0);
        // Notation > Icon on the selected object
        ModIconCommand icon = new ModIconCommand();
        icon.setPresentations(new IUPresentation[] { shown });
        icon.setArgumentString("icon");
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(icon));
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        try {
            DiagramUi view = assertDoesNotThrow(() -> new DiagramUi(shown));
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 200, 200);
            GraphicsContext gc = new GraphicsContext(new PrintTextWriter(g));
            gc.setBrushes(BaseViewElement.styles);
            view.render(gc);
            // the stick man's trunk is drawn in black down the middle (the 40 wide actor sits 18
            // left of the centre), and no box edge runs along the top
            int x = (int) (shown.getLocation().x + shown.getWidth() / 2 + 2);
            int y = (int) shown.getLocation().y;
            assertEquals(Arrays.asList(Color.BLACK.getRGB(), Color.WHITE.getRGB()),
                    Arrays.asList(image.getRGB(x, y + 25), image.getRGB(x - 40, y)));
        } finally {
            AppState.uiState = null;
        }
    }

    @Test
    void aComponentTurnedToItsStereotypesPictureIsDrawnWithoutItsBox() throws Exception {
        ComponentPresentation shown = new ComponentPresentation();
        shown.setLocation(new Pnt2d(40, 40));
        CreateComponentCommand create = new CreateComponentCommand();
        create.setPresentation(shown);
        create.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(create));
        assertTrue(CreateAttributeFromPropViewCommand.run(
                store -> ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(shown.getModel())).addStereotype("gear")));
        // a profile picture for the stereotype, as the stereotype icon dialog adds it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);
        if (UMLProfileManager.instance().getProfile("jude.profiles") == null) {
            UMLProfileManager.instance().addProfile("jude.profiles");
        }
        UMLProfile profile = UMLProfileManager.instance().getProfile("jude.profiles");
        StereotypeDefinition gear = new StereotypeDefinition("gear-icon", StereotypeDefinition.CLASS_INT, "gear", "",
                "png", Base64Util.encode(png.toByteArray()));
        profile.addStereotypeDefinition(gear);
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        try {
            ClassFigure view = new ClassFigure(shown);
            view.refreshLayout();
            // Notation > Customized icon on the selected component
            ModIconCommand icon = new ModIconCommand();
            icon.setPresentations(new IUPresentation[] { shown });
            icon.setArgumentString("customized");
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(icon));
            shown.setLocation(new Pnt2d(100, 120));
            view.refreshLayout();

            assertNotNull(view.stereotypeIcon);
            Field body = ClassFigure.class.getDeclaredField("bodyFigure");
            body.setAccessible(true);
            assertFalse(((DiagramElement) body.get(view)).isVisible(), "the box is not drawn under the picture");
            Field frame = ClassFigure.class.getDeclaredField("nameFigure");
            frame.setAccessible(true);
            assertEquals(100, ((BodyRect) frame.get(view)).getX(), "the outer frame follows a move");

            // and Notation > Normal brings the box back without the picture
            icon.setArgumentString("normal");
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(icon));
            view.refreshLayout();
            assertTrue(((DiagramElement) body.get(view)).isVisible());
            assertNull(view.stereotypeIcon, "the picture is no longer drawn over the box");
        } finally {
            AppState.uiState = null;
            profile.removeStereotypeDefinition(gear);
        }
    }

    /** A label the search matches fills its box with the highlight colour and clips nothing drawn after it. */
    @Test
    void aSearchMatchFillsItsLabelBox() {
        TextLabel box = new TextLabel() {
            @Override
            public Rectangle2d getBounds(GraphicsState s) {
                return new Rectangle2d(10, 10, 20, 20);
            }
        };
        TextLabel name = new TextLabel();
        box.addChild(name);
        name.setClipToShape(true);
        TextLabel.setClipPaint(GraphicsFactory.getInstance().createRgbPaint(0, 255, 0));
        try {
            BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            GraphicsContext gc = new GraphicsContext(new PrintTextWriter(g));
            gc.setBrushes(BaseViewElement.styles);
            name.render(gc);
            g.setColor(Color.WHITE);
            g.fillRect(40, 40, 5, 5);
            assertEquals(Arrays.asList(Color.GREEN.getRGB(), Color.WHITE.getRGB()),
                    Arrays.asList(image.getRGB(20, 20), image.getRGB(42, 42)));
        } finally {
            TextLabel.setClipPaint(null);
        }
    }

    /** The content-assist popup of a label being edited opens at the label: after its typed text and below its line. */
    @Test
    void aContentAssistPopupOpensAtItsLabel() {
        ViewElementGroup label = new ViewElementGroup();
        label.setBounds(300, 200, 80, 20);
        assertEquals(300.0, label.computeWidth("", 1.0));
        double y = label.computeHeight(1.0);
        assertTrue(y > 200 && y < 240, "popup top " + y);
    }
}
