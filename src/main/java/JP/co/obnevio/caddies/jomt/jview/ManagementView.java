package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.QuitCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.server.LoginState;

import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

import unnamed.ActionBinder;
import unnamed.AppContext;
import unnamed.BottomView;
import unnamed.CommandDispatcher;
import unnamed.ComponentTag;
import unnamed.CompositeUIView;
import unnamed.EventHandler;
import unnamed.SelectableList;
import unnamed.TitledComponent;
import unnamed.ViewAdapterBase;

/**
 * The management (main) window: it holds the editor tabs through its ManagementViewPeer, the menu
 * and tool bar actions through its presenter, and follows the recent-project list, the view
 * manager and the server login state.
 */
public class ManagementView extends CompositeUIView implements PropertyChangeListener {

    private ActionBarManager presenter;

    private Project project;

    private ActionBinder projectActionState;

    private SelectableList menuBar;

    private final RecentProjectMenuUpdater recentFilesUpdater = new RecentProjectMenuUpdater();

    private final NewProjectTemplateMenu templateMenu = new NewProjectTemplateMenu();
    /** The Diagram menu's template sub-menus, each rebuilt when its list of templates changes. */
    private final DiagramTemplateMenu[] templateMenus = { new ActivityDiagramTemplateMenu(),
            new FlowChartDiagramTemplateMenu(), new DataFlowDiagramTemplateMenu(), new MindMapDiagramTemplateMenu() };

    private final ExternalToolMenuAction externalToolsUpdater = new ExternalToolMenuAction();

    /** Builds the window through its peer (menus, tool bar, editor tabs). */
    public ManagementView() {
        super();
        getPeer().initialize();
        String[] lists = { "recentTemplateActivityFileName", "recentTemplateFlowChartFileName",
                "recentTemplateDataFlowFileName", "recentTemplateMMFileName" };
        for (int i = 0; i < templateMenus.length; i++) {
            templateMenus[i].configure(null, lists[i], null, null, null);
        }
    }

    protected ComponentHandler getSwingView() {
        return ViewPeerFactory.instance.createManagementViewPeer();
    }

    public static ConfigReader getResourceBundle() {
        return MessageBundles.getManagementWindowProps();
    }

    public ManagementViewPeer getPeer() {
        return (ManagementViewPeer) uiViewPeer;
    }

    public ActionBarManager getPresenter() {
        return presenter;
    }

    public void setPresenter(ActionBarManager presenter) {
        this.presenter = presenter;
    }

    /** The presenter's action of the given name, or null. */
    public Action getAction(String name) {
        return presenter == null ? null : (Action) presenter.actionMap.get(name);
    }

    /**
     * Shows the given project (none when null) in the title and follows its modified flag; Undo and
     * Redo follow its canUndo and canRedo (the presenter's project action state).
     */
    public void setProject(Project project) {
        if (this.project != null) {
            this.project.removePropertyChangeListener(this);
            this.project.removePropertyChangeListener(projectActionState);
        }
        Project old = this.project;
        this.project = project;
        if (project != null) {
            project.addPropertyChangeListener(this);
            if (presenter != null) {
                projectActionState = presenter.createProjectActionState(project);
                project.addPropertyChangeListener(projectActionState);
                if (project != old) {
                    project.syncProperty();
                }
            }
        }
        updateTitle();
    }

    public void addElement(PeerBackedView view) {
        getPeer().addElement(view);
    }

    public void removeElement(PeerBackedView view) {
        getPeer().removeElement(view);
    }

    public void refreshElement(PeerBackedView view) {
        getPeer().refreshElement(view);
    }

    public void setElementSelected(PeerBackedView view, boolean selected) {
        getPeer().setElementSelected(view, selected);
    }

    /** Puts the actions of the given editor (none when null) into the menus and tool bar. */
    public void setActiveDiagram(DiagramView editor) {
        if (presenter != null) {
            presenter.updateDiagramActions(editor);
        }
    }

    /** The window title: the system name, then the open project's file name, marked while modified. */
    public void updateTitle() {
        String title = MessageBundles.getSystemName();
        if (project != null && project.doc != null) {
            title = title + " - " + new File(project.doc.getDocumentName()).getName()
                    + (project.doc.isModified() ? " *" : "");
        }
        if (getComponent() instanceof TitledComponent) {
            ((TitledComponent) getComponent()).setTitle(title);
        }
    }

    public void updateLookAndFeel() {
        getPeer().refreshUi();
        if (presenter != null) {
            presenter.updateLookAndFeelSelection();
        }
    }

    /** The editor tabs (the main tabbed pane). */
    public ViewAdapterBase getPalette() {
        return new ViewAdapterBase((JComponent) ((ComponentTag) getPeer().createTabTag()).getComponent());
    }

    /** The panel around the editor tabs, beside which the side panel is shown. */
    public ComponentTag getPaletteModel() {
        return new ComponentTag(((ViewAdapterBase) getPeer().createTopPanelAdapter()).getView());
    }

    /** The side panel that lists the tabs scrolled out of sight. */
    public ComponentTag getDetailModel() {
        return new ComponentTag(((ViewAdapterBase) getPeer().createToolbarPanelAdapter()).getView());
    }

    /** The view whose mode stack the current tool works on: the active editor, else this window. */
    public EventHandler getModeManager() {
        return currentView != null ? currentView : this;
    }

    /** The base split of the window: the project tree on the left, the editors on the right. */
    public TreeView getTreeView() {
        if (treeView == null) {
            treeView = new TreeView((JSplitPane) getPeer().createBaseSplitControl().getAwtComponent());
        }
        return treeView;
    }

    /** The base split pane itself, for moving its divider by proportion. */
    public JSplitPane getSplitPane() {
        return getTreeView().pane;
    }

    /** The split under the editors whose bottom half holds the extra (plug-in) views. */
    public BottomView getDiagramTree() {
        if (diagramTree == null) {
            diagramTree = new BottomView(
                    (JSplitPane) getPeer().createRightSplitControl().getAwtComponent());
        }
        return diagramTree;
    }

    private TreeView treeView;

    private BottomView diagramTree;

    /** The base split pane seen from the project tree's side. */
    public static class TreeView {
        private final JSplitPane pane;

        TreeView(JSplitPane pane) {
            this.pane = pane;
        }

        public int getDividerLocation() {
            return pane.getDividerLocation();
        }

        public void setDividerLocation(int location) {
            pane.setDividerLocation(location);
        }

        /** Shows the given view (none when null) beside the editors. */
        public void setSubView(AppContext view) {
            pane.setLeftComponent(view == null ? null : view.getAwtComponent());
        }
    }

    /** The menu bar, where the file and tool menus are looked up. */
    public SelectableList getRightPane() {
        if (menuBar == null) {
            menuBar = getPeer().createMenuBarList();
        }
        return menuBar;
    }

    public SelectableList getMenuBar() {
        return getRightPane();
    }

    /** Rebuilds the recent-file entries whenever the recent-project list changes. */
    public void attachModelListener(ProjectRecentList recentProjects) {
        recentProjects.addPropertyChangeListener(this);
        if (presenter != null) {
            recentProjects.addPropertyChangeListener(presenter.createProjectManagerActionState(recentProjects));
        }
    }

    public void applyRecentFiles(ProjectRecentList recentProjects) {
        recentFilesUpdater.updateFileMenu();
        templateMenu.execute();
    }

    public void attachListeners(ViewManager viewManager) {
        viewManager.addPropertyListener(this);
    }

    public void attachServerListener(LoginState loginState) {
        loginState.addPropertyChangeListener(this);
    }

    /** Closing the main window quits the program, as File > Quit does. */
    @Override
    public void windowClosing(WindowEvent e) {
        super.windowClosing(e);
        CommandDispatcher.getInstance().execute(new QuitCommand());
    }

    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // A project saved under a new name enters the recent list, so the title follows it too.
        if ("recentTemplateProjectFileName".equals(name)) {
            templateMenu.execute();
        } else if (name != null && name.startsWith("recent")) {
            recentFilesUpdater.updateFileMenu();
            for (int i = 0; i < templateMenus.length; i++) {
                if (templateMenus[i].matches(e)) {
                    templateMenus[i].execute();
                }
            }
        }
        // A tool defined or removed in the external tool dialog gets or loses its menu item.
        if (name != null && name.startsWith("recentExternalTool")) {
            externalToolsUpdater.execute();
        }
        updateTitle();
    }
}
