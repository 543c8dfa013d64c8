package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.ColorValue2;
import unnamed.Command;

/**
 * プレゼンテーションの塗りの色を設定する。線の色は SetLineColorCommand が置き換える。
 */
public class SetColorCommand extends Command {

    protected IUPresentation[] presentations = new IUPresentation[0];
    protected ColorValue2 color;

    public void a(IUPresentation[] presentations) {
        // A null array becomes empty, so execute ends as failed instead of dereferencing null.
        this.presentations = presentations == null ? new IUPresentation[0] : presentations;
    }

    public void a(ColorValue2 color) {
        this.color = color;
    }

    public void setPresentations(IUPresentation[] presentations) {
        a(presentations);
    }

    public void setColor(ColorValue2 color) {
        a(color);
    }

    /** 一つのプレゼンテーションに色を設定する */
    protected void apply(IUPresentation p, ColorValue2 color) {
        // Subclasses override this to set other colours through the same loop.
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
                // Null entries are skipped. The rest are marked changed before the colour is set,
                // all in one model change.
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
