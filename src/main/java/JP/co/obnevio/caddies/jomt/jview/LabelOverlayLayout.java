package JP.co.obnevio.caddies.jomt.jview;

import java.awt.FlowLayout;

/**
 * Lays the icon label and the text label of a cell side by side from the left, with the given
 * gaps.
 */
@SuppressWarnings("serial")
class LabelOverlayLayout extends FlowLayout {

    LabelOverlayLayout(int hgap, int vgap) {
        super(FlowLayout.LEFT, hgap, vgap);
    }
}
