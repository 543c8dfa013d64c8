package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreationCommandFactory;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.astah.extension.sysml.control.CreateCompositionCommand;
import com.fenralia.astah.extension.sysml.control.CreateConnectorCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;
import unnamed.Viewport;

/**
 * Edition Y (SysML): the Diagram menu's block definition, internal block and parametric diagrams,
 * a double-click on each, and the composition and connector tools.
 */
class SysMLDiagramsTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    /** Edition Y as its root bundle gives it (Target=Y, Order=Y), before the bundles load. */
    @BeforeAll
    static void editionY() throws Exception {
        set("targetName", "Y");
        set("orderedNames", new String[] { "", "Y" });
        // The settings object and the entity store switch are set before ApiInitializer runs,
        // which is the point the fields written above take effect.
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
    }

    /**
     * Writes a private static field of MessageBundles by reflection; the null target works only
     * because the field is static.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = MessageBundles.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @BeforeEach
    void createProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
    }

    @AfterEach
    void close() {
        pa.close();
    }

    /** The actions of the Diagram menu's items, built from the main window's settings as the window builds them. */
    static List<String> diagramMenuActions() {
        List<String> actions = new ArrayList<>();
        // Index 3 of the menu bar is the Diagram menu; the bar is built anew from the main
        // window's bundle, not read from an open window.
        for (Component item : new UIFactory(ManagementView.getResourceBundle()).createMenuBar().getMenu(3).getMenuComponents()) {
            // Separators and other components that are not menu items carry no action and are
            // skipped.
            if (item instanceof JMenuItem) {
                actions.add(((JMenuItem) item).getActionCommand());
            }
        }
        return actions;
    }

    /** The diagram that the Diagram menu's item of that kind makes in the namespace selected in the tree. */
    private static UDiagram fromMenu(String kind, UClassifier selected) {
        // A menu action is the prefix and the kind joined by '%', e.g.
        // "CreateDiagramFromPrj%parametric".
        String action = "CreateDiagramFromPrj%" + kind;
        // The check fails if this edition's menu does not offer the kind, even though the command
        // below would run without it.
        assertTrue(diagramMenuActions().contains(action), action);
        CreateDiagramFromPrjCommand command = new CreateDiagramFromPrjCommand();
        command.setArgumentString(kind);
        // Null means no namespace is selected in the tree.
        command.setNamespace(selected);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));
        return command.getCreatedDiagram();
    }

    /** What a double-click at x, y (in the container) makes in the diagram's editor. */
    private static IJomtPresentation doubleClick(UDiagram diagram, int x, int y, IRectPresentation container) throws Exception {
        // A copy of the presentations before the click, so the made shape is found as the first
        // one not in it.
        List<Object> before = new ArrayList<>(diagram.getPresentations());
        TypedActionEvent[] event = new TypedActionEvent[1];
        // The view and the command are made on the event thread; invokeAndWait returns only once
        // event[0] is set.
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            // A click count of 2 makes this a double-click at x, y on a throwaway panel.
            MouseEvent e = new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false);
            event[0] = CreationCommandFactory.createCommand(e, view, new Viewport(), container);
            // The offscreen view is needed only to build the command and is removed before the
            // command runs.
            view.remove();
        });
        // What gets executed is the command that owns the event, not the event itself.
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(event[0].getOwner()));
        for (Object p : diagram.getPresentations()) {
            if (!before.contains(p)) {
                return (IJomtPresentation) p;
            }
        }
        throw new AssertionError("nothing made in " + diagram.getDiagramType());
    }

    private static Object drag(UDiagram diagram, CreateAssociationCommand tool, AssociationPresentation line,
            IJomtPresentation from, IJomtPresentation to) {
        tool.setPresentation(line);
        tool.setSourcePresentation(from);
        tool.setTargetPresentation(to);
        tool.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(tool));
        // The model element the tool made for the line, an association or a connector.
        return line.getModel();
    }

    @Test
    void blocksWithACompositionPartsWithAConnectorAndAConstraintProperty() throws Exception {
        UDiagram bdd = fromMenu("blockdefinition", null);
        IJomtPresentation whole = doubleClick(bdd, 40, 40, null);
        IJomtPresentation part = doubleClick(bdd, 300, 40, null);
        assertTrue(SysMLUtil.isBlock(whole.getModel()) && SysMLUtil.isBlock(part.getModel()));
        UAssociation composition = (UAssociation) drag(bdd, new CreateCompositionCommand(), new AssociationPresentation(), whole, part);
        // Connection 0 is the end at the source shape, so the whole block holds the composite end.
        assertEquals(UAggregationKind.COMPOSITE, composition.getConnection(0).getAggregation());
        assertSame(whole.getModel(), composition.getConnection(0).getType());

        // the internal block diagram of the block selected in the tree shows it, to hold the parts
        UDiagram ibd = fromMenu("internalblock", (UClassifier) whole.getModel());
        // The block whose diagram this is, shown as the frame the parts are placed in.
        IClassifierPresentation block = SysMLUtil.getParentBlockPresentation(ibd);
        IJomtPresentation a = doubleClick(ibd, 60, 80, block);
        IJomtPresentation b = doubleClick(ibd, 160, 80, block);
        assertSame(block, a.getContainer());
        UConnector connector = (UConnector) drag(ibd, new CreateConnectorCommand(), new ConnectorPresentation(), a, b);
        // The connector belongs to the whole block, not to either part it joins.
        assertSame(whole.getModel(), connector.getOwner());
        assertEquals(2, connector.getConnections().size());

        UDiagram par = fromMenu("parametric", (UClassifier) whole.getModel());
        assertTrue(SysMLUtil.isConstraintProperty(doubleClick(par, 60, 60, null).getModel()));
        assertNotNull(ModelEditorFactory.getSysmlModelEditor());
    }
}
