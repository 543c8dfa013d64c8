/*
 * Reports any exception that escapes a thread through MessageView.logError once this is set as an
 * uncaught-exception handler.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * システム上どうしようもないスレッドエラーが発生した際のエラーハンドラ
 *
 * 
 */
public class UncaughtErrorHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 防げなかったエラーを表示する
     * @param t　例外が発生したスレッド
     * @param e　処理されなかった例外
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        MessageView.logError(e);
    }
}
