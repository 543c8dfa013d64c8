package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.jude.api.inf.view.IExtraViewManager;

import javax.swing.JSplitPane;

import unnamed.BottomView;

/**
 * Shows and hides the extra view (the bottom half of the main window's split pane). Hiding pushes the
 * divider to the bottom edge and keeps its place in the same setting that ViewManager uses, so showing
 * it again restores the earlier size.
 */
class ExtraViewManagerImpl implements IExtraViewManager {

    /**
     * Divider location saved on hide and read back by show.
     */
    private static final String LOCATION_KEY = "jude.managementView.jSplitPane.dividerLocation.extraViewHideShow";

    private static final String VISIBLE_KEY = "jude.managementView.jSplitPane.dividerLocation.visible";

    @Override
    public void showHideExtraView() {
        BottomView view = getBottomView();
        if (view == null) {
            return;
        }
        if (isShown(view)) {
            // Saved before the divider moves. Afterwards it would only record the hidden position.
            AppState.settings.setInt(LOCATION_KEY, view.getDividerLocation());
            AppState.settings.setBoolean(VISIBLE_KEY, false);
            view.setDividerLocation(1.0);
        } else {
            show(view);
        }
    }

    @Override
    public void showExtraView() {
        BottomView view = getBottomView();
        if (view != null && !isShown(view)) {
            show(view);
        }
    }

    private static BottomView getBottomView() {
        return AppState.uiState == null ? null : AppState.uiState.getMainView().getDiagramTree();
    }

    private static boolean isShown(BottomView view) {
        JSplitPane pane = (JSplitPane) view.getViewComponent();
        // At the pane's maximum divider location the view counts as hidden. Any smaller location
        // counts as shown.
        return view.getDividerLocation() < pane.getMaximumDividerLocation();
    }

    private static void show(BottomView view) {
        int location = AppState.settings.getIntWithDefault(LOCATION_KEY);
        AppState.settings.setBoolean(VISIBLE_KEY, true);
        // A saved location of zero or less falls back to the proportion 0.7.
        if (location > 0) {
            ((JSplitPane) view.getViewComponent()).setDividerLocation(location);
        } else {
            view.setDividerLocation(0.7);
        }
    }
}
