package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.Command;

/**
 * 現在のプロジェクトの直前の編集を取り消す。取り消しの間は undoFlag が true になり、
 * 図の大きさの自動調整などが取り消しの最中かどうかを知るのに使う。
 */
public class UndoCommand extends Command {

    /** 取り消しを実行している間 true */
    public static boolean undoFlag = false;

    @Override
    public void execute() {
        Project project = AppState.projectContext == null ? null : AppState.projectContext.getCurrentProject();
        if (project == null) {
            return;
        }
        undoFlag = true;
        try {
            project.undo();
        } finally {
            undoFlag = false;
        }
    }
}
