package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageCatalog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.MessageInvoker;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;

import java.awt.Component;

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
        MessageInvoker.showMessageNow(getActiveComponent(), key, "Alert", 0);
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
                getActiveComponent(), content, "Alert", 0);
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
                0);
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
        // Same as showMessageWithTitleAndDetail except that it passes 1 as the last argument
        // instead of 0.
        MessageInvoker
                .showMessageNow(
                        getActiveComponent(), result + detail, "Alert",
                        1);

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
                getActiveComponent(), msg, "Information", 1);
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
        MessageInvoker.showMessageLater(getActiveComponent(), result, "Alert", 0);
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
                0);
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
        MessageInvoker.showMessageLater(getActiveComponent(), msg, "Alert", 0);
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
        // Passes 2 as the last argument, where the alert methods pass 0 and the information
        // methods 1.
        MessageInvoker.showMessageLater(getActiveComponent(), result, "Confirm",
                2);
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
        MessageInvoker.showMessageLater(getActiveComponent(), Result, "Information", 1);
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
                "Information", 1);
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
                getActiveComponent(), msg, "Information", 1);
    }

    /**
     * 確認するオプションの値を取得する。
     * @param key 表示項目キー
     * @param msg メッセージ
     * @return オプションの結果値
     */
    @Override
    public int askOption(String key, String msg) {
        // The first argument of showConfirmDialog selects the dialog type: 2 here, 1 in askYesNo,
        // 0 in askCancelable and askFormattedOption.
        int result
                = showConfirmDialog(
                        2, MessageView.getMessageOrDefault(key, msg));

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
        int result = showConfirmDialog(2, orgMsg);
        return result;
    }

    /**
     * 確認ダイアログを表示する。閉じられた場合は2を返す。
     * @param key 表示項目キー
     * @param msg 表示内容
     */
    @Override
    public int askYesNo(String key, String msg) {
        // Type 1 is the only type whose negative result is mapped to 2.
        return showConfirmDialog(
                1, MessageView.getMessageOrDefault(key, msg));
    }

    /**
     * 確認ダイアログを表示する。
     * @param key 表示項目キー
     * @param msg 表示内容
     */
    @Override
    public int askCancelable(String key, String msg) {
        return showConfirmDialog(
                0, MessageView.getMessageOrDefault(key, msg));
    }

    /**
     * フォーマットしたメッセージで確認ダイアログを表示する。
     * @param key 表示項目キー
     * @param content 表示内容
     * @param args 引数
     */
    @Override
    public int askFormattedOption(String key, String content, Object[] args) {
        int result = showConfirmDialog(0, MessageView.formatMessage(key, content, args));
        return result;
    }

    /**
     * 確認ダイアログを表示する。
     * @param type タイプ
     * @param msg メッセージ
     */
    private int showConfirmDialog(int type, String msg) {
        // While suppressed this returns -1 before any dialog, and -1 is not mapped to 2 even for
        // type 1.
        if (MessageView.getSuppressed()) {
            return -1;
        }

        int result
                = MessageDialogs.showOptionMessage(
                        getActiveComponent(), msg, "Confirm", 3, type);
        // For type 1 only, a negative result becomes 2, so a closed yes/no dialog reads as 2.
        if (type == 1
                && result < 0) {
            result = 2;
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
                getActiveComponent(), msgTemplate, "Alert", 0);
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
                getActiveComponent(), msgTemplate, "Alert", 0);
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
        MessageInvoker.showMessageNow(getActiveComponent(), msg, "Alert", 0);
    }
}
