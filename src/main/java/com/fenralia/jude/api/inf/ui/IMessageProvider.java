package com.fenralia.jude.api.inf.ui;

/**
 * プラグインが表示したいメッセージを提供するためのクラスです。<br>
 * 提供するリソースは、resourceディレクトリの元に存在します。<br>
 */
public interface IMessageProvider {
    
    /**
     * メッセージのキーを元にメッセージを提供します。<br>
     * 例：X_0000 告知：エラーが発生しました。(1001)<br>
     * <pre>x_{ModuleName}_{Code} : Serverity:Message</pre><br>
     * @param key キー
     * @param arguments 引数の配列。message.propertiesにある{}的な部分
     * @return メッセージ
     */
    public String provideMessage(String key, Object... arguments);

}
