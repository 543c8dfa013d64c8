package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.List;

/**
 * 線の種類（"line.type"）を設定する。実線・破線・点線のどれか。
 */
public class SetLineTypeCommand extends SetStyleValueCommand {

    /**
     * Any value outside these four, or an empty argument, makes the command fail.
     */
    private static final List TYPES = values(new String[] { "line", "dash1", "dash2", "dash3" });

    @Override
    protected String getStyleKey() {
        return "line.type";
    }

    @Override
    protected List getValidValues() {
        return TYPES;
    }
}
