/*
 * Supplies message dialog handlers. Each call returns a new MessageDialogHandlerImpl bound to the
 * given message provider and log path, and nothing is shared between the handlers it creates.
 */
package unnamed;

import com.fenralia.jude.api.inf.ui.IMessageDialogHandler;
import com.fenralia.jude.api.inf.ui.IMessageDialogHandlerFactory;
import com.fenralia.jude.api.inf.ui.IMessageProvider;

public class MessageDialogHandlerFactoryImpl implements IMessageDialogHandlerFactory {
    /**
     * メッセージのダイアログを処理するハンドラーを生成します。
     * MessageDialogHandlerのインスタンスを生成して返します。
     * @param provider メッセージを処理するwrapperのインスタンス
     * @param logPath ログファイルへのパス
     * @return メッセージダイアログを処理するハンドラーのインスタンスを返す。
     */
    @Override
    public IMessageDialogHandler createMessageDialogHandler(IMessageProvider provider, String logPath) {
        return new MessageDialogHandlerImpl(provider, logPath);
    }
}
