/*
 * Shows an association class anchor as one decorated polyline whose points come from the
 * presentation, preferring its outer points and falling back to all points. The element and the
 * polyline hold the same user data object, through which updateLayout, applyModelStyle and update
 * reach the presentation. The constructor stores the user data, builds the polyline and lays it
 * out, in that order. Observed changes on an invalid presentation are ignored.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import unnamed.DecoratedPolyline;
import unnamed.IColorValue;

import java.util.Observable;

/**
 * 関連クラスのアンカーのビュー要素.
 * 
 */
public class AssociationClassAnchorElement extends BaseViewElement {
    
    /** 全体形状 */
    protected DecoratedPolyline anchorShape;
    
    /**
     * コンストラクタ.
     * 
     * @param fd プレゼンテーションモデル
     */
    public AssociationClassAnchorElement(IAssociationClassAnchorPresentation fd) {
        super();
        
        // The user data must be set before createShape, which copies it onto the polyline.
        // createShape must come before updateLayout, which reads the presentation back from the
        // polyline.
        ModelElementUserObject meuo =
                new ModelElementUserObject(fd.getModel(), fd);
        
        setUserData(meuo);
        setZOrder(fd.getDepth());
        createShape();
        updateLayout();
    }
    
    /**
     * すべてのパーツのサイズ・位置を更新する.
     * 
     */
    @Override
    public void updateLayout() {
        ModelElementUserObject meuo = (ModelElementUserObject)
                anchorShape.getUserData();
        IAssociationClassAnchorPresentation cp =
                (IAssociationClassAnchorPresentation) meuo.getPresentation();
        setZOrder(cp.getDepth());
        
        updateDepth();
        
        Pnt2d[] pp = cp.getOuterPoints();
        // Outer points win when present. With neither outer points nor all points, the polyline
        // keeps its previous points.
        if (pp == null) {
            pp = cp.getAllPoints();
        }
        if (pp != null) {
            anchorShape.setPoints(pp);
        }
        
        applyModelStyle();
    }
    
    /**
     * 子供のDepthを更新する.
     * 
     */
    public void updateDepth() {
        int depth = getZOrder();
        anchorShape.setZOrder(depth - 1);
    }
    
    /**
     * {@inheritDoc}
     * モデルからビューを変更する.
     */
    @Override
    public void update(Observable o, Object arg) {
        
        ModelElementUserObject uo =
                (ModelElementUserObject) getUserData();
        
        IAssociationClassAnchorPresentation fd =
                (IAssociationClassAnchorPresentation) uo.getPresentation();
        if (!fd.isValid()) return;
        
        updateLayout();
    }
    
    /**
     * ビューを構築する.
     */
    public void createShape() {
        
        // ノード
        ModelElementUserObject meuo =
                (ModelElementUserObject) getUserData();
        if (anchorShape == null) {
            anchorShape = new DecoratedPolyline();
            // Two placeholder points give the polyline a shape until updateLayout supplies the
            // real ones.
            anchorShape.addPoint(0, 0);
            anchorShape.addPoint(1, 0);
            anchorShape.setArrowHead(1);
            anchorShape.setArrowTail(5);
            anchorShape.setUserData(meuo);
            anchorShape.setGroupMask(0 | 1 | 8);
            anchorShape.setEditable(false);
            addChild(anchorShape, true);
        }
        
        applyModelStyle();
        
        layoutChildren();
    }
    
    /**
     * 
     * Notationに従ったスタイル(形状や色)にする.
     */
    public void applyModelStyle() {
        
        IAssociationClassAnchorPresentation cp =
                (IAssociationClassAnchorPresentation) ((ModelElementUserObject)anchorShape.getUserData()).getPresentation();
        
        anchorShape.setLineMode(2);
        IColorValue lineColor = PresentationShapeChecks.getLineColorWithAuto(cp);
        // A null line colour leaves the current context unchanged.
        if (lineColor != null) {
            anchorShape.setContext(lineColor);
        }
        anchorShape.setDrawMode(2);
    }
    
    /**
     * 子パーツを描画する(このクラスでは何もしない).
     */
    public void layoutChildren() {
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * 空の矩形の場合は常に重なっているとみなす.
     */
    @Override
    public boolean overlaps(Rectangle2d r) {
        // Without a polyline nothing overlaps. A non-empty rectangle overlaps only when it
        // intersects the polyline.
        if (anchorShape == null) {
            return false;
        }
        if (!r.isEmpty()) {
            if (!anchorShape.intersectsRectangle(r)) {
                return false;
            }
        }

        return true;
    }
}
