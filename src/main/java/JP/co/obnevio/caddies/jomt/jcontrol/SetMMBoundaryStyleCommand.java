package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

/**
 * マインドマップの囲み枠の形を設定する。選ばれているトピックは、出ている囲み枠に設定させる。
 */
public class SetMMBoundaryStyleCommand extends SetMMStyleCommand {

    private static final List SHAPES = values(new String[] { "cloud", "straightLine", "roundedLine" });

    @Override
    public boolean supportsStyleKey(IUPresentation presentation, String key) {
        return presentation instanceof IMMBoundaryPresentation && super.supportsStyleKey(presentation, key);
    }

    @Override
    protected StyleMapHolder holderOf(UPresentation p) {
        if (p instanceof IMMTopicPresentation && MindMapStyles.isBoundaryVisible((IMMTopicPresentation) p)) {
            return super.holderOf((UPresentation) ((IMMTopicPresentation) p).getBoundary());
        }
        return super.holderOf(p);
    }

    @Override
    protected List getValidValues() {
        return SHAPES;
    }
}
