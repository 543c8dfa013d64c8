/*
 * Works out where a dragged mind-map topic would land: the parent topic, the child index, the side
 * (left or right) and a Y anchor for the drop indicator. collectTopics first fills the visible and
 * leaf topic lists, leaving out the topics being moved. findDropTarget then tries the parent-side,
 * leaf and visible-topic checks in that order and falls back to the nearest topic. All of these
 * write the shared fields targetTopic, childIndex, positionLeft and anchorY. layoutDropRects and
 * createMoveCommand read those fields, so they must run after a findDropTarget call that found a
 * target.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.Polyline;
import unnamed.BodyRect;

/**
 * Mind Map トピックを移動する際のトピックの位置を計算します。
 */
public class TopicPositionFinder {

    /**
     * ドロップ位置のY座標.
     */
    private double anchorY = Double.NEGATIVE_INFINITY;

    /**
     * ドロップ位置が左かどうかの判定.
     */
    private boolean positionLeft = false;

    /**
     * ドロップ先の親の子供トピックに対するインデックス.
     */
    private int childIndex = -1;

    /**
     * ドロップ先のトピック.
     */
    private IMMTopicPresentation targetTopic = null;

    /**
     * すべてのトピック.
     */
    private List visibleTopics= new ArrayList();

    /**
     * すべての葉トピック.
     */
    private List leafTopics = new ArrayList();

    /**
     * 空の子供トピック指定用.
     */
    private static final List emptyTopics = new ArrayList(1);

    /**
     * ハンドル配列.
     */
    private Pnt2d[] points = {new Pnt2d(), new Pnt2d()};

    /**
     * ハンドル初期値配列.
     */
    private Pnt2d[] initialPoints = {new Pnt2d(0.0, 0.0)};


    /**
     * ドロップYを設定します。
     *
     * @param y Y座標
     */
    private void setAnchorY(double y) {
        anchorY = y;
    }

    /**
     * ドロップ位置が左かどうかを判定します。
     *
     * @return ドロップ位置が左かどうか
     */
    public boolean isPositionLeft() {
        return positionLeft;
    }

    /**
     * ドロップ先の親の子供リストに対するインデックスを返します。
     *
     * @return ドロップ先の親の子供リストに対するインデックス
     */
    public int getChildIndex() {
        return childIndex;
    }

    /**
     * すべてのトピックをクリアします。
     */
    public void clearTopics() {
        visibleTopics.clear();
        leafTopics.clear();
    }

    /**
     * すべてのトピックを登録します。
     *
     * @param topics 対象トピックコレクション
     * @param movedTopicList 移動トピックコレクション
     */
    public void collectTopics(List topics, List movedTopicList) {
        // The lists are rebuilt from scratch on each call, so repeated drags do not pile up stale
        // entries.
        clearTopics();

        for (Object o : topics) {
            if (!(o instanceof IMMTopicPresentation)) {
                continue;
            }
            IMMTopicPresentation topic = (IMMTopicPresentation) o;

            // 折り畳み子階層を含むノードを取得する。
            if (!topic.isShowWithFolded()) {
                // Topics that are not shown are left out of both lists, so they can never be
                // matched by the leaf or visible checks.
                continue;
            }

            // ０の子ノードを取得する。
            if (topic.getChildren().isEmpty()) {
                // A childless topic goes into leafTopics and also falls through into
                // visibleTopics, so leaves are in both lists.
                leafTopics.add(topic);
            }

           // 表示ノードを取得する。
           visibleTopics.add(topic);
        }

        // A null list leaves out nothing. Removing the moved topics keeps them from acting as
        // their own drop targets in either pass.
        if (movedTopicList != null) {
            // 移動中トピックは除外する。
            visibleTopics.removeAll(movedTopicList);
            leafTopics.removeAll(movedTopicList);
        }
    }

    /**
     * ノードの親のトピックの方にドロップした場合の処理を実行します。
     *
     * @param droppedTopic 移動対象トピック
     * @param to ドロップ位置
     */
    private boolean matchParentSide(IMMTopicPresentation droppedTopic, Pnt2d to) {
        // 移動対象がない場合は終了.
        if (droppedTopic == null || droppedTopic.getParent() == null) {
            // With no dropped topic, or a root one, there is no current parent to stay beside.
            return false;
        }

        // ドロップ先
        double top = droppedTopic.getMinY() - 5;
        // The vertical band is the dropped topic's own height plus 5 on each side. For example, a
        // topic spanning y 100..120 accepts pointer y from 95 to 125.
        double bottom = droppedTopic.getMaxY() + 5;
        double left = 0;
        double right = 0;

        if (top > to.y || to.y > bottom) {
            return false;
        }

        // The side comes from the dropped topic's current placement, not from the pointer.
        positionLeft = droppedTopic.isPositionLeft();
        IMMTopicPresentation parentTopic = droppedTopic.getParent();
        // On the right side, the band runs from the parent's right edge plus the style's
        // horizontal spacing to 16000 past the topic's right edge. The left side mirrors this, so
        // a drop anywhere out beside the current slot counts as staying there.
        if (!positionLeft) {
            // parentTopic は droppedTopic の親
            left = parentTopic.getMaxX() + MindMapStyles.getHorizontalSpace(parentTopic);
            right = droppedTopic.getMaxX() + 16000;
        } else {
            left = droppedTopic.getMinX() - 16000;
            right = parentTopic.getMinX() - MindMapStyles.getHorizontalSpace(parentTopic);
        }

        // The bounds are exclusive here, unlike the inclusive checks in isWithinBounds and
        // isNearTopic.
        if (!(left < to.x && to.x < right)) {
            return false;
        }

        targetTopic = droppedTopic.getParent();

        // The current index and top edge are reused, so the outcome means the topic keeps its
        // place under the same parent.
        childIndex = droppedTopic.getParent().getChildren().indexOf(droppedTopic);
        setAnchorY(droppedTopic.getMinY());

        return true;
    }

    /**
     * ドロップ先が子供を持っていない場合の処理を実行します。
     *
     * @param to ドロップ位置
     */
    private boolean matchLeafTopic(IMMTopicPresentation droppedTopic, Pnt2d to) {
        // Leaves are tried in list order, and the first one whose area contains the pointer wins.
        Iterator i = leafTopics.iterator();
        while (i.hasNext()) {
            IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
            // positionLeft must be set before isWithinBounds, because that check widens the area
            // toward this side.
            positionLeft = isLeftOf(to, topic);
            // With an empty child list, the area is the leaf's center X widened by 11000 toward
            // its side, and its height plus 5 each way. For example, a right-side leaf centered at
            // x 200 spanning y 100..120 accepts x 200..11200 and y 95..125.
            if (!isWithinBounds(topic, emptyTopics, to, 11000)) {
                continue;
            }
            // 子供を持っていない場合は親子ノード、兄弟ノードを含む
            // ドロップエリアでドロップを判断する
            if (matchTopicArea(topic, droppedTopic, to)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ドロップ先を表示されているノードから判断する。
     *
     * @param droppedTopic 移動中のノード
     * @param to ドロップ位置
     */
    private boolean matchVisibleTopic(IMMTopicPresentation droppedTopic, Pnt2d to) {
        // The first pass only looks at non-root topics whose bounds, padded by 5, contain the
        // pointer.
        Iterator i = visibleTopics.iterator();
        while (i.hasNext()) {
            IMMTopicPresentation nextTopic = (IMMTopicPresentation) i.next();
            if (nextTopic.getParent() == null) {
                continue;
            }
            if (!isNearTopic(nextTopic, to)) {
                continue;
            }
            // By default the drop becomes a sibling insert under this topic's parent. It becomes a
            // child insert into the topic itself only when the pointer is inside the topic on its
            // outer half. For example, a right-side topic spanning x 100..200 with center 150
            // takes the drop as its child at x 170, but at x 120 the drop goes under the parent.
            IMMTopicPresentation topic = nextTopic.getParent();
            if (nextTopic.getBoundsRect().contains(to) && (
                    (nextTopic.isPositionRight() && nextTopic.getCenterX() <= to.getX()) ||
                    (nextTopic.isPositionLeft() && nextTopic.getCenterX() >= to.getX()))) {
                topic = nextTopic;
            }
            if (matchTopicArea(topic, droppedTopic, to)) {
                return true;
            }
        }
        // The second pass tries every visible topic that has children, the root included, against
        // the wider area its children cover.
        i = visibleTopics.iterator();
        while (i.hasNext()) {
            IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
            if (topic.getChildren().isEmpty()) {
                // 子供を持っていない場合、処理済みなのでスキップ
                continue;
            }
            // 子供を持っている場合は親子ノード、兄弟ノードを含む
            // ドロップエリアでドロップを判断する
            if (matchTopicArea(topic, droppedTopic, to)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each matcher sets targetTopic only when it returns true, and short-circuit evaluation stops
     * at the first match. So a null target after the empty if block means none of the three
     * matched and the nearest-topic fallback runs. The result can still be null when no candidate
     * qualifies.
     */
    public IMMTopicPresentation findDropTarget(IMMTopicPresentation droppedTopic, Pnt2d to) {

        // Only targetTopic is cleared. childIndex, anchorY and positionLeft keep their earlier
        // values until a matcher overwrites them.
        targetTopic = null;

        // 各判定は一致した時点で targetTopic を設定する
        if (matchParentSide(droppedTopic, to)
            || matchLeafTopic(droppedTopic, to)
            || matchVisibleTopic(droppedTopic, to)) {
        }


        if (targetTopic == null) {
            // 付近のノードを検索
            targetTopic = findNearestTopic(droppedTopic, to);
            // If the nearest topic is not the root and the pointer's x lies strictly within its
            // horizontal extent, its parent is used instead, so the drop becomes a sibling insert.
            if (targetTopic != null && !targetTopic.isTop()
                    && to.x > targetTopic.getMinX() && to.x < targetTopic.getMaxX()) {
                // ノードのX軸中心付近にドロップ位置が存在するときは、親ノードが
                // 選択されているとみなす
                targetTopic = targetTopic.getParent();
            }

            // With a null target this gives false, leaving the side set to right.
            positionLeft = isLeftOf(to, targetTopic);
            if (targetTopic != null) {
                selectInsertion(targetTopic, droppedTopic, getSideChildren(targetTopic), to);
            }

        }
        return targetTopic;
    }

    /**
     * 付近のノードを検索.
     *
     * @param droppedTopic 移動対象ノード
     * @param to 移動先の位置
     * @return 検索されたノード
     */
    private IMMTopicPresentation findNearestTopic(IMMTopicPresentation droppedTopic, Pnt2d to) {
        // The closest center wins. Candidates that are hidden, or whose side the pointer is on the
        // wrong side of, are skipped.
        List candidates = collectCandidates(droppedTopic);
        IMMTopicPresentation nearestTopic = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Object element :  candidates) {
            IMMTopicPresentation candidate = (IMMTopicPresentation) element;
            if (!candidate.isShowWithFolded()) {
                // 折り畳みノードは除く
                continue;
            }
            // A left-placed candidate is skipped when the pointer is past its right edge. The next
            // check mirrors this for right-placed candidates.
            if (candidate.isPositionLeft() && to.x > candidate.getMaxX()) {
                // 左配置で、位置が左ノードより右にはならない
                continue;
            }
            if (candidate.isPositionRight() && to.x < candidate.getMinX()) {
                // 右配置で、位置が右ノードより左にはならない
                continue;
            }
            double distance = to.distance(candidate.getCenterX(), candidate.getCenterY());
            // The comparison is strict, so on equal distances the earlier candidate is kept.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestTopic = candidate;
            }
        }
        // If the closest candidate is the dropped topic itself, the result is null; the next
        // closest is not tried.
        if (nearestTopic == droppedTopic) {
            // 子ノードは親ノードになれない
            nearestTopic = null;
        }
        return nearestTopic;
    }

    /**
     * 候補ノードを検索.
     *
     * @param droppedTopic 移動対象ノード
     * @return 候補ノードコレクション
     */
    private List collectCandidates(IMMTopicPresentation droppedTopic) {
        List result = new ArrayList();
        // With no dropped topic, every topic presentation in the current diagram is a candidate.
        if (droppedTopic == null) {
            UMindMapDiagram diagram = (UMindMapDiagram) AppState.uiState.getCurrentDiagram();
            Collection presentations = diagram.getPresentations();
            Iterator iterator = presentations.iterator();
            while (iterator.hasNext()) {
                Object p = iterator.next();
                if (p instanceof IMMTopicPresentation) {
                    result.add(p);
                }
            }

        } else {
            // Otherwise the candidates are the root of the dropped topic's tree and all its
            // descendants, minus the dropped topic's own descendants, so a topic cannot be placed
            // inside its own subtree.
            IMMTopicPresentation rootTopic = findRootTopic(droppedTopic);
            result.addAll(rootTopic.getAllChildren());
            result.add(rootTopic);
            result.removeAll(droppedTopic.getAllChildren());
        }
        return result;
    }

    /**
     * ノードのルートの階層を検索.
     *
     * @param topic 対象ノード
     * @return ルートのノード
     */
    private IMMTopicPresentation findRootTopic(IMMTopicPresentation topic) {
        // Follows parent links until a topic reports isTop, and returns null for null input.
        if (topic == null) {
            return null;
        }
        IMMTopicPresentation targetTopic = topic;
        while (!targetTopic.isTop()) {
            targetTopic = targetTopic.getParent();
        }
        return targetTopic;
    }

    /**
     * ドロップ先区別
     *
     * @param topic 表示されているノード
     * @param droppedTopic 移動中のノード
     * @param to ドロップ場所
     */
    private boolean matchTopicArea(IMMTopicPresentation topic, IMMTopicPresentation droppedTopic, Pnt2d to) {
        // positionLeft is recomputed for this topic before getSideChildren reads it.
        positionLeft = isLeftOf(to, topic);
        // When the dragged topic and the candidate belong to different root trees, only a hit
        // inside the candidate's bounds counts. The drop is then appended as the last child, with
        // the anchor at the candidate's top.
        if (droppedTopic != null && findRootTopic(droppedTopic) != findRootTopic(topic)) {
            // ドロップトピックとターゲットが異なる分岐の場合は、
            // 左右を問わず配置する
            // ノードエリア内かの判定のみ行う
            if (topic.getBoundsRect().contains(to)) {
                targetTopic = topic;
                childIndex = topic.getChildren().size();
                setAnchorY(topic.getLocation().y);
                return true;
            }
            return false;
        }

        List children = getSideChildren(topic);

        // The same 11000 offset as the leaf check is used, but it only applies when this side has
        // no children.
        if (!isWithinBounds(topic, children, to, 11000)) {
            return false;
        }

        // Reaching this point always yields a target, so true is returned unconditionally.
        selectInsertion(topic, droppedTopic, children, to);

        return true;
    }


    /**
     * ドロップ場所を決定する。
     *
     * @param topic 表示されているノード
     * @param droppedTopic 移動中のノード
     * @param children 子ノードコレクション
     * @param to ドロップ場所
     */
    private void selectInsertion(IMMTopicPresentation topic, IMMTopicPresentation droppedTopic, List children, Pnt2d to) {
        // With no children on this side, a left drop appends after all children (index equals the
        // total child count) and a right drop inserts at index 0. The anchor is the topic's own
        // top.
        if (children.isEmpty()) {

            if (positionLeft) {
                childIndex = topic.getChildren().size();
            } else {
                childIndex = 0;
            }

            setAnchorY(topic.getLocation().y);
            targetTopic = topic;

        } else {

            // sideChildren is non-empty here, which selectAmongChildren relies on when it reads
            // the last element.
            selectAmongChildren(topic, children, droppedTopic, to);
        }
    }

    /**
     * 左か判定する。
     *
     * @param to ドロップ場所
     * @param topic 表示されているノード
     */
    private boolean isLeftOf(Pnt2d to, IMMTopicPresentation topic) {

        // The root has no side of its own, so the pointer's position against the root's center
        // decides. Any other topic uses its own side, and null gives false.
        boolean left;
        if (topic != null) {
            if (topic.isTop()) {
                left = (to.getX() < topic.getCenterX());
            } else {
                left = topic.isPositionLeft();
            }
        } else {
            left = false;
        }
        return left;
    }

    /**
     * 判定領域内かを判定する。
     *
     * @param topic 表示されているノード
     * @param children 子ノードコレクション
     * @param to ドロップ場所
     * @param offset 子ノードがない場合に広げる横方向の幅
     */
    private boolean isWithinBounds(IMMTopicPresentation topic, List children, Pnt2d to, double offset) {

        // The area starts as a zero-width strip at the topic's center X, spanning its height. A
        // child that reaches past an edge moves that edge to the child's center X, not its outer
        // edge. For example, a topic centered at x 100 spanning y 0..20, with one child spanning x
        // 150..250 (center 200) and y 30..50, grows to x 100..200 and y 0..50, then to y -50..100
        // after padding.
        double left = topic.getCenterX();
        double top = topic.getMinY();
        double right = topic.getCenterX();
        double bottom = topic.getMaxY();

        Iterator i = children.iterator();
        while (i.hasNext()) {
            IMMTopicPresentation child = (IMMTopicPresentation) i.next();
            if (left > child.getMinX()) {
                left = child.getCenterX();
            }
            if (top > child.getMinY()) {
                top = child.getMinY();
            }
            if (right < child.getMaxX()) {
                right = child.getCenterX();
            }
            if (bottom < child.getMaxY()) {
                bottom = child.getMaxY();
            }
        }
        // Without children, the area is widened by offset toward the current side and padded 5
        // vertically. With children, only a 50 vertical pad is added.
        if (children.isEmpty()) {
            if (positionLeft) {
                left -= offset;
            } else {
                right += offset;
            }
            top  -= 5;
            bottom += 5;
        } else {
            // 子供を持っている場合
            top    -= 50;
            bottom += 50;
        }

        // The edges count as inside.
        if (left > to.x || top > to.y || right < to.x || bottom < to.y) {
            return false;
        }

        return true;
    }

    /**
     * ドロップ場所がノードの周囲にあるかを判定する。
     *
     * @param topic 対象ノード
     * @param to ドロップ場所
     */
    private boolean isNearTopic(IMMTopicPresentation topic, Pnt2d to) {

        // The check is the topic's full bounds padded by 5 on every side, edges inclusive.
        double left = topic.getMinX();
        double top = topic.getMinY();
        double right = topic.getMaxX();
        double bottom = topic.getMaxY();

        // 周囲に5ドットの余白を取る
        left   -= 5;
        top    -= 5;
        right  += 5;
        bottom += 5;

        if (left > to.x || top > to.y || right < to.x || bottom < to.y) {
            return false;
        }

        return true;
    }

    /**
     * ドロップしようとしている側(右側または左側)にある子ノードを
     * 返す。ノードが折り畳まれている場合は、空の List を返す。
     *
     * @param topic ドロップ先候補のトピック
     * @return topic のうち、ドロップしようとしている側の子ノードを含む
     * <code>List</code>
     */
    private List getSideChildren(IMMTopicPresentation topic) {
        // Which side's list is returned depends on positionLeft, so that field must be set for
        // this topic first. A folded topic always gives a fresh empty list.
        List children = topic.isFolded()
            ? new ArrayList()
            : (positionLeft)
                ? topic.getLeftChildrenTopics()
                : topic.getRightChildrenTopics();

            return children;
    }

    /**
     * 隣接する子供トピックの間の位置を取得する。
     */
    private void selectAmongChildren(IMMTopicPresentation topic, List sideChildren, IMMTopicPresentation droppedTopic, Pnt2d to) {
        // The index is taken from the parent's full child list, except when there is no dropped
        // topic, in which case the position within the side list is used.
        targetTopic = topic;
        List children = topic.getChildren();

        int size = sideChildren.size();
        // The side children are scanned in list order, and the first one whose center is below the
        // pointer (skipping the dropped topic) becomes the insertion point.
        for (int i = 0; i < size;  ++i) {

            IMMTopicPresentation child = (IMMTopicPresentation) sideChildren.get(i);
            if (to.getY() < child.getCenterY() && child != droppedTopic) {
                // If the dragged topic sits just above that child, the drop falls on its current
                // slot, so its own index and top are kept.
                if (i > 0 && sideChildren.get(i - 1) == droppedTopic) {
                    childIndex = children.indexOf(droppedTopic);
                    setAnchorY(droppedTopic.getMinY());
                } else {
                    if (droppedTopic == null) {
                        childIndex = sideChildren.indexOf(child);
                    } else {
                        childIndex = children.indexOf(child);
                    }
                    // The anchor sits halfway into the gap above the child, or 10 above the first
                    // child. For example, a previous child ending at 100 and this one starting at
                    // 120 gives diff 10 and an anchor of 110.
                    double diff = 10d;
                    if (i > 0) {
                        IMMTopicPresentation prev = (IMMTopicPresentation) sideChildren.get(i - 1);
                        diff = (child.getMinY() - prev.getMaxY()) / 2d;
                    }
                    setAnchorY(child.getMinY() - diff);
                }
                return;
            }
        }

        // The pointer is below every candidate's center, so the drop appends after the last side
        // child with the anchor 10 below it, unless that child is the dragged topic itself.
        IMMTopicPresentation lastChild = (IMMTopicPresentation) sideChildren.get(size - 1);
        if (lastChild == droppedTopic) {
            childIndex = children.indexOf(droppedTopic);
            setAnchorY(droppedTopic.getMinY());
        } else {
            childIndex = children.indexOf(lastChild) + 1;
            setAnchorY(lastChild.getMaxY() + 10d);
        }

    }

    /**
     * True only when the presentation would land exactly where it already is: the same parent, the
     * same index in the full child list and the same side. Null gives false.
     */
    public boolean isSameTarget(IMMTopicPresentation presentation) {
        return presentation != null && targetTopic == presentation.getParent()
            && targetTopic.getChildren().indexOf(presentation) == childIndex
            && positionLeft == presentation.isPositionLeft();
    }

    /**
     * Puts the three indicator shapes back to the bounds and single point that createLineRect and
     * createHandleRect start them with.
     */
    public void resetRects(BodyRect droppedTopicRect, BodyRect droppedRect, Polyline handleRect) {

        // Reset drop indicator rects
        droppedTopicRect.setBoundsAll(0.0, 0.0, -1.0, -1.0);
        droppedRect.setBoundsAll(0.0, 0.0, -1.0, -1.0);
        handleRect.setPoints(initialPoints);

    }

    /**
     * The first rect outlines the target. The second is a placeholder for the moved topic beside
     * the target at anchorY, using an 80 by 20 default without a dropped topic. The polyline joins
     * the target's edge to the placeholder. The to argument is added to the dropped topic's own X,
     * so it acts as a drag offset.
     */
    public void layoutDropRects(IMMTopicPresentation droppedTopic, Vec2d to, BodyRect droppedTopicRect, BodyRect droppedRect, Polyline handleRect) {

        // Place generic topic indicator
        droppedTopicRect.setBoundsAll(targetTopic.getMinX(), targetTopic.getMinY(), targetTopic.getWidth(), targetTopic.getHeight());

        double droppedX;
        double droppedY;
        double droppedWidth = droppedTopic != null ? droppedTopic.getWidth() : 80;
        double droppedHeight = droppedTopic != null ? droppedTopic.getHeight() : 20;

        // For the line shape, the connector starts at the target's bottom; for other shapes it
        // starts at the target's vertical center.
        if (MindMapStyles.getShape((StyleMapHolder) targetTopic).equals("line")) {
            points[0].y = targetTopic.getMaxY();
        } else {
            points[0].y = targetTopic.getCenterY();
        }

        // For a drop back into the same slot, the placeholder follows the dragged X when that lies
        // farther out. Otherwise, for a root target, the dragged rect shifted to that X minus 10
        // is tested against the root. On overlap, the placeholder sits just 10 past the root's
        // edge.
        if (!positionLeft) {
            droppedX = targetTopic.getMaxX() + MindMapStyles.getHorizontalSpace(targetTopic);
            if (isSameTarget(droppedTopic)) {
                double minX = droppedTopic.getMinX() + to.x;
                if (droppedX < minX) {
                    droppedX = minX;
                } else {
                    if (targetTopic.isTop()) {
                        Rectangle2d droppedTopicRects = droppedTopic.getRect();
                        droppedTopicRects.x = minX - 10;
                        if (droppedTopicRects.intersects(targetTopic.getRect())) {
                            droppedX = targetTopic.getMaxX() + 10;
                        } else {
                            droppedX = minX;
                        }

                    }
                }
            }
            droppedY = anchorY;
            droppedRect.setBoundsAll(droppedX, droppedY, droppedWidth, droppedHeight);
            points[0].x = targetTopic.getMaxX();
        } else {
            // This mirrors the right-side case. The placeholder is laid out to end at droppedX, so
            // it extends leftward from there.
            droppedX = targetTopic.getMinX() - MindMapStyles.getHorizontalSpace(targetTopic);
            if (isSameTarget(droppedTopic)) {
                double minX = droppedTopic.getMinX() + to.x;
                double maxX = droppedTopic.getMaxX() + to.x;
                if (droppedX > maxX) {
                    droppedX = maxX;
                } else {
                    if (targetTopic.isTop()) {
                        Rectangle2d droppedTopicRects = droppedTopic.getRect();
                        droppedTopicRects.x = minX + 10;
                        if (droppedTopicRects.intersects(targetTopic.getRect())) {
                            droppedX = targetTopic.getMinX() - 10;
                        } else {
                            droppedX = maxX;
                        }
                    }
                }
            }

            droppedY = anchorY;

            droppedRect.setBoundsAll(droppedX - droppedWidth, droppedY, droppedWidth, droppedHeight);
            points[0].x = targetTopic.getMinX();
        }

        // Shrink the indicator to a thin bar when inserting among existing children.
        if (!targetTopic.getChildren().isEmpty() && !isSameTarget(droppedTopic)) {
            droppedRect.setHeight(10.0);
        }

        // On either side droppedX is the placeholder's edge nearest the target, so the connector
        // ends there at the placeholder's vertical middle.
        points[1].x = droppedX;
        points[1].y = droppedY + droppedRect.getHeight() / 2d;
        handleRect.setPoints(points);


    }

    /**
     * コマンドを新規作成します。
     *
     * @param movedTopicList 移動対象ノードコレクション
     * @return 作成したコマンド
     */
    public MoveMMtopicCommand createMoveCommand(List movedTopicList) {

        MoveMMtopicCommand cmd = new MoveMMtopicCommand();
        cmd.setTargetTopic(targetTopic);
        cmd.setMovedTopics(movedTopicList);
        cmd.setPositionLeft(positionLeft);

        // 折り畳み -> ドロップ以外はインデックスもセットする。
        if (!targetTopic.isFolded()) {

            int index = getChildIndex();
            // 移動トピックが移動前に同じ先にあった場合は
            // 移動対象が移動先より前にある場合のみインデックスを-1する。
            for (Object o : movedTopicList) {
                IMMTopicPresentation topic = (IMMTopicPresentation) o;

                if (targetTopic == topic.getParent()) {
                    int movedIndex = targetTopic.getChildren().indexOf(topic);
                    if (movedIndex < childIndex) {
                        index --;
                        break;
                    }
                }
            }
            cmd.setIndex(index);
        }

        return cmd;
    }

    /**
     * The initial bounds match those set by resetRects. The color index, width 2 and transparency
     * 0 make the line visible once it is laid out.
     */
    public BodyRect createLineRect(int backgroundColor) {
        BodyRect lineRect = new BodyRect(0.0, 0.0, -1.0, -1.0);
        lineRect.setColorIndex(backgroundColor);
        lineRect.setLineWidth(2);
        lineRect.setTransparency(0);

        return lineRect;
    }

    /**
     * Starts from the same single initial point that resetRects restores.
     */
    public Polyline createHandleRect(int backgroundColor) {
        Polyline handleRect = new Polyline();
        handleRect.setLineWidth(2);
        handleRect.setPoints(initialPoints);
        handleRect.setColorIndex(backgroundColor);
        handleRect.setTransparency(0);

        return handleRect;
    }
}
