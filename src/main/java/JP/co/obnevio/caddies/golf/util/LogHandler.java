package JP.co.obnevio.caddies.golf.util;

/**
 * 処理中のデバッグメッセージとエラーを受け取ります。
 */
public interface LogHandler {

    /**
     * Only logError affects what hasErrors reports.
     */
    void logDebug(String message);

    void logError(String message);

    /** @return エラーを一度でも受け取ったか */
    boolean hasErrors();
}
