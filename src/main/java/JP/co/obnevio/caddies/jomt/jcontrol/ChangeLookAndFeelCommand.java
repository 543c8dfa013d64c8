package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * メニューで選んだルックアンドフィール（引数はその表示名。Windows、Metal など）に切り替え、設定に覚える。
 * 入っていない名前なら失敗にする。
 */
public class ChangeLookAndFeelCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ChangeLookAndFeelCommand.class);

    private String name;

    @Override
    public void setArgumentString(String name) {
        this.name = name;
    }

    @Override
    public void execute() {
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        for (int i = 0; AppState.uiState != null && i < installed.length; i++) {
            if (installed[i].getName().equals(name)) {
                try {
                    AppState.uiState.setLookAndFeel(installed[i].getClassName());
                    return;
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                    break;
                }
            }
        }
        setEndState(FAIL_END);
    }
}
