package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jsystem.JomtSecurityManager;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.XmiWriter;
import unnamed.Command;
import unnamed.MenuBarWrapper;
import unnamed.SelectableList;

/**
 * The main window's menu bar, tool bar and keys, built from its settings as SwingManagementViewPeer
 * builds them, and File > Quit.
 */
class MainWindowMenuTest {

    @TempDir
    File dir;

    private static String commandOf(String action) {
        int arg = action.indexOf('%');
        return arg < 0 ? action : action.substring(0, arg);
    }

    private static void collectItems(JMenu menu, List<JMenuItem> items) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                collectItems((JMenu) c, items);
            } else if (c instanceof JMenuItem) {
                items.add((JMenuItem) c);
            }
        }
    }

    @Test
    void everyMenuIsLabelledAndItsItemsAndKeysRunTheirCommands() throws Exception {
        ProjectAccessorFactory.getProjectAccessor();
        ActionBarManager presenter = new ActionBarManager();
        UIFactory factory = new UIFactory(ManagementView.getResourceBundle());
        factory.setActionMap(presenter.getActionMap());
        JMenuBar bar = factory.createMenuBar();

        List<String> menus = new ArrayList<>();
        List<JMenuItem> items = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getText());
            collectItems(bar.getMenu(i), items);
        }
        assertEquals(Arrays.asList("File", "Edit", "View", "Diagram", "Alignment", "Tool", "Collaboration", "Help"), menus);
        assertTrue(items.size() > 20);
        JMenuItem save = null;
        for (JMenuItem item : items) {
            String action = item.getActionCommand();
            assertNotNull(XmiWriter.findCommand(commandOf(action)), action);
            assertTrue(Arrays.asList(item.getActionListeners()).contains(presenter.getAction(action)), action);
            if (KeyStroke.getKeyStroke("control S").equals(item.getAccelerator())) {
                save = item;
            }
        }
        assertEquals("SavePrjSeq", save.getActionCommand());
        // shift ctrl F12, bound by the peer to the validation action of the map
        assertNotNull(presenter.getAction("ModelValidation"));

        JToolBar tools = factory.createToolBar("managementview.menu.edit_toolbar");
        int buttons = 0;
        for (Component c : tools.getComponents()) {
            if (c instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) c;
                assertNotNull(b.getIcon());
                assertNotNull(b.getToolTipText());
                assertSame(presenter.getAction(b.getActionCommand()), b.getActionListeners()[0]);
                buttons++;
            }
        }
        assertEquals(4, buttons);
    }

    /** Diagram > Activity Diagram lists the recent templates after its own item, each once however often rebuilt. */
    @Test
    void activityTemplateSubmenuIsRebuiltWithoutRepeatingItsItems() throws Exception {
        AppState.settings = new FolderLayoutHelper();
        ApiInitializer.getInstance().initialize(new String[0]);
        JMenuBar bar = new UIFactory(ManagementView.getResourceBundle()).createMenuBar();
        ViewManager views = ViewManager.getInstance();
        views.setMainView(new ManagementView() {
            @Override public SelectableList getRightPane() { return new MenuBarWrapper(bar); }
        });
        AppState.uiState = views;
        AppState.projectContext.setMaxRecentTemplateActivities(5);
        AppState.projectContext.addRecentTemplateActivity("Basic.asta");
        try {
            ActivityDiagramTemplateMenu templates = new ActivityDiagramTemplateMenu();
            templates.execute();
            templates.execute();
            JMenu activity = (JMenu) bar.getMenu(3).getMenuComponent(3);
            int count = AppState.projectContext.getRecentTemplateActivityFileNames().size();
            assertEquals(2 + count, activity.getMenuComponentCount());
            assertEquals("CreateActivityDiagramFromTemplate%Basic.asta", activity.getItem(2).getActionCommand());
        } finally {
            views.setMainView(null);
        }
    }

    @Test
    void quitKeepsAModifiedProjectWithoutAnAnswerThenSavesTheSettingsAndEndsWithStatusZero() throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        Jude.createAstahPropFilesFolder();
        AppState.settings = new FolderLayoutHelper();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Customer");
        TransactionManager.endTransaction();
        Command quit = XmiWriter.findCommand("Quit");

        // No answer to "save first?" (messages suppressed): the program keeps running
        MessageView.setSuppressed(true);
        quit.execute();
        assertEquals(Command.FAIL_END, quit.getEndState());
        assertNotNull(AppState.projectContext.getCurrentProject());

        pa.close();
        pa.create(new File(dir, "q.asta").getPath());
        assertNotNull(AppState.projectContext.getCurrentProject());
        File settings = new File(MessageBundles.getUserConfigPath(), "JudeP.properties");
        settings.delete();
        JomtSecurityManager exits = JomtSecurityManager.getInstance();
        System.setSecurityManager(exits);
        exits.setExitAllowed(false);
        try {
            assertThrows(SecurityException.class, () -> XmiWriter.findCommand("Quit").execute());
        } finally {
            exits.setExitAllowed(true);
        }
        assertEquals(0, exits.getExitStatus());
        assertTrue(settings.isFile());
        assertNull(AppState.projectContext.getCurrentProject());
    }
}
