package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 外部ツールを起動する。引数文字列はツールのキーで、設定の「キー.program」を
 * 「キー.arguments」（空白区切り）を引数にして実行する。引数の中のプロジェクトファイルの変数
 * （jude.external_tool.variable.project_file.value）は今のプロジェクトのファイルに置き換える。
 * 終了は待たない。起動できないときはそう伝える。
 */
public class ExecuteExternalToolCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExecuteExternalToolCommand.class);

    private String key;

    @Override
    public void setArgumentString(String key) {
        this.key = key;
    }

    @Override
    public void execute() {
        String program = key == null ? null : AppState.settings.getString(key + ".program");
        if (program == null || program.trim().length() == 0) {
            setEndState(FAIL_END);
            return;
        }
        List cmd = new ArrayList();
        cmd.add(program);
        String arguments = AppState.settings.getString(key + ".arguments");
        if (arguments != null && arguments.trim().length() > 0) {
            String variable = AppState.settings.getStringOrDefault("jude.external_tool.variable.project_file.value");
            Project project = AppState.projectContext.getCurrentProject();
            String projectFile = project == null || project.doc == null ? "" : project.doc.getDocumentName();
            // Arguments are split on runs of whitespace, so no single argument can hold a space.
            // For example "a  b c" gives three words.
            String[] words = arguments.trim().split("\\s+");
            for (int i = 0; i < words.length; i++) {
                // Every occurrence of the variable inside a word is replaced, e.g. within
                // "--file=VAR". An empty variable leaves the words as they are, and no open
                // project replaces it with "".
                cmd.add(variable == null || variable.length() == 0 ? words[i] : words[i].replace(variable, projectFile));
            }
        }
        try {
            // Started and not waited for. The tool's output is not read.
            new ProcessBuilder(cmd).start();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageView.showWarning("app", "external_tool_cannot_run.message", new Object[] { program });
            setEndState(FAIL_END);
        }
    }
}
