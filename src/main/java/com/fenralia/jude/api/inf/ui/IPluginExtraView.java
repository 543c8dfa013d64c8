package com.fenralia.jude.api.inf.ui;

/**
 * 独自のデフォルト表示画面を生やすためのクラスです。<br>
 */
public class IPluginExtraView {
}
