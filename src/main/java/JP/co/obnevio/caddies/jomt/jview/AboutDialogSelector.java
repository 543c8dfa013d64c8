/*
 * Builds an about dialog parented to and centred over the main view's window frame, and offers it
 * through the file selector interface, so that select only shows the dialog and returns no file.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import unnamed.ComponentWrapper;

import java.awt.Frame;
import java.io.File;

public class AboutDialogSelector implements FileSelector {

    private AboutDialog dialog;

    public AboutDialogSelector() {
        try {
            ComponentWrapper cw = (ComponentWrapper) AppState.uiState.getMainView().getComponent();
            Frame parent = (Frame) cw.getWindowFrame();

            dialog = new AboutDialog(parent);

            dialog.setLocationRelativeTo(parent);
        } catch (Exception e) {
            // Failures in the casts or in building the dialog are reported here rather than
            // thrown, so the constructor itself does not fail.
            MessageView.reportBug(e);
        }
    }

    /**
     * ダイアログを表示します。常に null を返します。
     */
    @Override
    public File select() {
        dialog.setVisible(true);
        return null;
    }

}
