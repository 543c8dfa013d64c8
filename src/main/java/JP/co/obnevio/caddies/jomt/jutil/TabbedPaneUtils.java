/*
 * Finds Swing parts of the main window and works out which tabs of its tabbed pane are scrolled
 * out of view. getHiddenTabIndexes reaches the pane through getMainTabbedPane and finds its scroll
 * viewport. It maps each tab's bounds into view coordinates and keeps the index of every tab that
 * is not at least 90 percent visible, pausing the viewport's SidePanelUpdater while it measures.
 * The other getters reach panels through the application's main view and return null when there is
 * none.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;
import JP.co.obnevio.caddies.jomt.jview.swing.SidePanelUpdater;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

import unnamed.ComponentTag;
import unnamed.ViewAdapterBase;

/**
 * Utility methods for JTabbedPanes. <br>
 * 
 */

public class TabbedPaneUtils{



    /**
     * Finds a view port <br>
     *
     * @param tabbedPane
     *            JTabbedPane to search
     * @return JViewport
     */
    public static JViewport findScrollableViewport(JTabbedPane tabbedPane){
        // Matches the name Swing gives the viewport of a tab row in scroll layout; in wrap layout
        // no child has it and null is returned.
        Component[] components = tabbedPane.getComponents();
        for (int i = 0; i < components.length; i++)
            if ("TabbedPane.scrollableViewport".equals(components[i].getName()))
                return (JViewport) components[i];
        return null;
    }

    /**
     * Gets the indexes of the hidden tabs. <br>
     * Only works for HORIZONTAL_SCROLL.
     *
     * @return A list with the hidden indexes (Integer)
     */
    public static List getHiddenTabIndexes(){
        List hiddenTabs = new ArrayList();
        JTabbedPane tabbedPane = getMainTabbedPane();
        JViewport port = findScrollableViewport(tabbedPane);
        // With no viewport the list comes back empty.
        if (port != null){
            SidePanelUpdater scrollListener = findScrollListener(port);
            // Adds a SidePanelUpdater if none is attached, so there is always one to pause. It is
            // disabled while tab bounds are read and enabled again afterwards.
            if (scrollListener == null){
                scrollListener = new SidePanelUpdater();
                port.addChangeListener(scrollListener);
            }
            scrollListener.setEnabled(false);
            Rectangle view = port.getViewRect();
            for (int i = 0; i < tabbedPane.getTabCount(); i++){
                Rectangle bounds = toViewportCoordinates(tabbedPane.getBoundsAt(i),
                    port);
                // A tab counts as hidden when it lies outside the view, or when less than 90
                // percent of its width shows.
                if ((!view.intersects(bounds) || !isMostlyVisible(view, bounds))
                    && !hiddenTabs.contains(i))
                    hiddenTabs.add(i);
            }
            scrollListener.setEnabled(true);
        }
        return hiddenTabs;
    }

    public static SidePanelUpdater findScrollListener(JViewport port){
        // Returns the first SidePanelUpdater on the viewport, or null when there is none.
        ChangeListener[] listeners = port.getChangeListeners();
        for (int i = 0; i < listeners.length; i++)
            if (listeners[i] instanceof SidePanelUpdater)
                return (SidePanelUpdater) listeners[i];
        return null;
    }

    /**
     * Gets the intance of the main tabbed pane. <br>
     *
     * @return JTabbedPane
     */
    public static JTabbedPane getMainTabbedPane(){
        ManagementView managementView = AppState.uiState.getMainView();
        if (managementView != null)
            return (JTabbedPane) managementView.getPalette().getView();
        return null;
    }

    private static Rectangle toViewportCoordinates(Rectangle bounds, JViewport port){
        Point viewLocation = port.getLocation();
        Point viewPos = port.getViewPosition();
        // Changes the given rectangle and returns it. Example: a viewport at x 20 with view
        // position x 100 and a tab at x 50 gives 50 - 20 + 100 = 130.
        bounds.x = bounds.x - viewLocation.x + viewPos.x;
        bounds.y = bounds.y - viewLocation.y + viewPos.y;
        return bounds;
    }

    private static boolean isMostlyVisible(Rectangle view, Rectangle bounds){
        // Only widths are compared: a 100-wide tab with 85 showing gives 85, which is not above
        // 90, so the tab is hidden.
        return view.intersection(bounds).getWidth() > bounds.getWidth() * .9;
    }

    /**
     * Gets the intance of the diagram canvas pane. <br>
     *
     * @return JPanel
     */
    public static JPanel getEditorPanel(){
        ManagementView managementView = AppState.uiState.getMainView();
        if (managementView != null)
            return (JPanel) managementView.getPaletteModel().getComponent();
        return null;
    }

    /**
     * Gets the intance of the side panel. <br>
     *
     * @return JPanel
     */
    public static JPanel getSidePanel(){
        ManagementView managementView = AppState.uiState.getMainView();
        if (managementView != null)
            return (JPanel) managementView.getDetailModel().getComponent();
        return null;
    }

    /**
     * Returns whether child is a direct component of root. <br>
     *
     * @param root
     *            JPanel
     * @param child
     *            JPanel
     * @return true is found otherwise false.
     */
    public static boolean containsComponent(JPanel root, JPanel child){
        Component[] components = root.getComponents();
        // Checks direct children only; a panel nested deeper is not found.
        List componentList = Arrays.asList(components);
        if (componentList.contains(child)) return true;
        return false;
    }
}
