package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.List;

/**
 * 線の矢印（"line.arrow.type"）を設定する。
 */
public class SetLineArrowCommand extends SetStyleValueCommand {

    /**
     * Only these four values pass isValidValue; any other argument, or none, makes the command
     * fail.
     */
    private static final List TYPES = values(new String[] { "noarrow", "startarrow", "endarrow", "botharrow" });

    @Override
    protected String getStyleKey() {
        return "line.arrow.type";
    }

    @Override
    protected List getValidValues() {
        return TYPES;
    }
}
