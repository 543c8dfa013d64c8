/*
 * Draws a polyline presentation that has no model element as one decorated polyline shape. The
 * constructor wraps the presentation in a user object and calls createPolyLine, which builds the
 * shape once and then reapplies colour and layer. refresh, reached from update and updateLayout,
 * rereads depth, points, line style, end decorations and head style from the presentation. Every
 * method recovers the presentation by casting the user object, so that object must hold an
 * IPolyLinePresentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;

import java.util.Observable;

import unnamed.DecoratedPolyline;
import unnamed.SelectionListener;

/**
 * ポリラインのビュー要素クラスです。
 *
 */
public class PolyLineViewElement extends BaseViewElement {

    /**
     * ポリラインのシェイプです。
     */
    private DecoratedPolyline polyLine;

    /**
     * ポリラインのシェイプを生成します。
     *
     * @param pla 自身のプレゼンテーション
     */
    public PolyLineViewElement(IPolyLinePresentation pla) {
        // The model slot is null, so the view is tied only to its presentation.
        ModelElementUserObject uo = new ModelElementUserObject(null, pla);
        setUserObject(uo);
        setDepth(pla.getDepth());
        createPolyLine();
        refresh();
    }

    /**
     * {@code ポリライン} を生成します。
     *
     */
    public void createPolyLine() {
        IPolyLinePresentation pla =
            (IPolyLinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        int depth = pla.getDepth();
        Pnt2d[] points = pla.getPoints();
        // The shape is built only once; the points and end decorations set here are set again on
        // each refresh.
        if (polyLine == null) {
            polyLine = new DecoratedPolyline();
            polyLine.setPoints(points);
            updateVertices();
            polyLine.setStyle(1 | 0x100);
            polyLine.setColorIndex(depth - 1);
            polyLine.setUserObject(getUserObject());
            polyLine.setPickable(true);
            polyLine.addSelectionListener((SelectionListener) polyLine);
            polyLine.addSelectionListener((SelectionListener) this);
            addChild(polyLine, true);
        }
        // Runs on every call, so colours and layer are reapplied even when the shape already
        // exists.
        updateStyle();
        updateLayer();
    }

    /**
     * 線種と端点の装飾を更新します。
     *
     */
    public void updateVertices() {
        IPolyLinePresentation pla =
            (IPolyLinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        polyLine.setDecorationSize(5);
        // The dash index, start marker and end marker all come from the presentation, resolved
        // through PresentationShapeChecks.
        polyLine.setLineStyle(PresentationShapeChecks.getLineDashIndexWithAuto(pla));
        polyLine.setEndKind(0, PresentationShapeChecks.getStartArrowFlag(pla));
        polyLine.setEndKind(1, PresentationShapeChecks.getEndArrowFlag(pla));
    }

    /**
     * {@code ポリライン} のスタイルを更新します。
     *
     */
    public void updateStyle() {
        IPolyLinePresentation pla =
            (IPolyLinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        polyLine.setLineMode(2);
        polyLine.setLineColor(PresentationShapeChecks.getLineColor(pla));
        polyLine.setColorFlags(7);
        polyLine.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto(pla));
    }

    /**
     * {@code ポリライン} の表示レイヤーを更新します。
     *
     */
    public void updateLayer() {
        polyLine.setLayer(3);
    }

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable obs, Object obj) {
        IPolyLinePresentation pla =
            (IPolyLinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // Rebuilds on every notification, with no validity check first.
        refresh();
    }

    /** The layout is rebuilt from the presentation, as refresh does. */
    @Override
    public void updateLayout() {
        refresh();
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement#refresh()
     */
    @Override
    public void refresh() {
        IPolyLinePresentation pla =
            (IPolyLinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        setDepth(pla.getDepth());
        // updateDepth runs before createPolyLine and dereferences the shape, so it relies on the
        // constructor having made the shape already.
        updateDepth();
        createPolyLine();
        polyLine.setPoints(pla.getPoints());
        updateVertices();
        updateArrowHead();
    }

    /**
     * {@code ポリライン} の表示深度を更新します。
     *
     */
    public void updateDepth() {
        int depth = getDepth();
        polyLine.setColorIndex(depth - 1);
    }

    /**
     * {@code ポリライン} の終端の矢印を更新します。
     *
     */
    public void updateArrowHead() {
        IPolyLinePresentation pla =
            (IPolyLinePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        polyLine.setHeadStyle(PresentationShapeChecks.getHeadStyle(pla));
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement#overlaps(JP.co.obnevio.caddies.golf.geom2D.Rectangle2d)
     */
    @Override
    public boolean overlaps(Rectangle2d r) {
        // An empty query rectangle counts as an overlap and is checked before the shape, so it
        // matches even when no shape exists. Otherwise the result is the shape's own overlap test.
        if (r.isEmpty()) {
            return true;
        }
        if (polyLine == null) {
            return false;
        }
        if (polyLine.overlaps(r)) {
            return true;
        }
        return false;
    }
}
