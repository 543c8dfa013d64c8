package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * マインドマップの囲み枠の形を設定する。
 */
public class SetMMBoundaryStyleCommand extends SetMMStyleCommand {

    private static final List SHAPES = values(new String[] { "cloud", "straightLine", "roundedLine" });

    @Override
    public boolean a(IUPresentation presentation, String key) {
        return presentation instanceof IMMBoundaryPresentation && super.a(presentation, key);
    }

    @Override
    protected List getValidValues() {
        return SHAPES;
    }
}
