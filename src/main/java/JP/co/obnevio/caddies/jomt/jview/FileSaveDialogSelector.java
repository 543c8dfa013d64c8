/*
 * Adapts a file save dialog to the FileSelector contract. The constructor creates the dialog for
 * the main view's frame and centers it over that frame. select() only shows the dialog and returns
 * null, so callers get no file from this selector.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Frame;
import java.io.File;

import unnamed.ComponentWrapper;

public class FileSaveDialogSelector implements FileSelector {

    ///////////////////////////////////////////////////////
    // instance variables
    private FileSaveDialog dialog;

    ///////////////////////////////////////////////////////
    // constructors
    public FileSaveDialogSelector() {
        super();
        try {
            ComponentWrapper cw = (ComponentWrapper) AppState.uiState.getMainView().getComponent();
            Frame frame = (Frame) cw.getFrame();
            dialog = new FileSaveDialog(frame);
            dialog.setLocationRelativeTo(frame);
        } catch (Exception e) {
            MessageView.reportBug(e);
        }
    }        

    ///////////////////////////////////////////////////////
    // FileSelector interface implements
    @Override
    public File select() {
        dialog.setVisible(true);
        return null;
    }

}
