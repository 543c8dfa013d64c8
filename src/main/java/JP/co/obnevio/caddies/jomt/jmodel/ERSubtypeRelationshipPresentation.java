/*
 * Draws an ER subtype relationship as a right-angled generalization line with a small label
 * rectangle sitting on it, and keeps the line routed through that rectangle. The rectangle's size
 * and position follow the diagram notation, and the line enters the rectangle at its top centre
 * and leaves at its bottom centre. updatePointsForRect builds that route, and
 * updatePointsForRightAngle adds or aligns bends at either end. resetPointsForRectWithOutLine
 * rebuilds the route whenever the rectangle drifts off it. On an observed change, update
 * recalculates location, width, height and the bottom point in that order and then notifies
 * observers. All subtype relationships of one generalization group share a single rectangle
 * location, set by setRectForSubType.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.PointLineUtil;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.IColorValue;

public class ERSubtypeRelationshipPresentation
        extends GeneralizationPresentation
        implements IERSubtypeRelationshipPresentation {

    private static final long serialVersionUID = -965263804371251085L;

    /**
     * Label rectangle drawn on the line; it is a composite child of this presentation, and most
     * layout methods assume it is non-null.
     */
    private ILabelPresentation rect;


    public ERSubtypeRelationshipPresentation() {
        super();

        // Subtype lines are always kept to horizontal and vertical segments.
        setRightAngleConstraint(true);
    }

    public ILabelPresentation getRect() {
        return rect;
    }


    /**
     * newRect must not be null, since it is dereferenced; the previous rectangle is detached from
     * this composite first so that only one rectangle claims this parent.
     */
    public void setRect(ILabelPresentation newRect) {
        setChanged();
        if(rect != null){
            rect.setCompositeParent(null);
        }
        rect = newRect;
        rect.setCompositeParent(this);
    }

    public void updateRectLoc(Pnt2d location){
        // Marked changed before moving so observers see the move; setRectForSubType calls this on
        // every client of a group.
        setChanged();
        rect.setLocation(location);
    }

    /**
     * Rebuilds the through-points as: approach to the rectangle top, top centre, bottom centre,
     * and exit towards the other end. Example: rectangle at (100,50), 20x10, so cx=110;
     * p1=(110,20), p2=(110,120) gives (110,20),(110,50),(110,60),(110,120), and the two middle
     * points are then dropped as collinear.
     */
    public void updatePointsForRect() {
        if (allPoints == null) {
            return;
        }

        setChanged();

        Pnt2d p1;
        Pnt2d p2;

        // 外周の点から近い2点
        if (((IEREntityPresentation) getSuperPresentation()).getRect()
                .contains(allPoints[0])) {
            // 始点が上側の構造の矩形に接している
            p1 = allPoints[0];
            p2 = allPoints[allPoints.length - 1];
        } else {
            // 終点が上側の構造の矩形に接している
            p1 = allPoints[allPoints.length - 1];
            p2 = allPoints[0];
        }

        Pnt2d loc = getRect().getLocation();
        double cx = getRect().getCenterX();

        Pnt2d[] newPoints = new Pnt2d[4];

        // If the start is above the rectangle, drop straight down onto the top centre; otherwise
        // run horizontally at the top's height to reach it.
        if (p1.y < loc.y) {
            newPoints[0] = new Pnt2d(cx, p1.y);
        } else {
            newPoints[0] = new Pnt2d(p1.x, loc.y);
        }
        newPoints[1] = new Pnt2d(cx, loc.y);
        newPoints[2] = new Pnt2d(cx, loc.y + getRect().getHeight());
        // If the far end is above the rectangle's bottom, leave horizontally at the bottom's
        // height; otherwise continue straight down from the bottom centre.
        if (p2.y < loc.y + getRect().getHeight()) {
            newPoints[3] = new Pnt2d(p2.x, loc.y + getRect().getHeight());
        } else {
            newPoints[3] = new Pnt2d(cx, p2.y);
        }
        points = removeNeedlessPoint(newPoints);
    }

    /**
     * 不要な点を削除します。
     * 
     * @param newPoints Pnt2d[]
     * @return Pnt2d[]
     */
    private Pnt2d[] removeNeedlessPoint(Pnt2d[] newPoints) {

        List<Pnt2d> needlessPointsList = new ArrayList<Pnt2d>();
        List<Pnt2d> outputPointsList = new ArrayList<Pnt2d>();

        if (isBeeline(1, newPoints)) {
            needlessPointsList.add(newPoints[1]);
        }
        if (isBeeline(2, newPoints)) {
            needlessPointsList.add(newPoints[2]);
        }

        for (int i = 0; i < newPoints.length; i++) {
            // The contains test is done only at indices 1 and 2, so an end point equal to a
            // removed middle point is still kept.
            if (i == 1 && needlessPointsList.contains(newPoints[i])) {
                continue;
            }
            if (i == 2 && needlessPointsList.contains(newPoints[i])) {
                continue;
            }

            outputPointsList.add(newPoints[i]);
        }

        if (!outputPointsList.isEmpty()
                && getSourceEndPnt().equals(outputPointsList.get(0))) {
            outputPointsList.remove(0);
        }

        if (!outputPointsList.isEmpty()
                && getTargetEndPnt().equals(
                        outputPointsList.get(outputPointsList.size() - 1))) {
            outputPointsList.remove(outputPointsList.size() - 1);
        }

        return outputPointsList.toArray(new Pnt2d[outputPointsList
                .size()]);
    }

    /**
     * Pnt2d点がビーライン上にあるかどうか
     * 
     * @param point int 
     * @param newPoints Pnt2d[]
     * @return boolean
     */
    private boolean isBeeline(int point, Pnt2d[] newPoints) {

        // 点が縦に並んでいる
        if ((newPoints[point - 1].x == newPoints[point + 1].x)
                && (newPoints[point - 1].x == newPoints[point].x)) {
            // 点がy値の大小の間にある
            if (isOnLine(newPoints[point - 1].y, newPoints[point + 1].y,
                    newPoints[point].y)) {
                return true;
            }
        }

        // 点が横に並んでいる
        if ((newPoints[point - 1].y == newPoints[point + 1].y)
                && (newPoints[point - 1].y == newPoints[point].y)) {
            // 点がx値の大小の間にある
            return isOnLine(newPoints[point - 1].x, newPoints[point + 1].x,
                    newPoints[point].x);
        }

        return false;
    }

    /**
     * 点が線分の大小の間にあるかを判定します。
     *
     * @param l1 double
     * @param l2 double
     * @param point double
     * @return boolean
     */
    private boolean isOnLine(double l1, double l2, double point) {

        double min = Math.min(l1, l2);
        double max = Math.max(l1, l2);

        if ((point >= min) && (point <= max)) {
            return true;
        }

        return false;
    }

    public void storeState(Hashtable pTable) {
        // The rectangle is cloned so that the stored state is unaffected by later edits to the
        // live rectangle.
        try {
            if (rect != null) {
                pTable.put("e36", rect.clone());
            }
            super.storeState(pTable);
        } catch (Throwable t) {
            // 検査例外をそのまま再スローする
            throw sneakyThrow(t);
        }
    }

    public void restoreState(Hashtable pTable) {
        Object o;
        // If no rectangle was stored, the current one is kept.
        if ((o = pTable.get("e36")) != null) {
            rect = (ILabelPresentation) o;
        }
        super.restoreState(pTable);
    }

    public void update(Observable o, Object arg) {
        // Invalid presentations ignore notifications entirely, including the observer notification
        // below.
        if(!isValid()){
            return;
        }
        // Own layout runs after the superclass has refreshed the line, so it works on current
        // points.
        super.update(o, null);
        update();
        this.notifyObservers(null);
    }

    /**
     * 各種状態を更新します。
     */
    private void update(){
        // Location must be set before width: it places the left edge using half of the new width
        // around the current centre, so the centre stays fixed when the width changes.
        updateRectLocation();
        updateRectWidth();
        updateRectHight();
        updateBottomPoint();
    }

    /**
     * サブタイプの位置を決定します。
     * 
     * @param ggp IGeneralizationGroupPresentation
     */
    protected void setRectForSubType(IGeneralizationGroupPresentation ggp){
        if(isSuppressUpdate()){
            return;
        }

        updateAllPoints();
        updateOuterPoints();

        if(ggp.getClients().isEmpty()){
            return;
        }

        if(isValidSubtypeLocation(ggp)){
            return;
        }

        /*
         * Subtypeのロケーションが不正な場合は、
         * 一応選択既定の位置に移動させる。
         */

        IEREntityPresentation er = ((IEREntityPresentation) getSuperPresentation());
        double resultX;
        double resultY;

        // Direction 0 centres the rectangle horizontally on the first point and vertically between
        // the supertype's edge and the first bend. Example: y0=100, entity height 40, y1=200 gives
        // top 120 and resultY=(120+200)/2-10=150.
        if(ggp.getBundledDirection() == 0){
            resultX = allPoints[0].x - getRect().getWidth() / 2.0;
            if(allPoints[0].y <= allPoints[1].y){
                double top = allPoints[0].y + er.getHeight() / 2.0;
                double bottom = allPoints[1].y;
                resultY = (top + bottom) / 2.0 - 10.0;
            } else {
                double top = allPoints[0].y - er.getHeight() / 2.0;
                double bottom = allPoints[1].y;
                resultY = (top + bottom) / 2.0 - 10.0;
            }
        }else{
            // For any other direction the same midpoint rule is applied along x, using the
            // supertype's width, and the rectangle is centred vertically on the first point.
            if(allPoints[0].x <= allPoints[1].x){
                double left = allPoints[0].x + er.getWidth() / 2.0;
                double right = allPoints[1].x;
                resultX = (left + right) / 2.0 - 10.0;
            } else {
                double left = allPoints[0].x - er.getWidth() / 2.0;
                double right = allPoints[1].x;
                resultX = (left + right) / 2.0 - 10.0;
            }
            resultY = allPoints[0].y - getRect().getHeight() / 2.0;
        }

        for(int i = 0; i < ggp.getClients().size(); i++){
            ((IERSubtypeRelationshipPresentation)ggp.getClients().get(i))
                .updateRectLoc(new Pnt2d(resultX, resultY));
        }
    }

    /**
     * 正しいSubTypeのロケーションかどうかを取得する。
     * @param ggp IGeneralizationGroupPresentation
     * @return boolean
     */
    private boolean isValidSubtypeLocation(IGeneralizationGroupPresentation ggp){
        ILabelPresentation rect =
            ((IERSubtypeRelationshipPresentation)ggp.getClients().get(0)).getRect();;

        if(!isOnLine(rect)){
            return false;
        }

        Pnt2d firstSubTypePosition = rect.getLocation();
        for(int i = 1; i < ggp.getClients().size(); i++){
            if(!firstSubTypePosition.equals(
                    ((IERSubtypeRelationshipPresentation)ggp.getClients().get(i))
                    .getRect().getLocation())){
                return false;
            }
        }
        return true;
    }

    /**
     * 矩形の中心が線分上にあるとき、trueを返す。
     * @param rect ILabelPresentation
     * @return boolean
     */
    private boolean isOnLine(ILabelPresentation rect){
        Point2D pointGo = new Point2D.Double(rect.getCenterX(),rect.getCenterY());

        for(int i = 0; i < getOuterPoints().length - 1; i++){
            Line2D line = new Line2D.Double(getOuterPoints()[i].x, getOuterPoints()[i].y,
                    getOuterPoints()[i + 1].x, getOuterPoints()[i + 1].y);

            if((getOuterPoints()[i].equals(getOuterPoints()[i + 1]))
                    && !(getOuterPoints()[i].equals(pointGo))){
                return false;
            }

            if(line.intersectsLine(pointGo.getX(), pointGo.getY(),
                    pointGo.getX(), pointGo.getY())){
                return true;
            }
        }
        return false;
    }

    /**
     * rectの位置を記法に合わせて更新します。
     */
    private void updateRectLocation() {
        // Keeps y and shifts x by half of the notation's width. Example: IDEF1X with centre 110
        // gives x=97.5, which together with width 25 keeps the centre at 110.
        UERDiagram diagram =
            (UERDiagram) this.diagram;
        double y = rect.getLocation().y;
        double x;

        if("IDEF1X".equals(diagram.getNotation())){
            x = rect.getCenterX() - 12.5;
        }else{
            x = rect.getCenterX() - 10.0;
        }
        updateRectLoc(new Pnt2d(x,y));
    }

    /**
     * rectの幅を設定します。
     */
    private void updateRectWidth() {
        UERDiagram diagram = (UERDiagram) this.diagram;
        // IDEF1X uses width 25 and every other notation uses 20; updateRectLocation must use the
        // same halves.
        if("IDEF1X".equals(diagram.getNotation())){
            rect.setWidth(25D);
        }else{
            rect.setWidth(20D);
        }
    }

    /**
     * rectの高さを設定します。
     */
    private void updateRectHight() {
        UERDiagram diagram = (UERDiagram) this.diagram;
        if("IDEF1X".equals(diagram.getNotation())){
            // In IDEF1X a conclusive subtype gets height 25 and any other subtype 20; every other
            // notation uses height 10 regardless.
            if(((ERSubtypeRelationship) getModel()).isConclusive()){
                rect.setHeight(25D);
            }else{
                rect.setHeight(20D);
            }
        }else{
            rect.setHeight(10D);
        }

    }

    /**
     * このリレーションシップのDepthを設定する。
     * @param topLayerDepth 設定するDepth
     */
    public void setDepth(int topLayerDepth) {
        super.setDepth(topLayerDepth);
    }

    public void setRectForErSubType(){
        // Builds a fresh rectangle sized by notation. It is centred on the first through-point's x
        // when there are exactly two through-points, otherwise on the first overall point. Its top
        // is placed ten units above the midpoint of the first two points. Example: non-IDEF1X with
        // points (110,80),(110,160) gives location (100,110).
        ILabelPresentation rect = new LabelPresentation();
        double x;
        double y = 0D;

        Pnt2d[] points = getPoints();
        Pnt2d[] allPoints = getAllPoints();

        if("IDEF1X".equals(
                (((UERDiagram) getDiagram()).getNotation()))){
            if(points.length == 2){
                x = points[0].x - 12.5;
            }else{
                x = allPoints[0].x - 12.5;
            }
            rect.setWidth(25D);
            if(((ERSubtypeRelationship) getModel()).isConclusive()){
                rect.setHeight(25D);
            }else{
                rect.setHeight(20D);
            }
        }else{
            if(points.length == 2){
                x = points[0].x - 10.0;
            }else{
                x = allPoints[0].x - 10.0;
            }
            rect.setWidth(20D);
            rect.setHeight(10D);
        }

        if(points.length == 2){
            y = (points[0].y + points[1].y) / 2.0 - 10.0;
        }else{
            y = (allPoints[0].y + allPoints[1].y) / 2.0 - 10.0;
        }

        rect.setLocation(new Pnt2d(x, y));
        // Attach first so that the routing below can read the rectangle through getRect.
        setRect(rect);
        updatePointsForRect();
        // One depth level below the relationship itself.
        rect.setDepth(getDepth()-1);
    }

    /**
     * With a rectangle, the name label sits to its left, its right edge at the rectangle's left
     * edge and its top aligned with the rectangle's top.
     */
    protected void updateNamePsLocation(){
        ILabelPresentation rect = getRect();
        if(rect == null){
            super.updateNamePsLocation();
        }else{
            Pnt2d loc = rect.getLocation();
            if(loc == null){
                return;
            }else{
                namePresentation.setLocation(new Pnt2d((loc.x - namePresentation.getWidth()), loc.y));
            }
        }
    }

    /**
     * 直角に座標を揃えます。
     */
    public void updatePointsForRightAngle() {
        // Shared lines keep the superclass layout; the rectangle-aware routing applies only to
        // unshared lines.
        if (isShared()) {
            super.updatePointsForRightAngle();
            return;
        }
        if (getRect() == null) {
            return;
        }

        double edgePointYup = 0;
        double edgePointYdn = 0;

        // The rectangle's top and bottom y are captured before the points are refreshed; the
        // private overload compares the line ends against them.
        edgePointYup = getRect().getLocation().y;
        edgePointYdn = getRect().getLocation().y + getRect().getHeight();
        updateAllPoints();
        Pnt2d[] allPoints = getAllPoints();
        if (allPoints == null || getOuterPoints() == null) {
            return;
        }

        updatePointsForRightAngle(edgePointYup, edgePointYdn, allPoints);
    }

    /**
     * 直角に座標を揃えます。
     * @param edgePointYup
     * @param edgePointYdn
     * @param allPnts
     */
    private void updatePointsForRightAngle(double edgePointYup,
            double edgePointYdn, 
            Pnt2d[] allPnts) {

        // With only two overall points there are no bends, so the route is rebuilt through the
        // rectangle. Otherwise the first and last segments are adjusted separately. The ends are
        // clamped back inside the entities, redundant points are optimised, and as a final step
        // the route is rebuilt if the rectangle is no longer on it.
        double centerX = getRect().getCenterX();
        double centerY = getRect().getCenterY();
        IEREntityPresentation superPresentation = (IEREntityPresentation) getSuperPresentation();
        IEREntityPresentation subPresentation = (IEREntityPresentation) getSubPresentation();

        if (allPnts.length == 2) {
            updatePointsForRect();
        } else {
            // A horizontal second segment whose first outer segment passes through the rectangle
            // centre gets two points prepended, to enter the rectangle top, the same way
            // updatePointsForRect does; otherwise the first bend is moved onto the start's x.
            if (BinaryRelationLayout.isHorizontal(allPnts[1], allPnts[2])) {
                Pnt2d[] aOuterPs = getOuterPoints();
                Pnt2d[] aLine = new Pnt2d[2];
                aLine[0] = aOuterPs[0];
                aLine[1] = aOuterPs[1];
                Pnt2d point = new Pnt2d(centerX, centerY);
                if (PointLineUtil.findIntersectingSegmentIndex(point, aLine) != -1) {

                    Pnt2d[] tmpPoints = new Pnt2d[points.length + 2];
                    Pnt2d loc = getRect().getLocation();
                    if (allPnts[0].y < loc.y) {
                        tmpPoints[0] = new Pnt2d(centerX, allPnts[0].y);
                    } else {
                        tmpPoints[0] = new Pnt2d(allPnts[0].x, loc.y);
                    }
                    tmpPoints[1] = new Pnt2d(centerX, loc.y);
                    for (int i = 0; i < points.length; i++) {
                        tmpPoints[i + 2] = points[i];
                    }
                    points = tmpPoints;
                } else {
                    points[0].x = allPnts[0].x;
                    allPnts[1].x = allPnts[0].x;
                }
            } else {

                // A vertical second segment whose start is below the rectangle top gets a corner
                // prepended at (start x, first bend y); otherwise the first bend is moved level
                // with the start.
                if (allPnts[0].y > edgePointYup) {
                    Pnt2d[] tmpPoints = new Pnt2d[points.length + 1];
                    tmpPoints[0] = new Pnt2d();
                    tmpPoints[0].x = allPnts[0].x;
                    tmpPoints[0].y = allPnts[1].y;
                    for (int i = 0; i < points.length; i++) {
                        tmpPoints[i + 1] = points[i];
                    }
                    points = tmpPoints;
                } else {
                    points[0].y = allPnts[0].y;
                    allPnts[1].y = allPnts[0].y;
                }
            }

            // Mirror of the start handling at the far end: two points are appended to leave
            // through the rectangle bottom, or the last bend is aligned with the end.
            if (BinaryRelationLayout.isHorizontal(allPnts[allPnts.length - 2],
                    allPnts[allPnts.length - 3])) {
                Pnt2d[] aOuterPs = getOuterPoints();
                Pnt2d[] aLine = new Pnt2d[2];
                aLine[0] = aOuterPs[aOuterPs.length - 1];
                aLine[1] = aOuterPs[aOuterPs.length - 2];
                Pnt2d point = new Pnt2d(centerX, centerY);
                if (PointLineUtil.findIntersectingSegmentIndex(point, aLine) != -1) {
                    Pnt2d[] tmpPoints = new Pnt2d[points.length + 2];
                    Pnt2d loc = getRect().getLocation();
                    for (int i = 0; i < points.length; i++) {
                        tmpPoints[i] = points[i];
                    }
                    tmpPoints[tmpPoints.length - 2] = new Pnt2d(centerX,
                            loc.y + getRect().getHeight());

                    if (allPnts[allPnts.length - 1].y < loc.y
                            + getRect().getHeight()) {
                        tmpPoints[tmpPoints.length - 1] = new Pnt2d(
                                allPnts[allPnts.length - 1].x,
                                loc.y + getRect().getHeight());
                    } else {
                        tmpPoints[tmpPoints.length - 1] = new Pnt2d(centerX,
                                allPnts[allPnts.length - 1].y);
                    }
                    points = tmpPoints;
                } else {
                    points[points.length - 1].x =
                        allPnts[allPnts.length - 1].x;
                    allPnts[allPnts.length - 2].x =
                        allPnts[allPnts.length - 1].x;
                }
            } else {

                // An end above the rectangle bottom gets a corner appended at (end x, last bend
                // y); otherwise the last bend is moved level with the end.
                if (allPnts[allPnts.length - 1].y < edgePointYdn) {
                    Pnt2d[] tmpPoints = new Pnt2d[points.length + 1];
                    for (int i = 0; i < points.length; i++) {
                        tmpPoints[i] = points[i];
                    }
                    tmpPoints[tmpPoints.length - 1] = new Pnt2d();
                    tmpPoints[tmpPoints.length - 1].x =
                        allPnts[allPnts.length - 1].x;
                    tmpPoints[tmpPoints.length - 1].y =
                        allPnts[allPnts.length - 2].y;
                    points = tmpPoints;
                } else {
                    points[points.length - 1].y =
                        allPnts[allPnts.length - 1].y;
                    allPnts[allPnts.length - 2].y =
                        allPnts[allPnts.length - 1].y;
                }
            }
        }
        // リレーションシップの両端はRelationship
        // PresentationのsourceとtargetのEREntityPresentation領域内であるべき
        if (points.length > 0
                && superPresentation.getRect().contains(points[0])) {
            setSourceEnd(superPresentation, points[0]);
        }
        if (points.length > 0
                && subPresentation.getRect().contains(
                        points[points.length - 1])) {
            setTargetEnd(subPresentation, points[points.length - 1]);
        }
        optimizeThroughPnts();

        // 点がなく始点と終点が同じ場合は自己参照の点を作成する
        if (points.length == 0
                && getSourcePresentation() == getTargetPresentation()) {
            createSelfReference();
        }
        resetPointsForRectWithOutLine();
    }

    /**
     * IDEF1X記法のとき、矩形上の点を矩形の下端に移動します。
     */
    private void updateBottomPoint() {
        UERDiagram diagram =
            (UERDiagram) getDiagram();
        Pnt2d erDiscriminatorLoc =
            new Pnt2d(getRect().getCenterX(),
                    getRect().getLocation().y + 10);
        double y = getRect().getLocation().y + getRect().getHeight();

        Pnt2d[] pnts = getPoints();

        for(int i = 0;i < pnts.length; i++){
            Pnt2d pnt = pnts[i];
            if(!"IDEF1X".equals(diagram.getNotation())){
                continue;
            }
            if(erDiscriminatorLoc.equals(pnt)){
                if(i < pnts.length - 1
                        && pnts[i].y == pnts[i + 1].y){
                    pnts[i].y = y;
                    pnts[i + 1].y = y;
                }else{
                    pnts[i].y = y;
                }
                return;
            }
        }
    }

    public Object clone() {
        // The superclass copy shares the original rectangle. The field is cleared before setRect
        // so that the original's rectangle is not detached from its owner, and the copy then gets
        // its own cloned rectangle.
        ERSubtypeRelationshipPresentation presentation =
        (ERSubtypeRelationshipPresentation) super.clone();
        if (rect != null) {
            presentation.rect = null;
            presentation.setRect(((ILabelPresentation) ((
                    LabelPresentation) rect).clone()));
        }

        return presentation;
    } 

    /**
     * ERSubをつなげるための調整をします。
     * @param erPre IEREntityPresentation
     * @param pntSource Pnt2d
     */
    private void setSourceEnd(IEREntityPresentation erPre, Pnt2d pntSource) {
        // Ratios are clamped to 0.011 through 0.989, so an end is never placed at an exact edge:
        // 0.005 becomes 0.011 and 1.0 becomes 0.989.
        double h = BinaryRelationLayout.getHorizontalRatio(
                erPre.getRect(), pntSource);
        double v = BinaryRelationLayout.getVerticalRatio(
                erPre.getRect(), pntSource);
        h = (h <= 0.01 ? 0.011 : h);
        h = (h >= 0.99 ? 0.989 : h);
        v = (v <= 0.01 ? 0.011 : v);
        v = (v >= 0.99 ? 0.989 : v);
        setSourceEnd(h, v);
    }

    /**
     * ERSubをつなげるための調整をします。
     * @param erPre IEREntityPresentation
     * @param pntTarget Pnt2d
     */
    private void setTargetEnd(IEREntityPresentation erPre, Pnt2d pntTarget) {
        // Same clamping as setSourceEnd, applied to the subtype end.
        double h = BinaryRelationLayout.getHorizontalRatio(
                erPre.getRect(), pntTarget);
        double v = BinaryRelationLayout.getVerticalRatio(
                erPre.getRect(), pntTarget);
        h = (h <= 0.01 ? 0.011 : h);
        h = (h >= 0.99 ? 0.989 : h);
        v = (v <= 0.01 ? 0.011 : v);
        v = (v >= 0.99 ? 0.989 : v);
        setTargetEnd(h, v);
    }

    /**
     * 矩形が線上にない場合、点を作り直します。
     */
    private void resetPointsForRectWithOutLine(){
        // Points are refreshed first so the checks below test the current route.
        updateAllPoints();
        updateOuterPoints();

        // 矩形の上端・中心・下端が線上にあるかを調べる。
        double centerX = getRect().getCenterX();
        double centerY = getRect().getCenterY();
        double top = getRect().getLocation().y;
        double bottom = getRect().getLocation().y + getRect().getHeight();

        // Each index is -1 when that point of the rectangle lies on no segment of the overall
        // points.
        int topPointOnLine =
            PointLineUtil.findIntersectingSegmentIndex(
                    new Pnt2d(centerX, top), getAllPoints());
        int centerPointOnLine =
            PointLineUtil.findIntersectingSegmentIndex(
                    new Pnt2d(centerX, centerY), getAllPoints());
        int bottomPointOnLine =
            PointLineUtil.findIntersectingSegmentIndex(
                    new Pnt2d(centerX, bottom), getAllPoints());

        // If any of the rectangle's top centre, centre or bottom centre is off the line, the route
        // is rebuilt through the rectangle.
        if(centerPointOnLine == -1
                || topPointOnLine == -1
                || bottomPointOnLine == -1){
            updatePointsForRect();
            return;
        }

        // 点が1つ以下の場合も点を作り直す。
        if(points.length <= 1){
            updatePointsForRect();
        }
    }

    public void setBodyColor(IColorValue color) {
        // A null colour removes the fill style entry; a non-null colour is applied to the
        // rectangle.
        if(color == null){
            setChanged();
            removeStyleMap("fill.color");
        }else{
            rect.setBodyColor(color);
        }
    }

    /**
     * Diagram用のStyleKeyを取得します。
     */
    public String getStyleKeyForDiagram(String key){
        // Prefixes the key, for example "fill.color" becomes "rect.fill.color".
        return "rect." + key;
    }

    public String getDefaultStyleFromSystem(String key){
        if(key.equals("fill.color")){
            // Only the fill colour has a built-in default here; every other key yields null.
            return "#FFFFFF";
        }
        // とりあえずnullを返しておく。
        return null;
    }

    public boolean isSupportedStyleKey(String key){
        // The line shape is not offered as a style key. Fill colour and font-colour subitem keys
        // are supported; every other key is decided by the superclass.
        if(key.equals("line.shape")){
            return false;
        }else if(key.equals("fill.color")
                || key.contains("font.color.subitem")){
            return true;
        }else{
            return super.isSupportedStyleKey(key);
        }
    }

    public List getFontColorSubItems(){
        // Holds at most one entry, the discriminator attribute, and is empty when there is none.
        List result = new ArrayList();
        ERSubtypeRelationship subType =
            (ERSubtypeRelationship) getModel();
        if(subType.getDiscriminatorAttribute() != null){
            result.add(subType.getDiscriminatorAttribute());
        }
        return result;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is rethrown as it is; the
     * RuntimeException return type only lets callers write "throw" in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
