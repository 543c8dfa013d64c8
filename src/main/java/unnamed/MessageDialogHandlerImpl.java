/*
 * Shows modal JOptionPane dialogs for unexpected errors, warnings, information, errors and yes/no
 * confirmation, each parented to the given component. Every method first asks
 * isMessagesSuppressed, and when suppression is on, no dialog appears. In that case the confirm
 * method answers YES_OPTION as if the user had agreed.
 */
package unnamed;

import com.fenralia.jude.api.inf.ui.IMessageDialogHandler;
import com.fenralia.jude.api.inf.ui.IMessageProvider;

import java.awt.Component;

import javax.swing.JOptionPane;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * このクラスは、ユーザーにメッセージを告知するクラスです。
 *
 */
public class MessageDialogHandlerImpl implements IMessageDialogHandler {

    private IMessageProvider provider;
    private String logPath;
    /**
     * A non-null value overrides the global MessageView flag; null defers to that flag.
     */
    private Boolean suppressed = null;

    public MessageDialogHandlerImpl(IMessageProvider provider, String logPath) {
        super();
        this.provider = provider;
        this.logPath = logPath;
    }
    
    /**
     * 予期しないエラーが発生したことを表示します。
     * @param parent 親コンポーネント
     */
    @Override
    public void showUnexpecedErrorMessage(Component parent){
        if (isMessagesSuppressed()) {
            return;
        }
        // The log path is appended to the user's home directory exactly as given, with no
        // separator added. For example, home /home/u and log path /app/log.txt give
        // /home/u/app/log.txt, which fills the bug_report.message text.
        String path = System.getProperty("user.home") + getLogPath();

        JOptionPane.showMessageDialog(parent, provider.
          provideMessage("bug_report.message", path),
                "Alert", JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * 警告が発生したことを表示します。
     * @param parent 親コンポーネント
     */
    @Override
    public void showWarningMessage(Component parent, String message){
        if (isMessagesSuppressed()) {
            return;
        }
        JOptionPane.showMessageDialog(parent, message, "Warning",
                JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * インフォメーションメッセージを表示します。
     * @param parent 親コンポーネント
     * @param message メッセージ
     */
    @Override
    public void showInformationMessage(Component parent, String message){
        if (isMessagesSuppressed()) {
            return;
        }
        JOptionPane.showMessageDialog(parent, message, "Infomation",
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * エラーメッセージを表示します。
     * @param parent 親コンポーネント
     * @param message メッセージ
     */
    @Override
    public void showErrorMessage(Component parent, String message){
        if (isMessagesSuppressed()) {
            return;
        }
        JOptionPane.showMessageDialog(parent, message, "Alert",
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * 確認のメッセージを表示します。
     * @param parent 親コンポーネント
     * @param message メッセージ
     * @return 選択されたオプションのint値
     */
    @Override
    public int showComfirmMessage(Component parent, String message){
        // With dialogs suppressed, the caller gets YES_OPTION, so actions guarded by this
        // confirmation go ahead without asking.
        if (isMessagesSuppressed()) {
            return JOptionPane.YES_OPTION;
        }
        return JOptionPane.showConfirmDialog(parent, message, "Confirm",
                JOptionPane.YES_NO_OPTION);
    }

    /**
     * The instance field, if set, takes precedence. Otherwise the application-wide MessageView
     * setting decides, and it is read anew on every call.
     */
    private boolean isMessagesSuppressed() {
        if (suppressed != null) {
            return suppressed;
        }
        return MessageView.getSuppressed();
    }

    private String getLogPath() {
        return logPath;
    }
}
