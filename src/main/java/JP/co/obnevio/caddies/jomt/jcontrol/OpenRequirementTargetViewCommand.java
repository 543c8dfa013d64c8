package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 要求表で選ばれている要求の「先」を選ぶ一覧を開き、要求から選んだ要素への «trace» の依存関係を作る。
 */
public class OpenRequirementTargetViewCommand extends OpenRequirementSourceViewCommand {

    @Override
    protected boolean isSource() {
        return false;
    }
}
