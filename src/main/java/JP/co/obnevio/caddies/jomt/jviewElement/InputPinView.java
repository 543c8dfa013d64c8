/*
 * Orders the two points of an input pin's marker by the side of the parent label the pin sticks
 * out from, so the marker faces the right way on each of the four sides.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

/**
 * 入力ピンのビュー要素クラスです。
 *
 */
public class InputPinView extends PinViewElement {
    /**
     * コンストラクタです。
     *
     * @param presentation プレゼンテーション
     */
    public InputPinView(IInputPinPresentation presentation) {
        super(presentation);
    }

    /*
     * 親からはみ出している辺に応じて、マーカーの点の順序を決めます。
     */
    @Override
    protected Pnt2d[] computeMarkerPoints(Pnt2d p0, Pnt2d p1, Pnt2d p2,
            Pnt2d p3) {
        IPinPresentation pm = (IPinPresentation)
            ((ModelElementUserObject)getUserObject()).getPresentation();
        ILabelPresentation label = pm.getParentPresentation();

        // The sides are tested in order left, right, top, so a pin sticking out at a corner takes
        // the first match; a pin that sticks out nowhere falls to the last case with the bottom
        // ordering.
        Pnt2d[] handles = new Pnt2d[]{ };
        if (pm.getMinX() < label.getMinX()) {
            handles = new Pnt2d[]{p0, p1};
        } else if (pm.getMaxX() > label.getMaxX()) {
            handles = new Pnt2d[]{p1, p0};
        } else if (pm.getMinY() < label.getMinY()) {
            handles = new Pnt2d[]{p2, p3};
        } else {
            handles = new Pnt2d[]{p3, p2};
        }

        return handles;
    }

}
