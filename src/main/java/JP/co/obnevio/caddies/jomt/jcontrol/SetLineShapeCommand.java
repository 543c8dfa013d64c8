package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

import java.util.List;

/**
 * 線の形（"line.shape"）を設定する。直線・直角線・曲線・直角曲線のどれか。
 */
public class SetLineShapeCommand extends SetStyleValueCommand {

    private static final List SHAPES = values(new String[] { "line", "line_right_angle", "curve", "curve_right_angle" });

    @Override
    protected String getStyleKey() {
        return "line.shape";
    }

    @Override
    protected List getValidValues() {
        return SHAPES;
    }

    /** A line set right-angled takes its elbows at once (the style alone leaves its points as they were). */
    @Override
    protected void apply(StyleMapHolder holder, String value) throws Exception {
        super.apply(holder, value);
        // The constraint is set only on binary relations that can hold "line.shape", and only for
        // the two right-angle shapes. Switching back to "line" or "curve" leaves the constraint as
        // it was.
        if (holder instanceof IBinaryRelationPresentation && holder.isSupportedStyleKey(getStyleKey())
                && value.endsWith("right_angle")) {
            ((IBinaryRelationPresentation) holder).setRightAngleConstraint(true);
        }
    }
}
