/*
 * Provides process-wide debug output and error reporting through static state. A PrintWriter,
 * standard error by default, receives every line. The debugEnabled switch decides whether messages
 * are printed and whether reported errors throw AssertionFailError or are shown to the user in a
 * dialog. The many fail-style methods all funnel into impossibleAction and from there into
 * reportError, so changing reportError changes every one of them.
 */
package JP.co.obnevio.caddies.golf.util;

import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * 
 * <STRONG>一覧 </STRONG></DT>
 * <DD>
 * 
 * このクラスは、デバックを行うためのクラスである。
 * </DD>
 */
public class DebugFlags {
    /**
     * Shared by every method here and replaced only through setWriter.
     */
    private static PrintWriter writer;
    /**
     * デバックモードかどうかのフラグ。
     */
    public static boolean debugEnabled;

    public static boolean traceEnabled;

    /**
     * テスト実行中かどうかのフラグ。
     */
    public static boolean testMode;

    static {
        // Static initialisation runs before any method is used, so output has a destination even
        // if setWriter is never called.
        writer = new PrintWriter(System.err);
        debugEnabled = false;
        traceEnabled = false;
    }

    /**
     * ライターをセットする。
     * 
     * @param writer ライター
     */
    public static void setWriter(PrintWriter writer) {
        // A null writer is ignored and the current one stays in place.
        if (writer != null) {
            DebugFlags.writer = writer;
        }
    }

    /**
     * コンソールを出力する。
     * 
     * @param s コンソールとして出力する文字
     */
    public static void printLine(String s) {
        // Flushing after each line makes the output appear at once even when the writer buffers.
        writer.println(s);
        writer.flush();
    }

    /**
     * コンソールを出力する。
     * 
     * @param s コンソールとして出力する文字
     */
    public static void debugPrint(String s) {
        if (debugEnabled) {
            printLine(s);
        }
    }

    /**
     * エラーメッセージを出力する。
     * 
     * @param s エラーメッセージ
     */
    public static void reportError(String s) throws AssertionFailError {
        // With debugEnabled, the error propagates as an AssertionFailError carrying s. Otherwise a
        // modal dialog blocks the calling thread until it is dismissed, and then a banner and the
        // stack trace of a fresh AssertionFailError go to the writer. In this branch s itself is
        // not written, only the call path.
        if (debugEnabled) {
            throw new AssertionFailError(s);
        } else {
            JOptionPane
                    .showMessageDialog(
                            null,
                            "Exception occurred. Maybe a this tool's bug. \nWe hope you report this bug. \nThank you.",
                            "Alert", JOptionPane.ERROR_MESSAGE);
            AssertionFailError e = new AssertionFailError();
            writer
                    .println("----------------------------------------------------------");
            writer
                    .println("                      Error Trace                          ");
            writer
                    .println("----------------------------------------------------------");
            e.printStackTrace(writer);
            writer.flush();
        }
    }

    /**
     * このコードが実装されていないことを示すメッセージを出力する。
     */
    public static void notImplemented() {
        if (debugEnabled) {
            printLine("Code not yet implemented: ");
        }
    }

    /**
     * バグによって発生する可能性のある、不正な操作を報告する。
     */
    public static void impossibleAction() throws AssertionFailError {
        // Every no-argument failure alias below ends here, with the same fixed message.
        reportError("impossible action. maybe a bug.");
    }

    public static void impossibleActionWith(String msg)
            throws AssertionFailError {
        reportError("impossible action. " + msg);
    }

    public static void debug(String s) {
        debugPrint(s);
    }

    public static void log(String s) {
        printLine(s);
    }

    /**
     * デバックモードのとき、現在のスタックトレースを出力する。
     */
    public static void dumpStack() {
        if (debugEnabled) {
            new AssertionFailError("stack trace").printStackTrace(writer);
            writer.flush();
        }
    }

    /**
     * 到達しないはずのコードに到達したことを報告する。
     */
    public static void fail() throws AssertionFailError {
        impossibleAction();
    }

    public static void notReached() throws AssertionFailError {
        impossibleAction();
    }

    public static void assertNotReached() throws AssertionFailError {
        impossibleAction();
    }

    public static void assertionFailed() throws AssertionFailError {
        impossibleAction();
    }

    public static void reportUnexpected() throws AssertionFailError {
        impossibleAction();
    }

    public static void reportUnexpectedState() throws AssertionFailError {
        impossibleAction();
    }

    public static void reportUnknownOperation() throws AssertionFailError {
        impossibleAction();
    }

    public static void reportUnreachable() throws AssertionFailError {
        impossibleAction();
    }
}
