/*
 * Draws a flow symbol from three parts fitted to the presentation's rectangle: an ellipse over its
 * right two thirds, a vertical line at one eighth of the width, and a horizontal line at
 * mid-height from that line to the ellipse's left edge. When the label is on, its height comes off
 * the bottom so the parts sit above it. Each style setter sends one value to all three parts, and
 * updateGeometry works every position out again from the presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.IColorValue;
import unnamed.Ellipse;
import unnamed.Polyline;
import unnamed.SelectionListener;

public class FlowSymbolView extends RectFigureBase {
    /**
     * Read only by getContentHeight, so a change shows at the next updateGeometry.
     */
    private boolean hasLabel = false;
    
    private Ellipse mainShape;
    private Polyline firstLine;
    private Polyline secondLine;
    private IRectPresentation presentation;

    public FlowSymbolView(IRectPresentation presentation) {
        this.presentation = presentation;
        mainShape = new Ellipse();
        mainShape.setFillEnabled(true);
        addChild(mainShape, true);
        addSelectionListener((SelectionListener) mainShape);

        firstLine = new Polyline();
        addChild(firstLine, true);
        addSelectionListener((SelectionListener) firstLine);

        secondLine = new Polyline();
        addChild(secondLine);
        addSelectionListener((SelectionListener) secondLine);

        // These overridden setters use the three parts, so they must run after the parts exist;
        // they give the default font style 1, fill 7 and shadow 2.
        setFontStyle(1);
        setFillStyle(7);
        setShadow(2);
    }

    /**
     * 奥行きを設定する. 
     *
     * @param depth 奥行き
     */
    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        mainShape.setDepth(depth);
        firstLine.setDepth(depth);
        secondLine.setDepth(depth);
    }

    /**
     * 線の色を設定する. 
     *
     * @param nLineColor 線の色
     */
    @Override
    public void setLineColor(int nLineColor) {
        // One stroke colour for all three parts.
        mainShape.setStrokeColor(nLineColor);
        firstLine.setStrokeColor(nLineColor);
        secondLine.setStrokeColor(nLineColor);
    }

    /**
     * 要素の配置を行う. 
     * 外形、１本目の線、２本目の線の配置を行う. 
     */
    @Override
    public void updateGeometry() {
        layoutMainShape();
        layoutFirstLine();
        layoutSecondLine();
    }

    /**
     * 線の幅を設定する. 
     *
     * @param width 線の幅
     */
    @Override
    public void setBorderWidth(int width) {
        // The ellipse takes the width as a stroke width, the lines as a line width.
        mainShape.setStrokeWidth(width);
        firstLine.setLineWidth(width);
        secondLine.setLineWidth(width);
    }

    /**
     * ラベルの有無を設定する. 
     *
     * @param has ラベルの有無
     */
    @Override
    public void setLabelVisible(boolean has) {
        hasLabel = has;
    }

    /**
     * プレゼンテーションの幅を取得する. 
     *
     * @return プレゼンテーションの幅
     */
    private double getPresentationWidth() {
        return presentation.getWidth();
    }

    /**
     * コンテンツの高さを取得する. 
     *
     * @return コンテンツの高さ
     */
    private double getContentHeight() {
        double height = presentation.getHeight();
        
        if (hasLabel) {
            // With the label on, the presentation must also be an ILabelPresentation: height 80
            // with a label 20 high leaves 60.
            height -= ((ILabelPresentation) presentation).getLabelHeight();
        }
        
        return height;
    }

    /**
     * 外形を配置する. 
     */
    private void layoutMainShape() {
        Pnt2d location = presentation.getLocation();
        double width = getPresentationWidth();
        double height = getContentHeight();
        
        // Location (0, 0), width 90 and height 60 put the ellipse at x 30, 60 wide and 60 high.
        mainShape.setCoordinates(location.x + width / 3., location.y);
        mainShape.setWidth(width * 2. / 3.);
        mainShape.setHeight(height);
    }

    /**
     * １本目の線を配置する. 
     */
    private void layoutFirstLine() {
        Pnt2d loc = presentation.getLocation();
        double width = getPresentationWidth();
        double height = getContentHeight();
        
        Pnt2d[] points = new Pnt2d[2];
        // Width 80 and height 50 give a line at x 10 from y 10 to y 40.
        points[0] = new Pnt2d(loc.x + width / 8., loc.y + height / 5.);
        points[1] = new Pnt2d(loc.x + width / 8., loc.y + height * 4. / 5.);
        
        firstLine.setPoints(points);
    }

    /**
     * ２本目の線を配置する. 
     */
    private void layoutSecondLine() {
        Pnt2d loc = presentation.getLocation();
        double width = getPresentationWidth();
        double height = getContentHeight();
        
        Pnt2d[] points = new Pnt2d[2];
        // Width 90 runs the line from x 11.25 to x 30, where the ellipse begins.
        points[0] = new Pnt2d(loc.x + width / 8., loc.y + height / 2.);
        points[1] = new Pnt2d(loc.x + width / 3., loc.y + height / 2.);
        
        secondLine.setPoints(points);
    }

    /**
     * 影を設定する. 
     *
     * @param style スタイル
     */
    @Override
    public void setShadow(int style) {
        mainShape.setShadow(style);
        firstLine.setShadow(style);
        secondLine.setShadow(style);
        // The parts get the style before the superclass does.
        super.setShadow(style);
    }

    /**
     * 塗り潰しのスタイルを設定する. 
     *
     * @param fillStyle 塗り潰しスタイル
     */
    @Override
    public void setFillStyle(int fillStyle) {
        mainShape.setFillMode(fillStyle);
        firstLine.setFillMode(fillStyle);
        secondLine.setFillMode(fillStyle);
        // The style is also the palette index the parts are drawn in (2, black, as a class box).
        mainShape.setDepthLevel(fillStyle);
        firstLine.setDepthLevel(fillStyle);
        secondLine.setDepthLevel(fillStyle);
    }

    /**
     * フォントのスタイルを設定する. 
     *
     * @param fontStyle フォントスタイル
     */
    @Override
    public void setFontStyle(int fontStyle) {
        mainShape.setTextStyle(fontStyle);
        firstLine.setTextStyle(fontStyle);
        secondLine.setTextStyle(fontStyle);
    }

    /**
     * 塗り潰し色を設定する.
     *
     * @param color 色
     */
    @Override
    public void applyStyle(IColorValue color) {
        // Only the ellipse takes the fill colour; the lines keep theirs.
        mainShape.setFillPaint(color);
    }
}
