/*
 * FileSelector backed by an AliasFilterDialog. The constructor obtains the dialog for the frame
 * and reports any failure as a bug, select shows the dialog, and getSelectionCount returns its raw
 * result.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.AliasFilterDialog;
import JP.co.obnevio.caddies.jomt.jview.FileSelector;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.io.File;

import javax.swing.JFrame;

public class ProjectFileDialog implements FileSelector {

    private AliasFilterDialog chooser;

    public ProjectFileDialog(JFrame frame) {
        try {
            chooser = AliasFilterDialog.getInstance(frame);
        } catch (Exception e) {
            MessageView.reportBug(e);
        }
    }

    @Override
    public File select() {
        chooser.setVisible(true);
        // Any result other than 1 returns null; on 1 the view context is disabled and null is
        // still returned.
        if (chooser.getResult() != 1) {
            return null;
        }
        AppState.viewContext.setEnabled(false);
        return null;
    }

    public int getSelectionCount() {
        return chooser.getResult();
    }
}
