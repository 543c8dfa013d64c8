/*
 * Lays out mind-map topics as a balanced tree on the left and right of each root. A bottom-up pass
 * stores each topic's branch height for a side. A top-down pass then stacks the children
 * vertically inside that height, places them one horizontal gap beyond the parent and redraws each
 * connecting edge. A position of "left" or "right" limits both passes to that side; any other
 * value, including the empty string used by doExecute(), runs both. The diagram root and each
 * non-null floating topic are laid out as separate trees.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;
import java.util.List;

public class MindMapBalancedLayout extends MindMapTopicCommand {

    /**
     * コンストラクタ
     */
    public MindMapBalancedLayout(final UMindMapDiagram diagram) {
        super(diagram);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doExecute() {
        // Heights must be computed first because the positioning pass reads the branch heights
        // stored here.
        computeBranchHeights("");
        positionSubtrees("");
    }

    /**
     * {@inheritDoc}
     * position はローカル変数であるので、そのデータは書き換わらない
     */
    @Override
    public void doExecute(final String position) {
        computeBranchHeights(position);
        positionSubtrees(position);
    }

    /**
     * Each side runs from the root first and then from every floating topic, skipping null entries
     * in the floating list.
     */
    private void positionSubtrees(final String position) {
        if (!position.equals("left")) {
            positionRightChildren(diagram.getRoot());
            final List topics = diagram.getFloatingTopics();
            for ( Iterator i = topics.iterator(); i.hasNext(); ) {
                final IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
                if (topic == null) {
                    continue;
                }
                positionRightChildren(topic);
            }
        }
        if (!position.equals("right")) {
            positionLeftChildren(diagram.getRoot());
            final List topics = diagram.getFloatingTopics();
            for ( Iterator i = topics.iterator(); i.hasNext(); ) {
                final IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
                if (topic == null) {
                    continue;
                }
                positionLeftChildren(topic);
            }
        }
    }

    private void positionRightChildren(final IMMTopicPresentation topic) {
        final List children = topic.getChildren("right");
        // The children's stack is centred on the topic's vertical centre. For y=100, height 20 and
        // branch height 80, the stack starts at 100+10-40=70 and spans 70 to 150.
        final double totalHeight = topic.getRightBranchHeight(); // 'topic'を頂点とする矩形領域(この中に子供が収まる)の高さ
        double bottomEdge = topic.getLocation().y + (topic.getHeight() * 0.5) - (totalHeight * 0.5);
        // Right-side children all share one x: the parent's right edge plus the horizontal gap.
        final double x = topic.getLocation().x + topic.getWidth()
                           + MindMapStyles.getHorizontalSpace(topic); // 子供のx座標、垂直方向に並ぶ

        if (MindMapStyles.isBoundaryVisible(topic)) {
            // When a boundary is drawn, the stack starts 10 units further down.
            bottomEdge += 10.0;
        }

        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();

            double y = bottomEdge;
            final double h = child.getRightBranchHeight();
            // dy centres the child inside its own slot: a slot of 60 and a child height of 20 give
            // dy=20. The next slot then starts after this slot plus the parent's vertical gap.
            final double dy = (h - child.getHeight()) * 0.5;
            bottomEdge += h + MindMapStyles.getVerticalSpace(topic);

            y += dy;
            final IMMTopicPresentation parent = child.getParent();
            // y is applied first while the current x is kept. x is replaced only when the child is
            // not pinned horizontally or its pinned position overlaps the parent.
            child.setLocation(new Pnt2d(child.getLocation().x, y));
            if (!child.getFixHorizontalPosition() || overlapsRightSide(parent, child)) {
                child.setLocation(new Pnt2d(x, y));
            }

            //ツリー更新
            updateEdge(child);
            // The edge is updated and the recursion runs only after the child has its new
            // location, because its own children are placed relative to it.
            positionRightChildren(child);
        }
    }

    /**
     * For a top-level parent, the child overlaps when it starts left of the parent's right edge
     * and its top or bottom edge lies strictly inside the parent's vertical span. For any other
     * parent, a child starting closer than one gap to the parent's right edge overlaps whatever
     * its y.
     */
    private boolean overlapsRightSide(
        final IMMTopicPresentation parent,
        final IMMTopicPresentation child) {
        if (parent.isTop()) {
            if (parent.getMaxX() <= child.getMinX()) {
                return false;
            }
            if ((parent.getMinY() < child.getMinY() && parent.getMaxY() > child.getMinY())
                || (parent.getMinY() < child.getMaxY() && parent.getMaxY() > child.getMaxY())) {
                return true;
            }
        } else {
            if (child.getMinX() < parent.getMaxX() + MindMapStyles.getHorizontalSpace(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of overlapsRightSide. For a non-top parent, the child overlaps when its right edge
     * plus the gap passes the parent's left edge.
     */
    private boolean overlapsLeftSide(
        final IMMTopicPresentation parent,
        final IMMTopicPresentation child) {
        if (parent.isTop()) {
            if (parent.getMinX() >= child.getMaxX()) {
                return false;
            }
            if ((parent.getMinY() < child.getMinY() && parent.getMaxY() > child.getMinY())
                || (parent.getMinY() < child.getMaxY() && parent.getMaxY() > child.getMaxY())) {
                return true;
            }
        } else {
            if (child.getMaxX() + MindMapStyles.getHorizontalSpace(parent) > parent.getMinX()) {
                return true;
            }
        }
        return false;
    }

    private void positionLeftChildren(final IMMTopicPresentation topic) {
        final List children = topic.getChildren("left");
        final double totalHeight = topic.getLeftBranchHeight();
        double bottomEdge = topic.getLocation().y + (topic.getHeight() * 0.5) - (totalHeight * 0.5);

        if (MindMapStyles.isBoundaryVisible(topic)) {
            bottomEdge += 10.0;
        }

        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            double y = bottomEdge;
            final double totalChildHeight = child.getLeftBranchHeight();
            final double dy = (totalChildHeight - child.getHeight()) * 0.5;
            // Left children are right-aligned: x puts each child's right edge one gap left of the
            // parent's left edge. Unlike the right side, x therefore depends on each child's
            // width.
            double x = topic.getLocation().x - child.getWidth()
                       - MindMapStyles.getHorizontalSpace(topic);
            bottomEdge += totalChildHeight + MindMapStyles.getVerticalSpace(topic);


            y += dy;
            final IMMTopicPresentation parent = child.getParent();
            child.setLocation(new Pnt2d(child.getLocation().x, y));
            if (!child.getFixHorizontalPosition() || overlapsLeftSide(parent, child)) {
                child.setLocation(new Pnt2d(x, y));
            }

            //ツリー更新
            updateEdge(child);
            positionLeftChildren(child);
        }
    }

    /**
     * Returns without change when the topic has no parent or no edge. points[0] is the parent
     * anchor and points[1] is the child anchor. A topic or parent with shape "line" attaches at
     * its bottom corner on the facing side; other shapes attach at mid-height. A parent with
     * connection type "spread" instead gets an anchor on its rectangle aimed at the child's anchor
     * y.
     */
    private void updateEdge(final IMMTopicPresentation topic) {
        final IMMTopicPresentation parent = topic.getParent();
        final IMMEdgePresentation edge = topic.getEdge();
        if (parent == null || edge == null) {
            return;
        }

        Pnt2d orig;
        Pnt2d dest;
        final Pnt2d[] points = new Pnt2d[2];
        if (topic.isPositionRight()) {
            if (MindMapStyles.getShape((StyleMapHolder) topic).equals("line")) {
                orig = new Pnt2d(topic.getMinX(), topic.getMaxY());
            } else {
                orig = new Pnt2d(topic.getMinX(), topic.getCenterY());
            }
            if (MindMapStyles.getShape((StyleMapHolder) parent).equals("line")) {
                dest = new Pnt2d(parent.getMaxX(), parent.getMaxY());
            } else if (MindMapStyles.getConnectionType(parent).equals("spread")) {
                // false puts the aim point to the right of the parent, the side this child is on.
                dest = computeEdgeAnchor(parent, orig.y, false);
            } else {
                dest = new Pnt2d(parent.getMaxX(), parent.getCenterY());
            }
            points[0] = dest;
            points[1] = orig;
        } else {
            if (MindMapStyles.getShape((StyleMapHolder) topic).equals("line")) {
                orig = new Pnt2d(topic.getMaxX(), topic.getMaxY());
            } else {
                orig = new Pnt2d(topic.getMaxX(), topic.getCenterY());
            }
            if (MindMapStyles.getShape((StyleMapHolder) parent).equals("line")) {
                dest = new Pnt2d(parent.getMinX(), parent.getMaxY());
            } else if (MindMapStyles.getConnectionType(parent).equals("spread")) {
                // true puts the aim point to the left of the parent, where a left-side child sits.
                dest = computeEdgeAnchor(parent, orig.y, true);
            } else {
                dest = new Pnt2d(parent.getMinX(), parent.getCenterY());
            }
            points[0] = dest;
            points[1] = orig;
        }
        edge.setPoints(points);

        // Inclinations are derived from the edge's new points, so they must be set after
        // setPoints.
        edge.setSourceInclination(MMEdgeGeometry.getStartPoint(edge));
        edge.setTargetInclination(MMEdgeGeometry.getEndPoint(edge));
    }

    /**
     * topic の中心から指定の高さへ向かう線分と topic の矩形との交点を返す。
     */
    private Pnt2d computeEdgeAnchor(
        final IMMTopicPresentation topic,
        final double dstY,
        final boolean isRightSide) {
        // The segment runs from the topic's centre to a point one horizontal gap outside the
        // rectangle at height dstY. isRightSide true aims past the left edge and false past the
        // right edge. getIntersectPnt then finds where that segment crosses the topic's rectangle.
        final double interval = MindMapStyles.getHorizontalSpace(topic) ;
        final Pnt2d start = new Pnt2d(topic.getCenterX(), topic.getCenterY());
        Pnt2d end = null;
        if (isRightSide) {
            end = new Pnt2d(topic.getMinX() - interval, dstY);
        } else {
            end = new Pnt2d(topic.getMaxX() + interval, dstY);
        }

        return JomtUtilities.getIntersectPnt(topic.getRect(), new Pnt2d[]{start, end},
                true) ;
    }

    private void computeBranchHeights(final String position) {
        if (!position.equals("left")) {
            computeRightBranchHeight(diagram.getRoot());
            final List topics = diagram.getFloatingTopics();
            for ( Iterator i = topics.iterator(); i.hasNext(); ) {
                final IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
                if (topic == null) {
                    continue;
                }
                computeRightBranchHeight(topic);
            }
        }
        if (!position.equals("right")) {
            computeLeftBranchHeight(diagram.getRoot());
            final List topics = diagram.getFloatingTopics();
            for ( Iterator i = topics.iterator(); i.hasNext(); ) {
                final IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
                if (topic == null) {
                    continue;
                }
                computeLeftBranchHeight(topic);
            }
        }
    }

    /**
     * 右方向に枝を描くときのheight
     */
    private void computeRightBranchHeight(final IMMTopicPresentation topic) {
        final List children = topic.getChildren("right");

        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            // The pass is post-order: children are computed first because this topic's total adds
            // up their stored heights.
            computeRightBranchHeight(child);
        }

        // DOC:MM:childrenの合計heightを算出
        double total = 0.0;
        int childCount = 0;
        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            // Only children shown while folded count toward the total. For example, three visible
            // children of heights 30, 40 and 30 with a vertical gap of 10 give 100 + 2×10 = 120.
            if (child.isShowWithFolded()) {
                total += child.getRightBranchHeight();
                ++ childCount;
            }
        }

        //  隣り合うtopic間のスペース分だけheightを追加
        if (childCount > 0) {
            total += MindMapStyles.getVerticalSpace(topic)
                         * (childCount - 1);
        }

        //  自身の側の子が1つだけの場合の調整
        if (topic.getChildren(topic.getPosition()).size() == 1) {
            total += MindMapStyles.getVerticalSpace(topic);
        }

        // The stored height is never smaller than the topic's own height. For example, height 20
        // with a total of 120 and no boundary stores 120.
        topic.setRightBranchHeight(Math.max(topic.getHeight(), total) + getBranchPadding(topic));
    }

    private double getBranchPadding(final IMMTopicPresentation topic) {
        if (MindMapStyles.isBoundaryVisible(topic)) {
            final Pnt2d[] points = topic.getBoundary().getPoints();
            // The padding is the boundary's vertical extent from its first point to its last, plus
            // 10, minus the topic height. The branch height then covers the drawn boundary instead
            // of only the topic.
            return Math.abs(points[points.length - 1].y - points[0].y) + 10.0 - topic.getHeight();
        }
        return 0.0;
    }

    /**
     * 左方向に枝を描くときのheight
     */
    private void computeLeftBranchHeight(final IMMTopicPresentation topic) {
        // Mirror of computeRightBranchHeight for left children, with the same folded filter,
        // single-child gap and boundary padding, stored as the left branch height.
        final List children = topic.getChildren("left");

        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            computeLeftBranchHeight(child);
        }

        double total = 0.0;
        int childCount = 0;
        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            if (child.isShowWithFolded()) {
                total += child.getLeftBranchHeight();
                ++ childCount;
            }
        }

        if (childCount > 0) {
            total += MindMapStyles.getVerticalSpace(topic)
                         * (childCount - 1);
        }

        if (topic.getChildren(topic.getPosition()).size() == 1) {
            total += MindMapStyles.getVerticalSpace(topic);
        }

        topic.setLeftBranchHeight(Math.max(topic.getHeight(), total) + getBranchPadding(topic));
    }

    /**
     * Gives the x a side topic should take after a drag. When the topic overlaps its parent, the
     * result is one gap beyond the parent and the topic is unpinned; otherwise its current left
     * edge is returned. A parent must exist.
     */
    private double computeHorizontalPosition(final IMMTopicPresentation topic) {
        final double space = MindMapStyles.getHorizontalSpace(topic.getParent());
        if (topic.isPositionRight() && overlapsRightSide(topic.getParent(), topic)) {
            topic.setFixHorizontalPosition(false);
            return topic.getParent().getMaxX() + space;
        } else if (topic.isPositionLeft() && overlapsLeftSide(topic.getParent(), topic)) {
            topic.setFixHorizontalPosition(false);
            return topic.getParent().getMinX() - topic.getWidth() - space;
        } else {
            return topic.getMinX();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void moveTopic(final IMMTopicPresentation topic, final Vec2d pnt) {
        // A centre topic moves by the full offset, and only its descendants that are pinned
        // horizontally move with it.
        if (topic.isPositionCenter()) {
            topic.move(pnt);
            final List children = topic.getAllChildren();
            for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
                final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
                if (child.getFixHorizontalPosition()) {
                    child.move(pnt);
                }
            }
        } else {
            final double currentX = topic.getMinX();
            topic.move(pnt);
            // pnt.x is replaced, in the caller's own vector, by the computed target x minus the
            // topic's x before the move. That vector is then passed to each child. With minX 200,
            // a drag of 30 and no overlap, pnt.x stays 30.
            pnt.x = computeHorizontalPosition(topic) - currentX ;

            final List children = topic.getChildren();
            for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
                final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
                final boolean fixed = child.getFixHorizontalPosition();
                moveTopic(child, pnt);
                // The recursive move can clear the child's pinned flag through
                // computeHorizontalPosition, so the flag saved before the call is restored.
                child.setFixHorizontalPosition(fixed);
            }
        }
    }

    /**
     * 親の右側に移動.
     * neighbor が居ない（null）場合、親のそばに配置される。
     * @param topic 移動するトピック
     * @param neighbor 位置の基準にするトピック
     * @param fixedPosition 親を基準に配置する
     */
    private void placeBeyondRight(
        final IMMTopicPresentation topic,
        final IMMTopicPresentation neighbor,
        final boolean fixedPosition){
        // The left edge goes one gap right of the parent's right edge when fixedPosition is set or
        // there is no neighbor. Otherwise it goes to the parent's right edge plus the topic's
        // offset from the neighbor's right edge. The topic and every descendant get y=0, and
        // descendants keep their x offset from the topic's old left edge. For example, a parent at
        // maxX 300 with a gap of 40 gives x=340; a child at 260 under a topic at 200 moves to 400.
        final double currentX = topic.getParent().getMaxX();
        final double topicX = topic.getMinX();
        final double x;
        if (fixedPosition || neighbor == null ) {
            x = currentX + MindMapStyles.getHorizontalSpace(
                topic.getParent()); // 親が基準
            topic.setFixHorizontalPosition(false);
        } else {
            x = currentX + (topic.getMinX() - neighbor.getMaxX()); // neighbor が基準
        }
        topic.setLocation(new Pnt2d(x, 0));

        final List children = topic.getAllChildren();
        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            child.setLocation(new Pnt2d(x + (child.getMinX() - topicX), 0));
        }
    }

    /**
     * 親の左側に移動.
     * neighbor が居ない（null）場合、親のそばに配置される。
     * @param topic 移動するトピック
     * @param neighbor 位置の基準にするトピック
     * @param fixedPosition 親を基準に配置する
     */
    private void placeBeyondLeft(
        final IMMTopicPresentation topic,
        final IMMTopicPresentation neighbor,
        final boolean fixedPosition){
        // Despite its name, topicMaxX holds the topic's old left edge. Descendants are mirrored
        // around it, so the subtree flips to face the left.
        final double topicMaxX = topic.getMinX();
        final double currentX = topic.getParent().getMinX();
        final double x;
        if (fixedPosition || neighbor == null ) {
            x = currentX - MindMapStyles.getHorizontalSpace(
                topic.getParent()); // 親が基準
            topic.setFixHorizontalPosition(false);
        } else {
            x = currentX - (topic.getMinX() - neighbor.getMaxX()); // neighbor が基準
        }
        // x is the target right edge. For a parent at minX 100, a gap of 40 and a topic width of
        // 50, the topic's left edge lands at 10.
        topic.setLocation(new Pnt2d(x - topic.getWidth(), 0));

        final List children = topic.getAllChildren();
        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            child.setLocation(new Pnt2d(x + topicMaxX - child.getMaxX(), 0));
        }
    }

    /**
     * 左側にあるトピックを親の左側に移動.
     * @param topic 移動対象
     * @param neighbor 位置の基準にするトピック
     * @param fixedPosition 親を基準に配置する
     */
    private void placeLeftAligned(
        final IMMTopicPresentation topic,
        final IMMTopicPresentation neighbor,
        final boolean fixedPosition){
        // Keeps a left-side topic on the left with its right edge at x. Descendants keep their
        // offset from the topic's old right edge, so the subtree is not mirrored.
        final double currentX = topic.getParent().getMinX();
        final double topicMaxX = topic.getMaxX();
        final double x;
        if (fixedPosition || neighbor == null ) {
            x = currentX - MindMapStyles.getHorizontalSpace(topic.getParent()); // 親が基準
            topic.setFixHorizontalPosition(false);
        } else {
            x = currentX - (neighbor.getMinX() - topic.getMaxX()); // neighbor が基準
        }

        topic.setLocation(new Pnt2d(x - topic.getWidth(), 0));

        final List children = topic.getAllChildren();
        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            child.setLocation(new Pnt2d(x - topicMaxX + child.getMinX(), 0));
        }
    }

    /**
     * 左側にあるトピックを親の右側に移動.
     * @param topic 移動対象
     * @param neighbor 位置の基準にするトピック
     * @param fixedPosition 親を基準に配置する
     */
    private void placeRightAligned(
        final IMMTopicPresentation topic,
        final IMMTopicPresentation neighbor,
        final boolean fixedPosition){
        // The topic's left edge goes to x. Each descendant's left edge is placed as far from x as
        // its right edge was from the topic's old right edge, which mirrors the subtree onto the
        // right.
        final double currentX = topic.getParent().getMaxX();
        final double topicX = topic.getMaxX();
        final double x;
        if (fixedPosition || neighbor == null ) {
            x = currentX + MindMapStyles.getHorizontalSpace(topic.getParent()); // 親が基準
            topic.setFixHorizontalPosition(false);
        } else {
            x = currentX + (neighbor.getMinX() - topic.getMaxX()); // neighbor が基準
        }

        topic.setLocation(new Pnt2d(x , 0));

        final List children = topic.getAllChildren();
        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            child.setLocation(new Pnt2d(x + (topicX - child.getMaxX()), 0));
        }
    }

    /**
     * 配置処理
     * @param targetTopic 配置するトピック
     * @param neighbor 位置の基準にするトピック
     * @param positionLeft 左側に配置する
     * @param fixedPosition 親を基準に配置する
     */
    private void placeTopic(
        final IMMTopicPresentation targetTopic,
        final IMMTopicPresentation neighbor,
        final boolean positionLeft,
        final boolean fixedPosition) {
        // For a centre topic, its children on the side opposite the target are first moved across,
        // with the centre topic as neighbor and without fixing; then the topic itself is placed. A
        // right-side topic uses the Beyond helpers, and any other topic uses the Aligned helpers,
        // chosen by positionLeft.
        if (targetTopic.isPositionCenter()) {
            if(!positionLeft){
                final List children = targetTopic.getLeftChildrenTopics();
                for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
                    final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
                    placeRightAligned(child, targetTopic, false);
                }
            }else{
                final List children = targetTopic.getRightChildrenTopics();
                for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
                    final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
                    placeBeyondLeft(child, targetTopic, false);
                }
            }

            if (positionLeft) {
                placeLeftAligned(targetTopic, neighbor, fixedPosition);
            } else {
                placeBeyondRight(targetTopic, neighbor, fixedPosition);
            }
        } else if (targetTopic.isPositionRight()) {
            if (!positionLeft) {
                placeBeyondRight(targetTopic, neighbor, fixedPosition);
            } else {
                placeBeyondLeft(targetTopic, neighbor, fixedPosition);
            }
        } else {
            if (positionLeft) {
                placeLeftAligned(targetTopic, neighbor, fixedPosition);
            } else {
                placeRightAligned(targetTopic, neighbor, fixedPosition);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void  connectTopics(
        final IMMTopicPresentation topic,
        final IMMTopicPresentation toTopic,
        final int toTopicChildrenIndex,
        final boolean isForceLeft,
        final boolean fixPosition) {
        // The root is never reparented.
        if (topic.isRoot()) {
            return;
        }

        // With a previous parent, the topic is only detached from it. Without one, the topic first
        // gets the index after toTopic's and the whole diagram is laid out again before it is
        // attached.
        final IMMTopicPresentation prevParent = topic.getParent(); // null の場合あり
        // ツリー更新  データ構造的に親を書き換え
        if (prevParent != null) {
            prevParent.removeChildren(topic);
        } else {
            insertTopic(topic, toTopic.getTopicIndex() + 1);
            doExecute();
        }
        topic.setParent(toTopic);

        // 親が中央でなければ親の左右に従い、中央なら isForceLeft に従う
        final boolean positionChange = !toTopic.isPositionCenter()
                                       || isForceLeft;
        // The result is true only when toTopic is a side topic on the left, or when toTopic is the
        // centre and isForceLeft is set. A right-side parent, or a centre parent without force,
        // places the topic on the right.
        final boolean placedPosition = (!toTopic.isPositionCenter()
                                        && toTopic.isPositionLeft()) || (toTopic.isPositionCenter() && positionChange) ;

        if(placedPosition){
            // The previous parent acts as the neighbor; when it is null, the topic is placed
            // relative to its new parent.
            placeTopic(topic, prevParent, true, fixPosition);
            topic.setPositionRecursively("left");
        }else{
            placeTopic(topic, prevParent, false, fixPosition);
            topic.setPositionRecursively("right");
        }

        // toTopicChildrenIndex が -1 ならば、末尾に追加する
        if (toTopicChildrenIndex == -1) {
            toTopic.addChildren(topic);
        } else {
            toTopic.addChildren(topic, toTopicChildrenIndex);
        }

        topic.getEdge().setParentTopic(toTopic);
        toTopic.setDepth(toTopic.getDepth());
        topic.setDepth(toTopic.getDepth());
    }

    /**
     * トピックのインデックスを設定し、サイズ変化に合わせて子孫を移動する。
     */
    @Override
    public void insertTopic(final IMMTopicPresentation topic, final int index) {
        // Width and horizontal gap are read before setTopicIndex and resize because those calls
        // can change both. The differences then decide how far pinned descendants shift.
        final double nowWidth = topic.getWidth();
        final double childSpace = MindMapStyles.getHorizontalSpace(topic);
        topic.setTopicIndex(index);
        topic.resize();
        if (topic.getChildren().isEmpty()) { // 子が無い場合すぐ抜ける
            return;
        }
        // Pinned left descendants shift left by the change in gap. Pinned right ones shift right
        // by the change in gap plus the growth in width. With the gap going from 30 to 40 and the
        // width from 80 to 100, right descendants move 30 to the right and left ones move 10 to
        // the left.
        final double fixedSpace = MindMapStyles.getHorizontalSpace(topic) - childSpace;
        final double fixedWidth = topic.getWidth() - nowWidth;
        final List children = topic.getAllChildren();
        for (final Iterator iter = children.iterator(); iter.hasNext(); ) {
            final IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
            // Every descendant is resized, but only pinned ones are moved.
            child.resize();
            if (!child.getFixHorizontalPosition()) {
                continue;
            }
            if (child.isPositionLeft()) {
                child.move(new Vec2d(-fixedSpace, 0));
            } else {
                child.move(new Vec2d(fixedSpace + fixedWidth, 0));
            }
        }
    }

}
