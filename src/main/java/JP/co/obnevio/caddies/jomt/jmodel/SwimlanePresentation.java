/*
 * Draws one activity-diagram partition as a swimlane and keeps its geometry consistent with its
 * neighbours, its nested lanes and the elements it contains. The orientation flag maps the lane's
 * two sizes onto width and height: span runs across the lane and length runs along it. Lanes at
 * the same level form a doubly linked chain through the previous and next references. A move on
 * one lane walks down that chain, into the first sub-lane and over the contained vertices and
 * their transitions. A resize recomputes span and length from the label text and the contents,
 * slides the following lane so that it abuts this one, then adjusts name-block heights and the
 * sub- and super-lanes through DiagramBoundsChecker. Undo and redo save and restore the chain
 * links, the orientation and the name-block height through a Hashtable.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * スイムレーンのビューです。
 *
 */
public class SwimlanePresentation extends LabelPresentation implements ISwimlanePresentation{


    ////////////////////////////////////////
    // 静的フィールドの定義
    ////////////////////////////////////////

    public static final double DEFAULT_SIZE = 175.0;
    /**
     * Floor used by getMinSpan, getMinWidth and getMinHeight; getMinLength adds the label height
     * to it.
     */
    public static final double MIN_SIZE = 100.0;

    static final long serialVersionUID = 6563353271834085937L;

    /** スイムレーンのヘッダの上下にあるマージンの大きさ*/
    public static final double NAME_TOP_OFFSET = 10;
    /**
     * The two name offsets add 20 in total: to the label's text width when a span is computed, and
     * to the height of "m" when a name-block height is computed.
     */
    public static final double NAME_BOTTOM_OFFSET = 10;

    /** スイムレーンの矩形と内側の矩形領域との隙間*/
    public static final double INTERNAL_BODYBLOCK_VERTICAL_OFFSET = 10;
    public static final double INTERNAL_BODYBLOCK_HORIZON_OFFSET = 10;
    /** スイムレーン線のオフセット*/
    public static final double LINE_OFFSET = 10;


    ////////////////////////////////////////
    // フィールドの定義
    ////////////////////////////////////////

    /** 右にあるスイムレーンへの参照*/
    private ISwimlanePresentation rightLane = null;

    /** 左にあるスイムレーンへの参照*/
    private ISwimlanePresentation leftLane = null;

    /**
     * 横方向のスイムレーンか縦方向のスイムレーンかを表す真偽値です。
     */
    private boolean isHorizontal = false;

    /** スイムレーンを構成する名前ブロックの高さ*/
    private double nameBlockHeight = 0.0;

    /** リサイズの更新範囲を表すモード */
    public static final String UPDATE_TO_SUPER = "update to supper";
    /**
     * resize and getResizeSpan compare the mode strings with equals. Any other string yields a
     * resize span of 0 and no sub- or super-lane resize.
     */
    public static final String UPDATE_TO_SUB = "update to sub";
    public static final String UPDATE_TO_BOTH = "update to both";

    public static final double STEREO_OFFSET = 0.0;

    private static final Logger logger=LoggerFactory.getLogger(SwimlanePresentation.class);

    /**
     * スイムレーンの配置が横方向かどうかを判定します。
     *
     * @return スイムレーンの配置が横方向のときはtrue
     */
    public boolean isHorizontal(){
        // When true, span is the height and length is the width; when false, span is the width and
        // length is the height.
        return isHorizontal;
    }

    /**
     * スイムレーンの配置方向を横方向に設定します。<br>
     * デフォルトは縦方向(false)です。
     *
     * @param isHorizontal 横方向の場合はtrue
     */
    public void setHorizontal(boolean isHorizontal){
        // Only the flag changes. The stored width and height are kept, so their meaning as span
        // and length swaps.
        this.isHorizontal = isHorizontal;
    }

    /**
     * 与えられた要素が有効なモデルかどうかを判定します。<br>
     * 与えられた要素がパーティションである場合に、trueを返します。
     *
     * @return 有効な場合はtrue
     */
    public boolean isValidModel(UModelElement model) {
        // The element must be a UPartition and must also pass the superclass check.
        if(model instanceof UPartition && super.isValidModel(model))
            return true;
        return false;
    }

    /**
     * モデル要素のパーティションを返します。<br>
     *
     * @return モデル要素のパーティション
     */
    public UPartition getPartition(){
        // Returns null when no model is set. A model that is not a UPartition throws
        // ClassCastException here.
        return (UPartition)getModel();
    }

    /**
     * ラベルを返します。<br>
     * パーティションが表す要素がある場合は、その要素名を返します。
     *
     * @return 表示用のラベル
     */
    public String getLabel(){
        // The name of the element the partition represents takes precedence. The presentation's
        // own name is used only when there is no partition or no represented element.
        if( (getPartition()) != null){
            UModelElement represent = getPartition().getRepresent();
            if(represent != null){
                return represent.getNameString();
            }
        }
        return getName();
    }

    /**
     * DBテスト用のラベルを返します。<br>
     *
     * @return DBテスト用のラベル
     */
    public String getLabelForDBTest(){
        // Returns the raw inherited label field, not the represented-element name that getLabel
        // may produce.
        return label;
    }

    /**
     * スイムレーンが要素を含んでいるかどうかを判定します。<br>
     * 要素を含んでいる場合はtrueが返されます。
     *
     * @return 要素を含んでいるかどうか
     */
    public boolean hasContents(){
        // Assumes a partition model is set, because getPartition is dereferenced directly.
        if(getPartition().getContents().isEmpty())
            return false;

        return true;
    }

    /**
     * 自分とそのコンテントまで移動させます。
     */
    public void move(Vec2d vec2d) {
        // Clamps the vector in place to the lane's movable axis. A vertical lane keeps only x, so
        // (30, 15) becomes (30, 0). A remaining component below 1e-6 counts as no movement.
        if (!isHorizontal) {
           vec2d.y = 0.0;
           if (Math.abs(vec2d.x) < 0.000001) {
                return;
            }
        } else {
            vec2d.x = 0.0;
            if (Math.abs(vec2d.y) < 0.000001) {
               return;
            }
        }
        // Moves this lane, its successors, its sub-lanes and its contents, but does not run the
        // lane layout update.
        move(vec2d, false, true, false);
    }

    /**
     * nextSwimlaneとサブパーティションまで移動させます。<br>
     *
     * @param vec2d 移動量を表すベクタ
     * @param update trueの場合、後続レーンとサブレーンはmove(Vec2d)で移動する
     * @param doMoveContents コンテンツを動かすかどうか
     * @param doUpdateLayout レーン内の要素の配置も更新するかどうか
     */
    public void move(Vec2d vec2d, boolean update, boolean doMoveContents, boolean doUpdateLayout) {
         // The superclass move comes first, then the next lane. Each lane moves its own successor,
         // so calling this on the first lane shifts the whole chain. With update true, the
         // successor goes through move(Vec2d), which clamps the vector to its axis again.
         super.move(vec2d);
        if (getNextLane() != null) {
            if (update) {
                getNextLane().move(vec2d);
            } else {
                getNextLane().move(vec2d, update, doMoveContents, doUpdateLayout);
            }
        }
        //サブスイムレーンの移動
        moveSubPartitions(vec2d, update, doMoveContents);
        //含まれるモデル要素の移動
        if (doMoveContents) {
            moveContents(vec2d);
        }
        if (doUpdateLayout) {
            // DiagramBoundsChecker.moveElementsInLane runs only when requested; nested lanes are
            // always moved with this set to false.
            DiagramBoundsChecker.moveElementsInLane(this, vec2d);
        }
    }

    /**
     * Moves only the first sub-lane directly. That lane's own next-lane recursion carries the
     * remaining sub-lanes.
     */
    private void moveSubPartitions(final Vec2d vec2d, boolean update, boolean doMoveContents) {
        ISwimlanePresentation subPartition = getFirstSubSwimlane();
        if(subPartition != null){
            if(update)
                subPartition.move(vec2d);
            else
                subPartition.move(vec2d, update, doMoveContents, false);
        }
    }

    /**
     * Scans the sub-partitions in order and returns the first presentation that has no previous
     * lane, the head of the sub-lane chain. Returns null when no sub-partition has such a
     * presentation.
     */
    public ISwimlanePresentation getFirstSubSwimlane(){
        List subGroup = getPartition().getSubGroup();
        for(Iterator it = subGroup.iterator(); it.hasNext();){
            UPartition partition = (UPartition)it.next();
            List pList = partition.getPresentations();
            if(pList.size() > 0){
                ISwimlanePresentation lane = (ISwimlanePresentation)pList.get(0);
                if(lane.getPreviousLane() == null) return lane;
            }
        }
        return null;
    }

    /**
     * Only UStateVertex contents are moved, each through its first presentation. Transitions move
     * only when both of their ends sit in this lane or a later one in the chain.
     */
    public void moveContents(Vec2d vec2d) {
        List elements = getPartition().getContents();
        for(Iterator it = elements.iterator(); it.hasNext(); ){
            UModelElement element = (UModelElement)it.next();
            if(element instanceof UStateVertex){
                UStateVertex vertex = (UStateVertex)element;
                movePresentation(vertex, vec2d);
                moveIncoming(vertex, vec2d);
                moveOutgoing(vertex, vec2d);
            }
        }
    }

    /**
     * A transition into a vertex of this lane moves when its source is in this lane or any later
     * lane. Worked case, lanes A and B moved from A: the transition x(A)->z(A) moves here as z's
     * incoming. The transition y(B)->x(A) also moves here. B skips it, because B's check for y's
     * incoming source x starts at B and does not find it.
     */
    private void moveIncoming(UStateVertex vertex, Vec2d vec2d) {
        List incomings = vertex.getIncomings();
        for(Iterator it = incomings.iterator(); it.hasNext(); ){
            UTransition trans = (UTransition)it.next();
            UStateVertex source = trans.getSource();
            if(isMovableTarget(source)){
                movePresentation(trans, vec2d);
            }
        }
    }

    /**
     * Searches only the lanes after this one, so a transition whose both ends are in this lane is
     * left to moveIncoming and is not shifted twice. The last lane in the chain moves no outgoing
     * transitions.
     */
    private void moveOutgoing(UStateVertex vertex, Vec2d vec2d) {
        if(getNextLane() == null)
            return;
        List outgoings = vertex.getOutgoings();
        for(Iterator it = outgoings.iterator(); it.hasNext(); ){
            UTransition trans = (UTransition)it.next();
            UStateVertex target = trans.getTarget();
            // 後続のレーンを再帰的に判定する
            if(getNextLane().isMovableTarget(target)){
                movePresentation(trans, vec2d);
            }
        }
    }

    /**
     * 後続のレーンを辿って、指定の頂点が移動対象か否かを判定する.
     * トランジションの移動判定で使うため
     */
    public boolean isMovableTarget(UStateVertex vertex){
        // Recursive: this lane's contents first, then each following lane in turn. Returns false
        // at the end of the chain.
        if(getPartition().getContents().contains(vertex))
            return true;
        if(getNextLane() == null)
            return false;
        return getNextLane().isMovableTarget(vertex);
    }

    /**
     * Only the element's first presentation is moved, and pin presentations are left in place.
     */
    private void movePresentation(UModelElement element, Vec2d vec2d) {
        List presentations = element.getPresentations();
        if(presentations.size() != 0){
            IJomtPresentation presentation = (IJomtPresentation)presentations.get(0);

            // ピンは移動しない
            if (!(presentation instanceof IPinPresentation)){

                presentation.move(vec2d);
            }
        }
    }

    /**
     * パーティション上にあるモデル要素のプレゼンテーションを返します。
     *
     * @return モデル要素のプレゼンテーション
     */
    public List getContents(){
        // Collects the first presentation of each contained element and skips elements with a null
        // or empty presentation list. Each collected presentation is cast to IRectPresentation.
        List elements = getPartition().getContents();
        List presentations = new ArrayList();

        for(Iterator i = elements.iterator(); i.hasNext();){
            UModelElement element = (UModelElement)i.next();
            List plist = element.getPresentations();

            if(plist == null || plist.size() < 1){
                continue;
            }else{
                presentations.add((IRectPresentation)plist.get(0));
            }
        }

        return presentations;
    }


    /**
     * 自分及び自分のネストレベルによらず全てを考慮したリサイズを行います。
     *
     *              ・自分の広さ変更によるサブレーンのリサイズ
     *              ・他のパーティションで深さ変更があった場合を考慮して、
     *                      ネームブロック高さの変更
     */
    public void resize() {
        // Full resize, propagating both to the sub-lanes and to the super-lanes.
        resize(UPDATE_TO_BOTH);
    }

    /**
     * 指定した更新範囲でリサイズを行います。
     *
     *              ・自分の広さ変更によるサブレーンのリサイズ
     *              ・他のパーティションで深さ変更があった場合を考慮して、
     *                      ネームブロック高さの変更
     *
     * @param updateMode 更新範囲(UPDATE_TO_SUPER、UPDATE_TO_SUB、UPDATE_TO_BOTH)
     */
    public void resize(String updateMode) {

        // Without a model there is nothing to measure.
        if (model == null) return;

        //
        //Undo処理中はレイアウトの更新のみ行います。
        //
        if(DiagramBoundsChecker.getUndoFlag()){
            // During undo, the deepest lanes are only realigned, then the flag is cleared, so the
            // next resize runs the full computation.
            DiagramBoundsChecker.alignToDeepestLanes(getDiagram());
            DiagramBoundsChecker.setUndoFlag(false);
            return;
        }else if(suppressResize)
            return;

        // Minimum span required by the header text. For example, a label 60 wide gives 10 + 10 +
        // 60 = 80.
        double textLengthSpan = NAME_TOP_OFFSET + NAME_BOTTOM_OFFSET;
        double bodyLengthSpan = 0;
        // Span that the nested-lane arrangement requires, derived from updateMode in
        // getResizeSpan.
        double spanSpan = getResizeSpan(updateMode);

        String label = getLabel();
        textLengthSpan += TextMetrics.getTextWidth(getFont(), label);

        //spanの変更
        //パーティションに含まれる要素が無い場合は単純に設定する
        if(getPartition().getContents().isEmpty()){
            // Empty lane. Take the larger of the text span and 100. Keep the current span unless
            // the required span is non-zero and the current span is not exceeded. Example: text
            // 80, current 150, required 0 gives 150, so the span stays. With required 120 it gives
            // max(100, 120) = 120, so the lane narrows.
            double nextSpan = Math.max(textLengthSpan, getMinSpan());
            if(spanSpan == 0 || nextSpan > getSpan()){
                nextSpan = Math.max(nextSpan , getSpan());
            }

            double maxSpansSpan = Math.max(nextSpan , spanSpan);
            setSpan(maxSpansSpan);
        }else{
            //モデルを含んでいる場合、モデル要素すべてを含むように
            //大きさを設定する。
            Rectangle2d bodyRect = getBodyBlockRect();
            updateSpan(textLengthSpan , spanSpan , bodyRect);
            updateLength(bodyRect);
        }
        //次のレーンが存在するときは次のレーンの位置を変更する
        if(getNextLane() != null){
            // The successor is realigned after this lane's span may have changed, so that the two
            // lanes abut.
            moveNextLane();
        }

        // Name-block and hierarchy work needs a named partition inside a diagram that lists this
        // presentation.
        if(isCompleteModel()){
            changeNameBlockHeight();
            // Both directions resize the sub-lanes first, then the super-lanes. SUPER and SUB each
            // go one way only, which stops the two directions from calling each other back and
            // forth.
            if(updateMode.equals(UPDATE_TO_BOTH)){
                resizeAllSubPartitions((UPartition)getModel());
                resizeAllSuperPartitions((UPartition)getModel());
            }else if(updateMode.equals(UPDATE_TO_SUPER)){
                resizeAllSuperPartitions((UPartition)getModel());
            }else if(updateMode.equals(UPDATE_TO_SUB)){
                resizeAllSubPartitions((UPartition)getModel());
            }
            // After the hierarchy resize, the lane is realigned to its super-partition, the
            // diagram partition is resized around this lane, and the deepest lanes are realigned.
            DiagramBoundsChecker.alignToSuperPartition(getPartition());
            DiagramBoundsChecker.resizeAroundDiagramPartition(this);
            DiagramBoundsChecker.alignToDeepestLanes(getDiagram());

        }
    }


    /**
     * Grows the length only. The result is the largest of the current length, the content extent
     * along the lane and the minimum length.
     */
    private void updateLength(Rectangle2d bodyRect) {
        double diagramTop = 0.00;
        double currentRegionPos = 0.00;
        double braneAmount = 0.00;

        if(isHorizontal == false){
            braneAmount = bodyRect.height;
            //レーン領域を計算
            currentRegionPos = getLocation().y - bodyRect.getMinY();
        }else{
            braneAmount = bodyRect.width;
            //レーン領域を計算
            currentRegionPos = getLocation().x - bodyRect.getMinX();
        }

        double length = Math.max(getLength(), braneAmount);
        length = Math.max(length, getMinLength());

        //現在のlengthと最終的なlengthが同じであれば何もしない
        double currentLength = getLength();
        // Exact equality means the contents already fit, so no lane is adjusted.
        if(currentLength == length)
            return;

        // Only the last deepest lane in direction order is lengthened. The subsequent alignment
        // call carries the change to the other lanes.
        List allLanes = DiagramBoundsChecker
                .getDeepestSwimlanes((UActivityDiagram)getDiagram(),
                        isHorizontal());
        DiagramBoundsChecker.sortSwimlanesByDirection(allLanes,isHorizontal());
        if(allLanes.size() > 0){
            //最後のレーンだけを変更すれば良い
            ISwimlanePresentation lane = (ISwimlanePresentation)allLanes.get(allLanes.size() - 1);
            double lanePos = lane.getLength();

            //差
            double diff =  length - currentRegionPos - currentLength;
            lane.setLength(lanePos + diff);

            // レーンの長さに合わせて、他の要素を移動させる
            DiagramBoundsChecker.alignToDeepestLanes(getDiagram());
        }
    }

       /**
     * 現在のスパン、スパンの大きさ、コンテンツによる大きさの
     * 最大値を計算し、これをスパンに設定する。
     * @param textLengthSpan
     * @param spanSpan
     * @param bodyRect
     */
    private void updateSpan(double textLengthSpan, double spanSpan,
            Rectangle2d bodyRect) {

        // Same measurement as updateLength, on the axis across the lane: the offset from the
        // body's minimum to the lane's start, and the body's extent.
        double diagramTop = 0.00;
        double currentRegionPos = 0.00;
        double braneAmount = 0.00;

        if(isHorizontal == false){
            //その深さ位置を計算
            currentRegionPos = getLocation().x - bodyRect.getMinX();
            braneAmount = bodyRect.width;

        }else{

            currentRegionPos = getLocation().y - bodyRect.getMinY();
            braneAmount = bodyRect.height;

        }

        // textLengthより小さくならないようにする
        double span = Math.max(textLengthSpan, braneAmount);
        span = Math.max(span, getMinSpan());

        //指定のスパンの方が大きければそれを使う
        if(spanSpan > span)
            span = spanSpan;

        double currentSpan = getSpan();

        // The stored span is reduced by the offset, but the change passed to the other orientation
        // uses the unreduced value. Example: at x=100 with width 150 and body from x=90 to x=290,
        // the span becomes 200, the width becomes 190, and cross lanes grow by 50.
        if (currentSpan != span) {
            setSpan(span - currentRegionPos);
            resizeOtherDirectionalPartition(span ,currentSpan);
        }
    }

    /**
     * 他の方向のPartitionがある場合
     * その方向のパーティションの長さを変更する。
     * @param span
     * @param oldSpan
     */
    private void resizeOtherDirectionalPartition(double span , double oldSpan) {
        // Every lane of the opposite orientation that has a header and belongs to a
        // super-partition is lengthened by the span change. Top-level cross lanes are skipped.
        UActivityDiagram dig = (UActivityDiagram)getDiagram();

        List lanes = DiagramBoundsChecker
                .getLanePresentationsWithHeader(dig, !isHorizontal);
        for (int i  = 0;  i < lanes.size(); i++) {

            SwimlanePresentation sp = (SwimlanePresentation) lanes.get(i);

            double length = sp.getLength();
            UPartition currentModel = (UPartition)sp.getModel();
            UPartition superPartition = currentModel.getSuperPartition();
            if(superPartition != null){
                sp.setLength(length + (span - oldSpan));
            }
        }
    }

    /**
     * SUPER and BOTH require the sum of the child spans. SUB requires the parent span minus the
     * spans of the siblings in this lane's chain. Example: parent 400 with siblings 120 and 80
     * leaves 200 for this lane.
     */
    private double getResizeSpan(String updateMode) {
        double retspan = 0;
        if(updateMode.equals(UPDATE_TO_SUPER) ||
                updateMode.equals(UPDATE_TO_BOTH)){
            //サブレーンの広さの総和をスパンに考慮する
            retspan = DiagramBoundsChecker.getChildSpanSum(this);
        }else if(updateMode.equals(UPDATE_TO_SUB)){
            //親レーンの広さから兄弟レーンの広さを除いた残り幅をスパンに考慮する
            retspan = DiagramBoundsChecker.getParentSpan(this,false);
            List sibles = DiagramBoundsChecker.getLaneChain(this);
            for(Iterator i = sibles.iterator(); i.hasNext();){
                ISwimlanePresentation lane = (ISwimlanePresentation)i.next();
                if(lane != this)
                retspan -= lane.getSpan();
            }
        }
        return retspan;
    }


    /**
     * Stops at a top-level lane unless the first partition is a dimension. Only the last child
     * lane is resized in SUB mode, which takes the width its siblings leave, and it continues
     * downward from there.
     */
    private void resizeAllSubPartitions(UPartition model) {

        if(!isDimension() && model.getSuperPartition() == null)
            return;

        ISwimlanePresentation presentation = DiagramBoundsChecker.getLastChildLane(this);
        if(presentation != null){
            presentation.resize(UPDATE_TO_SUB);
        }

    }

    /**
     * True only for a partition with a non-empty name, placed in a diagram whose presentation list
     * holds this lane.
     */
    private boolean isCompleteModel(){

        UPartition model = (UPartition)getModel();
        UActivityDiagram diagram = (UActivityDiagram)getDiagram();

        if(model == null)
            return false;
        if(model != null){
            if(model.getName().getName().equals(""))
                return false;
        }
        if(diagram == null)
            return false;
        if(!diagram.getPresentations().contains(this))
            return false;

        return true;
    }

    /**
     * A top-level lane only sets its length. A leaf lane compares its nesting level with the
     * diagram's recorded maximum. A lane that has sub-lanes but no super-partition is left
     * unchanged.
     */
    private void changeNameBlockHeight() {

        UPartition model = (UPartition)getModel();
        if(model == null)
            return;

        if(model.getSuperPartition() == null){

            changeTopNameBlockHeight();
            return;
        }

        //サブパーティションが無い場合はダイアグラムの深さをチェックする。
        if(model.getSubGroup().size() == 0){
            //UDiagramからmaxLevelを取得してくる
            UActivityDiagram dgm = (UActivityDiagram)getDiagram();
            int curLevel = getDgmMaxLevel(dgm);
            int myLevel = model.getLevel();
            // A deeper leaf raises the recorded maximum and resizes every leaf. Otherwise the
            // block is stretched so that the headers line up: with a base of 36, a maximum of 3
            // and level 2, 36 * (3 - 2 + 1) = 72. The ancestors are then updated.
            if(myLevel > curLevel){
                //モデルに登録。
                setDgmMaxLevel(dgm, myLevel);
                //表示を新規設定
                changeAllDeepestPartitionNameBlockHeight(dgm);

            }else if(myLevel < curLevel || myLevel == curLevel){
                setNameBlockHeight(getMyNameBlockHeight() * (curLevel - myLevel + 1));
                changeSuperPartitionNameBlockHeight();
            }
        }
    }

    /**
     * The length comes from the diagram's swimlane span, or a default when none is available.
     */
    private void changeTopNameBlockHeight() {
        //トップレーンの場合にはスイムレーンの長さを設定して終了する。
        setLength(DiagramBoundsChecker.getSwimlaneSpanOrDefault(
                (UActivityDiagram)getDiagram(), this));
    }



    /**
     * 自分の親スイムレーンを持っていれば、
     * その親スイムレーンのリサイズを呼ぶ。
     *
     */
    private void resizeAllSuperPartitions(UPartition model) {

        //親スイムレーンを取得
        UPartition parentPartition = model.getSuperPartition();
        if(parentPartition == null)
            return;

        ISwimlanePresentation sp = DiagramBoundsChecker.getFirstPresentation(parentPartition);
        if(sp != null)
            sp.resize(UPDATE_TO_SUPER);
    }

    /**
     * 親スイムレーンに対し名前ブロック設定を行う
     * 再帰的に親スイムレーンに対して行う。
     */
    public void changeSuperPartitionNameBlockHeight(){

        UPartition model = (UPartition)getModel();
        //親スイムレーンを取得
        UPartition parentPartition = model.getSuperPartition();
        if(parentPartition == null)
            return;

        ISwimlanePresentation sp = DiagramBoundsChecker.getFirstPresentation(parentPartition);
        if(sp != null){
            //設定
            sp.setNameBlockHeight(getNameBlockHeight(sp.getLabel()));
            sp.changeSuperPartitionNameBlockHeight();
        }
    }



    /**
     * UDiagramのmaxLevelを設定する
     * @param maxLevel
     */
    private void setDgmMaxLevel(UActivityDiagram dgm , int maxLevel) {

        EntityStore.markModified(dgm);

        if(isHorizontal()){
            dgm.setHorizontalMaxLevel(maxLevel);
        }else{
            dgm.setVerticalMaxLevel(maxLevel);
        }
    }

    /**
     * Reads the recorded maximum for this lane's orientation only.
     */
    private int getDgmMaxLevel(UActivityDiagram dgm){
        int ret = 0;
        if(isHorizontal()){
            ret = dgm.getHorizontalMaxLevel();
        }else{
            ret = dgm.getVerticalMaxLevel();
        }
        return ret;
    }

    /**
     * Collects the leaf partitions under each child of the first partition and resizes the first
     * presentation of each leaf with both directions, so that every leaf picks up the new maximum
     * level.
     */
    private void changeAllDeepestPartitionNameBlockHeight(UActivityDiagram diagram) {

        UPartition firstPartition = DiagramBoundsChecker.findFirstPartition(diagram, isHorizontal());
        if(firstPartition != null){
            //深さ優先探索をする。
            List children = firstPartition.getSubGroup();
            for(int i = 0; i < children.size(); i ++){
                UPartition child = (UPartition)children.get(i);
                List leaves = new ArrayList();
                DiagramBoundsChecker.collectLeaves(child, leaves);
                for(int j = 0; j < leaves.size(); j++){
                    ISwimlanePresentation pp = DiagramBoundsChecker.getFirstPresentation((UPartition)leaves.get(j));
                    pp.resize();
                }
            }
        }
    }


    /**
     * スイムレーンのトータルの広さをダイアグラムから返します。
     *
     */
    private double getTotalSpan() {

        UActivityDiagram diagram = (UActivityDiagram)getDiagram();
        return DiagramBoundsChecker.getTotalSpan(diagram, isHorizontal);
    }

    /**
     * スイムレーンのspanを設定します。<br>
     *
     * @param span スイムレーンのspan
     */
    public void setSpan(double span){
        if(isHorizontal)
            setHeight(span);
        else
            setWidth(span);
    }

    /**
     * スイムレーンのlengthを設定します。<br>
     *
     * @param length スイムレーンのlength
     */
    public void setLength(double length){
        if(isHorizontal)
            setWidth(length);
        else
            setHeight(length);
    }

    /**
     * The total span and the length are captured before the superclass applies the size, so
     * changes can be detected afterwards.
     */
    public void setSize(double w, double h) {

        double totalSpan = getTotalSpan();
        double currentLength = getLength();

        //サイズ変更
        super.setSize(w, h);

        //スパン幅が変更された
        if(totalSpan != getTotalSpan()){
            // A change of total span resizes the leaf swimlanes, starting from the last lane of
            // this chain.
            DiagramBoundsChecker
                .resizeLeafSwimlanes((UActivityDiagram)getDiagram(),
                        DiagramBoundsChecker.getLastLane(this));
        }

        //length高さが変更された
        if(currentLength != getLength()){
            //他の方向のスパン変更
            DiagramBoundsChecker.setOppositeSpan((UActivityDiagram)getDiagram() , this);
        }
    }

    /**
     * Called only when a next lane exists. Normally the successor's previous lane is this lane, so
     * "before" is this one.
     */
    private void moveNextLane(){

        //次のスイムレーンを取得
        ISwimlanePresentation nextLane = getNextLane();
        ISwimlanePresentation before = nextLane.getPreviousLane();
        // Without a previous link, the successor is moved to 0 on the span axis.
        if (before == null) {
            // 前のレーンが無い場合は、次のレーンを原点の位置に揃える
            Pnt2d location = nextLane.getLocation();
            if(isHorizontal){
                Vec2d nextVec2d = new Vec2d(0,-location.y);

                // レーン内の要素も連動して移動させる
                DiagramBoundsChecker.moveElementsInLane(nextLane, nextVec2d, true);
                nextLane.move(nextVec2d, false, true, false);

            }else{
                Vec2d nextVec2d = new Vec2d(-location.x,0);

                // レーン内の要素も連動して移動させる
                DiagramBoundsChecker.moveElementsInLane(nextLane, nextVec2d, true);
                nextLane.move(nextVec2d, false, true, false);
            }
        } else {
            if (isHorizontal) {
                // Example, horizontal: this lane at y=0 with span 190 and the next lane at y=150
                // gives 0 + 190 - 150 = 40, so the successor and everything after it move down 40.
                double distance = before.getLocation().y + before.getSpan()
                        - nextLane.getLocation().y;
                Vec2d nextVec2d = new Vec2d(0, distance);

                // レーン内の要素も連動して移動させる
                DiagramBoundsChecker.moveElementsInLane(nextLane, nextVec2d, true);
                // The elements in the lane are shifted first. The move then uses update false,
                // which keeps the exact vector and does not clamp it again.
                nextLane.move(nextVec2d, false, true, false);

            } else {
                double distance = before.getLocation().x + before.getSpan()
                        - nextLane.getLocation().x;
                Vec2d nextVec2d = new Vec2d(distance, 0);

                // レーン内の要素も連動して移動させる
                DiagramBoundsChecker.moveElementsInLane(nextLane, nextVec2d, true);
                nextLane.move(nextVec2d, false, true, false);
            }
        }

    }



    /**
     * スイムレーンのspanを返します。<br>
     *
     * @return スイムレーンのspan
     */
    public double getSpan(){
        // Span is the extent across the lane, so a horizontal lane reports its height.
        if(isHorizontal)
            return getHeight();
        else
            return getWidth();
    }

    /**
     * スイムレーンのlengthを返します。<br>
     *
     * @return スイムレーンのlength
     */
    public double getLength(){
        // Length is the extent along the lane, so a horizontal lane reports its width.
        if(isHorizontal)
            return getWidth();
        else
            return getHeight();
    }

    /**
     * スイムレーンの最小のspanを返します。
     * @return 最小のspan
     */
    public double getMinSpan(){
        return MIN_SIZE;
    }

    /**
     * スイムレーンの最小のlengthを返します。
     * @return 最小のlength
     */
    public double getMinLength(){

        // The header label must fit above at least 100 of body.
        return getLabelHeight() + MIN_SIZE;
    }


    /**
     * Width and height both have a floor of 100, whatever the orientation.
     */
    public double getMinWidth() {
        return MIN_SIZE;
    }

    public double getMinHeight() {
        return MIN_SIZE;
    }

    /**
     * スイムレーンのデフォルトの横幅を得ます。<br>
     * 横方向のスイムレーンの場合は、デフォルトのlengthが横幅となります。<br>
     * 縦方向のスイムレーンの場合は、デフォルトのspanが横幅となります。
     *
     * @return スイムレーンのデフォルトの横幅
     */
    public double getDefaultWidth(){
        // A horizontal lane runs along x, so its default width is the default length.
        if(isHorizontal)
            return getDefaultLength();
        else
            return getDefaultSpan();
    }

    /**
     * スイムレーンのデフォルトのspanを得ます。<br>
     * テキストのサイズとキーワードのテキストサイズから計算を行います。<br>
     * 基本的な計算式は次のとおりです。<br>
     *
     * <ul>
     * <li>スパンのデフォルト幅 = マージン*2+max(テキストサイズ、キーワードサイズ)</li>
     * <li>最終的なデフォルトのspan = max(スパンのデフォルト幅, 内部要素のブロックの幅, 最小のspan)</li>
     * </ul>
     *
     *
     * @return スイムレーンのデフォルトのspan
     */
    public double getDefaultSpan(){

        // Example: label 60 and keyword 90 give 10 + 90 + 10 = 110. The body extent minus the
        // offset from the lane start may raise this, and 100 is the floor.
        double defSpan = 0;
        String text = getLabel();
        double textWidth =
            TextMetrics.getTextWidth(getFont(), text);

        double max = textWidth;
        String keyWord = getKindkeyword();
        if(keyWord != null){
            double keyTextWidth = TextMetrics.getTextWidth(getFont(), keyWord);
            max = Math.max(keyTextWidth, textWidth);
        }
        defSpan = NAME_TOP_OFFSET + max + NAME_BOTTOM_OFFSET;

        //次に内部ブロックの幅計算
        Rectangle2d rect = getInternalBodyBlockRect();

        double rectWidth = 0;
        double movedLength = 0;
        if(!isHorizontal){
            rectWidth = rect.getWidth();
            movedLength = getLocation().x - rect.getMinX();
        }else{
            rectWidth = rect.getHeight();
            movedLength = getLocation().y - rect.getMinY();
        }
        // The part of the content block that lies before the lane's start is subtracted, so only
        // the extent from the lane start onward counts.
        double blockLength =  rectWidth - movedLength;

        double lastSpan = Math.max(defSpan, blockLength);
        lastSpan = Math.max(lastSpan, getMinSpan());
        return lastSpan;
    }

    /**
     * スイムレーンのデフォルトの高さを得ます。<br>
     * 縦方向のスイムレーンの場合は、デフォルトのlengthが高さとなります。<br>
     * 横方向のスイムレーンの場合は、デフォルトのspanが高さとなります。
     *
     * @return スイムレーンのデフォルトの高さ
     */
    public double getDefaultHeight(){
        if(isHorizontal)
            return getDefaultSpan();
        else
            return getDefaultLength();
    }


    /**
     * スイムレーンのデフォルトのlengthを得ます。<br>
     *
     * <ul>
     * <li>内部の矩形領域が空の場合は最小のlengthとする。</li>
     * <li>それ以外は、ダイアグラムから得た長さ、内部の矩形領域の長さ、最小のlengthの最大値とする。</li>
     * </ul>
     *
     * @return スイムレーンのデフォルトのlength
     */
    public double getDefaultLength(){

        // Starts from the diagram's swimlane span, or the default when none is available.
        UActivityDiagram dgm = (UActivityDiagram)getDiagram();
        double lastWidth = DiagramBoundsChecker.getSwimlaneSpanOrDefault(dgm, this);

        Rectangle2d rect = getInternalBodyBlockRect();
        // With no contents the length falls back to the minimum and does not use the diagram span.
        if(rect.isEmpty())
            return getMinLength();

        Pnt2d pp = getLocation();
        // Including the lane location measures the length from the lane start to the far side of
        // the contents.
        rect.add(pp);
        double blockLength = 0;
        if(!isHorizontal)
            blockLength = rect.getHeight() ;
        else
            blockLength = rect.getWidth() ;


        lastWidth = Math.max(lastWidth, blockLength);
        lastWidth = Math.max(lastWidth, getMinLength());
        return lastWidth;
    }

    /**
     * デフォルトのネームブロック高さを返します。<br>
     *
     * @return デフォルトのネームブロック高さ
     */
    public double getMyNameBlockHeight(){
        // The result depends only on the font: 10 + the height of "m" + 10. The label does not
        // affect it.
        String heightStr = getLabel();
        if(heightStr == null)
            heightStr = "m";

        return NAME_TOP_OFFSET + TextMetrics.getTextHeight(getFont(), "m")
            + NAME_BOTTOM_OFFSET;
    }

    /**
     * Without a keyword the list is empty. Otherwise the partition's existing stereotype with that
     * name is reused, or a new one is created with the partition as its owner.
     */
    public List getShownStereotypes(){

        final List retlist = new ArrayList();
        String representKindKeyword = getKindkeyword();
        if(representKindKeyword != null){
            UStereotype st = getPartitionKindKeyword(getPartition(),representKindKeyword);
            if(st != null)
                retlist.add(st);
            else{
                boolean isOwnedTransaction = false;
                UStereotype stereotype = null;

                JomtEntityStore store = AppState.projectContext.getProject().doc;

                // A transaction is opened only when none is active, and it is committed only if it
                // was opened here, so a caller's transaction stays under that caller's control.
                if(!store.isInTransaction()){
                    isOwnedTransaction = true;
                    //トランザクション中でなければ開始する
                    store.startTransaction();
                }
                //パーティションを所有者としてキーワード用のステレオタイプを作成する
                JSimpleStereotype simpleStereotype = new JSimpleStereotype(store);
                stereotype = simpleStereotype.createStereotype(getPartition());
                stereotype.setNameString(representKindKeyword);
                retlist.add(stereotype);
                if(isOwnedTransaction){
                    store.commitTransaction();
                }
            }
        }
        return retlist;
    }

    /**
     * Looks up the stereotype by name through the SimplePartition wrapper of the partition.
     */
    private UStereotype getPartitionKindKeyword(UPartition currentPartition, String representKindKeyword) {
        SimplePartition sp = (SimplePartition)SimpleUmlUtil.getSimpleUml(currentPartition);
        UStereotype stereotype = sp.getStereotype(representKindKeyword);
        return stereotype;
    }

    /**
     * キーワードを返す<br>
     *
     * @return キーワード
     */
    public String getKindkeyword() {
        // Returns null when there is no partition or no represented element.
        UPartition currentPartition = getPartition();
        if(currentPartition != null)
        {
            UModelElement keywordElement = currentPartition.getRepresent();
            if(keywordElement != null)
                return getRepresentKindKeyword(keywordElement);
        }
        return null;
    }

    /**
     * The utility class name is read from a properties key. Its static getKindKeyword(Object) is
     * invoked with a null receiver, and a non-null result is converted with String.valueOf. Every
     * reflection failure listed returns null. NoSuchMethodException does so without logging.
     */
    private String getRepresentKindKeyword(UModelElement keywordElement) {
        try {
            final String represent_model  = MessageBundles.getJudeProps().getProperty("jude.target_model_util");
            Class target_model_util = Class.forName(represent_model);
            java.lang.reflect.Method getKindKeywordMethod = target_model_util.getMethod("getKindKeyword",new Class[]{Object.class});
            Object kindKeyword = getKindKeywordMethod.invoke(null,new Object[]{keywordElement});
            if(kindKeyword == null) return null;
            return String.valueOf(kindKeyword);
        } catch (IllegalArgumentException e) { logger.error("error has occurred.",e);

        } catch (ClassNotFoundException e){ logger.error("error has occurred.",e);
        } catch (SecurityException e) { logger.error("error has occurred.",e);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) { logger.error("error has occurred.",e);
        } catch (InvocationTargetException e) { logger.error("error has occurred.",e);
        }
        return null;
    }

    /**
     * ネームブロックの高さを返します。<br>
     *
     * @return ネームブロックの高さ
     */
    public double getNameBlockHeight(String heightStr){
        // Same value as getMyNameBlockHeight; the argument does not affect the result.
        if(heightStr == null)
            heightStr = "m";
        return NAME_TOP_OFFSET + TextMetrics.getTextHeight(getFont(), "m")
            +               NAME_BOTTOM_OFFSET;
    }

    /**
     * スイムレーンボディー用の矩形領域を算出します。
     *
     */
    private Rectangle2d getInternalBodyBlockRect() {

        // Bounds of the contents' presentations. An object flow state counts at half size across
        // the lane: in a vertical lane an 80x40 node at its location counts as 40x40. Other
        // elements contribute every presentation they have.
        List elements = getPartition().getContents();
        List rectlist = new ArrayList(elements.size());

        for(Iterator i = elements.iterator(); i.hasNext(); ){
            UModelElement mel = (UModelElement)i.next();
            if(mel instanceof UObjectFlowState){
                if(mel.getPresentations().size() > 0){
                    IObjectFlowStatePresentation bp = (IObjectFlowStatePresentation)mel.getPresentations().get(0);
                    IRectPresentation rp = new RectPresentation();
                    rp.setLocation(bp.getLocation());
                    if(isHorizontal == true)
                        rp.setSize(bp.getWidth(), bp.getHeight() / 2);
                    else
                        rp.setSize(bp.getWidth() / 2, bp.getHeight() );

                    rectlist.add(rp);
                }
            }else{
                List prlist = mel.getPresentations();
                rectlist.addAll(prlist);
            }
        }

        Rectangle2d rect = PresentationUtil.getBoundsRect(rectlist, true);
        return rect;
    }

    /**
     * スイムレーンのサイズ変更に使用する矩形領域を算出します。
     *
     */
    private Rectangle2d getBodyBlockRect() {
        // The lane's own bounds are added, so the rectangle always covers the lane itself as well
        // as its contents.
        Rectangle2d innerRect = getInternalBodyBlockRect();
        innerRect.add(getBoundsRect());
        return innerRect;
    }

    /**
     * 前の、つまり左あるいは上にあるスイムレーンを返します。<br>
     * スイムレーンが左右あるいは上下に2つ以上存在したときに、
     * ナビゲートできるようにするためのメソッドです。
     *
     * @return 左あるいは上にあるスイムレーン
     */
    public ISwimlanePresentation getPreviousLane(){
        // The previous lane is stored in the field named leftLane, whichever the orientation.
        return this.leftLane;
    }

    /**
     * 次の、つまり右あるいは下にあるスイムレーンを返します。<br>
     * スイムレーンが左右あるいは上下に2つ以上存在したときに、
     * ナビゲートできるようにするためのメソッドです。
     *
     * @return 右あるいは下にあるスイムレーン
     */
    public ISwimlanePresentation getNextLane(){
        return this.rightLane;
    }


    /**
     * 前の、つまり左あるいは上にあるスイムレーンを設定します。<br>
     * スイムレーンが左右あるいは上下に2つ以上存在したときに、
     * ナビゲートできるようにするためのメソッドです。
     *
     * @param lane 左あるいは上にあるスイムレーン
     */
    public void setPreviousLane(ISwimlanePresentation lane){
        // Marked changed before the link is replaced, so observers see the link update.
        this.setChanged();
        this.leftLane = lane;
    }

    /**
     * 次の、つまり右あるいは下にあるスイムレーンを設定します。<br>
     * スイムレーンが左右あるいは上下に2つ以上存在したときに、
     * ナビゲートできるようにするためのメソッドです。
     *
     * @param lane 右あるいは下にあるスイムレーン
     */
    public void setNextLane(ISwimlanePresentation lane){
        this.setChanged();
        this.rightLane = lane;
    }

    /**
     * このプレゼンテーションの前に新しいプレゼンテーションを挿入します。
     *
     * @param inserted 挿入したいプレゼンテーション
     */
    public void insertPreviousLane(ISwimlanePresentation inserted){
        // Rewires four links. In A<->C, inserting B before C gives A.next=B, B.prev=A, B.next=C
        // and C.prev=B. Nothing is moved or resized.
        if(leftLane != null)
            leftLane.setNextLane(inserted);
        inserted.setPreviousLane(leftLane);
        inserted.setNextLane(this);
        setPreviousLane(inserted);
    }

    /**
     * このプレゼンテーションの後ろに新しいプレゼンテーションを挿入します。
     *
     * @param inserted 挿入したいプレゼンテーション
     */
    public void insertNextLane(ISwimlanePresentation inserted){
        // Mirror of insertPreviousLane. The old successor, if any, now points back to the inserted
        // lane.
        if(rightLane != null)
            rightLane.setPreviousLane(inserted);
        inserted.setNextLane(rightLane);
        inserted.setPreviousLane(this);
        setNextLane(inserted);
    }

    /**
     * スイムレーンが削除される前の処理です。
     * 左右あるいは上下にあるスイムレーンと自分とを切り離します。
     */
    public void preRemove() {
        // The following lanes first slide back by this lane's span, closing the gap: a vertical
        // lane with span 150 shifts them by x -150. The neighbours are then joined to each other
        // and this lane's links are cleared.
        ISwimlanePresentation rlane = getNextLane();
        ISwimlanePresentation leftlane = getPreviousLane();
        if(rlane != null){
            if(isHorizontal){
                Vec2d vec2d = new Vec2d(0 , -getSpan());
                DiagramBoundsChecker.moveElementsInLane(rlane, vec2d, true);
                rlane.move(vec2d, false, true, false);
            }
            else{
                Vec2d vec2d = new Vec2d(-getSpan() , 0);
                DiagramBoundsChecker.moveElementsInLane(rlane, vec2d, true);
                rlane.move(vec2d, false, true, false);
            }

            rlane.setPreviousLane(leftlane);
            setNextLane(null);
        }

        if(leftlane != null){
            leftlane.setNextLane(rlane);
            setPreviousLane(null);
        }
    }

    /**
     * スイムレーン全体の最大階層を再計算します。
     * 全ての深い階層を探索し、最大の階層数を得た後、UDiagramを変更します。
     */
    public void changeDgmMaxLevel(){

        // Recomputes the deepest level for this orientation from the leaves under the first
        // partition. With no leaves the value is -1. The diagram is written only when the value
        // differs.
        UActivityDiagram dgm = (UActivityDiagram)getDiagram();
        if(dgm != null){

            UPartition firstPartition = DiagramBoundsChecker.findFirstPartition(dgm, isHorizontal());
            List children = new ArrayList();

            if(firstPartition != null)
                DiagramBoundsChecker.collectLeaves(firstPartition, children);

            int maxNestLevel = -1;
            for(Iterator i = children.iterator(); i.hasNext();){
                UPartition current = (UPartition)i.next();
                int level = current.getLevel();
                if(level > maxNestLevel)
                    maxNestLevel = level;
            }

            //maxLevelに差があれば設定する
            int diagramLevel = getDgmMaxLevel(dgm);
            if(maxNestLevel != diagramLevel){
                if(isHorizontal())
                    dgm.setHorizontalMaxLevel(maxNestLevel);
                else
                    dgm.setVerticalMaxLevel(maxNestLevel);
            }

        }
    }


    /**
     * パーティションに含まれる要素とその遷移の深さも合わせて変更します。
     *
     * @param depth 新しい深さ
     */
    public void setDepth(int depth){
        // A model that fails isValidModel gets only its own depth changed.
        UPartition partition = getPartition();

        if(!isValidModel(partition)){
            super.setDepth(depth);
            return;
        }

        // Contents and their transitions shift by the same difference as the lane. Example: lane 5
        // to 8, element 6 to 9. This must run before super.setDepth, while getDepth still returns
        // the old value.
        Object[] arrayObj = resetArray(partition).toArray();
        for(int i = 0; i < arrayObj.length; i++)
        {
            UModelElement ume = (UModelElement)arrayObj[i];
            if(ume.getPresentations() != null && !ume.getPresentations().isEmpty()){
                IJomtPresentation jme = (IJomtPresentation)ume.getPresentations().get(0);
                jme.setDepth(jme.getDepth() + depth - getDepth());
                jme.notifyObservers(null);
            }
        }

        super.setDepth(depth);
    }


    /**
     * すべての子関係モデルに対し、depthを変更するために
     * パーティションの要素とその遷移を配列化するメソッドです。
     * @param partition 対象のパーティション
     * @return 要素と遷移の配列
     */
    public List resetArray(UPartition partition) {
        // Contents followed by each vertex's outgoing and incoming transitions. Every content must
        // be a UStateVertex, or the cast throws.
        List currentArray = new ArrayList();
        List orderedContents = partition.getContents();
        currentArray.addAll(orderedContents);
        Object[] arrayObj = orderedContents.toArray();

        for (int i = 0; i < arrayObj.length; i++) {
            UStateVertex ume = (UStateVertex) arrayObj[i];
            List outgoings = ume.getOutgoings();
            if (!outgoings.isEmpty())
                currentArray.addAll(outgoings);
            List incomings = ume.getIncomings();
            if (!incomings.isEmpty())
                currentArray.addAll(incomings);
        }
        return currentArray;
    }


    /**
     * この要素の状態をHashtableに保存します。<br>
     * Undo/Redoのタイミングでこのインスタンスの状態を保持するために、
     * Hashtableに状態の情報を保存します。
     *
     * @param entries Hashtableオブジェクト
     */
    public void storeState(Hashtable entries) {
        // Hashtable rejects null values, so a missing neighbour is recorded with a FALSE flag
        // instead of a null entry.
        if(rightLane != null){
            entries.put("rightLane", rightLane);
            entries.put("isRightLaneExist", Boolean.TRUE);
        }else{
            entries.put("isRightLaneExist", Boolean.FALSE);
        }
        if(leftLane != null){
            entries.put("leftLane", leftLane);
            entries.put("isLeftLaneExist", Boolean.TRUE);
        }else{
            entries.put("isLeftLaneExist", Boolean.FALSE);
        }
        entries.put("isHorizontal", isHorizontal);
        entries.put("nameBlockHeight", new Double(nameBlockHeight));
        super.storeState(entries);
    }

    /**
     * この要素の状態をHashtableから復帰します。<br>
     *
     * @param entries Hashtableオブジェクト
     */

    public void restoreState(Hashtable entries) {
        // A neighbour entry restores the reference, and a FALSE flag clears it. A key that is
        // absent leaves the current field as it is.
        setChanged();
        Object obj = null;
        obj = entries.get("rightLane");
        if(obj != null)this.rightLane = (ISwimlanePresentation) obj;

        obj = entries.get("isRightLaneExist");
        if(obj != null && (Boolean)obj == false)rightLane = null;


        obj = entries.get("leftLane");
        if(obj != null)this.leftLane = (ISwimlanePresentation) obj;
        obj = entries.get("isLeftLaneExist");
        if(obj != null && (Boolean)obj == false)leftLane = null;

        obj = entries.get("isHorizontal");
        if(obj != null)this.isHorizontal = ((Boolean)obj).booleanValue();


        obj = entries.get("nameBlockHeight");
        if(obj != null)this.nameBlockHeight = ((Double)obj).doubleValue();

        // Superclass state is restored after this class's own fields.
        super.restoreState(entries);
        logger.debug("{}: loc = {}",getLabel(), location);
    }


    ///////////////////////////////////////////////////////////////
    // PresentationEntity の implements
    ///////////////////////////////////////////////////////////////

    /**
     * 表示要素を削除します。<br>
     * 最大階層を更新し、前後のスイムレーンと切り離してから削除します。
     */
    public void remove() {
        // The maximum level is recomputed while this lane is still attached, then the lane is
        // unlinked, then the superclass removes it.
        changeDgmMaxLevel();
        preRemove();
        super.remove();
    }

    ///////////////////////////////////////////////////////////////
    // Object の override
    ///////////////////////////////////////////////////////////////
    /**
     * オブジェクトのコピーを作成します。
     * コピーは前後のスイムレーンへの参照を持ちません。
     * @return コピーを返します。
     */
    public Object clone() {
        // The copy has no previous or next lane, so it does not join the original's chain.
        SwimlanePresentation copy = (SwimlanePresentation) super.clone();
        copy.leftLane = null;
        copy.rightLane = null;
        return copy;
    }

    ///////////////////////////////////////////////////////////////
    // プロジェクト構造検証
    ///////////////////////////////////////////////////////////////

    /**
     * プロジェクト構造の正常性チェックを行います。
     * @param dd チェック対象のエンティティストア
     */
    public void validate(JomtEntityStore dd) {
        // Checks the diagram links first, then the lane order, then the superclass state.
        validateDiagram(dd);
        validateModel();
        super.validate(dd);

    }

    private void validateModel(){
        // Checks only the top lane. It gathers the first presentation of each sub-partition and
        // reports an error for any sub-partition without one.
        if(isTop()){
            List subGroup = ((UPartition)model).getSubGroup();
            List subSwimlanes = new ArrayList();
            int i = 0;
            for(Iterator it = subGroup.iterator(); it.hasNext(); ){
                UPartition partition = (UPartition)it.next();
                ISwimlanePresentation sp = DiagramBoundsChecker.getFirstPresentation(partition);
                if(sp != null)
                    subSwimlanes.add(sp);
                else
                    errorMsg(this, "model's SubGroup["+ i +"]'s presentation is NULL");
                i++;
            }

            //順番の検証
            DiagramBoundsChecker
                .sortSwimlanesByDirection(subSwimlanes,isHorizontal());
            for(Iterator i2 = subSwimlanes.iterator(); i2.hasNext(); ){
                SwimlanePresentation swim = (SwimlanePresentation)i2.next();
                // After sorting, the first lane must have no previous lane and each later lane
                // must have one. The last lane must have no next lane and each earlier lane must
                // have one. Each mismatch is reported.
                int currentIndex = subSwimlanes.indexOf(swim);
                if(swim.getPreviousLane() != null && currentIndex == 0)
                    entityErrorMsg(this, "Swimlane");
                if(swim.getPreviousLane() == null && currentIndex != 0)
                    entityErrorMsg(this, "Swimlane");
                if(swim.getNextLane() == null &&
                        currentIndex != subSwimlanes.size() -1)
                    entityErrorMsg(this, "Swimlane");
                if(swim.getNextLane() != null &&
                        currentIndex == subSwimlanes.size() -1)
                    entityErrorMsg(this, "Swimlane");
            }
        }
    }

    private void validateDiagram(JomtEntityStore dd) {
        // The diagram must exist in the store and must list this presentation. The second check is
        // the inverse link.
        UDiagram dgm = getDiagram();
        if(dgm != null){
            if(!dd.containsEntity(dgm))
                entityErrorMsg(this, "diagram");
            if(!dgm.getPresentations().contains(this)) // error : inverse
                inverseErrorMsg(this, "diagram");
        }
    }

    public boolean isSupportedStyleKey(String key){
        // Only fill color, font and font color are accepted as style keys.
        if(key.equals("fill.color") || key.equals("font") || key.equals("font.color")){
            return true;
        }
        return false;
    }

    /**
     * swimlanePresentationの名前ブロックの高さを返します。
     * 未設定の場合はデフォルトのネームブロック高さを返します。
     * @return 名前ブロックの高さ
     */
    public double getNameBlockHeight(){
        // Zero means unset, so the font-based default is returned.
        if(nameBlockHeight == 0)
            return getMyNameBlockHeight();
        return nameBlockHeight;
    }

    /**
     * 水平方向の場合は特別なラベル位置を返す。
     * @return ラベル編集位置
     */
    public Pnt2d getLabelEditerLocation(){
        // A horizontal lane shows its label rotated along the left edge. With a label 80 wide and
        // 20 high the editor sits at (x - 70, y + 30).
        if(isHorizontal){
            Pnt2d retpoint = super.getLocation();
            retpoint.x = retpoint.x - getDefaultLabelWidth() + getDefaultLabelHeight() / 2.0;
            retpoint.y = retpoint.y + getDefaultLabelWidth() / 2.0 - getDefaultLabelHeight() / 2.0;
            return retpoint;
        }else{
            return super.getLocation();
        }
    }
    /**
     * 名前ブロックの高さを設定します。
     * @param newNameBlockHeight
     */
    public void setNameBlockHeight(double newNameBlockHeight){
        // setChanged is called only for a real change, so setting the same height does not notify
        // observers.
        if(this.nameBlockHeight != newNameBlockHeight){
            setChanged();
            this.nameBlockHeight = newNameBlockHeight;
        }
    }

    /**
     * The dimension flag of the diagram's first partition for this orientation decides. False when
     * there is no model or no first partition.
     */
    public boolean isDimension(){
        if(model != null){
            //最初のスイムレーンを取得する。
            UPartition partition = DiagramBoundsChecker
                    .findFirstPartition((UActivityDiagram)getDiagram(), isHorizontal);
            if(partition != null)
                return partition.isDimension();
            else return false;
        }
        return false;
    }

    /**
     * True when this lane's partition is the diagram's first partition for this orientation.
     */
    public boolean isTop(){
        if(model != null){
            //トップのスイムレーンか否か
            if(((UPartition)model).equals(DiagramBoundsChecker
                    .findFirstPartition((UActivityDiagram)getDiagram(),
                            isHorizontal))){
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * 配下のプレゼンテーションを動かさずにlocationを設定します。
     */
    public void setLocationWithoutMoveSub(Pnt2d point){
        // Skips moveSubsWithPartion, so the contents stay where they are.
        super.setLocation(point);
    }

    /**
     * locationを設定する際には配下に存在するプレゼンテーションの座標も変化させるようにします
     * (コンテナ相対座標のようなもの)
     */
    public void setLocation(Pnt2d point){
        // 子孫要素の存在する場合、子孫要素の位置を算出し移動する。
        //dx:x方向の差分、dy:y方向の差分
        double dx = point.x - getLocation().x;
        double dy = point.y - getLocation().y;
        // The deltas are taken from the old location, so the contents must move before the
        // superclass stores the new point.
        moveSubsWithPartion((UPartition)getModel(), dx, dy);

        //本来のsetLocation
        super.setLocation(point);
    }

    /**
     * @param partition 対象のパーティション
     * @param dx x方向にどれくらい移動させるか
     * @param dy y方向にどれくらい移動させるか
     */
    private void moveSubsWithPartion(UPartition partition, double dx, double dy) {

        // Contents shift only along the lane: x for horizontal lanes and y for vertical ones. Each
        // element moves through its first presentation.
        if(partition == null)return;

        List contents = partition.getContents();

        for (Iterator cor_itr = contents.iterator(); cor_itr.hasNext();) {

            UModelElement me = (UModelElement) cor_itr.next();

            if (!me.getPresentations().isEmpty()) {//モデル要素のプレゼンテーションが存在するなら
                JomtPresentation presentation = (JomtPresentation) me.getPresentations().get(0);
                if (isHorizontal()) {//境界線が水平なら(上下なら)

                    presentation.setLocation(new Pnt2d(presentation.getLocation().x + dx, presentation.getLocation().y));

                } else {

                    presentation.setLocation(new Pnt2d(presentation.getLocation().x, presentation.getLocation().y + dy));

                }
            }

        }

    }

    /**
     * オーバーライド
     * 高さ変更後に名前ブロックの高さを再設定します。
     */
    public void setHeight(double newHeight){
        // The name block is recomputed after every height change, so span and length changes also
        // reach it.
        super.setHeight(newHeight);
        resetNameBlockHeight();
    }

    /**
     * オーバーライド
     * 幅変更後に名前ブロックの高さを再設定します。
     */
    public void setWidth(double newWidth){
        super.setWidth(newWidth);
        resetNameBlockHeight();
    }
    /**
     *
     * 「swim label」の下が「Partition」に重なったりするのを回避するため
     * 増える高さを設定する。
     */
    public void resetNameBlockHeight(){
        // Only leaf lanes change. A lane shallower than the deepest recorded level gets an extra
        // base height for each missing level: base 36, maximum 3, level 1 gives 36 + 72 = 108.
        UPartition model = (UPartition)getModel();
        if(model == null)
            return;
        //サブパーティションが無い場合はダイアグラムの最大階層に合わせて設定する
        if(model.getSubGroup().size() == 0){
            //UDiagramからmaxLevelを取得してくる
            UActivityDiagram dgm = (UActivityDiagram)getDiagram();
            int curLevel = getDgmMaxLevel(dgm);
            int myLevel = model.getLevel();
            double nameBlockDiff = getMyNameBlockHeight() * (curLevel - myLevel);

            if(myLevel < curLevel){
                if(nameBlockHeight != getMyNameBlockHeight() + nameBlockDiff){
                    setNameBlockHeight(getMyNameBlockHeight() + nameBlockDiff);
                }
            }else{
                setNameBlockHeight(getMyNameBlockHeight());
            }
        }
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jmodel.IViewElement#getTextScrollRect()
     */
    public Rectangle2d getTextScrollRect() {
        // Starts as a zero-size rectangle at the lane's top-left corner, so the result stretches
        // from that corner to the label box.
        Rectangle2d boundsRect = getBoundsRect();
        double regionMinX = boundsRect.x;
        double regionMinY = boundsRect.y;
        Rectangle2d retrect = new Rectangle2d(regionMinX,regionMinY,0,0);

        //現在のテキストの広さを保持しておく
        double textLength = TextMetrics.getTextWidth(getFont(), getLabel());

        if(isHorizontal == false){
            //テキストはセンター付け
            double centerX = getCenterX() - textLength / 2;
            double rightX = centerX + textLength;

            //高さを考える
            double height = getLabelHeight();
            double minY = getMinY();
            double maxY = minY + height;

            retrect.add(centerX,minY);
            retrect.add(rightX,maxY);
        }else{
            // Horizontal: the text runs down the left edge, centered vertically, and the box is
            // one label height wide.
            double centerY = getCenterY() - textLength / 2;
            double bottomY = centerY + textLength;

            //高さを考える
            double width = getLabelHeight();
            double leftX = getMinX();
            double rightX = leftX + width;

            retrect.add(leftX, centerY);
            retrect.add(rightX,bottomY);
        }

        return retrect;
    }
}
