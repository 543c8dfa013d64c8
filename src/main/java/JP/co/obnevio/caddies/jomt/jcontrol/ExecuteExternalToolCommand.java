package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 外部ツールを起動する。引数文字列はツールのキーで、設定の「キー.program」を
 * 「キー.arguments」（空白区切り）を引数にして実行する。終了は待たない。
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
            cmd.addAll(Arrays.asList(arguments.trim().split("\\s+")));
        }
        try {
            new ProcessBuilder(cmd).start();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
