/*
 * Adapts a MultiAliasDialog to the FileSelector interface. select shows the dialog, then turns
 * validation mode off in the shared view context and returns null, so no file ever comes back from
 * it. setSelectedObject hands the target element to the dialog and belongs before select.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.FileSelector;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.MultiAliasDialog;

import java.io.File;

import javax.swing.JFrame;

/**
 * MultiAliasDialogのラッパー
 */
public class FileDialogAdapter implements FileSelector {
    
    private MultiAliasDialog peer;

    /**
     * コンストラクタ
     * @param owner 親フレーム
     */
    public FileDialogAdapter(JFrame owner) {
        try {
            // If getInstance throws, the error is reported and the peer field stays null.
            peer = MultiAliasDialog.getInstance(owner);
        } catch (Exception ex) {
            MessageView.reportBug(ex);
        }
    }

    /**
     * ダイアログを表示する。
     * @return 常にnull
     */
    @Override
    public File select() {
        peer.setVisible(true);
        // Runs once setVisible returns, whatever the user did in the dialog.
        AppState.viewContext.setValidationMode(false);

        return null;
    }

    /**
     * 設定を行う。
     */
    public void setSelectedObject(ModelElementUserObject userObject) {
        peer.setTarget(userObject);
    }
}
