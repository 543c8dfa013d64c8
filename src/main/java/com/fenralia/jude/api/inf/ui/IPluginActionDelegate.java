package com.fenralia.jude.api.inf.ui;

/**
 * Action run by a plugin. run receives the application window, and any non-null result triggers
 * the follow-up handling.
 */
public interface IPluginActionDelegate {

    /**
     * 選択したアクションの実装を記述して下さい。<br>
     * プラグインの実装を記述して下さい。<br>
     * 下記のIWindowを利用して、ユーザのインタラクションを実装することが出来ます。<br>
     * @param window Astah*のアプリケーションウィンドウ
     * @return 返り値がある場合は、プログレスダイアログの表示、ツリービューの更新などを自動に行います
     * @throws UnExpectedException 予期せぬ例外が発生した場合にスローされます。
     */
    Object run(IWindow window) throws UnExpectedException;

    /**
     * アプリケーション上の予期せぬ例外の場合に発生します。
     */
    public static class UnExpectedException extends Exception {
        
    }

}
