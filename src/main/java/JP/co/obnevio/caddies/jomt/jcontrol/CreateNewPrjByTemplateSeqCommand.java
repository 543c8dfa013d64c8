package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.io.File;

/**
 * テンプレートのプロジェクト（引数文字列がパス、無ければファイル選択で選ぶ）から、名前のない
 * 新しいプロジェクトを作る。テンプレートのモデルと図をそのまま写し、最近使ったテンプレートに加える。
 */
public class CreateNewPrjByTemplateSeqCommand extends CreateNewPrjSeqCommand {

    private String path;

    @Override
    public void setArgumentString(String path) {
        this.path = path;
    }

    @Override
    public void execute() {
        // The file chooser opens only when no path was given and AppState.isEnabled() is false.
        if (path == null && !AppState.isEnabled()) {
            File chosen = AppState.widgetFactory.getFileChooser().select();
            path = chosen == null ? null : chosen.getAbsolutePath();
        }
        // A path that is not a regular file, such as a directory, fails.
        if (path == null || !new File(path).isFile()) {
            setEndState(FAIL_END);
            return;
        }
        setTemplatePath(path);
        setFromTemplate(true);
        super.execute();
        if (getEndState() == NORMAL_END) {
            // The template is recorded only after a successful creation.
            AppState.projectContext.addRecentTemplateProject(path);
        }
    }
}
