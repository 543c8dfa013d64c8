package com.fenralia.jude.api.inf.ui;

/**
 * メッセージを扱うためのハンドラー作成クラス
 */
public interface IMessageDialogHandlerFactory {

    /**
     * 指定したメッセージ、タイトルのハンドラーを作成します。<br>
     * 他のプラグインと、タイトルが被ってしまった場合のみ指定することを推奨します。<br>
     * @param provider メッセージ
     * @param title タイトル
     * @return ハンドラークラス
     */
    public IMessageDialogHandler createMessageDialogHandler(IMessageProvider provider, String title);
}
