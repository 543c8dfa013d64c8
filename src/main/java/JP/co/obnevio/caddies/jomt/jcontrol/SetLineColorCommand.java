package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.IColorValue;

/**
 * プレゼンテーションの線の色を設定する。色を受け継ぐマインドマップでは子孫も描き直させる。
 */
public class SetLineColorCommand extends SetColorCommand {

    @Override
    protected void apply(IUPresentation p, IColorValue color) {
        PresentationShapeChecks.setLineColor(p, color);
    }
}
