/*
 * Models a diagram edge between two presentations, held as servers at index 0 (source) and 1
 * (target), whose ends sit at relative positions inside each end's rectangle. Changing an end, an
 * anchor or the line shape marks the object changed and calls updatePoints. Unless the shared
 * static suppress flag is set, updatePoints reshapes the middle points for right-angle or curved
 * lines before the superclass finishes. The line shape lives in the style map under line.shape and
 * drives both isCurve and isRightAngleConstraint. End rectangles come from the end presentations,
 * or from a one-unit square around another relation's middle point, and feed the anchor, all-point
 * and outer-point calculations. Anchors and visibility are saved to and restored from a state
 * table.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二項関係プレゼンテーションクラス
 * 
 */
public class BinaryRelationPresentation extends PathPresentation 
    implements IBinaryRelationPresentation {
    
    private static final Logger logger = LoggerFactory.getLogger(BinaryRelationPresentation.class);

    /**
     * シリアルバージョンIDです。
     */
    static final long serialVersionUID = -280041293397631763L;

    /**
     * Anchor positions as fractions of the end rectangle's width and height, where 0.5 is the
     * centre; the setters keep them within 0.01 to 0.99, while createSelfReference and
     * restoreState assign them directly.
     */
    protected double sourceEndX = 0.5;
    protected double sourceEndY = 0.5;
    protected double targetEndX = 0.5;
    protected double targetEndY = 0.5;
    
    /**
     * Read only in readObject, where it supplies the line.shape style for objects that were stored
     * without one.
     */
    private boolean rightAngle = false;
    
    /**
     * Static, so one flag covers every instance; while it is true, updatePoints skips its own
     * reshaping but still calls the superclass.
     */
    private static boolean suppressUpdate = false;
    
    /**
     * Indices into the server list: the source is stored at 0 and the target at 1.
     */
    private static final int SOURCE_SERVER = 0;
    private static final int TARGET_SERVER = 1;
    /**
     * Whether the edge is shown; it is saved and restored with the state table and defaults to
     * true on deserialization.
     */
    protected boolean visibility = true;
    
    /**
     * ソースプレゼンテーションを設定します。
     * 
     * @param sourcePres ソースプレゼンテーション
     */
    @Override
    public void setSourcePresentation(IUPresentation sourcePres) {
        // Marks the object changed, stores the presentation as server 0 and recomputes the path
        // against the new end rectangle.
        setChanged();
        addServer(sourcePres, SOURCE_SERVER);
        updatePoints();
    }
    
    /**
     * ソースプレゼンテーションを返します。
     * 
     * @return ソースプレゼンテーション
     */
    @Override
    public IUPresentation getSourcePresentation() {
        return getServer(SOURCE_SERVER);
    }
    
    /**
     * ターゲットプレゼンテーションを設定します。
     * 
     * @param targetPres ターゲットプレゼンテーション
     */
    @Override
    public void setTargetPresentation(IUPresentation targetPres) {
        // Same sequence as the source setter, but the presentation is stored as server 1.
        setChanged();
        addServer(targetPres, TARGET_SERVER);
        updatePoints();
    }
    
    /**
     * ターゲットプレゼンテーションを返します。
     * 
     * @return ターゲットプレゼンテーション
     */
    @Override
    public IUPresentation getTargetPresentation() {
        return getServer(TARGET_SERVER);
    }
    
    /**
     * プレゼンテーションが有効かどうかを返します。
     * 
     * @return プレゼンテーションが有効な場合、true
     */
    @Override
    public boolean isValid() {
        // 親クラスの有効検証
        if (!super.isValid()) {
            return false;
        }
        
        // 二項関係クラスの有効検証
        if (!isValidPReference()) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Valid only with at least two servers and with both the source and target slots non-null;
     * isValid requires this on top of the superclass check.
     */
    @Override
    public boolean isValidPReference() {
        // サーバーの有効検証
        if (getServerNum() < 2 || 
            getServer(SOURCE_SERVER) == null ||
            getServer(TARGET_SERVER) == null) {
            return false;
        }
        
        return true;
    }
    
    /**
     * ソース取り付け点の位置を設定します。
     * 
     * @param newValX 取り付け点のX座標(0.01〜0.99)
     * @param newValY 取り付け点のY座標(0.01〜0.99)
     */
    @Override
    public void setSourceEnd(double newValX, double newValY) {
        // The early return compares the raw arguments with the stored values, so setting the same
        // in-range anchor again neither marks a change nor recomputes the path.
        if (sourceEndX == newValX && sourceEndY == newValY) {
            return;
        }
        
        setChanged();
        // Each axis is clamped separately: for example (1.2, 0.005) is stored as (0.99, 0.01),
        // while 0.3 stays 0.3.
        if (newValX <= 0.01) {
            sourceEndX = 0.01;
        } else if (newValX >= 0.99) {
            sourceEndX = 0.99;
        } else {
            sourceEndX = newValX;
        }
        
        if (newValY <= 0.01) {
            sourceEndY = 0.01;
        } else if (newValY >= 0.99) {
            sourceEndY = 0.99;
        } else {
            sourceEndY = newValY;
        }
        
        updatePoints();
    }
    
    /**
     * ソース取り付け点の位置を設定します。
     * 
     * @param source 取り付け点の位置
     */
    @Override
    public void setSourceEnd(Pnt2d source) {
        setSourceEnd(source.x, source.y);
    }
    
    /**
     * ターゲット取り付け点の位置を設定します。
     * 
     * @param newValX 取り付け点のX座標(0.01〜0.99)
     * @param newValY 取り付け点のY座標(0.01〜0.99)
     */
    @Override
    public void setTargetEnd(double newValX, double newValY) {
        if (targetEndX == newValX && targetEndY == newValY) {
            return;
        }
        
        // Same clamping to 0.01 through 0.99 as the source anchor, applied to the fractions of the
        // target rectangle.
        setChanged();
        if (newValX <= 0.01) {
            targetEndX = 0.01;
        } else if (newValX >= 0.99) {
            targetEndX = 0.99;
        } else {
            targetEndX = newValX;
        }
        
        if (newValY <= 0.01) {
            targetEndY = 0.01;
        } else if (newValY >= 0.99) {
            targetEndY = 0.99;
        } else {
            targetEndY = newValY;
        }
        
        updatePoints();
    }
    
    /**
     * ターゲット取り付け点の位置を設定します。
     * 
     * @param target 取り付け点の位置
     */
    @Override
    public void setTargetEnd(Pnt2d target) {
        setTargetEnd(target.x, target.y);
    }
    
    /**
     * ソースの取り付け点のX座標を返します。
     * 
     * @return ソースの取り付け点のX座標
     */
    @Override
    public double getSourceEndX() {
        return sourceEndX;
    }
    
    /**
     * ソースの取り付け点のY座標を返します。
     * 
     * @return ソースの取り付け点のY座標
     */
    @Override
    public double getSourceEndY() {
        return sourceEndY;
    }
    
    /**
     * ターゲットの取り付け点のX座標を返します。
     * 
     * @return ターゲットの取り付け点のX座標
     */
    @Override
    public double getTargetEndX() {
        return targetEndX;
    }
    
    /**
     * ターゲットの取り付け点のY座標を返します。
     * 
     * @return ターゲットの取り付け点のY座標
     */
    @Override
    public double getTargetEndY() {
        return targetEndY;
    }
    
    /**
     * For a self relation that is not yet right-angled, the line is switched to right-angle if
     * every middle point lies inside the source rectangle, which also holds when there are no
     * middle points. setRightAngleConstraint calls updatePoints again, so returning early leaves
     * the superclass step to that nested call.
     */
    @Override
    public void updatePoints() {
        if (!isSuppressUpdate()) {
            // 自己参照で、かつ直交制約でない場合
            if (isSelfRelation() && !isRightAngleConstraint()) {
                Rectangle2d sRect = getSourceRect();
                Pnt2d[] points = getPoints();
                // すべてのポイントの位置がソースの矩形内に含まれる場合、
                // 直交制約を設定する。
                boolean allInside = true;
                for (int i = 0; i < points.length; i++) {
                    if (!sRect.contains(points[i])) {
                        allInside = false;
                        break;
                    }
                }
                if (allInside) {
                    setRightAngleConstraint(true);
                    return;
                }
            }
            // Right-angle lines are rebuilt as orthogonal paths, plain curves keep only their two
            // outermost middle points as Bezier control points, and straight lines keep their
            // points unchanged.
            if (isRightAngleConstraint()) {
                updatePointsForRightAngle();
            }
            // ベジェによる曲線の場合、コネクタポイントの有無に関係なく、
            // コントロールポイントだけを更新する。
            else if (isCurve()) {
                removeUnusedMiddlePoints();
            }
        }
        super.updatePoints();
    }
    
    /**
     * With three or more middle points, keeps only the first and last, so [a, b, c, d] becomes [a,
     * d]; shorter or null lists are left alone.
     */
    private void removeUnusedMiddlePoints() {
        Pnt2d[] points = getPoints();
        if (points == null || points.length < 3) {
            return;
        }
        Pnt2d[] controlPoints = new Pnt2d[2];
        controlPoints[0] = points[0];
        controlPoints[1] = points[points.length - 1];
        setPoints(controlPoints);
    }
    
    /**
     * Compares by identity, and a missing source never counts as a self relation.
     */
    @Override
    public boolean isSelfRelation() {
        return getSourcePresentation() != null
                && getSourcePresentation() == getTargetPresentation();
    }
    
    /**
     * 直交折れ線パスを生成します。
     */
    @Override
    public void updatePointsForRightAngle() {
        // すべての点情報(始終点を含む)を取得する
        updateAllPoints();
        // Builds the start, the middle points and the end from the current anchors; a null result
        // means an end rectangle is missing, and the path is left as it is.
        Pnt2d[] allPoints = getAllPoints();
        if (allPoints == null) {
            return;
        }
        
        // 始点と終点同様の包含される点をリストより除外する。
        Pnt2d[] result = removeContainPnts(allPoints);
        // removeContainPnts always returns at least the start and the end, so a length of 2 means
        // no middle point survived and the bends are generated from scratch.
        if (result.length == 2) {
            // 相対する始点と終点のうち、いずれかの座標が一致する場合は処理しない。
            if (result[0].x == result[1].x || result[0].y == result[1].y) {
                // 特別処理はなし
            }
            // 水平オーバラップの場合は水平折れ線、垂直オーバラップの場合は垂直折れ線を生成する。
            else if (BinaryRelationLayout.hasHorizontalOverlap(this)) {
                // ソースとターゲットの矩形を取得する
                points = new Pnt2d[2];
                // Horizontal overlap: both bends share a y halfway across the gap between the
                // rectangles, and vertical legs join them to the start and end; source y 0..50 and
                // target y 100..150 give y = (50 + 100) / 2 = 75.
                Rectangle2d sRect = getSourceRect();
                Rectangle2d tRect = getTargetRect();

                // Whichever rectangle has the smaller bottom edge is treated as the upper one.
                if (sRect.getMaxY() < tRect.getMaxY()) {
                    points[0] = new Pnt2d(result[0].x, (sRect.getMaxY() + tRect
                            .getMinY()) / 2.0);
                } else {
                    points[0] = new Pnt2d(result[0].x, (tRect.getMaxY() + sRect
                            .getMinY()) / 2.0);
                }

                points[1] = new Pnt2d(result[1].x, points[0].y);
            } else if (BinaryRelationLayout.hasVerticalOverlap(this)) {
                // Vertical overlap mirrors the case above in x: both bends share an x halfway
                // across the horizontal gap, and horizontal legs join them to the start and end.
                points = new Pnt2d[2];
                Rectangle2d sRect = getSourceRect();
                Rectangle2d tRect = getTargetRect();
                if (sRect.getMaxX() < tRect.getMaxX()) {
                    points[0] = new Pnt2d((sRect.getMaxX() + tRect.getMinX()) / 2.0,
                            result[0].y);
                } else {
                    points[0] = new Pnt2d((tRect.getMaxX() + sRect.getMinX()) / 2.0,
                            result[0].y);
                }
                points[1] = new Pnt2d(points[0].x, result[1].y);
            }
            // オーバラップ無しの場合は交点を１つ生成する。
            else {
                // No overlap: a single corner takes its x from the start and its y from the end,
                // so start (10, 20) and end (200, 300) give (10, 300).
                Pnt2d crossPnt = new Pnt2d(result[0].x, result[1].y);
                points = new Pnt2d[1];
                points[0] = crossPnt;
            }
        } else {
            // 始点の調整。始点と２番目の点が点が水平に位置する場合は、
            // その点を水平位置へ調節する、そうでない場合は、２点の位置が
            // ともに垂直に位置するように調整する。
            if (result[0].x != result[1].x && result[0].y != result[1].y) {
                // Only reached when the first segment is diagonal. If the next segment is
                // horizontal, the first is made vertical by copying the start x; otherwise it is
                // made horizontal by copying the start y, so the legs alternate. Both points[0]
                // and result[1] are updated.
                if (BinaryRelationLayout.isHorizontal(result[1], result[2])) {
                    points[0].x = result[0].x;
                    result[1].x = result[0].x;
                } else {
                    points[0].y = result[0].y;
                    result[1].y = result[0].y;
                }
            }
            // 終点の調整。終点と２番目の点が点が水平に位置する場合は、
            // その点を水平位置へ調節する、そうでない場合は、２点の位置が
            // ともに垂直に位置するように調整する。
            if (result[result.length - 1].x == result[result.length - 2].x
                    || result[result.length - 1].y == result[result.length - 2].y) {
                // do nothing.
            } else if (BinaryRelationLayout
                    .isHorizontal(result[result.length - 2],
                            result[result.length - 3])) {
                // The end is adjusted the same way using the last three entries; with exactly
                // three entries, the middle one is compared against the start.
                points[points.length - 1].x = result[result.length - 1].x;
                result[result.length - 2].x = result[result.length - 1].x;
            } else {
                points[points.length - 1].y = result[result.length - 1].y;
                result[result.length - 2].y = result[result.length - 1].y;
            }
        }

        // Simplification runs on every path; if it leaves no middle points and source and target
        // are the same, createSelfReference rebuilds a small loop above the box.
        optimizeThroughPnts();
        if (points.length == 0
                && getSourcePresentation() == getTargetPresentation()) {
            createSelfReference();
        }
    }
    
    /**
     * 矩形内に含まれるポイントをリストから除外し、残りのポイント列を
     * 返します。
     * 
     * @param points  すべてのコネクションポイント情報
     * 
     * @return 除外後ポイント列
     */
    protected Pnt2d[] removeContainPnts(Pnt2d[] points) {
        // Keeps the start, skips leading middle points inside the source box, then drops points
        // just before the end while they lie inside the target box, never going below two entries.
        // For example, [S, a, b, c, T] with a in the source box and c in the target box gives [S,
        // b, T].
        List resultList = new ArrayList();
        resultList.add(points[0]);

        // 始点の矩形を取得する
        int startIndex = 1;
        Rectangle2d sRect = getSourceRect();
        IUPresentation sPres = getSourcePresentation();
        // For a port whose server 0 is a part, the part's rectangle is used instead of the port's
        // own.
        if (sPres instanceof IPortPresentation) {
            IUPresentation sParent = ((IPortPresentation) sPres)
                    .getServer(SOURCE_SERVER);
            if (sParent instanceof IPartPresentation) {
                sRect = ((IPartPresentation) sParent).getRect();
            }
        }
        while (startIndex < points.length && sRect.contains(points[startIndex])) {
            startIndex++;
        }
        for (int i = startIndex; i < points.length; i++) {
            resultList.add(points[i]);
        }
        // Every point after the start lay inside the source box, as happens for a self relation
        // whose end is on the same box, so the end is added back: the result is [S, T].
        if (resultList.size() == 1) {
            resultList.add(points[points.length - 1]);
        }

        // 終点の矩形を取得する
        Rectangle2d tRect = getTargetRect();
        IUPresentation tPres = getTargetPresentation();
        if (tPres instanceof IPortPresentation) {
            IUPresentation tParent = ((IPortPresentation) tPres)
                    .getServer(SOURCE_SERVER);
            if (tParent instanceof IPartPresentation) {
                tRect = ((IPartPresentation) tParent).getRect();
            }
        }
        while (resultList.size() > 2
                && tRect.contains((Pnt2d) resultList.get(resultList.size() - 2))) {
            resultList.remove(resultList.size() - 2);
        }

        return (Pnt2d[]) resultList.toArray(new Pnt2d[resultList.size()]);
    }

    /**
     * Places two middle points 20 above the top edge, 10 either side of the centre, and moves the
     * anchors to match; for a 100-wide box the x anchors become (50 - 10) / 100 = 0.4 and 0.6 at
     * half height. The values are assigned directly, without clamping or setChanged.
     */
    protected void createSelfReference() {
        Rectangle2d sRect = getSourceRect();
        points = new Pnt2d[2];
        points[0] = new Pnt2d(sRect.getCenterX() - 10,
                sRect.getMinY() - 20);
        points[1] = new Pnt2d(sRect.getCenterX() + 10,
                sRect.getMinY() - 20);
        sourceEndX = (sRect.getWidth() / 2.0 - 10.0) / sRect.getWidth();
        sourceEndY = 0.5;
        targetEndX = (sRect.getWidth() / 2.0 + 10.0) / sRect.getWidth();
        targetEndY = 0.5;
    }
    
    @Override
    public void updateAllPoints() {
        // An anchor is null when its end has no rectangle; allPoints then becomes null, which both
        // updatePointsForRightAngle and getCurveMiddlePnt check for.
        Pnt2d source = getSourceEndPnt();
        Pnt2d target = getTargetEndPnt();
        
        if (source == null || target == null) {
            allPoints = null;
            return;
        }
        
        // The result is the start, each middle point in order, then the end; with no middle points
        // it is just the two anchors.
        Pnt2d[] temp = getPoints();
        if (temp != null) {
            allPoints = new Pnt2d[temp.length + 2];
        } else {
            allPoints = new Pnt2d[2];
        }
        allPoints[0] = source;
        
        if (temp != null) {
            for (int i = 0; i < temp.length; i++) {
                allPoints[i + 1] = temp[i];
            }
        }
        
        allPoints[allPoints.length - 1] = target;
    }
    
    /**
     * アウター点列を更新します。
     */
    @Override
    public void updateOuterPoints() {
        // Outer points come from the end rectangles and all points. When a classifier end shows
        // its template parameter box in normal notation, that end point is replaced by the spot
        // where the adjacent segment crosses the box, and kept if no crossing is found.
        outerPoints = JomtUtilities.getOuterPnts(getSourceRect(), getTargetRect(), getAllPoints());

        if (outerPoints == null) {
            logger.debug("updateOuterPoints : outerPoints = null");
        }
        else {
            IUPresentation sourceServer = getServer(0);
            IUPresentation targetServer = getServer(1);

            //
            // ソース側のテンプレートパラメータが可視の場合、ソース側端点はテンプレートパラメータ枠とクロスする点となる。
            //
            if ((sourceServer instanceof IClassifierPresentation)
                    && (((IClassifierPresentation) sourceServer).isTemplateParameterVisibility())
                    && isNormalNotationType((IClassifierPresentation) sourceServer)) {

                Pnt2d cpnt = ((IClassifierPresentation) sourceServer).getTemplateParameterRect()
                        .getCrossPointWithLine(
                        outerPoints[1].x,
                        outerPoints[1].y,
                        outerPoints[0].x, 
                        outerPoints[0].y);
                if(cpnt != null){
                    outerPoints[0] = cpnt;
                }
            }
            
            //
            // ターゲット側のテンプレートパラメータが可視の場合、ターゲット側端点はテンプレートパラメータ枠とクロスする点となる。
            //
            if ((targetServer instanceof IClassifierPresentation)
                && (((IClassifierPresentation) targetServer).isTemplateParameterVisibility())
                && isNormalNotationType((IClassifierPresentation) targetServer)) {

                int lastIdx = outerPoints.length - 1;
                Pnt2d cpnt = ((IClassifierPresentation) targetServer).getTemplateParameterRect()
                        .getCrossPointWithLine(
                        outerPoints[lastIdx - 1].x,
                        outerPoints[lastIdx - 1].y,
                        outerPoints[lastIdx].x, 
                        outerPoints[lastIdx].y);
                if(cpnt != null){
                    outerPoints[lastIdx] = cpnt;
                }
            }
        }
    }

    /**
     * ILabelPresentation が通常表記か否かを判断します。
     * @param presentation ILabelPresentation
     * @return 通常表記法の場合、true、それ以外、false。
     */
    protected boolean isNormalNotationType(ILabelPresentation presentation) {
        // Notation types 1 and 3 count as non-normal only when the model can be an icon, and type
        // 2 only when this presentation has a valid custom icon; every other case is normal.
        if ((presentation.getNotationType() == 1
                || presentation.getNotationType() == 3)
                && ClassifierUtil.canBeIcon(presentation.getModel())) {
            return false;
        }

        if (presentation.getNotationType() == 2
                && isValidCustomIcon()) {
            return false;
        }
        return true;
    }
    
    /**
     * ソース取り付け点をDevice座標系で返します。
     */
    @Override
    public Pnt2d getSourceEndPnt() {
        return getPntOnRect(getSourceRect(), sourceEndX, sourceEndY);
    }
    
    /**
     * ターゲット取り付け点をDevice座標系で返します。
     */
    @Override
    public Pnt2d getTargetEndPnt() {
        return getPntOnRect(getTargetRect(), targetEndX, targetEndY);
    }
    
    /**
     * ソースプレゼンテーションの矩形を返します
     */
    @Override
    public Rectangle2d getSourceRect() {
        // Labels and activations supply their own rectangle. Another relation is reduced to a 1 x
        // 1 square centred on its middle point, so middle (40, 60) gives x 39.5, y 59.5. Anything
        // else, or no source, yields null.
        IUPresentation sPres = getSourcePresentation();
        
        if (sPres != null) {
            if (sPres instanceof ILabelPresentation) {
                return ((ILabelPresentation) sPres).getRect();
            }
            if (sPres instanceof IActivationPresentation) {
                return ((IActivationPresentation) sPres).getRect();
            }
            if (sPres instanceof IBinaryRelationPresentation) {
                Pnt2d middlePnt = ((IBinaryRelationPresentation) sPres)
                        .getMiddlePnt();
                if (middlePnt != null) {
                    return new Rectangle2d(middlePnt.x - 0.5, middlePnt.y - 0.5,
                            1.0, 1.0);
                }
            }
        }
        
        return null;
    }
    
    /**
     * コネクションポイントのうち中心に位置するポイントを返します。
     * 
     * @return  中心点(コントロール点)
     */
    @Override
    public Pnt2d getMiddlePnt() {
        // Curves use the Bezier midpoint; other shapes defer to the path's own middle point.
        if (isCurve()) {
            return getCurveMiddlePnt();
        }
        return super.getMiddlePnt();
    }

    private Pnt2d getCurveMiddlePnt() {
        Pnt2d[] outerPnts = getOuterPoints();
        if (outerPnts == null) {
            outerPnts = getAllPoints();
        }
        if (outerPnts == null) {
            return null;
        }
        // Evaluates a cubic Bezier at t = 0.5 as (P0 + 3P1 + 3P2 + P3) / 8, using the first and
        // last points as ends and their neighbours as controls; outer points are preferred, with
        // all points as the fallback. P0 (0,0), P1 (0,8), P2 (8,8), P3 (8,0) give (4, 6).
        double xpos = (outerPnts[0].x + 3 * (outerPnts[1].x + outerPnts[outerPnts.length - 2].x) + outerPnts[outerPnts.length - 1].x) / 8;
        double ypos = (outerPnts[0].y + 3 * (outerPnts[1].y + outerPnts[outerPnts.length - 2].y) + outerPnts[outerPnts.length - 1].y) / 8;
        return new Pnt2d(xpos, ypos);
    }
    
    /**
     * ターゲットプレゼンテーションの矩形を返します
     */
    @Override
    public Rectangle2d getTargetRect() {
        IUPresentation tPres = getTargetPresentation();
        
        if (tPres != null) {
            if (tPres instanceof ILabelPresentation) {
                return ((ILabelPresentation) tPres).getRect();
            }
            if (tPres instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) tPres;
                // An activation that is not the target of a create message gives its own
                // rectangle. Otherwise, for a message, a return message keeps the activation's
                // rectangle, a create message uses its father's, and any other message the
                // activation's. A relation that is not a message falls through to null.
                if (!ap.isTargetApOfCreateMsg()) {
                    return ap.getRect();
                }
                if (this instanceof IMessagePresentation) {
                    if (((IMessagePresentation) this).isReturnMsgPresentation()) {
                        return ap.getRect();
                    }
                    if (((IMessagePresentation) this).isCreateMsgPresentation()) {
                        return ap.getFather().getRect();
                    }
                    return ap.getRect();
                }
            } else if (tPres instanceof IBinaryRelationPresentation) {
                // As on the source side, a relation target becomes a 1 x 1 square around its
                // middle point.
                Pnt2d middlePnt = ((IBinaryRelationPresentation) tPres)
                .getMiddlePnt();
                if (middlePnt != null) {
                    return new Rectangle2d(middlePnt.x - 0.5,
                            middlePnt.y - 0.5, 1.0, 1.0);
                }
            } else if (tPres instanceof ITerminationPresentation) {
                // Termination ends are read through the rectangle interface.
                return ((IRectPresentation) tPres).getRect();
            }
        }

        return null;
    }
    
    /**
     * 矩形とパラメータで座標を指定し、矩形内のポントを返します
     */
    public static Pnt2d getPntOnRect(Rectangle2d rect, double paramX, double paramY) {
        // Maps fractions to coordinates inside the rectangle: x 10, y 20, width 100, height 40
        // with (0.5, 0.25) gives (60, 30). A null rectangle gives null, which is how
        // getSourceEndPnt and getTargetEndPnt report a missing end.
        if (rect == null) {
            return null;
        }
        double posX = rect.x + (rect.width * paramX);
        double posY = rect.y + (rect.height * paramY);
        return new Pnt2d(posX, posY);
    }
    
    @Override
    public void storeState(Hashtable table) {
        // Anchors are stored as Double and visibility as Boolean under fixed keys that
        // restoreState reads back; the superclass then adds its own entries.
        table.put("sourceEndX", new Double(sourceEndX));
        table.put("sourceEndY", new Double(sourceEndY));
        table.put("targetEndX", new Double(targetEndX));
        table.put("targetEndY", new Double(targetEndY));
        table.put("visibility", visibility);
        super.storeState(table);
    }
    
    @Override
    public void restoreState(Hashtable table) {
        setChanged();
        // Each key is optional, so an absent entry keeps the current value; restored anchors are
        // not clamped, and the path is not recomputed here.
        Object temp = null;
        temp = table.get("sourceEndX");
        if (temp != null) {
            sourceEndX = ((Double) temp).doubleValue();
        }
        temp = table.get("sourceEndY");
        if (temp != null) {
            sourceEndY = ((Double) temp).doubleValue();
        }
        temp = table.get("targetEndX");
        if (temp != null) {
            targetEndX = ((Double) temp).doubleValue();
        }
        temp = table.get("targetEndY");
        if (temp != null) {
            targetEndY = ((Double) temp).doubleValue();
        }
        temp = table.get("visibility");
        if (temp != null) {
            visibility = ((Boolean) temp).booleanValue();
        }
        super.restoreState(table);            
    }
    
    /**
     * オブジェクトのクローンを生成します。
     * 
     * @return 自身のクローンオブジェクト
     */
    @Override
    public Object clone() {
        // The copy comes from the superclass clone; the cast only narrows the type.
        return (BinaryRelationPresentation) super.clone();
    }

    @Override
    public void setRightAngleConstraint(boolean rightAngle) {
        // The shape value combines curve-ness with the right-angle flag, so toggling right angle
        // keeps a curve a curve. A curve becomes curve_right_angle and back to curve, and a line
        // becomes line_right_angle and back to line; updatePoints then rebuilds the path.
        setChanged();
        if (isCurve()) {
            if (rightAngle) {
                addStyleMap("line.shape", "curve_right_angle");
            } else {
                addStyleMap("line.shape", "curve");
            }
        } else {
            if (rightAngle) {
                addStyleMap("line.shape", "line_right_angle");
            } else {
                addStyleMap("line.shape", "line");
            }
        }
        updatePoints();
    }

    @Override
    public boolean isRightAngleConstraint() {
        // With no line.shape style, both this and isCurve return false, which is treated as a
        // plain straight line.
        String shape = getStyleMapFromKey("line.shape");
        if ("line_right_angle".equals(shape) ||
                "curve_right_angle".equals(shape)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCurve() {
        String shape = getStyleMapFromKey("line.shape");
        if ("curve".equals(shape) ||
                "curve_right_angle".equals(shape)) {
            return true;
        }
        return false;
    }

    /**
     * Reads and writes the static flag that updatePoints checks, which affects every instance at
     * once.
     */
    public static boolean isSuppressUpdate() {
        return suppressUpdate;
    }

    public static void setSuppressUpdate(boolean sup) {
        suppressUpdate = sup;
    }

    /**
     * サーバーの有効性を検証します。
     * <p>
     * サーバが２つあることをチェックした後、親クラスの検証を行います。
     * 
     * @param store {@link JomtEntityStore} オブジェクト
     */
    @Override
    protected void validateServers(JomtEntityStore store) {
        // A list with fewer than two servers is reported, but validation still continues into the
        // superclass.
        List servers = getServers();
        if (servers.size() < 2) {
            sizeErrorMsg(servers, "servers");
        }
        super.validateServers(store);
    }

    /**
     * プレゼンテーションの属性が等しいか判定します。<br>
     * @return プレゼンテーションの属性が等しい場合 <code>true</code><br>
     *         プレゼンテーションの属性が等しくない場合<code>false</code>
     */
    @Override
    public boolean attributesEqual(UPresentation pres) {
        // Other types are never equal; anchors and visibility are not compared here, only the
        // superclass attributes.
        if (!(pres instanceof BinaryRelationPresentation)) {
            return false;
        }
        BinaryRelationPresentation p1 = (BinaryRelationPresentation) pres;
        
        return super.attributesEqual(p1);
    }
    
    /**
     * プレゼンテーションの属性をコピーします。<br>
     * @param pres コピーされるプレゼンテーション
     */
    @Override
    public void attributesCopy(UPresentation pres) {
        // Copying is done entirely by the superclass; anchors and visibility are not copied here.
        super.attributesCopy(pres);
        if (!(pres instanceof BinaryRelationPresentation)) {
            return;
        }
    }

    /**
     * visibilityを返します。
     * その矢印・リンクが表示されているかどうかを示す。
     * @return visibility
     */
    @Override
    public boolean isVisibility() {
        return visibility;
    }
    
    /**
     * visibilityを設定します。
     * その矢印・リンクが表示されているかどうかを示す。
     * @param visibility visibility
     */
    @Override
    public void setVisibility(boolean visibility) {
        // Marks the object changed even when the value is the same, and does not recompute the
        // path.
        setChanged();
        this.visibility = visibility;
    }
    
    /**
     * デシリアライズ時にデフォルト値を設定します。
     * 
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Set before defaultReadObject, so a stream without the visibility field leaves it true
        // instead of false.
        visibility = true;
        in.defaultReadObject();
        //
        // 線の形状スタイルが未設定の場合、rightAngle から設定する
        //
        String shapeKey = "line.shape";
        // Objects stored without a line.shape style take it from the rightAngle field, so
        // isRightAngleConstraint keeps its meaning after loading.
        if (isSupportedStyleKey(shapeKey) && (getStyleMapFromKey(shapeKey) == null)) {
            if (rightAngle) {
                addStyleMap(shapeKey, "line_right_angle");
            } else {
                addStyleMap(shapeKey, "line");
            }
        }
    }
    
    protected void optimizeThroughPnts() {
        // Hands the middle points to BinaryRelationLayout for simplification and replaces them
        // with the result.
        points = BinaryRelationLayout.simplifyPoints(this, points);
    }

    @Override
    public boolean isSupportedStyleKey(String key) {
        // Adds line colour and shape to the style keys the superclass accepts; readObject checks
        // this before writing line.shape.
        if (key.equals("line.color") || key.equals("line.shape")) {
            return true;
        }
        return super.isSupportedStyleKey(key);
    }

    @Override
    public String getDefaultStyleFromSystem(String key) {
        // Black is the system default line colour; other keys fall back to the superclass.
        if (key.equals("line.color")) {
            return "#000000";
        }
        return super.getDefaultStyleFromSystem(key);
    }
    
    
    
}
