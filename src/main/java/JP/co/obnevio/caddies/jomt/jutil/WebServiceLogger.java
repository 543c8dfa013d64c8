/*
 * Keeps one shared instance, created lazily by getInstance, that sends exceptions both to the
 * SLF4J log and to a PrintWriter supplied through setWriter. setWriter must be called before
 * logError, which writes a marker line and the stack trace and then flushes.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.PrintWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceLogger {
    private static final Logger logger =
            LoggerFactory.getLogger(WebServiceLogger.class);

    private static WebServiceLogger instance;

    private PrintWriter writer;

    /**
     *
     * インスタンス化されていない場合はインスタンス化して返す。<br>
     *
     * @return Webサービス用のロガーインスタンス
     */
    public static WebServiceLogger getInstance() {
        if (instance == null) {
            instance = new WebServiceLogger();
        }
        return instance;
    }

    /**
     *
     * Webサービス用のロガーWindowを設定する。<br>
     *
     * @param wr Webサービス用のロガーWindow
     */
    public void setWriter(PrintWriter wr) {
        writer = wr;
    }

    /**
     *
     * Webサービス用のロガーWindowに例外を出力する。<br>
     *
     * @param throwable 発生した例外
     */
    public void logError(Throwable throwable) {
        logger.error("error has occurred.", throwable);
        writer.println("[WebServiceLogger]");
        throwable.printStackTrace(writer);
        // Flushing after each trace makes it appear in the window at once.
        writer.flush();
    }
}
