package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.Command;

/**
 * プロジェクトを現在のプロジェクトにして、画面（管理ビュー、タイトル、プロジェクトツリー）を
 * そのプロジェクトに合わせる。
 */
public class CreateViewSeqCommand extends Command {

    private Project project;

    public void setProject(Project project) {
        this.project = project;
    }

    /** setProject と同じ */
    public void setTarget(Project project) {
        setProject(project);
    }

    @Override
    public void execute() {
        // Without a project context or any project, nothing happens and no failure is set.
        if (AppState.projectContext == null) {
            return;
        }
        // With no project given, the current one is set again, which rebuilds the views for it.
        Project p = project != null ? project : AppState.projectContext.getCurrentProject();
        if (p == null) {
            return;
        }
        AppState.projectContext.setCurrentProject(p);
        ViewControl.instance().initializeViewManager(p);
    }
}
