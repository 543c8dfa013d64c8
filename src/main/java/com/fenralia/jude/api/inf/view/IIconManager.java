/*
 * Resolves a Swing Icon for each IconDescription constant; reached through
 * IViewManager.getIconManager.
 */
package com.fenralia.jude.api.inf.view;

import javax.swing.Icon;

/**
 * アイコン管理インタフェース
 * PJ内、他プラグインで使用しているアイコンを流用したい場合などに使用（DeploymentNode etc)
 *
 */
public interface IIconManager {
	
	public Icon getIcon(IconDescription iconDesc);
	
}
