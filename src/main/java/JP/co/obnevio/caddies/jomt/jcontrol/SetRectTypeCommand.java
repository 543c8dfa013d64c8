package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.List;

/**
 * 四角形の角の形（"rect.type"）を設定する。
 */
public class SetRectTypeCommand extends SetStyleValueCommand {

    /**
     * Only "normal" and "round" are accepted; anything else fails the command.
     */
    private static final List TYPES = values(new String[] { "normal", "round" });

    @Override
    protected String getStyleKey() {
        return "rect.type";
    }

    @Override
    protected List getValidValues() {
        return TYPES;
    }
}
