package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * マインドマップの枝の形を設定する。
 */
public class SetMMEdgeStyleCommand extends SetMMStyleCommand {

    private static final List SHAPES = values(new String[] { "bezier", "linear", "sharpBezier", "sharpLinear" });

    @Override
    public boolean a(IUPresentation presentation, String key) {
        return presentation instanceof IMMEdgePresentation && super.a(presentation, key);
    }

    @Override
    protected List getValidValues() {
        return SHAPES;
    }
}
