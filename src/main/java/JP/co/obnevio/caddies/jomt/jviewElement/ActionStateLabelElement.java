/*
 * Draws an action state whose label names a standard vector icon, as a group of child figures
 * built from the VectorIconDefinition found for the label text. setLabelText looks up the icon,
 * and when the text really changes rebuild detaches the old parts and attachElements creates one
 * body figure (ellipse, arrow polyline or frame) plus one extra figure per icon addition.
 * removeHandles then refreshes the parts in a fixed order: z-order, draw modes and fill, style
 * flags, body geometry, addition geometry, the covering rectangle and last the text label. All
 * geometry comes from icon coordinates given as fractions of the presentation's width and height,
 * offset by its location, so the parts scale with the state's size.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import unnamed.ArcFigure;
import unnamed.ArrowPolyline;
import unnamed.BaseFigure;
import unnamed.BodyRect;
import unnamed.DiagramElement;
import unnamed.Ellipse;
import unnamed.FrameFigure;
import unnamed.GraphicObject;
import unnamed.Polyline;
import unnamed.SelectionListener;
import unnamed.TextLabel;

import java.util.List;

/**
 * アクションステートのラベルElement.
 *
 */
public class ActionStateLabelElement extends GraphicObject {
    
    /** 外形となるその他図形(Ellipse, ArrowPolyline, FrameFigure) */
    private BaseFigure shapeElement;
    
    /** 被う矩形 */
    private BodyRect boundsElement;
    
    /** テキスト */
    private AbstractLabelView textElement;
    
    /** その他の線 (ArcFigure, TextLabel, Polyline) */
    private List segments = new java.util.ArrayList();
    
    /** ノーテーション標準図形 */
    private VectorIconDefinition notation;
    
    /** プレゼンテーションモデル */
    private ILabelPresentation presentation;
    
    /** ラベル文字列 */
    private String labelText = "";
    
    /**
     * コンストラクタ.
     *
     * @param presentation プレゼンテーション
     * @param bounds 被う矩形
     * @param text テキスト
     */
    public ActionStateLabelElement(
            ILabelPresentation presentation,
            BodyRect bounds,
            AbstractLabelView text) {
        // The presentation, the covering rectangle and the text view come from the caller and are
        // never reassigned. The body and addition figures stay absent until setLabelText finds an
        // icon.
        this.presentation  = presentation;
        boundsElement   = bounds;
        textElement     = text;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelected(boolean selected) {
        // Selection reaches only the body figure. Without a body there is nothing to select, and
        // the refresh below is skipped too.
        if (shapeElement != null) {
            shapeElement.setSelected(selected);
            if (notation != null) {             //シェイプがあるときしか反映されない
                removeHandles();
            }
        }
    }
    
    /**
     * 名前の有効性を判断する.
     *
     * @param name テストする名前
     * @return JCMノーテーションで標準図形がある名前の場合true
     */
    public boolean hasIcon(String name) {
        // Returns true only for notation type 1 with an icon registered under the name. Any other
        // notation type answers false even for a known icon name.
        if (presentation.getNotationType() == 1) {
            if (VectorIconDefinition.getIcon(name) != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ラベル文字列を設定し、標準図形を更新する.
     *
     */
    public void setLabelText(String text) {
        // The comparison ignores case, so a change of letter case alone keeps the old text and
        // icon and skips the rebuild; the refresh below still runs on every call. Example: going
        // from "Start" to "START" only refreshes.
        if (!text.equalsIgnoreCase(labelText)) {
            this.labelText = text;
            // notation becomes null when no icon matches. In that case rebuild still detaches the
            // old parts, but attachElements adds nothing.
            notation = VectorIconDefinition.getIcon(labelText);
            rebuild();
        }
        removeHandles();
    }
    
    /**
     * 全パーツのZ-Order、色、位置を更新する.
     *
     */
    public void removeHandles() {
        // The order matters: applyDepths reads the z-order set here, and the geometry steps cast
        // and move the figures that attachElements created.
        setZOrder(presentation.getDepth());
        applyDepths();
        removeDecorations();
        updateDisplayOrder();
        updateElement();
        updateSegments();
        updateBounds();
        layoutText();
    }
    
    /**
     * ノーテーション線を作成する.
     */
    private void buildSegments() {
        // Additions are numbered from 1 while the list is 0-based, so addition i lands at index
        // i-1. updateSegments relies on this when it casts each entry back to its figure type.
        segments.clear();
        int nAddition = notation.getAdditionCount();
        for (int i = 1; i <= nAddition; i++) {
            if (notation.isArcAddition(i)) {
                ArcFigure arc = new ArcFigure();
                arc.setLineWidth(notation.getAdditionWidth(i));
                arc.setDrawMode(2);
                segments.add(arc);
                
            } else if (notation.isPolylineAddition(i)) {
                // The polyline gets one placeholder point per addition coordinate, and
                // positionPolyline later overwrites these points in place.
                Polyline polyline = new Polyline(
                        createPoints(notation.getAdditionPoints(i).length));
                polyline.setLineWidth(notation.getAdditionWidth(i));
                polyline.setDrawMode(2);
                segments.add(polyline);
                
            } else if (notation.isTextAddition(i)) {
                TextLabel t = new TextLabel();
                // An addition width of 1 selects a plain font and any other width a bold one, both
                // at the addition's font size.
                if (notation.getAdditionWidth(i)==1) {
                    t.setFont(new java.awt.Font(
                            "TimesRoman", java.awt.Font.PLAIN,
                            notation.getAdditionFontSize(i)));
                } else {
                    t.setFont(new java.awt.Font("TimesRoman",
                            java.awt.Font.BOLD, notation.getAdditionFontSize(i)));
                }
                t.setDrawMode(2);
                segments.add(t);
            }
        }
    }
    
    /**
     * ステート本体を作成する.
     */
    private void createShapeElement() {
        // An existing body figure is kept, and only the depth, fill and flag calls after the block
        // run again.
        if (shapeElement == null) {
            if  (notation.isOval()) {
                shapeElement = new Ellipse();
            } else if (notation.isPolygon()) {
                shapeElement = new ArrowPolyline(
                        createPoints(notation.getBasePoints().length));
            } else if (notation.isRoundRectangle()) {
                shapeElement = new FrameFigure();
            }
            shapeElement.setGroupMask(5);
            shapeElement.setFilled(true);
            shapeElement.setUserData(getUserData());
            shapeElement.setLineWidth(notation.getBaseWidth());
            shapeElement.setEditable(false);
            shapeElement.setVisible(true);
            shapeElement.setSelectable(false);
            shapeElement.setDrawMode(2);
            shapeElement.setLinePattern(7);
        }
        applyDepths();
        removeDecorations();
        updateDisplayOrder();
    }
    
    /**
     * 被う矩形のサイズ、位置を更新する.
     */
    private void updateBounds() {
        Pnt2d loc = presentation.getLocation();
        // The covering rectangle always spans the presentation's full location and size, whatever
        // the icon shape.
        boundsElement.setBoundsAll(loc.x, loc.y, presentation.getWidth(), presentation.getHeight());
    }
    
    /**
     * ノーテーション座標を作成する.
     * 
     * @param nSize この配列の要素のサイズ
     */
    private Pnt2d[] createPoints(int nSize) {
        // Each slot gets its own point object, because positionPolyline and positionPolygon change
        // the points in place.
        Pnt2d[] pts = new Pnt2d[nSize];
        for (int i = 0; i < nSize; i++) {
            pts[i] = new Pnt2d();
        }
        return pts;
    }
    
    /**
     * 各パーツの描画モードと塗りつぶし色を設定する.
     */
    public void removeDecorations() {
        boundsElement.setBorderMode(2);
        if (shapeElement != null) {
            // outlined with the body's line colour (index 2), as ActionStateView2.onUpdate does
            shapeElement.setFillIndex(2);
            // The body fill is resolved from the presentation's style, which is why the
            // presentation must also be a StyleMapHolder.
            shapeElement.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
        }
        textElement.setLabelWidth(2);
        textElement.setLabelHeight(2);
    }
    
    /**
     * スタイルフラグを設定する.
     */
    public void updateDisplayOrder() {
        boundsElement.setStyleFlags(1);
        if (shapeElement != null) {
            shapeElement.setStyleFlags(2);
        }
        textElement.setLabelX(1);
    }
    
    /**
     * Z-Orderを変更する.
     */
    public void applyDepths() {
        // The parts sit at or below the element's own depth: body at depth-1, additions at
        // depth-2, text offset at depth-4 and the covering rectangle at depth itself. Example:
        // depth 10 gives 9, 8, 6 and 10.
        int depth = getZOrder();
        if (shapeElement != null) {
            shapeElement.setZOrder(depth - 1);
        }
        for (DiagramElement e : (List<DiagramElement>) segments) {
            e.setZOrder(depth - 2);
        }
        textElement.setDepthOffset(depth - 4);
        boundsElement.setZOrder(depth);
    }
    
    /**
     * ラベルを配置する.
     */
    private void layoutText() {
        textElement.setVisibleState(true);
        // Icons that place the name inside get the label at the icon's name point. All others get
        // it centred under the figure.
        if (notation.isNameInside()) {
            layoutSideLabel();
        } else {
            layoutCenteredLabel();
        }
    }
    
    /**
     * 標準図形内のラベルを配置する.
     */
    private void layoutSideLabel() {
        Pnt2d[] pp =  notation.getNamePoints();
        Pnt2d loc = presentation.getLocation();
        // pp[0] is the label centre as a fraction of the figure size, and pp[1].x is a half-width
        // fraction. Example: location (100, 50), size 80×40, pp[0]=(0.5, 0.5) and pp[1].x=0.4 give
        // centre (140, 70), width 64 and left edge 108.
        double x = loc.x + presentation.getWidth() * pp[0].x;
        double y = loc.y + presentation.getHeight() * pp[0].y;
        double w = ((IActionStatePresentation) presentation).getNameWidth();
        double h = 15.0;
        
        //1行に入り切るかどうかをチェックする
        double leftX;
        // The box width comes from the icon's name area, not from the text width read just above.
        w = presentation.getWidth() * pp[1].x * 2.0;
        leftX = x - w/2.0;
        
        textElement.setFontValue(presentation.getFont());
        textElement.setName(presentation.getLabel());
        textElement.setStereotype(presentation.getLabel());
        if (fitsOneLine(w)) {
            if (textElement.isNameVisible()) {
                textElement.setNameVisible(false);
            }
            textElement.setBounds(leftX, y - h/2.0, w, h);
        } else {
            if (!textElement.isNameVisible()) {
                textElement.setNameVisible(true);
            }
            h = ((IActionStatePresentation) presentation).getNameHeight();
            textElement.setBounds(leftX, y - h/2.0, w, h);
        }
    }
    
    /**
     * 図形の下中央にラベルを配置する.
     */
    protected void layoutCenteredLabel() {
        textElement.setName(presentation.getLabel());
        textElement.setStereotype(presentation.getName());
        // フォント
        textElement.setFontValue(presentation.getFont());
        // 横幅
        double width  = ((IActionStatePresentation) presentation).getNameWidth();
        double height = 15.0;
        // A single line of label text gets alignment 1 and a fixed height of 15. Two or more lines
        // switch to alignment 0 and the presentation's name height.
        if (JomtUtilities.devideMultiLineString(presentation.getLabel()).length < 2) {
            textElement.setAlignmentValue(1);
        } else {
            height = ((IActionStatePresentation) presentation).getNameHeight();
            textElement.setAlignmentValue(0);
        }
        // 中央下寄り
        double x = presentation.getLocation().x + presentation.getWidth()/2.0 - width/2.0;
        double y = presentation.getMaxY() + 2.0;
        textElement.setBounds(x, y, width, height);
    }
    
    /**
     * ラベルが1行に入り切るかどうかを調べる.
     * 
     * @param w ラベルの横幅
     */
    private boolean fitsOneLine(double w) {
        // Any line break means the label does not fit, whatever its width. A single line fits when
        // its name width is at most w, so equal widths count as fitting.
        if (JomtUtilities.devideMultiLineString(presentation.getLabel()).length > 1) {
            return false;
        }
        return ((IActionStatePresentation) presentation).getNameWidth() <= w;
    }
    
    /**
     * 本体を更新する.
     */
    private void updateElement() {
        // Each cast matches the figure type that createShapeElement chose from the same checks.
        // This holds because notation is only replaced in setLabelText, right before rebuild.
        if (notation.isOval()) {
            positionBox((Ellipse)shapeElement, notation.getBasePoints());
        } else if (notation.isPolygon()) {
            positionPolygon((ArrowPolyline)shapeElement, notation.getBasePoints());
        } else if (notation.isRoundRectangle()) {
            positionCurve((FrameFigure)shapeElement, notation.getBasePoints());
        }
    }
    
    /**
     * パーツを更新する.
     */
    private void updateSegments() {
        int nAddition = notation.getAdditionCount();
        for (int i = 1; i <= nAddition; i++) {
            if (notation.isArcAddition(i)) {
                // Each addition is positioned with the figure stored for it at index i-1 by
                // buildSegments.
                positionLine((ArcFigure) segments.get(i - 1),
                    notation.getAdditionPoints(i));
                    
            } else if (notation.isPolylineAddition(i)) {
                positionPolyline((Polyline) segments.get(i - 1),
                    notation.getAdditionPoints(i));
                    
            } else if (notation.isTextAddition(i)) {
                positionLabel((TextLabel) segments.get(i - 1),
                    notation.getAdditionText(i), notation.getAdditionPoints(i));
            }
        }
    }
    
    /**
     * パーツ・ラベルオブジェクトを移動する.
     * 
     * @param tl  パーツオブジェクト
     * @param str 表示文字列
     * @param pts 標準図形座標
     */
    private void positionLabel(TextLabel tl, String str, Pnt2d[] pts) {
        Pnt2d loc = presentation.getLocation();
        // The text is centred horizontally on the scaled point and placed 5 units below it.
        // translate moves by the difference from the current origin, so the end position does not
        // depend on where the label was. Example: location (100, 50), size 80×40, point (0.5,
        // 0.25) and text width 20 give target (130, 65).
        double x = presentation.getWidth() * pts[0].x;
        double y = presentation.getHeight() * pts[0].y;
        double w = TextMetrics.getStringWidth(tl.getFont(), str);
        tl.setText(str);
        tl.translate(loc.x + x - w/2.0 - tl.getOriginX(), loc.y + y + 5.0 - tl.getOriginY());
    }
    
    /**
     * 図形の座標を移動する.
     * 
     * @param pl 移動する図形
     * @param pts 指標座標
     */
    private void positionPolyline(Polyline pl, Pnt2d[] pts) {
        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        Pnt2d[] p = pl.getPoints();
        // The loop runs over the polyline's own points, which buildSegments sized from this
        // addition's coordinate count, so each point receives one scaled coordinate.
        for (int i = 0; i < p.length; i++) {
            p[i].set(loc.x + w * pts[i].x, loc.y + h * pts[i].y);
        }
        pl.setPoints(p);
    }
    
    /**
     * ArcFigureの座標を移動する.
     * 
     * @param af 移動する図形
     * @param pts 指標座標
     */
    private void positionLine(ArcFigure af, Pnt2d[] pts) {
        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        
        // pts[0] and pts[1] are the top-left and bottom-right corners as fractions. pts[2] carries
        // the start angle in x and the extent in y, passed on unscaled. Example: size 80×40 with
        // corners (0.25, 0.25) and (0.75, 0.75) gives a 40×20 arc box.
        af.setPosition(loc.x + w * pts[0].x, loc.y + h * pts[0].y);
        af.setWidth(w * (pts[1].x - pts[0].x));
        af.setHeight(h * (pts[1].y - pts[0].y));
        af.setStart(pts[2].x);
        af.setExtent(pts[2].y);
    }
    
    /**
     * FrameFigureを移動する.
     * 
     * @param cc 移動する図形
     * @param pts 指標座標
     */
    private void positionCurve(FrameFigure cc, Pnt2d[] pts) {
        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        
        // The first two points are the frame's corners as fractions, and pts[2] is the corner
        // rounding scaled by width and height. Example: size 80×40 with pts[2]=(0.1, 0.2) gives a
        // rounding of 8 by 8.
        cc.setRoundedBounds(loc.x + w * pts[0].x, loc.y + h * pts[0].y,
            w * (pts[1].x - pts[0].x), h * (pts[1].y - pts[0].y),
            w * pts[2].x, h * pts[2].y);
    }
    
    /**
     * ArrowPolylineを移動する.
     * 
     * @param pl 移動する図形
     * @param pts 指標座標
     */
    private void positionPolygon(ArrowPolyline pl, Pnt2d[] pts) {
        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        Pnt2d[] p = pl.getVertices();
        // The vertices are updated in place and set back, one icon base point per vertex, matching
        // the count used in createShapeElement.
        for (int i = 0; i < p.length; i++) {
            p[i].set(loc.x + w * pts[i].x, loc.y + h * pts[i].y);
        }
        pl.setVertices(p);
    }
    
    /**
     * Ellipseを移動する.
     * 
     * @param eli 移動する図形
     * @param pts 指標座標
     */
    private void positionBox(Ellipse eli, Pnt2d[] pts) {
        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        
        // The ellipse's bounding box runs from pts[0] to pts[1] as fractions of the figure size.
        // Example: location (0, 0), size 80×40 and points (0, 0) to (1, 1) fill the whole 80×40
        // box.
        eli.setLocation(loc.x + w * pts[0].x, loc.y + h * pts[0].y);
        eli.setWidth(w * (pts[1].x - pts[0].x));
        eli.setHeight(h * (pts[1].y - pts[0].y));
    }
    
    /** 
     * 自分を再構築する.
     */
    private void rebuild() {
        // Detaching first clears shapeElement, which attachElements needs to be null before it
        // creates new parts.
        detachElements();
        attachElements();
    }
    
    /** 
     * 標準図形のパーツを作成して追加する.
     */
    public void attachElements() {
        // With no icon the element gets no body and no additions; only the covering rectangle and
        // the text remain.
        if (notation == null) return;
        
        if (shapeElement == null) {
            createShapeElement();
            
            addChildPending(shapeElement);
            
            // The body is registered as a selection listener on the covering rectangle.
            // detachElements removes this registration before it drops the body.
            boundsElement.addSelectionListener(
                (SelectionListener)shapeElement);
            
            // The additions are built after the body and added as children in list order.
            buildSegments();
            
            for (DiagramElement ele : (List<DiagramElement>)segments) {
                addChildPending(ele);
            }
            
            applyDepths();
            removeDecorations();
            updateDisplayOrder();
        }
    }
    
    /**
     * 自分を解体する.
     */
    public void detachElements() {
        // Nothing happens when there is no body, so the additions are only cleared together with a
        // body. A second call has no further effect.
        if (shapeElement != null) {
            boundsElement.removeSelectionListener(
                (SelectionListener)shapeElement);
            
            detachChild(shapeElement);
            shapeElement = null;
            for (DiagramElement ele : (List<DiagramElement>)segments) {
                detachChild(ele);
            }
            segments.clear();
        }
    }
}
