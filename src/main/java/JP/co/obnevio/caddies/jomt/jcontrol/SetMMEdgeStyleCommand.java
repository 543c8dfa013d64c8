package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

/**
 * マインドマップの枝の形を設定する。
 */
public class SetMMEdgeStyleCommand extends SetMMStyleCommand {

    private static final List SHAPES = values(new String[] { "bezier", "linear", "sharpBezier", "sharpLinear" });

    @Override
    public boolean supportsStyleKey(IUPresentation presentation, String key) {
        return presentation instanceof IMMEdgePresentation && super.supportsStyleKey(presentation, key);
    }

    /** A selected topic gives the style to the branch that leads to it. */
    @Override
    protected StyleMapHolder holderOf(UPresentation p) {
        return p instanceof IMMTopicPresentation && ((IMMTopicPresentation) p).getEdge() != null
                ? super.holderOf((UPresentation) ((IMMTopicPresentation) p).getEdge()) : super.holderOf(p);
    }

    @Override
    protected List getValidValues() {
        return SHAPES;
    }
}
