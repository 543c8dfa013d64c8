package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 合成構造のパターン（コラボレーションの楕円）を移動するコマンド。
 * 移動の後、入れ物の大きさを中身に合わせる。
 */
public class MoveCompositePatternCommand extends MoveCommand {
}
