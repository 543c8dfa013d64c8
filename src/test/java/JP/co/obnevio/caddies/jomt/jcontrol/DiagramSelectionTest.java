package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.SelectionMode;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.DiagramElement;
import unnamed.LayeredDiagramPanel;
import unnamed.ElementAdapter;
import unnamed.GraphicsContext;
import unnamed.GraphicsWrapper;
import unnamed.Knob;
import unnamed.PanelWidgetImpl;
import unnamed.PresentationWrapper;
import unnamed.Viewport;

/**
 * A click in the diagram editor (SelectionMode) selects the class under the mouse: its box shows
 * filled knobs and the editor's selection listeners (the project tree, the property view) hear of it.
 * An element shown as an icon shows the knobs of its body.
 */
class DiagramSelectionTest {

    private ProjectAccessor accessor;

    private UDiagram diagram;

    private Object order;

    @BeforeEach
    void openClassDiagram() throws Exception {
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        TransactionManager.beginTransaction();
        IClass c = accessor.getModelEditorFactory().getBasicModelEditor().createClass(accessor.getProject(), "Order");
        ClassDiagramEditor de = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IDiagram d = de.createClassDiagram(accessor.getProject(), "Main");
        INodePresentation p = de.createNodePresentation(c, new Point2D.Double(100, 100));
        TransactionManager.endTransaction();
        diagram = (UDiagram) ((ElementAdapter) d).getModelElement();
        order = ((PresentationWrapper) p).getPresentation();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void aClickOnAClassShowsItsKnobsAndTellsTheSelectionListeners() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            // what the listeners see of the selection when they are told
            List<Object[]> told = new ArrayList<>();
            view.getElementList().addItem(e -> told.add(view.getSelectedPresentations()));

            // inside the box, below its name
            clickAt(view, 105, 125);

            assertArrayEquals(new Object[] { order }, view.getSelectedPresentations());
            assertArrayEquals(new Object[] { order }, told.get(told.size() - 1));
            List<Knob> knobs = selectedKnobs(view);
            assertFalse(knobs.isEmpty());
            assertTrue(knobs.stream().allMatch(Knob::hasGradient));
            view.remove();
        });
    }

    /** A click in a diagram while no diagram editor is in front (a table editor is, say) still selects the class. */
    @Test
    void aClickInADiagramWhileNoDiagramEditorIsInFrontSelectsTheClass() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            // the window hears of its selection, as of an open editor's
            view.getElementList().addItem(ViewManager.getInstance());

            clickAt(view, 105, 125);

            assertArrayEquals(new Object[] { order }, view.getSelectedPresentations());
            view.getElementList().removeItem(ViewManager.getInstance());
            view.remove();
        });
    }

    /** An element shown as an icon (an interface's circle) is selected by a click on the icon and shows its four corner knobs. */
    @Test
    void aClickOnAnInterfaceCircleShowsItsCornerKnobs() throws Exception {
        TransactionManager.beginTransaction();
        IClass port = accessor.getModelEditorFactory().getBasicModelEditor().createInterface(accessor.getProject(), "Port");
        INodePresentation p = accessor.getDiagramEditorFactory().getClassDiagramEditor()
                .createNodePresentation(port, new Point2D.Double(300, 100));
        TransactionManager.endTransaction();
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);

            // the circle's centre
            clickAt(view, p.getLocation().getX() + p.getWidth() / 2, p.getLocation().getY() + 10);

            assertArrayEquals(new Object[] { ((PresentationWrapper) p).getPresentation() }, view.getSelectedPresentations());
            assertEquals(4, selectedKnobs(view).size());
            view.remove();
        });
    }

    /** A topic dragged onto another topic of a mind map becomes its child; Undo puts it back. */
    @Test
    void aTopicDraggedOntoAnotherBecomesItsChild() throws Exception {
        MindmapEditor editor = accessor.getDiagramEditorFactory().getMindmapEditor();
        TransactionManager.beginTransaction();
        IMindMapDiagram map = editor.createMindmapDiagram(accessor.getProject(), "Ideas");
        INodePresentation a = editor.createTopic(map.getRoot(), "A");
        INodePresentation c = editor.createTopic(map.getRoot(), "C");
        TransactionManager.endTransaction();
        IMMTopicPresentation topicA = (IMMTopicPresentation) ((PresentationWrapper) a).getPresentation();
        IMMTopicPresentation topicC = (IMMTopicPresentation) ((PresentationWrapper) c).getPresentation();
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(topicA.getDiagram());
            SelectionMode mode = clickAt(view, topicC.getCenterX(), topicC.getCenterY());
            Viewport camera = view.getCamera();
            Component panel = ((PanelWidgetImpl) view.getElementList()).getComponent();
            int x = camera.toScreenX(topicC.getCenterX()), y = camera.toScreenY(topicC.getCenterY());
            mode.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            // released on the outer half of A
            x = camera.toScreenX(topicA.getMaxX() - 2);
            y = camera.toScreenY(topicA.getCenterY());
            mode.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
            view.remove();
        });
        assertEquals(topicA, topicC.getParent());
        assertTrue(topicC.getMinX() > topicA.getMaxX());
        new UndoCommand().execute();
        assertEquals(topicA.getParent(), topicC.getParent());
    }

    /** With System properties' Snap to the grid when moving with the mouse, a dragged class lands with an edge or its centre on the grid. */
    @Test
    void aClassDraggedWithMouseSnapLandsOnTheGrid() throws Exception {
        AppState.settings.setString("grid.move.mouse", "true");
        IJomtPresentation box = (IJomtPresentation) order;
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            view.getDiagramElement().getViewElement().getGridShape().setGeometry(0, 0, 10, 10);
            SelectionMode mode = clickAt(view, 105, 125);
            Component panel = ((PanelWidgetImpl) view.getElementList()).getComponent();
            Viewport camera = view.getCamera();
            MouseEvent e = new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    camera.toScreenX(118), camera.toScreenY(132), 1, false, MouseEvent.BUTTON1);
            mode.mouseDragged(e);
            mode.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, e.getX(), e.getY(), 1, false, MouseEvent.BUTTON1));
            view.remove();
        });
        Rectangle2d r = box.getBoundsRect();
        assertTrue(r.getX() % 10 == 0 || (r.getX() + r.getWidth() / 2) % 10 == 0 || (r.getX() + r.getWidth()) % 10 == 0, r.toString());
        assertTrue(r.getY() % 10 == 0 || (r.getY() + r.getHeight() / 2) % 10 == 0 || (r.getY() + r.getHeight()) % 10 == 0, r.toString());
    }

    /** A press of the left button at the model point, in the editor's selection mode. */
    private static SelectionMode clickAt(DiagramView view, double x, double y) {
        SelectionMode mode = new SelectionMode();
        mode.attachView(view);
        Component panel = ((PanelWidgetImpl) view.getElementList()).getComponent();
        Viewport camera = view.getCamera();
        // the screen's graphics, which an off-screen panel lacks
        try {
            Field f = LayeredDiagramPanel.class.getDeclaredField("graphics");
            f.setAccessible(true);
            ((GraphicsContext) f.get(panel)).setFigure(
                    new GraphicsWrapper(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        mode.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                camera.toScreenX(x), camera.toScreenY(y), 1, false, MouseEvent.BUTTON1));
        return mode;
    }

    private static List<Knob> selectedKnobs(DiagramView view) {
        List<Knob> knobs = new ArrayList<>();
        for (Object e : view.getElementList().getSelectedItems()) {
            for (Object child : ((DiagramElement) e).listChildren()) {
                if (child instanceof Knob) {
                    knobs.add((Knob) child);
                }
            }
        }
        return knobs;
    }
}
