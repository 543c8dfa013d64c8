package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 継承関係ビューの「sub」ボタンを押したとき、ツリーを特化の向き（サブタイプをたどる）で表示し直す。
 */
public class SetInhiretanceSubTypeCommand extends SetInhiretanceSuperTypeCommand {

    /**
     * Selects the subtype tree; everything else is inherited from the super command.
     */
    @Override
    protected int kind() {
        return 1;
    }
}
