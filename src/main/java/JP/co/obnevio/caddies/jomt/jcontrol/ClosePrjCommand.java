package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.FileLockGuard;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.ProjectAccessorImpl;

/**
 * プロジェクトを閉じる。画面のエディタとビューを外し、ストアを空にし、ファイルのロックを外し、プロジェクトの一覧から外す。
 */
public class ClosePrjCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ClosePrjCommand.class);

    private Project project;

    /** The question asked before New, Open or Close drops a modified project. */
    public static final String ASK_SAVE = "ask_save_project_before_close.message";

    /**
     * Asks whether to save a modified project first (Yes saves, No drops the changes). False when
     * the user cancels or the save does not happen; the project then stays open.
     */
    public static boolean askSave(Project p, String messageKey) {
        // An absent or unmodified project needs no question, and the close goes ahead.
        if (p == null || !p.doc.isModified()) {
            return true;
        }
        int answer = MessageView.showYesNoCancelDialog("app", messageKey);
        // Answer 0 saves, and the close goes ahead only if that save succeeds. Answer 1 drops the
        // changes; any other answer keeps the project open.
        if (answer == 0) {
            SavePrjSeqCommand save = new SavePrjSeqCommand();
            save.execute();
            return save.isSucceeded();
        }
        return answer == 1;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    @Override
    public void execute() {
        Project p = project;
        // With no project handed in, the context's project is closed.
        if (p == null && AppState.projectContext != null) {
            p = AppState.projectContext.getProject();
        }
        // Nothing open: returns without FAIL_END.
        if (p == null) {
            return;
        }
        // from the menu (no project handed in) a modified project is offered for saving first
        if (project == null && !AppState.isEnabled() && !askSave(p, ASK_SAVE)) {
            setEndState(FAIL_END);
            return;
        }
        if (!AppState.isEnabled() && AppState.uiState.getProjectWindow() != null) {
            // the project's editors and views go first; an editor leaves the store in a transaction
            Project closing = p;
            CreateAttributeFromPropViewCommand.run(store -> ViewControl.instance().unInitializeViewManager(closing));
        }
        try {
            p.doc.clear();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            // A failed clear is logged and marks FAIL_END, yet the lock is still released and the
            // project is still removed.
            setEndState(FAIL_END);
        }
        FileLockGuard.getInstance().release();
        AppState.projectContext.removeProject(p);
        // the API's adapters and the shared caches hold the closed project's elements: the same
        // file opened again gets its own
        try {
            ((ProjectAccessorImpl) ProjectAccessorFactory.getProjectAccessor()).clearProjectState();
        } catch (ClassNotFoundException e) {
            // A failure to reach the API accessor is only logged, and the close still finishes.
            logger.error("error has occurred.", e);
        }
        if (!AppState.isEnabled()) {
            ViewControl.instance().setProjectActionStateInfo(null);
        }
    }
}
