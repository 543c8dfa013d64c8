/*
 * Builds the project view's main panel: a vertical split with the top view over the bottom
 * property view, and a one-slot button panel below holding either the open or the close button.
 * With view.hide_property_view set, only the top view is shown. Divider moves and both buttons end
 * in switchButton, which swaps the button, sets the opened flag and sends isOpened to the
 * PropertyViewPair. Global IsPropertyWindow events only enable or disable the open button. init
 * must run first, since it creates every pane and button the other methods use.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewPair;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ModelElementView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentWrapper;
import unnamed.ViewAdapterBase;

public class PropertyView extends FrameHandler implements
        PropertyViewPeer {
    private static final Logger logger = LoggerFactory
            .getLogger(PropertyView.class);
    private JSplitPane splitPane;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JButton openButton = null;
    private JButton closeButton = null;
    /**
     * True while the close button is shown; isDirty reports this flag.
     */
    private boolean opened = false;

    @Override
    public void init() {
        splitPane = new JSplitPane();
        ComponentWrapper topComponent = (ComponentWrapper) getProjectView()
                .getTopView().getComponent();
        splitPane.setTopComponent(topComponent.getComponent());
        ComponentWrapper bottomComponent = (ComponentWrapper) getProjectView()
                .getBottomView().getComponent();
        splitPane.setBottomComponent(bottomComponent.getComponent());
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerSize(5);
        // Space the window gains goes to the tree, so the property view starts small even when the
        // window is sized after this.
        splitPane.setResizeWeight(1d);
        // A proportional location of 1.0 pushes the divider to the bottom, which matches the open
        // button added below.
        splitPane.setDividerLocation(1d);

        buttonPanel = new JPanel(new GridLayout());
        buttonPanel.setBackground(Color.white);
        openButton = new JButton(PropertyViewPair.localize("projectview.button.open_property.label"));
        openButton.addActionListener(new OpenPropertyAction(this));
        buttonPanel.add(openButton);

        closeButton = new JButton(PropertyViewPair.localize("projectview.button.close_property.label"));
        // The close button is created but not added here; switchButton puts it in place of the
        // open button.
        closeButton.addActionListener(new HidePropertyAction(this));

        mainPanel = new JPanel(new BorderLayout());
        if (AppState.settings.getBoolean("view.hide_property_view")) {
            // With the setting on, the split is emptied and only the top component is shown, so
            // the button panel never appears.
            splitPane.removeAll();
            mainPanel.add(topComponent.getComponent());
        } else {
            splitPane.setTopComponent(topComponent.getComponent());
            mainPanel.add(BorderLayout.CENTER, splitPane);
            mainPanel.add(BorderLayout.SOUTH, buttonPanel);
        }
        mainPanel.setMinimumSize(new Dimension(0, 0));
        delegate.addComponent(new ViewAdapterBase(mainPanel));

        // propertyChange tells the global UI state events and the split's divider events apart by
        // property name.
        AppState.uiState.addPropertyListener(this);
        splitPane.addPropertyChangeListener(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY, this);
        // Opening is offered only while no separate property window exists.
        openButton.setEnabled(!AppState.uiState.hasPropertyWindows());

    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("IsPropertyWindow")) {
            openButton.setEnabled(!((Boolean) (e.getNewValue())).booleanValue());
            mainPanel.repaint();
            openButton.repaint();

        } else if (e.getPropertyName().equals("lastDividerLocation")) {
            // Crossing the maximum divider location decides the state. For example, with a maximum
            // of 400, a move from 420 to 300 shows the close button and a move from 300 to 420
            // shows the open button. Moves that stay on one side, or start exactly at the maximum,
            // change nothing.
            int newValue = splitPane.getDividerLocation();
            int oldValue = splitPane.getLastDividerLocation();
            int maxValue = splitPane.getMaximumDividerLocation();
            if ((oldValue > maxValue) && (newValue <= maxValue)) {
                this.switchButton(PropertyViewPair.localize("projectview.button.close_property.label"));
            } else if ((oldValue < maxValue) && (newValue > maxValue)) {
                this.switchButton(PropertyViewPair.localize("projectview.button.open_property.label"));
            }
        }
    }

    /**
     * Collapses the pane by putting the divider at the bottom, then shows the open button.
     */
    public void hideProperty() {
        splitPane.setDividerLocation(1d);
        this.switchButton(PropertyViewPair.localize("projectview.button.open_property.label"));
    }

    /**
     * The label is compared with the localized strings, so callers must pass one of the two
     * localized button labels exactly. Any other label goes to DebugFlags.impossibleAction after
     * the panel has already been emptied.
     */
    public void switchButton(String label) {
        buttonPanel.removeAll();
        if (label.equals(PropertyViewPair.localize("projectview.button.open_property.label"))) {
            buttonPanel.add(openButton);
            this.opened = false;
            getProjectView().notifyPropertyChange("isOpened",
                    Boolean.valueOf(true), Boolean.valueOf(false));
        } else if (label.equals(PropertyViewPair.localize("projectview.button.close_property.label"))) {
            buttonPanel.add(closeButton);
            this.opened = true;
            getProjectView().notifyPropertyChange("isOpened",
                    Boolean.valueOf(false), Boolean.valueOf(true));
        } else {
            DebugFlags.impossibleAction();
        }
        // Layout and repaint are needed because the panel's only child was swapped while shown.
        buttonPanel.doLayout();
        buttonPanel.repaint();
        splitPane.repaint();
    }

    @Override
    public void dispose() {
        AppState.uiState.removePropertyListener(this);
        buttonPanel = null;
        openButton = null;
        closeButton = null;
    }

    @Override
    public void reset() {
        // 0.5 puts the divider at the middle, opening the pane. The button switches to close only
        // if a bottom view with a diagram exists; otherwise the divider moves but the button and
        // the opened flag stay as they were.
        splitPane.setDividerLocation(0.5d);
        ModelElementView view = getProjectView().getBottomView();
        if ((view != null) && (view.getDiagram() != null)) {
            view.getDiagram().refresh();
            this.switchButton(PropertyViewPair.localize("projectview.button.close_property.label"));
        }
    }

    @Override
    public boolean isDirty() {
        return opened;
    }

    /**
     * The delegate must be a PropertyViewPair; every access to the top and bottom views and every
     * notification goes through this cast.
     */
    private PropertyViewPair getProjectView() {
        return (PropertyViewPair) delegate;
    }

}
