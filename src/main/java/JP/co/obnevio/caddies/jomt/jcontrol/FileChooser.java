/*
 * Implements FileSelector by showing the external tool dialog on top of the application's main
 * frame.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ExternalToolDialog;
import JP.co.obnevio.caddies.jomt.jview.FileSelector;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.Frame;
import java.io.File;

import unnamed.ComponentContainer;
import unnamed.GolfViewManager;

public class FileChooser implements FileSelector {

    private ExternalToolDialog dialog;

    /**
     * The main frame is taken from the main view's Swing component, and the view context is set
     * before the dialog instance is fetched; any exception on the way is passed to
     * MessageView.reportBug.
     */
    public FileChooser() {
        try {
            Frame wparent = (Frame) ((ComponentContainer) AppState.uiState.getMainView()
                .getComponent()).getSwingComponent();
            GolfViewManager.setContext(AppState.uiState.getMainView().getComponent());
            dialog = ExternalToolDialog.getInstance(wparent);
        } catch (Exception e) {
            MessageView.reportBug(e);
        }
    }

    @Override
    public File select() {
        dialog.setVisible(true);
        return null;
    }
}
