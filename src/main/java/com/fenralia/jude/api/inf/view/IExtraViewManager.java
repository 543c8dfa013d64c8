/*
 * Lets plugins toggle or show the application's extra view.
 */
package com.fenralia.jude.api.inf.view;

public interface IExtraViewManager {
    public void showHideExtraView();

    /**
     * エクストラービューを表示する。
     * 既に表示されている場合は何もしない。
     */
    public void showExtraView(); 
}
