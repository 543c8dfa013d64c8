/*
 * Draws a stick figure as separate child parts. The ellipse nameBox sits on top, topSeparator runs
 * vertically below it, attributeSeparator runs across, two leg lines follow, and a slanted line is
 * added inside the ellipse when the business flag is set. updateGeometry rereads that flag from
 * the model's stereotypes, then lays out each part from the presentation's location and width and
 * from a body height reduced by the label height while labelShown is on. The style setters copy
 * each value to the parts; setStyleFlags and setPattern leave out the business line.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import unnamed.IColorValue;
import unnamed.Ellipse;
import unnamed.Polyline;
import unnamed.SelectionListener;

import java.util.List;

/**
 * ビジネスステレオタイプに対応した人型図形の要素.
 * 
 */
public class BusinessRectElement extends RectFigureBase {
    
    /** ラベル表示しているか否か */
    private boolean labelShown = false;
    
    /** 名前ボックス */
    private Ellipse nameBox;
    
    /** ビジネス情報を表すの線(アイコンの一部) */
    private Polyline stereotypeLine;
    
    /** 名前ボックス下の線(アイコンの一部) */
    private Polyline topSeparator;
    
    /** 横方向の線 */
    private Polyline attributeSeparator;
    
    /** 左足 */
    private Polyline leftLeg;
    
    /** 右足 */
    private Polyline rightLeg;
    
    /** ビジネスステレオタイプがついているか否か */
    private boolean business = false;
    
    /** プレゼンテーションモデル */
    private IRectPresentation presentation;
    
    /**
     * コンストラクタ.
     * @param fd プレゼンテーションモデル
     */
    public BusinessRectElement(IRectPresentation fd) {
        // Delegates with the business flag off, so the business line is only created later, if
        // updateGeometry finds the stereotype.
        this(fd,false);
    }
    
    /**
     * コンストラクタ。
     * 
     * @param fd プレゼンテーションモデル
     * @param bs ビジネスステレオタイプがついている時trueを渡す
     */
    public BusinessRectElement(IRectPresentation fd, boolean bs) {
        
        // Each part is added as a child and registered as a selection listener on this element.
        // The business line exists at this point only when bs is true.
        business = bs;
        presentation = fd;
        
        // 名前ボックス
        nameBox = new Ellipse();
        nameBox.setFilled(true);
        addChild(nameBox, true);
        addSelectionListener((SelectionListener) nameBox);
        
        // ビジネス情報を表す線
        if (business) {
            stereotypeLine = new Polyline();
            addChild(stereotypeLine, true);
            addSelectionListener((SelectionListener) stereotypeLine);
        }
        
        // 名前ボックス下の線
        topSeparator = new Polyline();
        addChild(topSeparator, true);
        addSelectionListener((SelectionListener) topSeparator);
        
        // 横方向の線
        attributeSeparator = new Polyline();
        addChild(attributeSeparator, true);
        addSelectionListener((SelectionListener) attributeSeparator);
        
        // 左足
        leftLeg = new Polyline();
        addChild(leftLeg, true);
        addSelectionListener((SelectionListener) leftLeg);
        
        // 右足
        rightLeg = new Polyline();
        addChild(rightLeg, true);
        addSelectionListener((SelectionListener) rightLeg);
        
        // These overridden setters act on the parts, so every part must already exist. A business
        // line created here gets draw mode 1, while one created later in layoutBusinessLine gets
        // mode 2.
        setFillColor(1);
        setPattern(7);
        
        setStyleFlags(2);
        
    }
    
    /**
     * ビジネスステレオタイプがついているか否か返す.
     * @return ビジネスステレオタイプがついているか否か
     */
    public boolean isBusiness() {
        return business;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setZOrder(int depth) {
        super.setZOrder(depth);
        // Each part sits below the figure: nameBox at depth-1, the business line and topSeparator
        // at depth-2, attributeSeparator at depth-3, and the legs at depth-4 and depth-5. Example:
        // depth 10 gives 9, 8, 8, 7, 6 and 5.
        nameBox.setZOrder(depth - 1);
        if (stereotypeLine != null) {
            stereotypeLine.setZOrder(depth - 2);
        }
        topSeparator.setZOrder(depth - 2);
        attributeSeparator.setZOrder(depth - 3);
        leftLeg.setZOrder(depth - 4);
        rightLeg.setZOrder(depth - 5);
    }
    
    /**
     * 線の幅を変更する.
     * @param width 線の幅
     */
    @Override
    public void setBorderWidth(int width) {
        nameBox.setLineWidth(width);
        if (stereotypeLine != null) {
            stereotypeLine.setLineWidth(width);
        }
        topSeparator.setLineWidth(width);
        attributeSeparator.setLineWidth(width);
        leftLeg.setLineWidth(width);
        rightLeg.setLineWidth(width);
    }
    
    /**
     * ビジネスステレオタイプがついているか否か返す.
     * @param stereo ステレオタイプのリスト
     * @return ビジネスステレオタイプがついているか否か
     */
    private boolean hasBusinessStereotype(List stereo) {
        // Only an exact, case-sensitive "business" name matches, and each entry must be a
        // UStereotype. An empty list gives false.
        for (int i = 0; i < stereo.size(); i++) {
            if ("business".equals(((UStereotype)stereo.get(i)).getNameString())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 図形位置を更新する.
     * 
     * すべての独自パーツ(名前、ビジネスステレオタイプ等)の
     * 位置を更新する。
     * 
     */
    @Override
    public void updateGeometry() {
        UModelElement model = presentation.getModel();
        // With no model the flag keeps its previous value, which at first is the one passed to the
        // constructor.
        if (model != null) {
            List stereos = model.getStereotypes();
            
            if ((model != null) && hasBusinessStereotype(stereos)){
                business = true;
            } else {
                business = false;
            }
        }
        
        // Example for location (0, 0), width 60 and body height 90: nameBox is 30×30 at (15, 0),
        // and topSeparator runs from (30, 30) to (30, 60). attributeSeparator lies at y 40.5 from
        // x 10 to x 50, and the legs run from (30, 60) to (10, 90) and to (50, 90).
        layoutNameBox();
        layoutBusinessLine();
        layoutTopSeparator();
        layoutAttributeSeparator();
        layoutLegs();
    }
    
    /**
     * 横幅を返す。
     * @return 横幅
     */
    private double getWidth(){
        return presentation.getWidth();
    }
    
    /**
     * ラベルを加味して縦幅取得する.
     * 
     * レイアウトするのに必要な縦幅を返す。
     * @return ラベルを加味して縦幅取得する
     */
    private double getBodyHeight(){
        double height = presentation.getHeight();
        // While the label is shown, its height is taken off so the figure fits above it. Example:
        // height 120 with label height 30 leaves 90.
        if (labelShown) {
            height -= ((ILabelPresentation)presentation).getLabelHeight();
        }
        return height;
    }
    /**
     * 名前ボックスのレイアウトを行う.
     */
    private void layoutNameBox(){
        Pnt2d loc = presentation.getLocation();
        // The ellipse is a square one third of the body height, truncated to an integer and
        // centred horizontally at the top. Example: body height 100 gives size 33.
        int size = (int)(getBodyHeight() / 3.0);
        int x = (int)(loc.x + (getWidth() - size) / 2.0);
        
        nameBox.setLocation(x, loc.y);
        nameBox.setWidth((double) size);
        nameBox.setHeight((double) size);
    }
    
    /**
     * 名前ボックス下の線のレイアウトを行う.
     */
    private void layoutTopSeparator(){
        Pnt2d loc = presentation.getLocation();
        Pnt2d[] pts = new Pnt2d[2];
        // The vertical line runs down the centre from one third to two thirds of the body height,
        // using the same truncated third as the ellipse.
        int yPos = (int)(getBodyHeight() / 3.0);
        pts[0] = new Pnt2d(loc.x + getWidth() / 2.0,
                loc.y + yPos);
        pts[1] = new Pnt2d(loc.x + getWidth() / 2.0,
                loc.y + yPos * 2);
        topSeparator.setPoints(pts);
    }
    
    /**
     * ビジネス情報を表す線のレイアウトを行う.
     */
    private void layoutBusinessLine(){
        if(business){
            // The line is created on first need with draw mode 2 and width 2. When the flag clears
            // it is only hidden, not removed.
            if(stereotypeLine == null){
                stereotypeLine = new Polyline();
                addChild(stereotypeLine, true);
                addSelectionListener((SelectionListener) stereotypeLine);
                stereotypeLine.setDrawMode(2);
                stereotypeLine.setLineWidth(2);
            }
            Pnt2d loc = presentation.getLocation();
            
            Pnt2d[] pts = new Pnt2d[2];
            int size = (int)(getBodyHeight() / 3.0);
            int half = size / 2;
            int x = (int)(loc.x + (getWidth() - size) / 2.0);
            double angle = 3.00000;
            
            // The 3 degree angle shifts both ends left by half·(1−cos 3°) and up by half·sin 3°.
            // Example: size 30 gives half 15, shifts of about 0.02 and 0.78, and a line from about
            // (x+29.98, y+14.22) to (x+14.98, y+29.22).
            double dest = half - half * Math.cos((angle / 180) * Math.PI);
            double deltaH = half * Math.sin((angle / 180) * Math.PI);
            
            pts[0] = new Pnt2d(x + size - dest,
                    loc.y + size / 2 - deltaH);
            
            pts[1] = new Pnt2d(x + size / 2 - dest,
                    loc.y + size - deltaH);
            
            stereotypeLine.setPoints(pts);
            
            stereotypeLine.setVisible(true);
        } else {
            if(stereotypeLine != null) {
                stereotypeLine.setVisible(false);
            }
        }
    }
    
    /**
     * 横方向の線のレイアウトを行う.
     */
    private void layoutAttributeSeparator(){
        Pnt2d loc = presentation.getLocation();
        Pnt2d[] pts = new Pnt2d[2];
        // The horizontal line spans from one sixth to five sixths of the width, at 45% of the body
        // height.
        int offset = (int)(getWidth() / 6.0);
        pts[0] = new Pnt2d(loc.x + offset,
                loc.y + (getBodyHeight() * 0.45));
        
        pts[1] = new Pnt2d(loc.x + getWidth() - offset,
                loc.y + (getBodyHeight() * 0.45));
        
        attributeSeparator.setPoints(pts);
        
    }
    
    /**
     * 足のレイアウトを行う.
     */
    private void layoutLegs(){
        Pnt2d loc = presentation.getLocation();
        // Both legs start where the vertical line ends, at two thirds of the body height. They end
        // at the bottom, one sixth of the width in from each side.
        int offset = (int)(getBodyHeight() / 3.0);
        int xOffset = (int)(getWidth() / 6.0);
        Pnt2d[] pts = new Pnt2d[2];
        
        pts[0] = new Pnt2d(loc.x + getWidth() / 2.0,
                loc.y + offset * 2);
        
        pts[1] = new Pnt2d(loc.x + xOffset,
                loc.y + getBodyHeight());
        
        leftLeg.setPoints(pts);
        
        Pnt2d[] pts2 = new Pnt2d[2];
        pts2[0] = new Pnt2d(loc.x + getWidth() / 2.0,
                loc.y + offset * 2);
        
        pts2[1] = new Pnt2d(loc.x + getWidth() - xOffset,
                loc.y + getBodyHeight());
        
        rightLeg.setPoints(pts2);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setStyleFlags(int flag) {
        
        // The flags go to the five fixed parts and then to the figure itself; the business line is
        // not included.
        nameBox.setStyleFlags(flag);
        topSeparator.setStyleFlags(flag);
        attributeSeparator.setStyleFlags(flag);
        leftLeg.setStyleFlags(flag);
        rightLeg.setStyleFlags(flag);
        
        super.setStyleFlags(flag);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setPattern(int pat) {
        // The pattern becomes the line pattern of the five fixed parts only.
        nameBox.setLinePattern(pat);
        topSeparator.setLinePattern(pat);
        attributeSeparator.setLinePattern(pat);
        leftLeg.setLinePattern(pat);
        rightLeg.setLinePattern(pat);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setFillColor(int idx) {
        // The index is applied as each part's draw mode, including the business line when it
        // exists.
        nameBox.setDrawMode(idx);
        if (stereotypeLine != null) {
            stereotypeLine.setDrawMode(idx);
        }
        topSeparator.setDrawMode(idx);
        attributeSeparator.setDrawMode(idx);
        leftLeg.setDrawMode(idx);
        rightLeg.setDrawMode(idx);
    }
    
    /**
     * The style is the palette index the parts are drawn in (2, black, as a class box).
     */
    @Override
    public void setFillStyle(int style) {
        // The value is passed as depth level to every part, including the business line when
        // present.
        nameBox.setDepthLevel(style);
        if (stereotypeLine != null) {
            stereotypeLine.setDepthLevel(style);
        }
        topSeparator.setDepthLevel(style);
        attributeSeparator.setDepthLevel(style);
        leftLeg.setDepthLevel(style);
        rightLeg.setDepthLevel(style);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyStyle(IColorValue c) {
        // Only nameBox takes the fill; the line parts are left unchanged.
        nameBox.setFillPaint(c);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setHighlighted(boolean b) {
        // This only stores the flag that getBodyHeight reads, so the change shows after the next
        // updateGeometry.
        labelShown  = b;
    }
}
