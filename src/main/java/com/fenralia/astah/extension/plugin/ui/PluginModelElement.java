package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementImp;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;

/**
 * プラグインが選択を通知したユーザーオブジェクトを、モデル要素として表示側へ渡すための包みです。
 */
public class PluginModelElement extends UElementImp {

    private static final long serialVersionUID = 1L;

    /**
     * Passed through as the plug-in gave it; this element carries nothing else.
     */
    private final IPluginUserObject userObject;

    public PluginModelElement(IPluginUserObject userObject) {
        this.userObject = userObject;
    }

    public IPluginUserObject getUserObject() {
        return userObject;
    }
}
