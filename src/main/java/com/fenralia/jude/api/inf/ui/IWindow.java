/*
 * Passed to IPluginActionDelegate.run; gives the parent AWT Window and an untyped parameter Map.
 */
package com.fenralia.jude.api.inf.ui;

import java.awt.Window;
import java.util.Map;

/**
 * UI操作を管理するためのクラスです。<br>
 * Astah*のアプリケーションウィンドウにアクセスするための指定を行います。<br>
 */
public interface IWindow {
    public Window getParent();
    public Map getParameters();
}
