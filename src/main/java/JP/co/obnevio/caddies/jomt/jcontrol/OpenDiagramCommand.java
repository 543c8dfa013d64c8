package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 要求テーブルのポップアップメニューで図を選んだとき、引数の ID のプレゼンテーションがある図を開き、
 * そのプレゼンテーションが見える所へ動かす。
 */
public class OpenDiagramCommand extends OpenModelFromPrjCommand {
}
