/*
 * Draws a rectangle presentation as one filled ellipse child, whose location and size are copied
 * from the presentation each time updateGeometry runs. Border width, fill pattern, color mode,
 * color value and style flags are passed on to that ellipse. Z-order and style flags also reach
 * the base class.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.IColorValue;
import unnamed.Ellipse;
import unnamed.SelectionListener;

public class RectPresentationFigure extends RectFigureBase {

    private Ellipse bounds;

    private IRectPresentation presentation;
    
    private boolean enabled = false;

    /**
     * コンストラクタ．
     * 
     * @param presentation プレゼンテーション
     */
    public RectPresentationFigure(IRectPresentation presentation) {
        super();
        this.presentation = presentation;
        this.bounds = new Ellipse();
        bounds.setFilled(true);
        // The ellipse is assigned before the setters below run, because those overridden setters
        // dereference it. Reordering these lines would give a NullPointerException.
        addChild(bounds, true);
        // The cast requires the ellipse type to implement SelectionListener, otherwise
        // construction fails with a ClassCastException.
        addSelectionListener((SelectionListener) bounds);
        setFillColor(1);
        setPattern(7);
        setStyleFlags(2);
    }


    /**
     * 表示レイヤーを指定します。
     * @param depth 表示レイヤー
     */
    @Override
    public void setZOrder(int depth) {
        super.setZOrder(depth);
        // Keeps the ellipse one level below the figure, so a figure at depth 10 puts its ellipse
        // at 9.
        bounds.setZOrder(depth-1);
    }

    /**
     * 境界線の太さを設定します。
     * @param width 境界線の太さ
     */
    @Override
    public void setBorderWidth(int width) {
        bounds.setStrokeWidth(width);
    }

    /**
     * 有効なBoundを設定値から設定します。
     */
    @Override
    public void updateGeometry() {
        updateBounds();
    }

    /**
     * 楕円の座標とサイズを設定します。
     */
    private void updateBounds() {
        // Reads the presentation anew on each call, so the ellipse follows moves and resizes only
        // when updateGeometry is invoked.
        Pnt2d loc = presentation.getLocation();
        bounds.setLocation(loc.x, loc.y);
        bounds.setWidth(presentation.getWidth());
        bounds.setHeight(presentation.getHeight());
    }

    /**
     * スタイルを指定します。
     * 
     * @param flags スタイル
     */
    @Override
    public void setStyleFlags(int flags) {
        // Unlike the other style setters, the flags go to both the ellipse and the base class.
        bounds.setStyleFlags(flags);
        super.setStyleFlags(flags);
    }

    /**
     * パターンを設定します．
     * @param pattern パターン．
     */
    @Override
    public void setPattern(int pattern) {
        bounds.setFillPattern(pattern);
    }

    /**
     * 塗り色を設定します。
     */
    @Override
    public void setFillColor(int colorId) {
        bounds.setColorMode(colorId);
    }

    /**
     * 色を設定します．
     * @param color IColorValue .
     */
    @Override
    public void applyStyle(IColorValue color) {
        bounds.setFillColorValue(color);
    }
    
    /**
     * ハイライト表示します．
     *
     * @param enabled enabled
     */
    @Override
    public void setHighlighted(boolean enabled) {
    	this.enabled=enabled;
    }

}
