package com.fenralia.jude.api.inf.ui;

import java.util.EventListener;

/**
 * ジュードの表示画面でモデルが選択された場合に利用されます。
 */
public interface ISelectionListener extends EventListener{

    /**
     * ジュードのツリービュー上のモデルが選択された場合に利用されます。
     * 
     * @param userObject ツリービュー上のユーザオブジェクト
     */
    void notify(IPluginUserObject userObject);
}
