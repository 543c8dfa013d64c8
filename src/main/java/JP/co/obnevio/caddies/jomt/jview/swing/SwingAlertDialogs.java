package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageCatalog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.MessageInvoker;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;

import java.awt.Component;

import javax.swing.JOptionPane;

import unnamed.ComponentWrapper;
import unnamed.EventHandler;

/**
 * Swingアラートダイアログ。
 */
public class SwingAlertDialogs implements MessageCatalog {

    /**
     * メッセージを表示する。
     * @param key 表示項目キー
     */
    @Override
    public void showMessage(String key) {
        // Unlike the other methods, this neither checks suppression nor looks the key up; the key
        // itself is shown as the text.
        MessageInvoker.showMessageNow(getActiveComponent(), key, "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 直接入力されたタイトル付きのメッセージを表示する。
     * @param key 表示項目キー
     * @param title タイトル
     */
    @Override
    public void showMessageWithTitle(String key, String title) {
        // Nothing is shown while messages are suppressed.
        if (MessageView.getSuppressed()) {
            return;
        }
        String content = MessageView.getMessageOrDefault(key, title);
        MessageInvoker.showMessageNow(
                getActiveComponent(), content, "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 直接入力されたタイトル、詳細付きのメッセージを表示する。
     * @param key 表示項目キー
     * @param type 内容
     * @param detail 詳細
     */
    @Override
    public void showMessageWithTitleAndDetail(String key, String type, String detail) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String result
                = MessageView.getMessageOrDefault(key, type);
        // The detail is appended with no separator, so "A" and "B" give "AB".
        MessageInvoker.showMessageNow(getActiveComponent(), result + detail, "Alert",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * ワーニングメッセージを表示する。
     * @param key 表示項目キー
     * @param type タイプ
     * @param detail 詳細を表す文字列
     */
    @Override
    public void showWarning(String key, String type, String detail) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String result
                = MessageView.getMessageOrDefault(key, type);
        // Same as showMessageWithTitleAndDetail except that it passes INFORMATION_MESSAGE
        // instead of ERROR_MESSAGE.
        MessageInvoker
                .showMessageNow(
                        getActiveComponent(), result + detail, "Alert",
                        JOptionPane.INFORMATION_MESSAGE);

    }

    /**
     * 直接入力されたタイトル、フォーマット、引数付きのメッセージを表示する。
     * @param key 表示項目キー
     * @param title タイトル
     * @param args 引数
     */
    @Override
    public void showFormattedMessage(String key, String title, Object[] args) {
        // No suppression check, so this shows even while other messages are suppressed.
        String msg
                = MessageView.formatMessage(key, title, args);
        MessageInvoker.showMessageNow(
                getActiveComponent(), msg, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 警告ダイアログを表示する。
     * @param key 表示項目キー
     * @param type メッセージ内容
     */
    @Override
    public void showWarningMessage(String key, String type) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String result
                = MessageView.getMessageOrDefault(key, type);
        // From here on the methods use showMessageLater, where the methods above use
        // showMessageNow.
        MessageInvoker.showMessageLater(getActiveComponent(), result, "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * エラーを表示する。
     * @param key 表示項目キー
     * @param type タイプ
     * @param detail 詳細
     */
    @Override
    public void showError(String key, String type, String detail) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String result
                = MessageView.getMessageOrDefault(key, type);
        // The detail is appended directly to the looked-up text, with no separator.
        MessageInvoker.showMessageLater(getActiveComponent(), result + detail, "Alert",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * フォーマット、引数付きのエラーを表示する。
     * @param key 表示項目キー
     * @param title タイトル
     * @param args 引数
     */
    @Override
    public void showFormattedError(String key, String title, Object[] args) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String msg
                = MessageView.formatMessage(key, title, args);
        // Formatted text from key, title and args, shown only when not suppressed.
        MessageInvoker.showMessageLater(getActiveComponent(), msg, "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 確認メッセージを表示する。
     * @param key 表示項目キー
     * @param type 確認タイプの表示項目
     */
    @Override
    public void showConfirmMessage(String key, String type) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String result
                = MessageView.getMessageOrDefault(key, type);
        // Passes WARNING_MESSAGE, where the alert methods pass ERROR_MESSAGE and the information
        // methods INFORMATION_MESSAGE.
        MessageInvoker.showMessageLater(getActiveComponent(), result, "Confirm",
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * クエッションメッセージ
     * @param key 表示項目キー
     * @param type クエッションタイプの表示項目
     */
    @Override
    public void showQuestion(String key, String type) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String Result
                = MessageView.getMessageOrDefault(key, type);
        MessageInvoker.showMessageLater(getActiveComponent(), Result, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 詳細クエッションメッセージ
     * @param key 表示項目キー
     * @param type クエッションタイプの表示項目
     * @param detail 詳細を表す文字列
     */
    @Override
    public void showQuestionDetail(String key, String type, String detail) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String result
                = MessageView.getMessageOrDefault(key, type);
        MessageInvoker.showMessageLater(getActiveComponent(), result + detail,
                "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * フォーマットと引数付きのメッセージを表示する。
     * @param key 表示項目キー
     * @param title タイトル
     * @param args 引数
     */
    @Override
    public void showFormattedConfirm(String key, String title, Object[] args) {
        // No suppression check here, unlike showFormattedError.
        String msg
                = MessageView.formatMessage(key, title, args);
        MessageInvoker.showMessageLater(
                getActiveComponent(), msg, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 確認するオプションの値を取得する。
     * @param key 表示項目キー
     * @param msg メッセージ
     * @return オプションの結果値
     */
    @Override
    public int askOption(String key, String msg) {
        int result
                = showConfirmDialog(
                        JOptionPane.OK_CANCEL_OPTION, MessageView.getMessageOrDefault(key, msg));

        return result;
    }

    /**
     * 詳細を確認するオプションの値を取得する。
     * @param key 表示項目キー
     * @param msg メッセージ
     * @param detail 詳細を表す文字列
     * @return オプションの結果値
     */
    @Override
    public int askOptionDetail(String key, String msg, String detail) {
        String orgMsg = MessageView.getMessageOrDefault(key, msg);
        // detail must not be null. An empty detail adds no line; "Save?" with "x" gives
        // "Save?\nx".
        if (!detail.equals("")) {
            orgMsg = orgMsg + "\n" + detail;
        }
        return showConfirmDialog(JOptionPane.OK_CANCEL_OPTION, orgMsg);
    }

    /**
     * 確認ダイアログを表示する。閉じられた場合は2を返す。
     * @param key 表示項目キー
     * @param msg 表示内容
     */
    @Override
    public int askYesNo(String key, String msg) {
        // YES_NO_CANCEL_OPTION is the only type whose negative result is mapped to CANCEL_OPTION.
        return showConfirmDialog(
                JOptionPane.YES_NO_CANCEL_OPTION, MessageView.getMessageOrDefault(key, msg));
    }

    /**
     * 確認ダイアログを表示する。
     * @param key 表示項目キー
     * @param msg 表示内容
     */
    @Override
    public int askCancelable(String key, String msg) {
        return showConfirmDialog(
                JOptionPane.YES_NO_OPTION, MessageView.getMessageOrDefault(key, msg));
    }

    /**
     * フォーマットしたメッセージで確認ダイアログを表示する。
     * @param key 表示項目キー
     * @param content 表示内容
     * @param args 引数
     */
    @Override
    public int askFormattedOption(String key, String content, Object[] args) {
        return showConfirmDialog(JOptionPane.YES_NO_OPTION, MessageView.formatMessage(key, content, args));
    }

    /**
     * 確認ダイアログを表示する。
     * @param type タイプ
     * @param msg メッセージ
     */
    private int showConfirmDialog(int type, String msg) {
        // While suppressed this returns -1 before any dialog, and -1 is not mapped to
        // CANCEL_OPTION even for YES_NO_CANCEL_OPTION.
        if (MessageView.getSuppressed()) {
            return -1;
        }

        int result
                = MessageDialogs.showOptionMessage(
                        getActiveComponent(), msg, "Confirm", JOptionPane.QUESTION_MESSAGE, type);
        // For YES_NO_CANCEL_OPTION only, a negative result becomes CANCEL_OPTION, so a closed
        // dialog reads as a cancel.
        if (type == JOptionPane.YES_NO_CANCEL_OPTION
                && result < 0) {
            result = JOptionPane.CANCEL_OPTION;
        }
        return result;
    }

    /**
     * アクティブコンポーネントを取得する。
     * @return Component アクティブコンポーネント
     */
    private Component getActiveComponent() {
        // Null is returned when there is no ViewManager or main view, and the dialog is then shown
        // with no parent.
        Component active = null;

        ViewManager manager = AppState.uiState;
        if (null == manager) {
            return active;
        }

        EventHandler view = manager.getMainView();
        if (null == view) {
            return active;
        }

        // The main view's component must be a ComponentWrapper.
        active = ((ComponentWrapper) view.getComponent()).getAwtComponent();

        return active;
    }

    /**
     * アラートメッセージを表示する。<br>
     * 
     * @param caption タイトル
     * @param text テキスト
     */
    @Override
    public void showMessageWithTitleAlt(String caption, String text) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String msgTemplate = MessageView.getMessageOrDefault(caption, text);
        MessageInvoker.showMessageNow(
                getActiveComponent(), msgTemplate, "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * アラートメッセージを表示する。typeは使用しない。<br>
     * <br>
     * @param caption タイトル
     * @param text テキスト
     * @param type タイプ
     */
    @Override
    public void showConfirm(String caption, String text, String type) {
        // type is not used; the output is identical to showMessageWithTitleAlt.
        if (MessageView.getSuppressed()) {
            return;
        }
        String msgTemplate = MessageView.getMessageOrDefault(caption, text);
        MessageInvoker.showMessageNow(
                getActiveComponent(), msgTemplate, "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Formatted an error dialog.
     * <p>
     * 
     * @param caption タイトル
     * @param text テキスト
     * @param arguments 引数オブジェクト
     */
    @Override
    public void showFormattedWarning(String caption, String text, Object[] arguments) {
        if (MessageView.getSuppressed()) {
            return;
        }
        String msg = MessageView.formatMessage(caption, text, arguments);
        MessageInvoker.showMessageNow(getActiveComponent(), msg, "Alert", JOptionPane.ERROR_MESSAGE);
    }
}
