/*
 * Logs an update failure through the web service logger, then reports its message key either as a
 * dialog or only as a log entry.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * アップデート処理でエラーが発生したときの対応を担うクラス<br>
 * 
 * 発生したexceptionをログ出力し、
 * メッセージをダイアログまたはログで通知する
 *
 */
public class UpdateErrorHandler{
    

    /**
     * エラーの処理をする<br>
     * 
     * @param exception アップデート処理で起きたException
     * @param messageKey messages.propertiesで定義されたエラーメッセージキーの値
     * @param isAuto ダイアログで表示するかどうか
     */
    public void handleError(Exception exception, String messageKey,
            boolean isAuto) {
        
        WebServiceLogger.getInstance().logError(exception);
        
        // 画面表示
        if (!AppState.isEnabled() && isAuto) {
            // 通信に失敗したメッセージを表示
            MessageView.showDialog("app", messageKey);
        } else {
            // Reached whenever the application state is enabled or isAuto is false. The message
            // key is then only logged.
            WebServiceClient.logMessage("app", messageKey);
        }
    }
}
