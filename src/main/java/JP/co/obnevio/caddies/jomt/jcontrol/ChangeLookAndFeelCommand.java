package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * メニューで選んだルックアンドフィール（引数はその表示名か ID。Windows、Metal、Motif など）に切り替え、設定に覚える。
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
        // With no UI state the loop never runs and the command ends in FAIL_END.
        for (int i = 0; AppState.uiState != null && i < installed.length; i++) {
            if (isNamed(installed[i].getName(), name)) {
                try {
                    AppState.uiState.setLookAndFeel(installed[i].getClassName());
                    // Every other open window (dialogs, tool windows) takes the new look too.
                    for (Window window : Window.getWindows()) {
                        SwingUtilities.updateComponentTreeUI(window);
                    }
                    return;
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                    // A look that fails to switch stops the search without trying another match,
                    // so the command fails.
                    break;
                }
            }
        }
        setEndState(FAIL_END);
    }

    /**
     * A look is chosen by its display name or by its short id as the menu ticks it: "Motif" for
     * "CDE/Motif", "GTK" for "GTK+", "Mac" for "Mac OS X".
     */
    private static boolean isNamed(String displayName, String name) {
        // A null name never matches. The first installed look that matches by any of the three
        // rules is chosen.
        return name != null && (displayName.equals(name) || displayName.startsWith(name)
                || displayName.endsWith("/" + name));
    }
}
