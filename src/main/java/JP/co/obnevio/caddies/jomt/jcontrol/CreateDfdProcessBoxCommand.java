package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * データフロー図へアクティビティ図をドロップしたとき、その図を詳細とするプロセス（サブアクティビティ状態）を
 * 作って図に置く。
 */
public class CreateDfdProcessBoxCommand extends CreateSubactivityStateCommand {
}
