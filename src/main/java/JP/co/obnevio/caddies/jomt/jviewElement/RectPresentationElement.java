/*
 * Draws a rectangle presentation as one Ellipse figure and keeps it in step with the presentation;
 * the user object carries the presentation with a null model. The constructor sets depth, creates
 * the ellipse through initFigure and runs updateLayout, which observer updates repeat while the
 * presentation is valid. Each layout pass restacks the figure one below this element, restyles it,
 * and applies fill, origin, size, dash pattern and line width read from the presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

import java.util.Observable;

import unnamed.Ellipse;

/**
 * IRectPresentationにたいするView要素クラス。
 *
 */
public class RectPresentationElement extends BaseViewElement {

    protected Ellipse figure;

    /**
     * インスタンスを構築します。
     *
     * @param rectPresentation IRectPresentationのインスタンス
     */
    public RectPresentationElement(IRectPresentation rectPresentation) {
        super();
        setUserData(new ModelElementUserObject(null, rectPresentation));
        int z = rectPresentation.getDepth();
        setZOrder(z);
        // initFigure must run before updateLayout, because updateLayout calls updateLayer, which
        // touches the figure before its own initFigure call.
        initFigure();
        updateLayout();
    }

    /**
     * 矩形図形を初期化します。<br>
     *
     */
    public void initFigure() {
        IRectPresentation rectPresentation
            = (IRectPresentation) ((ModelElementUserObject) getUserData())
            .getPresentation();

        int z = rectPresentation.getDepth();
        Pnt2d p2d = rectPresentation.getLocation();
        double w = rectPresentation.getWidth();
        double h = rectPresentation.getHeight();

        // The ellipse is created only once; later calls only restyle and relayer it.
        if (figure == null) {
            createFigure();
        }
        updateFigureStyle();
        setFigureLayer();
    }

    /**
     * 楕円図形を生成します。
     */
    private void createFigure() {
        IRectPresentation rectPresentation
            = (IRectPresentation) ((ModelElementUserObject) getUserData())
                                 .getPresentation();

        int z = rectPresentation.getDepth();
        Pnt2d p2d = rectPresentation.getLocation();
        double w = rectPresentation.getWidth();
        double h = rectPresentation.getHeight();

        figure = new Ellipse(p2d.x, p2d.y, w, h);
        // Line width 2 and pattern 0 are only starting values; each layout pass replaces them with
        // the presentation's line width and dash index.
        figure.setLineWidth(2);
        figure.setGroupMask(0 | 1 | 4);
        figure.setZOrder(z - 1);

        figure.setUserData(getUserData());
        figure.setVisible(true);
        figure.setPattern(0);

        figure.addSelectionListener(figure);
        figure.addSelectionListener(this);
        addChild(figure, true);
    }

    /**
     * 矩形図形のスタイルを更新します。<br>
     */
    public void updateFigureStyle() {
        // The presentation must be the concrete RectPresentation here, not just any
        // IRectPresentation, or the cast fails.
        RectPresentation rectPres = (RectPresentation) ((ModelElementUserObject)
                                    getUserData()).getPresentation();

        figure.setLineStyle(2);
        figure.setFillColorValue(
                PresentationShapeChecks
                    .getFillColorWithAuto((StyleMapHolder) rectPres));
        figure.setFillPattern(2);
        figure.setLineColor(
                PresentationShapeChecks.getLineColorWithAuto(rectPres));
        figure.setShadow(7);

    }

    /**
     * 楕円図形のレイヤーを決めます。<br>
     *
     */
    public void setFigureLayer() {
        figure.setLayer(3);
    }

    @Override
    public void update(Observable observable, Object object) {
        IRectPresentation rectPresentation =
            (IRectPresentation) ((ModelElementUserObject) getUserData())
            .getPresentation();

        if (!rectPresentation.isValid()) {
            return;
        }

        // Invalid presentations are skipped entirely, leaving the figure as it was last laid out.
        updateLayout();
    }

    @Override
    public void updateLayout() {
        IRectPresentation rectPresentation
            = (IRectPresentation) ((ModelElementUserObject) getUserData())
            .getPresentation();

        // 深さを設定します。
        int z = rectPresentation.getDepth();
        setZOrder(z);

        // このビューのレイヤーを更新します。
        updateLayer();

        // 矩形集合図形の初期化
        initFigure();

        // 矩形プレゼンテーションの座標を取得します。
        Pnt2d p2d = rectPresentation.getLocation();
        double w = rectPresentation.getWidth();
        double h = rectPresentation.getHeight();

        // Filling follows the boolean style stored under isfilled.color.
        figure.setFilled(PresentationShapeChecks.getBooleanStyle
                         (rectPresentation, "isfilled.color"));

        figure.setVisible(true);

        figure.setOrigin(p2d.x, p2d.y);
        figure.setWidth(w);
        figure.setHeight(h);
        // 矩形図形の輪郭の更新。
        updateFigureOutline();

        // 矩形図形の線の太さを更新。
        updateFigureShadow();
    }

    /**
     * 矩形図形の輪郭を更新します。
     */
    public void updateFigureOutline() {
        IRectPresentation rectPresentation
            = (IRectPresentation) ((ModelElementUserObject) getUserData())
            .getPresentation();

        // Border width is fixed at 5 whatever the presentation holds; only the dash pattern comes
        // from it.
        figure.setBorderWidth(5);
        figure.setPattern(PresentationShapeChecks
                          .getLineDashIndex(rectPresentation));

    }

    /**
     * 矩形図形の線の太さを決めます。
     */
    public void updateFigureShadow() {
        IRectPresentation rp
            = (IRectPresentation) ((ModelElementUserObject) getUserData())
            .getPresentation();

        // 線の太さを設定します。
        figure.setLineWidth(PresentationShapeChecks.getLineWidth(rp));

    }

    /**
     * 図形の深さを更新します。
     */
    public void updateLayer() {
        int z = getZOrder();
        figure.setZOrder(z - 1);
    }

    @Override
    public boolean overlaps(Rectangle2d rect) {
        // An empty rectangle counts as overlapping; before the ellipse exists the answer is false.
        if (rect.isEmpty()) {
            return true;
        }

        if (figure == null) {
            return false;
        }

        if (figure.overlaps(rect)) {
            return true;
        }
        return false;
    }

    public boolean isFigureVisible() {
        // Assumes the figure exists, which holds once the constructor has run.
        return figure.isVisible();
    }

}
