package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.SelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.LayeredDiagramPanel;
import unnamed.ElementAdapter;
import unnamed.GraphicsContext;
import unnamed.GraphicsWrapper;
import unnamed.PanelWidgetImpl;
import unnamed.Viewport;

/**
 * A double-click on a class's name in the diagram editor (SelectionMode) puts the name's text field
 * over it; the typed name and Enter rename the class (DiagramMode.processDirectEdit), or the class
 * that a data store stands for, or a partition.
 */
class DirectEditTest {

    private ProjectAccessor accessor;

    private UDiagram diagram;

    private IClass order;

    /** Whether the last field opened over the point that was double-clicked. */
    private static boolean fieldOverClick;

    @BeforeEach
    void openClassDiagram() throws Exception {
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        TransactionManager.beginTransaction();
        order = accessor.getModelEditorFactory().getBasicModelEditor().createClass(accessor.getProject(), "Order");
        ClassDiagramEditor de = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IDiagram d = de.createClassDiagram(accessor.getProject(), "Main");
        de.createNodePresentation(order, new Point2D.Double(100, 100));
        TransactionManager.endTransaction();
        diagram = (UDiagram) ((ElementAdapter) d).getModelElement();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void aNameTypedOnTheDiagramRenamesTheClass() throws Exception {
        assertEquals("Order", typeOn(diagram, 110, 108, "Customer"));
        assertEquals("Customer", order.getName());
    }

    @Test
    void aNameTypedOnADataStoreRenamesTheClassItStandsForAsThePropertyViewDoes() throws Exception {
        UDiagram dfd = DfdAndMindMapCommandTest.make("dataflow");
        IRectPresentation store = (IRectPresentation) DfdAndMindMapCommandTest.made(dfd, "datastore");
        UClassifier base = ERModelUtils.getClassifierForDFD(store.getModel());

        assertEquals(base.getNameString(), typeOn(dfd, store.getCenterX(), store.getCenterY(), "Ledger"));
        assertEquals("Ledger", base.getNameString());
        assertEquals("Ledger", ((ILabelPresentation) store).getLabel());
        // the class is the data store's node in the project view
        assertFalse(ClassifierUtil.isHiddenElement(base));
    }

    @Test
    void aHorizontalPartitionsNameIsTypedOverItsHeader() throws Exception {
        UActivityDiagram activity = (UActivityDiagram) DfdAndMindMapCommandTest.make("activity");
        CreatePartitionCommand tool = new CreatePartitionCommand();
        tool.setArgumentString("horizontal");
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        doc.startTransaction();
        ISwimlanePresentation lane = tool.addLane(doc, activity, null);
        doc.commitTransaction();

        // the header, where the turned name is drawn
        typeOn(activity, lane.getMinX() + 15, lane.getCenterY(), "Sales");
        assertTrue(fieldOverClick);
        assertEquals("Sales", lane.getPartition().getNameString());
    }

    /** Double-clicks at x, y, types the text and Enter; returns the text the field opened with. */
    private static String typeOn(UDiagram d, double x, double y, String typed) throws Exception {
        String[] shown = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(d);
            SelectionMode mode = new SelectionMode();
            mode.attachView(view);
            Container panel = (Container) ((PanelWidgetImpl) view.getElementList()).getComponent();
            Viewport camera = view.getCamera();
            try {
                Field f = LayeredDiagramPanel.class.getDeclaredField("graphics");
                f.setAccessible(true);
                ((GraphicsContext) f.get(panel)).setFigure(
                        new GraphicsWrapper(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }

            mode.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    camera.toScreenX(x), camera.toScreenY(y), 2, false, MouseEvent.BUTTON1));

            assertEquals(1, panel.getComponentCount());
            JTextComponent field = (JTextComponent) panel.getComponent(0);
            shown[0] = field.getText();
            fieldOverClick = field.getBounds().contains(camera.toScreenX(x), camera.toScreenY(y));
            field.setText(typed);
            mode.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));

            assertEquals(0, panel.getComponentCount());
            view.remove();
        });
        return shown[0];
    }
}
