package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandDispatcher;
import unnamed.LayeredDiagramPanel;
import unnamed.GraphicsContext;
import unnamed.GraphicsWrapper;
import unnamed.PanelWidgetImpl;

/**
 * The actor tool of the use case diagram and the interface, boundary, control and entity tools of
 * the class diagram (with their business kinds): the tool bar's mode places its kind where the
 * diagram is clicked, shown as its icon, and the project keeps them over save and reopen; each
 * diagram's tool of its main element places what a double-click makes.
 */
class ClassifierToolsTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @BeforeEach
    void createProject() throws Exception {
        // the program's start, which gives the editors their views
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
    }

    @AfterEach
    void close() {
        pa.close();
    }

    private static UDiagram diagramFromMenu(String kind) {
        CreateDiagramFromPrjCommand command = new CreateDiagramFromPrjCommand();
        command.setArgumentString(kind);
        CommandDispatcher.getInstance().executeWithEndState(command);
        return command.getCreatedDiagram();
    }

    /** What a click at x, y makes after the tool bar's button of the tool was pressed. */
    private static IJomtPresentation clickWithTool(UDiagram diagram, String bar, String tool, int x, int y) throws Exception {
        ResourceBundle editor = ResourceBundle.getBundle("JP.co.obnevio.caddies.jomt.resource.DiagramEditorProp");
        String key = "diagramview.modetoolbar." + tool;
        assertTrue(Arrays.asList(editor.getString("diagramview.modetoolbar." + bar).split(" ")).contains(key + "@mode"), tool);
        // the mode the button's SetMode action names, as ModeManager makes it
        String mode = editor.getString(key + ".action").substring("SetMode%".length());
        DiagramMode placing = (DiagramMode) Class.forName("JP.co.obnevio.caddies.jomt.jcontrol.mode." + mode)
                .getConstructor().newInstance();
        List<Object> before = new ArrayList<>(diagram.getPresentations());
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            placing.attachView(view);
            // the screen's graphics, which an off-screen panel lacks
            try {
                Field f = LayeredDiagramPanel.class.getDeclaredField("graphics");
                f.setAccessible(true);
                ((GraphicsContext) f.get(((PanelWidgetImpl) view.getElementList()).getComponent())).setFigure(
                        new GraphicsWrapper(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            placing.mouseClicked(new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    view.getCamera().toScreenX(x), view.getCamera().toScreenY(y), 1, false, MouseEvent.BUTTON1));
            view.remove();
        });
        List<Object> made = new ArrayList<>(diagram.getPresentations());
        made.removeAll(before);
        assertEquals(1, made.size(), tool);
        IJomtPresentation p = (IJomtPresentation) made.get(0);
        assertEquals(x, ((IRectPresentation) p).getLocation().x, 1.0, tool);
        assertEquals(y, ((IRectPresentation) p).getLocation().y, 1.0, tool);
        return p;
    }

    @Test
    void eachToolPlacesItsKindWhereClickedShownAsItsIconAndKeptOverSaveAndReopen() throws Exception {
        UDiagram useCases = diagramFromMenu("usecase");
        UDiagram classes = diagramFromMenu("class");
        // tool, diagram, stereotypes and name the element gets
        String[][] tools = {
                { "actor", "usecase", "[actor]", "Actor0" },
                { "business_actor", "usecase", "[actor, business]", "Actor1" },
                { "business_usecase", "usecase", "[business]", "UseCase0" },
                { "interface", "class", "[interface]", "Interface0" },
                { "boundary", "class", "[boundary]", "Boundary0" },
                { "control", "class", "[control]", "Control0" },
                { "business_control", "class", "[control, business]", "Control1" },
                { "entity", "class", "[entity]", "Entity0" },
                { "business_entity", "class", "[entity, business]", "Entity1" } };
        int x = 40;
        for (String[] tool : tools) {
            UDiagram d = "usecase".equals(tool[1]) ? useCases : classes;
            IJomtPresentation p = clickWithTool(d, tool[1] + "_modetoolbar", tool[0], x += 100, 120);
            UModelElement model = p.getModel();
            assertEquals(tool[3], model.getNameString());
            assertEquals(tool[2], model.getStereotypes().stream().map(s -> ((UModelElement) s).getNameString()).toList().toString());
            if (model instanceof UUseCase) {
                assertTrue(p instanceof UseCasePresentation);
            } else {
                assertEquals(1, p.getNotationType(), tool[0]);   // drawn as its icon
            }
        }

        String path = new File(dir, "tools.asta").getPath();
        AppState.projectContext.getCurrentProject().doc.saveAs(path);
        pa.close();
        pa.open(path);
        List<String> shown = new ArrayList<>();
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram) {
                for (Object p : ((UDiagram) o).getPresentations()) {
                    UModelElement model = ((IJomtPresentation) p).getModel();
                    if (model != null) {
                        shown.add(((UDiagram) o).getDiagramType() + " " + model.getNameString() + " "
                                + model.getStereotypes().size() + " " + ((IJomtPresentation) p).getNotationType());
                    }
                }
            }
        }
        shown.sort(null);
        assertEquals("[Class Diagram Boundary0 1 1, Class Diagram Control0 1 1, Class Diagram Control1 2 1, "
                + "Class Diagram Entity0 1 1, Class Diagram Entity1 2 1, Class Diagram Interface0 1 1, "
                + "UseCase Diagram Actor0 1 1, UseCase Diagram Actor1 2 1, UseCase Diagram UseCase0 1 0]", shown.toString());
    }

    @Test
    void theMainElementToolOfEachDiagramPlacesWhatADoubleClickMakesWhereClicked() throws Exception {
        // diagram, its tool bar, the tool and the name the element gets
        String[][] tools = { { "class", "class", "class", "Class0" }, { "usecase", "usecase", "usecase", "UseCase0" },
                { "statechart", "statechart", "state", "State0" }, { "activity", "activitygraph", "action", "Action0" },
                { "er", "er", "er_entity", "Entity0" }, { "component", "component", "component", "Component0" },
                { "deployment", "deployment", "node", "Node0" }, { "requirement", "requirement", "requirement", "Requirement0" },
                { "collaboration", "collaboration", "lifeline", "Lifeline0" } };
        for (String[] tool : tools) {
            IJomtPresentation p = clickWithTool(diagramFromMenu(tool[0]), tool[1] + "_modetoolbar", tool[2], 200, 150);
            assertEquals(tool[3], p.getModel().getNameString());
        }
    }
}
