/*
 * Draws a rect presentation as a single Ellipse child whose position and size come from the
 * presentation. The constructor adds the Ellipse as a child and selection listener, then applies
 * fill style 1, line style 7 and layer 2 through the overridden setters. Most style setters
 * forward to the Ellipse, and setLayer also passes the layer to the base figure. updateGeometry
 * copies the location and width and reduces the height by the label height when
 * setLabelVisible(true) was called.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.IColorValue;
import unnamed.Ellipse;
import unnamed.SelectionListener;

/**
 * Rect型のプレゼンテーションを表現するフィギュアクラスです。
 */
public class RectFigure extends RectFigureBase {

    /** 大きさと位置の管理の対象とするプレゼンテーション */
    private IRectPresentation presentation;
    /** 枠線のフィギュア */
    private Ellipse rectFigure;
    /** ラベルを持つかどうかのフラグ */
    private boolean hasLabel = false;

    /**
     * 矩形のプレゼンテーションを渡して初期化します。
     *
     * @param rect  大きさと位置の管理の対象とするプレゼンテーション
     */
    public RectFigure (IRectPresentation rect) {
        presentation = rect;
        // Must exist before the setter calls below, because the overrides write to it.
        rectFigure = new Ellipse();
        rectFigure.setActive(true);
        addChild(rectFigure, true);
        addSelectionListener((SelectionListener) rectFigure);
        
        setFillStyle(1);
        setLineStyle(7);
        setLayer(2);
        
    }

    /**
     * 表示深度をセットします。
     * @param layer  表示深度
     */
    @Override
    public void setDepth(int layer) {
        super.setDepth(layer);
        // Keeps the Ellipse one level below this figure's depth.
        rectFigure.setDepth(layer - 1);
    }

    /**
     * 線の幅をセットします。
     * @param width  線の幅
     * @see JP.co.obnevio.caddies.jomt.jviewElement.RectFigureBase#setBorderWidth(int)
     */
    @Override
    public void setBorderWidth(int width) {
        rectFigure.setStrokeWidth(width);
    }

    /**
     * 枠線フィギュアを更新します。
     * @see JP.co.obnevio.caddies.jomt.jviewElement.RectFigureBase#updateGeometry()
     */
    @Override
    public void updateGeometry() {
        updateRect();
    }

    /**
     * ラベル付きかどうかを示すフラグをセットします。
     * @param exist  ラベル付きの場合はtrue
     */
    @Override
    public void setLabelVisible(boolean exist) {
        // Takes effect only at the next updateGeometry.
        hasLabel = exist;
    }

    /**
     * プレゼンテーション幅を取得します。
     * @return  プレゼンテーション幅
     */
    private double getPresentationWidth() {
        return presentation.getWidth();
    }

    /**
     * 枠線フィギュアの高さを取得します。<br/>
     * プレゼンテーションの高さがラベル付きの場合の高さを指す場合は
     * ラベルの高分を指し引きます。<br/>
     * プレゼンテーションがラベルインタフェースを実装していない場合は
     * このメソッドは使うべきではありません。
     * @return  枠線フィギュアの高さ
     */
    private double getAdjustedHeight() {
        // With a label, the presentation must implement ILabelPresentation or the cast fails.
        // Height 80 with label height 20 gives 60.
        double height = presentation.getHeight();
        if (hasLabel) {
            height -= ((ILabelPresentation)presentation).getLabelHeight();
        }
        return height;
    }

    /**
     * 枠線フィギュアを更新します。
     */
    private void updateRect() {
        Pnt2d location = presentation.getLocation();
        rectFigure.setPosition(location.x, location.y);
        rectFigure.setWidth(getPresentationWidth());
        rectFigure.setHeight(getAdjustedHeight());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLayer(int layer) {
        // The layer is set as the Ellipse's level before the base figure receives it.
        rectFigure.setLevel(layer);
        super.setLayer(layer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLineStyle(int lineStyle) {
        rectFigure.applyLineStyle(lineStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFillStyle(int fillStyle) {
        rectFigure.setFillMode(fillStyle);
        // also the palette index the circle is drawn in (2, black, as a class box)
        rectFigure.setDepthLevel(fillStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLineColor(IColorValue lineColor) {
        rectFigure.setLineColor(lineColor);
    }
}
