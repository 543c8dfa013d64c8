package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.FileLockGuard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * プロジェクトを閉じる。画面のエディタとビューを外し、ストアを空にし、ファイルのロックを外し、プロジェクトの一覧から外す。
 */
public class ClosePrjCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ClosePrjCommand.class);

    private Project project;

    public void setProject(Project project) {
        this.project = project;
    }

    @Override
    public void execute() {
        Project p = project;
        if (p == null && AppState.projectContext != null) {
            p = AppState.projectContext.getProject();
        }
        if (p == null) {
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
            setEndState(FAIL_END);
        }
        FileLockGuard.getInstance().release();
        AppState.projectContext.removeProject(p);
        if (!AppState.isEnabled()) {
            ViewControl.instance().setProjectActionStateInfo(null);
        }
    }
}
