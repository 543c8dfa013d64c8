package JP.co.obnevio.caddies.golf.util;

/**
 * 処理結果の情報メッセージとエラーメッセージを受け取ります。
 */
public interface MessageReceiver {

    /**
     * Only addError affects what hasError reports.
     */
    void addMessage(String msg);

    void addError(String msg);

    /** @return エラーメッセージを一度でも受け取ったか */
    boolean hasError();
}
