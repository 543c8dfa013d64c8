package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.SearchOptionDialog;
import JP.co.obnevio.caddies.jomt.jview.FileSelector;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.io.File;

import javax.swing.JFrame;

/**
 * FileChooserDialogのラッパー<br>
 */
public class DialogFileAdapter implements FileSelector {

    private SearchOptionDialog dialog;

    /**
     * コンストラクタ<br>
     * <br>
     */
    public DialogFileAdapter(JFrame owner) {
        try {
            // If creation throws, the exception is reported and dialog stays null.
            dialog = SearchOptionDialog.create(owner);
        } catch (Exception ex) {
            MessageView.reportBug(ex);
        }
    }

    /**
     * 選択<br>
     * <br>
     * @return File null
     */
    @Override
    public File select() {
        dialog.setVisible(true);
        // Any result code other than 1 leaves validation mode as it is. Both paths return null, so
        // callers read the outcome from getSelectionMode.
        if (dialog.getResultCode() != 1) {
            return null;
        }
        AppState.viewContext.setValidationMode(false);
        return null;
    }

    /**
     * 状態を取得する。<br>
     * <br>
     */
    public int getSelectionMode() {
        return dialog.getResultCode();
    }
}
