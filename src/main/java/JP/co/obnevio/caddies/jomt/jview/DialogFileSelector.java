package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

import unnamed.ComponentWrapper;

/**
 * File selector that asks for a file in an open-file dialog over the main frame.
 */
public class DialogFileSelector implements FileSelector {

    @Override
    public File select() {
        Frame frame = null;
        // A failure to find the main frame is reported but not fatal. The chooser then opens with
        // no parent frame.
        try {
            ComponentWrapper cw = (ComponentWrapper) AppState.uiState.getMainView().getComponent();
            frame = (Frame) cw.getFrame();
        } catch (Exception e) {
            MessageView.reportBug(e);
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            // Returns null when the dialog is cancelled, closed or fails.
            return null;
        }
        return chooser.getSelectedFile();
    }
}
