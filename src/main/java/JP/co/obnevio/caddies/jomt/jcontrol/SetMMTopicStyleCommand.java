package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * マインドマップのトピックの形を設定する。
 */
public class SetMMTopicStyleCommand extends SetMMStyleCommand {

    private static final List SHAPES = values(new String[] { "line", "rounded_rectangle" });

    @Override
    public boolean supportsStyleKey(IUPresentation presentation, String key) {
        return presentation instanceof IMMTopicPresentation && super.supportsStyleKey(presentation, key);
    }

    @Override
    protected List getValidValues() {
        return SHAPES;
    }
}
