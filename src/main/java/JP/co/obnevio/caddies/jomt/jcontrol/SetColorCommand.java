package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.IColorValue;
import unnamed.Command;

/**
 * プレゼンテーションの塗りの色を設定する。線の色は SetLineColorCommand が置き換える。
 */
public class SetColorCommand extends Command {

    protected IUPresentation[] presentations = new IUPresentation[0];
    protected IColorValue color;

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations == null ? new IUPresentation[0] : presentations;
    }

    public void setColor(IColorValue color) {
        this.color = color;
    }

    /** 一つのプレゼンテーションに色を設定する */
    protected void apply(IUPresentation p, IColorValue color) {
        PresentationShapeChecks.setFillColor(p, color);
    }

    @Override
    public void execute() {
        if (color == null || presentations.length == 0) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            for (int i = 0; i < presentations.length; i++) {
                if (presentations[i] != null) {
                    SetStyleValueCommand.change(presentations[i]);
                    apply(presentations[i], color);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
