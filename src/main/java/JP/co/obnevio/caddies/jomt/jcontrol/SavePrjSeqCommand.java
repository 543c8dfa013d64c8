package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 現在のプロジェクトを保存する。まだ名前のないプロジェクト（名前を付けて保存では常に）は、
 * ダイアログを出せるときだけ保存先を選ばせ、出せないときは失敗とする。
 */
public class SavePrjSeqCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(SavePrjSeqCommand.class);

    private boolean showDialog = true;
    private boolean succeeded = false;
    /** 名前を付けて保存のとき true */
    protected boolean saveAs = false;

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    @Override
    public void execute() {
        // Cleared first so a reused command never reports an earlier save as successful.
        succeeded = false;
        Project project = AppState.projectContext == null ? null : AppState.projectContext.getCurrentProject();
        if (project == null) {
            setEndState(FAIL_END);
            return;
        }
        JomtEntityStore doc = project.doc;
        String name = doc.getDocumentName();
        // no_title marks a project that was never saved to a file.
        boolean untitled = name == null || "no_title".equals(name);
        try {
            if (untitled || saveAs) {
                // Without a dialog no path can be chosen, and the save ends as failed.
                String path = showDialog && !AppState.isEnabled() ? choosePath(name) : null;
                if (path == null) {
                    setEndState(FAIL_END);
                    return;
                }
                doc.saveAs(path);
                // The recent list and the title then refer to the new file.
                name = path;
            } else {
                save(doc);
            }
            ProjectRecentList.getInstance().addRecentFile(name, "");
            succeeded = true;
            if (!AppState.isEnabled()) {
                ViewControl.instance().updateTitle();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }

    private static void save(JomtEntityStore doc) throws Exception {
        try {
            doc.save();
        } catch (BadTransactionException e) {
            // 途中のトランザクションを戻してから一度だけやり直す
            doc.rollbackTransaction();
            // A second failure is not caught here. execute logs it and ends as failed.
            doc.save();
        }
    }

    /** 作業フォルダで、今の名前を選んだ状態の保存ダイアログで選ばせる */
    private static String choosePath(String name) {
        File chosen = AppState.widgetFactory.createTextView(name == null ? "no_title" : name).select();
        if (chosen == null) {
            return null;
        }
        String path = chosen.getAbsolutePath();
        if (!Project.isSupportedExtension(new File(path))) {
            // For example, "model" becomes "model" followed by Project.FILE_EXTENTION_ASTA. A
            // supported extension is kept.
            path += Project.FILE_EXTENTION_ASTA;
        }
        return path;
    }
}
