package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;

/**
 * SysML の要素をモデルから削除するコマンドです(ItemFlowAdapter がクラス名から生成します)。
 * 削除は DeleteFromModelCommand が行い、SysML 固有の依存(パラメトリック図の値プロパティ用など)や
 * ポートに関係する描画要素は、SimpleUML の削除処理から SysMLUtil を通して一緒に削除されます。
 */
public class DeleteSysmlFromModelCommand extends DeleteFromModelCommand {
}
