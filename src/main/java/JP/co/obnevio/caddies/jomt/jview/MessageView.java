/*
 * Routes messages through static methods: text is looked up by resource name ("app", "uml" or
 * "er") and key, then shown through the message catalog from AppState.widgetFactory, appended to
 * an output view, or formatted into a string. The suppressed flag and AppState.silentMode gate the
 * dialog methods, while the int-returning ask methods check only suppressed and give -1. A lazily
 * created single instance loads the three bundles and holds a print writer, standard error by
 * default. Error reports write memory figures, model version history, the stack trace and a
 * validation run to that writer, then may show a dialog and log through SLF4J.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.Rectangle;
import java.io.File;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.OutputView;

/**
 * <p>
 * メッセージ出力を一貫して行うクラス。
 * </p>
 *
 */
public class MessageView {

    /** シングルトン */
    private static MessageView instance = null;

    /** リスナ */
    private static MessageViewListener listener;

    /** メッセージ ID を格納する変数。 */
    private static int messageCounter = 1;

    /** 診断ウィンドウ。 */
    private OutputView outputView;

    /** ファイル出力先。 */
    private PrintWriter writer = new PrintWriter(System.err);

    /**
     * エラーメッセージダイアログを表示しないかどうかを表すフラグ。<br>
     * true の場合、エラーメッセージダイアログを表示しない。<br>
     * false (デフォルト) の場合、エラーメッセージダイアログを表示する。
     */
    private static boolean suppressed = false;

    /** プロパティファイルのリソース。 */
    private static ConfigReader appResource;
    /**
     * These bundles are static but are filled only by the private constructor, so until
     * getInstance has run once they are null and lookupMessage returns the key itself.
     */
    private static ConfigReader umlResource;
    private static ConfigReader erResource;

    /** ログを出力するロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(MessageView.class);



    /**
     * Loads all three bundles from MessageBundles and throws a RuntimeException if any of them is
     * null, so an instance exists only when every resource was found.
     */
    private MessageView() {
        appResource = MessageBundles.getAppMessages();
        umlResource = MessageBundles.getUmlMessages();
        erResource  = MessageBundles.getErMessages();
        if (appResource == null || umlResource == null || erResource == null) {
            throw new RuntimeException("resource for MessageView was not found.");
        }
    }

    /**
     * Creates the instance on the first call and reuses it afterwards; that first call is what
     * loads the static bundles, and it throws if one is absent.
     */
    public static MessageView getInstance() {
        if (instance == null) {
            instance = new MessageView();
        }
        return instance;
    }

    /**
     * エラーメッセージダイアログを表示しないかどうかを表すフラグを設定する。
     * @param newValue フラグ
     */
    public static void setSuppressed(boolean newValue) {
        // Affects every show, append and ask method here, but not print, logging or the
        // diagnostics written by error reports.
        suppressed = newValue;
    }
    /**
     * エラーメッセージダイアログを表示しないかどうかを表すフラグを取得する。
     * @return フラグ
     */
    public static boolean getSuppressed() {
        return suppressed;
    }

    /**
     * ライターオブジェクトを指定する。
     * @param newWriter プリントライター
     */
    public void setWriter(PrintWriter newWriter) {
        // A null argument is ignored and the previous writer stays; after close has cleared the
        // field, calling this with a real writer is the only way to resume output.
        if (newWriter != null) {
            writer = newWriter;
        }
    }

    /**
     * Flushes and closes the writer and clears the field, so later print calls and error
     * diagnostics write nothing until setWriter supplies another; a second close does nothing
     * because of the null check.
     */
    public void close() {
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
    }

    /**
     * テキストをダイアログに追記するメソッド
     */
    private static void appendText(String message) {
        if (suppressed) {
            return;
        }
        // Hands the text to the view through setName, then scrolls to the rectangle from
        // getEndBounds so the end of the output is visible.
        getInstance().outputView.setName(message);
        Rectangle r = getInstance().outputView.getEndBounds();
        getInstance().outputView.scrollToBounds(r);
    }

    /**
     * メッセージキーからメッセージを取得して、<br>
     * 反転表示ダイアログにテキストを追加するメソッド
     */
    public static void appendMessage(String resourceName, String key) {
        if (suppressed) {
            return;
        }

        // Does nothing when no output view is attached; the getInstance call here also makes sure
        // the bundles are loaded before lookupMessage runs.
        if (getInstance().outputView == null) {
            return;
        }

        Object values[] = null;
        String message = lookupMessage(resourceName, key);
        String nline = System.getProperty("line.separator");
        String printMessage;
        // A line separator is prepended only when the view's label is already non-empty, so an
        // empty label yields the bare message and any other label yields separator plus message.
        if (getInstance().outputView.getLabel().equals("")) {
            printMessage = message;
        } else {
            printMessage = nline + message;
        }
        appendText(printMessage);
    }

    /**
     * OS に応じたメッセージキーに置き換えて、<br>
     * エラーメッセージダイアログを表示する。
     * @param detail リソース名
     * @param key メッセージキー
     */
    public static void showOsSpecificMessage(String detail, String key) {
        // Maps the generic out-of-memory and stack-overflow keys to OS-specific variants, then
        // delegates to showErrorDialog, which repeats the suppressed and silent checks.
        if (suppressed || AppState.silentMode) {
            return;
        }
        // The variant comes from os.name: a name whose first three characters are "Win" gets the
        // _w key, one starting with "Mac OS" the _m key, anything else the _l key; for example
        // "Linux" turns out_of_memory.message into out_of_memory_l.message.
        if (key.equals("out_of_memory.message")) {
            String OSName = System.getProperty("os.name");
            if (OSName.substring(0,3).equals("Win")) {
                key = "out_of_memory_w.message";
            } else if (OSName.startsWith("Mac OS")) {
                key = "out_of_memory_m.message";
            } else {
                key = "out_of_memory_l.message";
            }
        } else if (key.equals("stack_overflow_error.message")) {
            // Same three-way choice for the stack-overflow key; any other key passes through
            // unchanged.
            String OSName = System.getProperty("os.name");
            if (OSName.substring(0,3).equals("Win")) {
                key = "stack_overflow_error_w.message";
            } else if (OSName.startsWith("Mac OS")) {
                key = "stack_overflow_error_m.message";
            } else {
                key = "stack_overflow_error_l.message";
            }
        }
        // The out-of-memory key is already rewritten here, so showErrorDialog takes its general
        // branch and shows the variant as a warning, the same outcome as its own mapping.
        showErrorDialog(detail, key);
    }

    /**
     * メッセージキーからメッセージを取得して、<br>
     * 通知ダイアログを表示する。
     * @param key メッセージキー
     */
    public static void showDialog(String resourceName, String key) {

        if (suppressed || AppState.silentMode) {
            return;
        }

        // The catalog is fetched from AppState.widgetFactory on every call, so the widget factory
        // must be set up before any dialog is requested.
        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();

        // The bug report key gets a detailed question whose detail is the log file path under the
        // application's properties folder; every other key gets a plain question.
        if ("bug_report.message".equals(key)) {
            catalog.showQuestionDetail(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
        } else {
            catalog.showQuestion(resourceName, key);
        }

    }

    /**
     * メッセージキーからメッセージを取得して、<br>
     * 通知ダイアログを表示する。
     * @param key メッセージキー
     * @param arg メッセージに埋め込む値
     */
    public static void showDialog(String resourceName, String key, String arg) {

        if (suppressed || AppState.silentMode) {
            return;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();

        if ("bug_report.message".equals(key)) {
            catalog.showQuestionDetail(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
        } else {
            // Wraps the single argument in a one-element array so the same formatted-confirm call
            // as the array overload can be used.
            String[] args = new String[1];
            args[0] = arg;
            catalog.showFormattedConfirm(resourceName, key, args);
        }
    }

    /**
     * メッセージキーからメッセージを取得して、<br>
     * 通知ダイアログを表示する。
     * @param key メッセージキー
     * @param args メッセージに埋め込む値の配列
     */
    public static void showDialog(String resourceName, String key, Object[] args) {

        if (suppressed || AppState.silentMode) {
            return;
        }
        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();

        if ("bug_report.message".equals(key)) {
            catalog.showQuestionDetail(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
        } else {
            catalog.showFormattedConfirm(resourceName, key, args);
        }
    }

    /**
     * 直接指定されたテキストを表示する。
     * @param text 表示メッセージ
     */
    public static void showText(String text) {

        if (suppressed || AppState.silentMode) {
            return;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        // Shows the given text as is, with no resource lookup.
        catalog.showMessage(text);
    }

    /**
     * メッセージキーからメッセージを取得して、<br>
     * 通知ダイアログを表示する。
     * @param key メッセージキー
     */
    public static void showMessage(String resourceName, String key) {

        if (suppressed || AppState.silentMode) {
            return;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        // Unlike showDialog, this uses titled message dialogs rather than questions; the bug
        // report key again adds the log file path as detail.
        if ("bug_report.message".equals(key)) {
            catalog.showMessageWithTitleAndDetail(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
        } else {
            catalog.showMessageWithTitle(resourceName, key);
        }

    }


    /**
     * エラーメッセージダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     */
    public static void showErrorDialog(String resourceName, String key) {

        if (suppressed || AppState.silentMode) {
            return;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        // The bug report key is the only one shown as an error dialog, with the log file path
        // attached.
        if ("bug_report.message".equals(key)) {
            catalog.showError(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
        } else if (key.equals("out_of_memory.message")) {
            String OSName = System.getProperty("os.name");
            if (OSName.substring(0,3).equals("Win")) {
                catalog.showWarningMessage(resourceName, "out_of_memory_w.message");
            } else if (OSName.startsWith("Mac OS")) {
                catalog.showWarningMessage(resourceName, "out_of_memory_m.message");
            } else {
                catalog.showWarningMessage(resourceName, "out_of_memory_l.message");
            }
        } else {
            catalog.showWarningMessage(resourceName, key);
        }
    }


    /**
     * 詳細付きの警告ダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     * @param detail 詳細
     */
    public static void showWarning(String resourceName, String key, String detail) {
        if (suppressed || AppState.silentMode) {
            return;
        }
        // Passes the caller's detail straight through; the two-argument overload below shows a
        // warning with no detail.
        AppState.widgetFactory.getMessageCatalog().showWarning(resourceName, key, detail);
    }

    /**
     * 警告ダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     */
    public static void showWarning(String resourceName, String key) {
        if (suppressed || AppState.silentMode) {
            return;
        }
        AppState.widgetFactory.getMessageCatalog().showWarningMessage(resourceName, key);
    }

    /**
     * 引数付きの警告ダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     * @param arg 引数
     */
    public static void showWarning(String resourceName, String key, Object[] arg) {
        if (suppressed || AppState.silentMode) {
            return;
        }
        // The arguments are filled into the message by the catalog's formatted warning.
        AppState.widgetFactory.getMessageCatalog().showFormattedWarning(resourceName, key, arg);
    }


    /**
     * リソースからメッセージを取得して返す。
     * @param key メッセージキー
     * @return 取得したメッセージ
     */
    public static String getMessage(String resourceName, String key) {
        // Only delegates, so a missing entry also yields the key.
        return getMessageOrDefault(resourceName, key);
    }

    /**
     * リソースからメッセージを取得して返す。<br>
     * 取得できない場合はメッセージキーを返す。
     * @param key メッセージキー
     * @return 取得したメッセージ
     */
    public static String getMessageOrDefault(String resourceName, String key) {
        // lookupMessage already returns the key for an unknown resource name; this check also maps
        // a null result from a known bundle to the key, so a non-null key always gives a non-null
        // string.
        String message = lookupMessage(resourceName, key);
        if (message == null) {
            message = key;
        }
        return message;
    }

    /**
     * リソースからメッセージを取得して、<br>
     * 引数をはめ込んだものを返す。
     * @param key メッセージキー
     * @param n 埋め込む値
     * @return 取得したメッセージ
     */
    public static String formatMessage(String resourceName, String key, Object[] n) {
        // Same fallback as getMessageOrDefault, so a missing entry turns the key itself into the
        // format pattern.
        String message = lookupMessage(resourceName, key);
        if (message == null) {
            message = key;
        }
        // The text is a MessageFormat pattern whose placeholders take values from n by index; for
        // example "Saved {0} files" with n = {3} gives "Saved 3 files", and single quotes in the
        // pattern act as escapes.
        MessageFormat format = new MessageFormat(message);
        return format.format(n);
    }



    /**
     * 警告ダイアログを表示する。
     * @param key メッセージキー
     */
    public static void showAlert(String resourceName, String key) {
        if (suppressed || AppState.silentMode) {
            return;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        // Shows the catalog's confirm message for the key, without arguments or detail.
        catalog.showConfirmMessage(resourceName, key);
    }

    /**
     * フィードバックを請求するダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     */
    public static void askFeedback(String resourceName, String key) {

        if (suppressed || AppState.silentMode) {
            return;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        // Only the ask_feedback key gets the confirm dialog carrying the log file path; any other
        // key gets an alternative titled message with no detail.
        if ("ask_feedback.message".equals(key)) {
            catalog.showConfirm(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
        } else {
            catalog.showMessageWithTitleAlt(resourceName, key);
        }
    }

     /**
     * 引数付メッセージダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     * @param args 引数
     */
     public static void showMessageWithArgs (String resourceName, String key, Object[] args){

         if (suppressed || AppState.silentMode) {
             return;
         }
         MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
         // The feedback key is shown as a titled message with the log path and its args are not
         // used; other keys are formatted with args.
         if ("ask_feedback.message".equals(key)) {
             catalog.showMessageWithTitleAndDetail(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
         } else {
             catalog.showFormattedMessage(resourceName, key, args);
             }
     }

     /**
     * フィードバックを請求するダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     * @param args 引数
     */
     public static void askFeedback (String resourceName, String key, Object[] args){

         if (suppressed || AppState.silentMode) {
             return;
         }

         MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
         // In this overload, keys other than the feedback key are shown as a formatted error, not
         // a confirm.
         if ("ask_feedback.message".equals(key)) {
             catalog.showConfirm(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
         } else {
            catalog.showFormattedError(resourceName, key, args);
            }
     }

    /**
     * フィードバックを請求するダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     * @param detail 詳細
     */
    public static void askFeedback(String resourceName, String key, String detail) {

        if (suppressed || AppState.silentMode) {
            return;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        // For the feedback key the caller's detail is replaced by the log file path; any other key
        // shows the detail as given.
        if ("ask_feedback.message".equals(key)) {
            catalog.showConfirm(resourceName, key, Jude.createAstahPropFilesFolder() + File.separator + JomtUtilities2.logFilePath);
        } else {
            catalog.showConfirm(resourceName, key, detail);
        }
    }

    /**
    * 確認ダイアログを表示する。
    *@param resourceName リソース名
    *@param key メッセージキー
    */
    public static int showConfirmDialog(String resourceName, String key) {

       // The int-returning ask methods check only suppressed, so they still prompt in silent mode;
       // -1 is returned when suppressed and callers must treat it as no answer.
       if (suppressed) {
            return -1;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();

        String OSName = System.getProperty("os.name");
        // Only the generic out-of-memory key is rewritten, by the same three-way os.name test,
        // before asking.
        if (key.equals("out_of_memory.message")) {

            if (OSName.substring(0,3).equals("Win")) {
                key = "out_of_memory_w.message";
            } else if (OSName.startsWith("Mac OS")) {
                key = "out_of_memory_m.message";
            } else {
                key = "out_of_memory_l.message";
            }
        }
	     return catalog.askOption(resourceName, key);

     }

    /**
     * Option ダイアログを表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     * @param id テスト用
     * @return ダイアログの戻り値
     */
    public static int showOptionDialog(String resourceName, String key, String id){
            if (suppressed) {
                return -1;
            }

            MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
            // Same askOption call as showConfirmDialog, but without rewriting the out-of-memory
            // key.
            return catalog.askOption(resourceName, key);

    }

    /**
     * Yes No Dialog を表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     */
    public static int showYesNoDialog(String resourceName, String key) {
        if (suppressed) {
            return -1;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        // The result is whatever askCancelable returns, or -1 when suppressed.
        return catalog.askCancelable(resourceName, key);
    }

    /**
     * Yes No Cancel Dialog を表示する。
     * @param resourceName リソース名
     * @param key メッセージキー
     */
    public static int showYesNoCancelDialog(String resourceName, String key) {
        if (suppressed) {
            return -1;
        }

        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        return catalog.askYesNo(resourceName, key);
    }

    /**
     * 引数付確認ダイアログを表示する。（Yes No Cancel Dialog）
     * @param resourceName リソース名
     * @param key メッセージキー
     * @param args 引数
     */
    public static int showConfirmDialogWithArgs (String resourceName, String key, Object[] args){

        if (suppressed) {
            return -1;
        }
        MessageCatalog catalog = AppState.widgetFactory.getMessageCatalog();
        return catalog.askFormattedOption(resourceName, key, args);
    }

    /**
     * エラー報告ダイアログを表示する。
     */
    public static void reportBug(Throwable ex) {
        // With debugging enabled the throwable is rethrown wrapped in a RuntimeException, before
        // any suppressed or silent check, so the problem surfaces at once instead of being
        // reported.
        if (DebugFlags.debugEnabled) {
            throw new RuntimeException("Require Bug Report", ex);
        }
        // Reports only when AppState.isEnabled() is false and the app is not silent; otherwise
        // nothing is written, shown or logged. A report writes diagnostics, shows the bug report
        // dialog and logs through SLF4J.
        if (!AppState.isEnabled() && !AppState.silentMode) {
            reportException("app", ex, true);
            return;
        }
    }

    /**
     * テキストを出力先に出力する。
     */
    public static void print(Object text) {
        // Uses the instance writer, standard error by default; after close it is null and the text
        // is discarded.
        PrintWriter out = getInstance().writer;
        if (out != null) {
            out.println(text);
        }
    }

    /**
     * 診断情報を出力し、必要ならエラーダイアログを表示してログに記録する。
     */
    private static void reportException(String resourceName, Throwable ex,
            boolean showDialog) {
        // Diagnostics are written first and regardless of suppressed; the dialog step still obeys
        // suppressed and silent mode through showErrorDialog.
        PrintWriter out = getInstance().writer;
        if (out != null) {

            writeDiagnostics(ex, out);
        }
        // ダイアログの表示
        if (showDialog) {
            showErrorDialog(resourceName, "bug_report.message");
        }

        // SLF4Jに出力
        logger.error("error has occurred.", ex);
    }

    /**
     * エラーを記録する。
     */
    public static void logError(Throwable error) {
        // Same gate and debug rethrow as reportBug, but reportException is told not to show a
        // dialog, so only the writer and the log receive the error.
        if (DebugFlags.debugEnabled) {
            throw new RuntimeException("Require Bug Report", error);
        }
        if (!AppState.isEnabled() && !AppState.silentMode) {
            reportException("app", error, false);
            return;
        }
    }

    /**
     * 診断情報を書き込む。
     */
    private static void writeDiagnostics(Throwable ex, PrintWriter out) {

        Runtime rt = Runtime.getRuntime();
        // Used memory is total heap minus free heap, for example 268435456 total and 100000000
        // free give 168435456 used; maxMemory is the limit the heap may grow to.
        long usedMem = rt.totalMemory() - rt.freeMemory();

        String nline = System.getProperty("line.separator");

        out.println("MaxMemory:  " + rt.maxMemory() +" bytes." + nline
                  + "TotalMemory: " + rt.totalMemory() + " bytes." + nline
                  + "FreeMemory:  " + rt.freeMemory() + " bytes." + nline
                  + "UsedMemory:   " + usedMem + " bytes." + nline);

        // The project is read only when a project context exists; with no context or no project,
        // one line notes that no model is open and the version section is skipped.
        Project project = null;
        if (AppState.projectContext != null) {
            project = AppState.projectContext.getProject();
        }

        if (project == null) {
            out.println("This model hasn't been opened yet.");
        } else {

            out.println("");
            out.println("----------------------------------------------------------");
            out.println("                      ModelVersion                        ");
            out.println("----------------------------------------------------------");
            out.println("");

            ModelManageInfo info = project.doc.getModelManageInfo();
            // A project without model management info gets one explanatory line in place of the
            // version figures and history.
            if (info == null) {
                out.println("This model does not have the model version.");
            } else {
                out.println("CurrentModelVersion:  " + info.getCurrentModelVersion());
                out.println("MaxModelVersion:  " + info.getMaxModelVersion());
                out.println("");
                out.println("----------------------------------------------------------");
                out.println("                      VersionHistory                      ");
                out.println("----------------------------------------------------------");
                out.println("");
               List list = info.getSortedVersionHistory();
                // The history is printed from its last element down to the first, reversing the
                // order getSortedVersionHistory returns; each element is a String array printed as
                // first entry followed by the second in parentheses.
                for (int i = list.size() - 1;i >= 0;i--) {
                    String[] record = (String[])list.get(i);
                    String date = record[0];
                    String detail = record[1];
                    out.println(date + "(" + detail + ")");
                }
            }
        }

        out.println("");
        out.println("----------------------------------------------------------");
        out.println("                      Stacktrace                          ");
        out.println("----------------------------------------------------------");
        out.println("");
        // The stack trace goes to the same writer, followed by the validation section; the final
        // flush pushes the whole block out even if the writer buffers.
        ex.printStackTrace(out);


        writeValidationResults(out);
        out.flush();
    }

    /**
     * 整合性チェックの結果を記録する。
     */
    private static void writeValidationResults(PrintWriter out) {
        // 整合性チェックの実行
        ModelValidationCommand command = CommandFactory.createModelValidationCommand();
        // A new MessageCollector is attached before execute so every message the validation
        // command emits is gathered in order, then read back through getMessageReceiver.
        command.setMessageReceiver(new MessageCollector());

        out.println("");
        out.println("----------------------------------------------------------");
        out.println("                      Model Validation                    ");
        out.println("----------------------------------------------------------");
        out.println("");

        command.execute();
        // Validity comes from the command itself, not from the collector's error count.
        boolean error = !command.isValid();
        MessageCollector collector = (MessageCollector)command.getMessageReceiver();
        Vector messages = collector.getMessages();

        int size = messages.size();


        // The first and last collected messages are always printed, and the ones between only when
        // the model is valid; with five messages, a valid model prints all five and an invalid one
        // prints the first and fifth. At least one message must have been collected.
        out.println((String)messages.get(0));
        if (!error) {
            int last = size - 1;
            for (int i = 1; i < last; ++i) {
                out.println((String)messages.get(i));
            }
        }
        out.println((String)messages.get(size - 1));
        out.println("");
    }

    /**
     * リスナを設定する。
     */
    public static void setListener(MessageViewListener lsnr) {
        // Stores the listener in a static field shared by all callers; a later call replaces the
        // earlier one.
        listener = lsnr;
    }

    /**
     * リソースからメッセージを取得する。リソースがなければキーを返す。
     */
    public static String lookupMessage(String resourceName, String key) {
        // An unknown resource name gives the key back; a known name delegates to that bundle's
        // getString.
        ConfigReader resource = getResource(resourceName);
        if (resource == null) {
            return key;
        }
        return resource.getString(key);
    }

    /**
     * 指定されたリソース名に対応するリソースオブジェクトを取得する。
     */
    private static ConfigReader getResource(String resourceName) {
        // Matching is exact and case-sensitive on "app", "uml" and "er", and resourceName must not
        // be null because equals is called on it.
        if (resourceName.equals("app")) {
            return appResource;
        } else if (resourceName.equals("uml")) {
            return umlResource;
        } else if (resourceName.equals("er")) {
            return erResource;
        }
        return null;
    }
}
