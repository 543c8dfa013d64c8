package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.Command;

/**
 * 現在のプロジェクトで取り消した編集をやり直す。UndoCommand と同じく、やり直しは
 * トランザクションの中で行う。
 */
public class RedoCommand extends Command {

    @Override
    public void execute() {
        Project project = AppState.projectContext == null ? null : AppState.projectContext.getCurrentProject();
        if (project == null || !project.canRedo()) {
            return;
        }
        try {
            project.doc.startTransaction();
            project.redo();
            UndoCommand.reopenViews(project);
            project.doc.commitTransaction();
            UndoCommand.repaintEditor();
        } catch (RuntimeException e) {
            setEndState(FAIL_END);
            if (project.doc.isInTransaction()) {
                project.doc.rollbackTransaction();
            }
            throw e;
        }
    }
}
