package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;

/**
 * アクティビティ図（データフロー図を含む）へドロップしたモデル要素のうち、図以外のものの
 * プレゼンテーションを作る。図を入れ子にする要素は別のコマンドで作る。
 */
public class CreateActivityDiagramElementDndCommand extends CreateModelPresentationCommand {
}
