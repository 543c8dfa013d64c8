package com.fenralia.jude.api.inf.ui;

/**
 * ツリービュー上に表示された対象（Jude上のモデル要素）
 * 
 */
public interface IPluginUserObject {
}
