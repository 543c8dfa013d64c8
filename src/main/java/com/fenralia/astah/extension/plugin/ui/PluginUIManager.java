package com.fenralia.astah.extension.plugin.ui;

/**
 * プラグインの UI 初期化の同期に使うモニタです。メインフレームの表示後に notify されます。
 */
public class PluginUIManager {

    /**
     * Created eagerly so every thread waits on and notifies the same object.
     */
    private static final PluginUIManager instance = new PluginUIManager();

    private PluginUIManager() {
    }

    public static PluginUIManager getInstance() {
        return instance;
    }
}
