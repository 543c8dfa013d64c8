package com.fenralia.jude.api.inf.ui;

import java.awt.Component;

/**
 * 標準的なメッセージの表示を行うためのクラスです。
 * このクラスを利用することで簡単な表示を行うことができます。<br>
 * タイトルには任意の文字列が表示されます。初期状態では指定したモジュール名が表示されます。<br>
 * <p/>
 * 例：AstahExampleModuleを使用する場合{ AstahExampleModule } 
 */
public interface IMessageDialogHandler {

    /**
     * 予期せぬエラーが発生した場合のメッセージを表示します。<br>
     * @param parent 親コンポーネント
     */
    public void showUnexpecedErrorMessage(Component parent);

    /**
     * 警告メッセージを表示します。<br>
     * @param parent 親コンポーネント
     * @param message メッセージ文字列
     */
    public void showWarningMessage(Component parent, String message);

    /**
     * インフォメーションメッセージを表示します。<br>
     * @param parent 親コンポーネント
     * @param message メッセージ文字列
     */
    public void showInformationMessage(Component parent, String message);

    /**
     * エラーメッセージを表示します。<br>
     * @param parent 親コンポーネント
     * @param message メッセージ文字列
     */
    public void showErrorMessage(Component parent, String message);

    /**
     * 確認メッセージを表示します。<br>
     * 親クラスがJDialogの場合は、Rootとして表示はされません。<br>
     * @param parent 親コンポーネント
     * @param message メッセージ文字列
     * @return OKであれば0、キャンセルであれば2
     */
    public int showComfirmMessage(Component parent, String message);

}
