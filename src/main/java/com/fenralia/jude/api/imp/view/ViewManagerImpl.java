package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IExtraViewManager;
import com.fenralia.jude.api.inf.view.IIconManager;
import com.fenralia.jude.api.inf.view.IProjectViewManager;
import com.fenralia.jude.api.inf.view.IViewManager;

import javax.swing.JFrame;

import unnamed.ComponentWrapper;
import unnamed.DefaultIconManager;

/**
 * The one view manager that the API hands to plug-ins; each of its managers is made on first use.
 */
public class ViewManagerImpl implements IViewManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ViewManagerImpl instance = new ViewManagerImpl();

    private IDiagramViewManager diagramViewManager;

    private IProjectViewManager projectViewManager;

    private IExtraViewManager extraViewManager;

    private ViewManagerImpl() {
    }

    public static ViewManagerImpl getInstance() {
        return instance;
    }

    /**
     * synchronized so concurrent first calls create only one manager. Later calls return that same
     * instance and the listeners registered on it.
     */
    @Override
    public synchronized IDiagramViewManager getDiagramViewManager() {
        if (diagramViewManager == null) {
            diagramViewManager = new DiagramViewManagerImpl();
        }
        return diagramViewManager;
    }

    @Override
    public synchronized IProjectViewManager getProjectViewManager() {
        if (projectViewManager == null) {
            projectViewManager = new ProjectViewManagerImpl();
        }
        return projectViewManager;
    }

    @Override
    public synchronized IExtraViewManager getExtraViewManager() {
        if (extraViewManager == null) {
            extraViewManager = new ExtraViewManagerImpl();
        }
        return extraViewManager;
    }

    @Override
    public IIconManager getIconManager() {
        // Not cached here; the icon manager is asked for its own instance on each call.
        return DefaultIconManager.getInstance();
    }

    @Override
    public JFrame getMainFrame() {
        // Requires UI state with a main view. Its component must be a ComponentWrapper whose
        // window is a JFrame.
        return (JFrame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getWindow();
    }
}
