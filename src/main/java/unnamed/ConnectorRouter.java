/*
 * Computes connector routes between rectangular diagram nodes. The constructor splits the input
 * into LayoutNode and RouteLink objects and builds four lists of the node rectangles, sorted by
 * right, left, bottom and top edge. routeAll then visits every node, groups its links by the node
 * at the other end, and routes each group: first an optional straight line starting centre to
 * centre, then two boundary polylines of a free corridor, with the remaining links spread evenly
 * between them. The per-pair gap lists and the obstacle list are shared instance state that
 * routePair or clearBlockers fill before the routing helpers read them, so routing for two pairs
 * must not interleave. Each corridor attempt appends to two result lists and clears them again
 * when it fails.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UML図からコネクタの概形を求める。
 */
public class ConnectorRouter implements Router {
    /**
     * Logger
     */
    private static final Logger log = LoggerFactory.getLogger(ConnectorRouter.class);

    /**
     * 対象ノード群リスト
     */
    private List nodes;

    /**
     * 対象リンク群リスト
     */
    private List links;

    /**
     * ノードの外形の図形群。nodesに対応
     */
    private List rectangles;

    /**
     * 右端の座標でソートした矩形群
     */
    private List rightSorted;

    /**
     * 左端の座標でソートした矩形群
     */
    private List leftSorted;

    /**
     * 下端の座標でソートした矩形群
     */
    private List bottomSorted;

    /**
     * 上端の座標でソートした矩形群
     */
    private List topSorted;

    /**
     * 直線経路の判定に使う障害物の矩形群
     */
    private List obstacles;

    /**
     * 経路の障害となる矩形群（右端順）
     */
    private List rightGaps;

    /**
     * 経路の障害となる矩形群（左端順）
     */
    private List leftGaps;

    /**
     * 経路の障害となる矩形群（下端順）
     */
    private List bottomGaps;

    /**
     * 経路の障害となる矩形群（上端順）
     */
    private List topGaps;

    /**
     * 全ノードを含む範囲の右下端
     */
    private Pnt2d extent;

    /**
     * 迂回路の間隔
     */
    private final double spacing = 50.0;

    /**
     * 微小区間近似値
     */
    private final double epsilon = 0.01;

    /**
     * 許容範囲
     */
    private final double tolerance = 5.0;

    /**
     * 「左側」を示す定数
     */
    private final int dirLeft = 1;

    /**
     * 「右側」を示す定数
     */
    private final int dirRight = 2;

    /**
     * 「上側」を示す定数
     */
    private final int dirTop = 3;

    /**
     * 「下側」を示す定数
     */
    private final int dirBottom = 4;

    /**
     * ルータモード（0～2）
     */
    private int mode;

    /**
     * コンストラクタ
     * 
     * @param list
     *            対象オブジェクト群リスト
     */
    public ConnectorRouter(List list) {
        // list から nodes と links を切り出す
        nodes = new ArrayList();
        // Both lists keep the input order. nodes must be complete before init runs, because init
        // builds rectangles in the same order and rectangleOf later maps a node to its rectangle
        // by its index in nodes.
        links = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            // Each object must be a LayoutNode or a RouteLink. Anything else is reported and ignored.
            if (obj instanceof LayoutNode) {
                nodes.add(obj);
            } else if (obj instanceof RouteLink) {
                links.add(obj);
            } else {
                DebugFlags.reportUnexpected();
            }
        }

        init();

        // Mode 0 allows the most straight links in findDirectLink. setMode may change it before
        // routeAll runs.
        setMode(0);
    }

    /**
     * set mode
     * 
     * @param mode
     *            ルータモード
     */
    public void setMode(int mode) {
        // Values outside 0 to 2 are clamped rather than rejected, so setMode(7) stores 2 and
        // setMode(-3) stores 0. Mode 2 turns off the straight-line attempt, mode 1 allows it only
        // for a parent-child link, and mode 0 also allows it for a lone link between two nodes.
        this.mode = mode;
        if (this.mode < 0) {
            this.mode = 0;
        } else if (this.mode > 2) {
            this.mode = 2;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void routeAll() {
        // 各ノードのリンクを相手ノードごとにまとめて配置する
        for (int i = 0; i < nodes.size(); i++) {
            // New lists for each node. nodeList holds each distinct neighbour once, and linkList
            // holds, at the same index, the list of this node's links to that neighbour, so the
            // two lists must always grow together.
            List nodeList = new ArrayList();
            List linkList = new ArrayList();

            LayoutNode node = (LayoutNode) nodes.get(i);

            // A null array means the node has no links and nothing is routed from it. An empty
            // array has the same effect through the loops.
            RouteLink[] allLinks = node.getLinks();
            if (allLinks != null) { // リンクが存在する時
                for (int j = 0; j < allLinks.length; j++) {
                    LayoutNode n1 = allLinks[j].getSource();
                    LayoutNode n2 = allLinks[j].getTarget();

                    int index = -1;
                    LayoutNode otherNode = null;

                    // 相手側のノードを調べる
                    if (!node.equals(n1)) { // n1が自分ではないとき
                        // The neighbour is whichever endpoint is not equal to this node. indexOf
                        // also compares with equals, so -1 means this neighbour has not yet been
                        // seen for this node.
                        index = nodeList.indexOf(n1);
                        otherNode = n1;
                    } else if (!node.equals(n2)) { // n2が自分ではないとき
                        index = nodeList.indexOf(n2);
                        otherNode = n2;
                    } else {
                        // 自分自身に戻るリンクの場合、自分の外周に配置して次へ行く
                        layoutLink(allLinks[j], node);
                        node.addRoutedLink(allLinks[j]);
                        continue;
                    }

                    // Example: links l1 to B, l2 to C and l3 to B give nodeList [B, C] and
                    // linkList [[l1, l3], [l2]], so B's two links are routed together and share
                    // one corridor.
                    if (index < 0) { // 該当ノードはまだリストに登録されていないとき
                        nodeList.add(otherNode);
                        List linkList2 = new ArrayList(); // 初めてのノードとのリンクは新規リストを作る
                        linkList2.add(allLinks[j]);
                        linkList.add(linkList2);
                    } else {
                        // 既に登録済みのノードとのリンクはそのリストに追加
                        List linkList2 = (List) linkList.get(index);
                        linkList2.add(allLinks[j]);
                    }
                }

                // 相手ノードごとにリンク群を配置する
                for (int k = 0; k < nodeList.size(); k++) {
                    // routeLinks removes each link it routes from the list it is given. Links it
                    // cannot route stay in that local list and are not retried for this node.
                    routeLinks(node, (LayoutNode) nodeList.get(k),
                            (List) linkList.get(k));
                }
            }
        }
    }

    /**
     * 自分自身に戻るリンクを自分の外周に配置する
     * 
     * @param link
     *            自分自身に戻るリンク
     * @param node
     *            対象ノード
     */
    public void layoutLink(RouteLink link, LayoutNode node) {
        // Places self link number index, out of getSelfLinkCount plus one, as a loop beyond the
        // right side. With width 100, height 60, location (10, 20), num 2 and index 1, the steps
        // are 100 / 2 / 2 = 25 and 60 / 2 / 2 = 15. That gives bend points (85, 5), (135, 5) and
        // (135, 35), and both ratio calls receive (0.75, 0.25).
        int num = node.getSelfLinkCount() + 1;
        int index = link.getIndex();
        double wd = node.getWidth();
        double ht = node.getHeight();
        Pnt2d pt = node.getLocation();
        double left, right, top, down;

        // Each coordinate is offset from the right edge pt.x + wd, or from pt.y, by a step that
        // grows with index, so links with higher indexes get wider loops. Index equal to num would
        // put left at the node's horizontal centre.
        left = pt.x + wd - wd / 2.0 / num * index;
        top = pt.y - ht / 2.0 / num * index;
        right = pt.x + wd + wd / 2.0 / num * index;
        down = pt.y + ht / 2.0 / num * index;

        link.addBendPoint(new Pnt2d(left, top));
        link.addBendPoint(new Pnt2d(right, top));
        link.addBendPoint(new Pnt2d(right, down));
        // The ratio pair moves towards (0.5, 0.5) as index rises, because (num - index) falls.
        // Index 1 of 2 gives 0.75 and 0.25, and index 2 of 2 gives 0.5 and 0.5.
        link.setStartRatio(0.5 + 0.5 / num * (num - index), 0.5
                - 0.5 / num * (num - index));
        link.setEndRatio(0.5 + 0.5 / num * (num - index), 0.5
                - 0.5 / num * (num - index));
    }

    /**
     * ノード群でソートされた各種ソートリストを初期化する。
     */
    private void init() {

        // 初期化
        rightSorted = new ArrayList();
        // All five lists are recreated on every call, so running init again discards earlier
        // sorted data instead of appending to it.
        leftSorted = new ArrayList();
        bottomSorted = new ArrayList();
        topSorted = new ArrayList();
        rectangles = new ArrayList();

        // With no nodes, init returns before extent and the obstacle and gap lists are created, so
        // they stay null. routeAll then has no node to visit.
        if (nodes == null || nodes.size() < 1) {
            // ノードが存在しない
            return;
        }

        // ---------------------------------------
        // 初期コンテナを作成
        // ---------------------------------------
        int length = nodes.size();
        // Registering in nodes order keeps rectangles index-aligned with nodes, which rectangleOf
        // depends on. The four sorted lists hold the very same Rectangle2d objects, so a rectangle
        // found in one list matches itself in another.
        for (int i = 0; i < length; i++) {
            // nodeを登録して行く
            registerNode((LayoutNode) nodes.get(i));
        }

        // ---------------------------------------
        // 全ノードを含む範囲の右下端を求める
        // ---------------------------------------
        Rectangle2d rightLargest = (Rectangle2d) rightSorted.get(length - 1);
        // The last element of rightSorted has the largest x + width, and the last of bottomSorted
        // has the largest y + height. extent is therefore the far corner of the box around all
        // nodes: for nodes (0, 0, 100, 50) and (300, 200, 120, 80) it is (420, 280).
        Rectangle2d bottomLargest = (Rectangle2d) bottomSorted.get(length - 1);
        extent = new Pnt2d(rightLargest.x + rightLargest.width, bottomLargest.y
                + bottomLargest.height);

        // ---------------------------------------
        // 経路ごとに作り直すコンテナを初期化
        // ---------------------------------------
        obstacles = new ArrayList();
        // These five lists are refilled for every pair by routePair and, when needed, by
        // clearBlockers. The routing helpers read them as fields rather than taking them as
        // arguments.
        rightGaps = new ArrayList();
        leftGaps = new ArrayList();
        bottomGaps = new ArrayList();
        topGaps = new ArrayList();
    }

    /**
     * コンテナにノードを登録する
     * 
     * @param node
     *            登録ノード
     */
    private void registerNode(LayoutNode node) {
        // Builds one rectangle per node from its location and size. Location is treated as the
        // corner with the smallest x and y, since x + width and y + height are used as the far
        // edges throughout.
        Pnt2d lpos = node.getLocation();
        double width = node.getWidth();
        double height = node.getHeight();

        Rectangle2d rect = new Rectangle2d(lpos.x, lpos.y, width, height);

        // rectangles
        rectangles.add(rect);

        // 右端の座標順
        insertSorted(dirRight, rightSorted, rect);

        // 左端の座標順
        insertSorted(dirLeft, leftSorted, rect);

        // 下端の座標順
        insertSorted(dirBottom, bottomSorted, rect);

        // 上端の座標順
        insertSorted(dirTop, topSorted, rect);
    }

    /**
     * sortedList に obj を挿入する。<br>
     * type により比較に使う座標が決まる。
     * 
     * @param type
     *            方向
     * @param sortedList
     *            該当種類の対象ソート済リスト
     * @param obj
     *            挿入オブジェクト
     * @return 常に true
     */
    private boolean insertSorted(int type, List sortedList, Rectangle2d obj) {

        double xPrimeSpacial = stepX(type);
        double yPrimeSpacial = stepY(type);
        double xDimensionSpacial = sideX(type);
        double yDimensionSpacial = sideY(type);

        // The coefficients pick one edge per type: dirRight gives x + width, dirLeft gives x,
        // dirBottom gives y + height and dirTop gives y. For rectangle (10, 20, 30, 40) the four
        // keys are 40, 10, 60 and 20.
        double test1 = obj.x * xPrimeSpacial + obj.width * xDimensionSpacial
                + obj.y * yPrimeSpacial + obj.height * yDimensionSpacial;

        int length = sortedList.size();

        // 空のリストだった場合
        if (length == 0) {
            sortedList.add(obj);
            return true;
        }

        // 先頭より前
        Rectangle2d first = (Rectangle2d) sortedList.get(0);
        double test2 = first.x * xPrimeSpacial + first.y * yPrimeSpacial
                + first.width * xDimensionSpacial + first.height
                * yDimensionSpacial;
        // At the head, a tie goes before the existing element. At the tail below, a tie goes after
        // it.
        if (test1 <= test2) {
            sortedList.add(0, obj);
            return true;
        }

        // 末尾より後
        Rectangle2d last = (Rectangle2d) sortedList.get(length - 1);
        test2 = last.x * xPrimeSpacial + last.y * yPrimeSpacial + last.width
                * xDimensionSpacial + last.height * yDimensionSpacial;
        if (test2 <= test1) {
            sortedList.add(obj);
            return true;
        }

        // a and b bracket the insertion point, and the head and tail checks above guarantee key(b)
        // < key < key(a) on entry. Trace with keys [10, 20, 30, 40] and key 25: pos starts at 2,
        // and 25 < 30 sets a = 2. pos becomes 1, and 20 < 25 sets b = 1. pos becomes 2, the loop
        // stops with a - b = 1, and the rectangle goes in at index 2.
        int a = length - 1; // 挿入位置の上限
        int b = 0; // 挿入位置の下限

        // 二分探索で挿入位置を求める
        int pos = (a - b + 1) / 2 + b;
        while ((a - b) > 1) {
            Rectangle2d rect = (Rectangle2d) sortedList.get(pos);
            test2 = rect.x * xPrimeSpacial + rect.y * yPrimeSpacial + rect.width
                    * xDimensionSpacial + rect.height * yDimensionSpacial;

            if (test1 < test2) {
                a = pos;
            } else if (test2 < test1) {
                b = pos;
            } else {
                // 同列になった
                break;
            }
            // pos is the upper middle of [b, a]. When the loop ends with a - b = 1, pos equals a,
            // the first index whose key is larger.
            pos = (a + b + 1) / 2;
        }
        // After an exact tie, the break leaves pos at the equal element, so the new rectangle is
        // inserted just before it.
        sortedList.add(pos, obj);

        return true;
    }

    /**
     * 2つのノード以外のすべての矩形を、種別ごとの結果リストに入れ直す
     * 
     * @param n1
     *            1つ目のノード
     * @param n2
     *            2つ目のノード
     */
    private void clearBlockers(LayoutNode n1, LayoutNode n2) {

        // Unlike collectBlockers, this makes no area test: every rectangle except the pair's own
        // goes into each gap list, in the order of its sorted source list. routeOrthogonal calls
        // it only after the three local corridor shapes fail. The obstacles list used by
        // tryStraightLine is left as routePair set it.
        Rectangle2d rect1 = rectangleOf(n1);
        Rectangle2d rect2 = rectangleOf(n2);

        // i runs from 1 to 4, the values of dirLeft, dirRight, dirTop and dirBottom, so all four
        // gap lists are rebuilt.
        for (int i = 1; i <= 4; i++) {
            List sortedList = sortedRects(i);

            List myGaps = gapsFor(i);
            myGaps.clear();
            for (int j = 0; j < sortedList.size(); j++) {
                Rectangle2d rect = (Rectangle2d) sortedList.get(j);
                if (!rect.equals(rect1) && !rect.equals(rect2)) {
                    myGaps.add(rect);
                }
            }
        }
    }

    /**
     * 2つのノードを囲む範囲に掛かる他ノードの矩形を集める
     * 
     * @param n1
     *            1つ目のノード
     * @param n2
     *            2つ目のノード
     */
    private void routePair(LayoutNode n1, LayoutNode n2) {

        // Collects, for each of the four sort orders, the other nodes whose rectangles overlap the
        // bounding box of the pair. It then copies the result ordered by right edge into obstacles
        // for the straight-line test.
        Pnt2d lpt1 = n1.getLocation();
        double width1 = n1.getWidth();
        double height1 = n1.getHeight();

        Pnt2d lpt2 = n2.getLocation();
        double width2 = n2.getWidth();
        double height2 = n2.getHeight();

        // 2つのノードを囲む範囲
        double xmin = Math.min(lpt1.x, lpt2.x);
        // For nodes (0, 0, 100, 50) and (300, 200, 100, 50), the box spans x 0 to 400 and y 0 to
        // 250.
        double xmax = Math.max(lpt1.x + width1, lpt2.x + width2);
        double ymin = Math.min(lpt1.y, lpt2.y);
        double ymax = Math.max(lpt1.y + height1, lpt2.y + height2);

        Rectangle2d rect1 = rectangleOf(n1);
        Rectangle2d rect2 = rectangleOf(n2);

        // For dirBottom and dirTop the y range is passed first, because collectBlockers treats its
        // first range as the axis that the type sorts along.
        collectBlockers(xmin, xmax, ymin, ymax, dirRight, rect1, rect2);
        collectBlockers(xmin, xmax, ymin, ymax, dirLeft, rect1, rect2);
        collectBlockers(ymin, ymax, xmin, xmax, dirBottom, rect1, rect2);
        collectBlockers(ymin, ymax, xmin, xmax, dirTop, rect1, rect2);

        // 直線判定用の障害物
        obstacles.clear();
        for (int i = 0; i < rightGaps.size(); i++) {
            obstacles.add(rightGaps.get(i));
        }
    }

    /**
     * 範囲 [b0, b1] × [z0, z1] に掛かる矩形を、種別ごとの結果リストに集める
     * 
     * @param b0
     *            ソート方向の範囲の始点
     * @param b1
     *            ソート方向の範囲の終点
     * @param z0
     *            直交方向の範囲の始点
     * @param z1
     *            直交方向の範囲の終点
     * @param type
     *            対象種別
     * @param rect
     *            対象ノードの1つ目
     * @param rect2
     *            対象ノードの2つ目
     */
    private void collectBlockers(double b0, double b1, double z0, double z1,
            int type, Rectangle2d rect, Rectangle2d rect2) {

        // stepX and stepY pick the axis. For dirRight and dirLeft, mini to maxi below is the x
        // range and zmin to zmax the y range. For dirBottom and dirTop they swap, because the same
        // coefficients are applied crosswise for the second range.
        List sortedList = sortedRects(type);

        List myGaps = gapsFor(type);

        double xPrimeDim = stepX(type);
        double yPrimeDim = stepY(type);
        double mini, maxi;

        double zmin, zmax;

        // The gap list is cleared here, so each call replaces the previous pair's result for this
        // type.
        myGaps.clear();

        for (int i = 0; i < sortedList.size(); i++) {
            Rectangle2d bufRect = (Rectangle2d) sortedList.get(i);
            // A pair's own rectangles are never counted as blockers of their own route.
            if (bufRect.equals(rect) || bufRect.equals(rect2)) {
                continue;
            }

            // ソート方向の範囲
            mini = bufRect.x * xPrimeDim + bufRect.y * yPrimeDim;

            maxi = (bufRect.x + bufRect.width) * xPrimeDim
                    + (bufRect.y + bufRect.height) * yPrimeDim;

            // 直交方向の範囲
            zmin = bufRect.x * yPrimeDim + bufRect.y * xPrimeDim;
            zmax = (bufRect.x + bufRect.width) * yPrimeDim
                    + (bufRect.y + bufRect.height) * xPrimeDim;

            // 範囲内判定
            if (!(b0 <= mini && mini <= b1) && !(b0 <= maxi && maxi <= b1)
                    && !(mini <= b0 && b1 <= maxi)) {
                // 重なってはいない
                continue;
            } else if (b1 < mini) {
                // ソート済みなので以降は範囲外
                break;
            }
            // The same test across the other axis. A rectangle must pass both tests to be kept, so
            // one beside the box but inside its x range is still skipped. All comparisons are
            // inclusive, so touching edges count as overlap.
            if (!(z0 <= zmin && zmin <= z1) && !(z0 <= zmax && zmax <= z1)
                    && !(zmin <= z0 && z1 <= zmax)) {
                // 重なってはいない
                continue;
            }

            myGaps.add(bufRect);
        }
    }

    /**
     * 2つのノード間で直線で引くリンクを決定する
     */
    private RouteLink findDirectLink(LayoutNode n1, LayoutNode n2, List linkList) {
        // Chooses at most one link of the pair to try as a straight line, depending on mode. null
        // sends every link to the corridor routing in routeLinks.
        RouteLink preLink = null;

        if (mode == 2) {
            preLink = null;
        } else {
            // 親子関係のリンクを優先して使う
            LayoutNode n1Parent = n1.getParent();
            LayoutNode n2Parent = n2.getParent();

            // A parent link is chosen when either node's getParent equals the other node, with
            // n1's parent checked first.
            if (n1Parent != null && n1Parent.equals(n2)) {
                preLink = n1.getParentLink();
            } else if (n2Parent != null && n2Parent.equals(n1)) {
                preLink = n2.getParentLink();
            } else {
                preLink = null;
            }

            // 親子関係のリンクがなく、1本だけのときはそれを使う
            if (mode == 1) {
                // 何もしない
            } else if (preLink == null && linkList.size() == 1) {
                preLink = (RouteLink) linkList.get(0);
            }
        }
        return preLink;
    }

    /**
     * 2つのノード間のリンクを具体的に決定する
     * 
     * @param n1
     *            1つ目のノード
     * @param n2
     *            2つ目のノード
     * @param linkList
     *            2つのノード間のリンクのリスト。処理したものは取り除かれる
     */
    private void routeLinks(LayoutNode n1, LayoutNode n2, List linkList) {

        // Routes every link between one pair: an optional straight link first, then shared
        // corridor boundaries for the rest. Each routed link is recorded on both nodes and removed
        // from linkList.
        RouteLink preLink = findDirectLink(n1, n2, linkList);

        // routePair must run before tryStraightLine, because it fills obstacles and the gap lists
        // for this pair. routeOrthogonal reads the same gap lists.
        routePair(n1, n2);

        if (preLink != null) {
            // 直線で引ける場合
            if (tryStraightLine(preLink.getSource(), preLink.getTarget(), preLink)) {
                n1.addRoutedLink(preLink);
                n2.addRoutedLink(preLink);
                linkList.remove(preLink);
            }
        }

        // length is read after the possible removal, so a successful straight link is not routed a
        // second time.
        int length = linkList.size();
        if (length < 1) {
            // もうリンクすべきものはない
            return;
        }

        List pathPts1 = new ArrayList();
        List pathPts2 = new ArrayList();

        // 間をつなぐ直交パスの両側の境界を求める
        if (!routeOrthogonal(n1, n2, pathPts1, pathPts2)) {
            return;
        }

        // The two boundaries are paired point by point, so they must have equal length.
        if (pathPts1.size() != pathPts2.size()) {
            return;
        }

        double uloosen = extent.x * extent.x + extent.y * extent.y;
        double dloosen = 0;

        double ratio;

        // With exactly one link, dloosen ends at 0.5 on either branch, so that link runs down the
        // middle of the corridor. For three links, dloosen is 1 / 4, so the links sit at 0.25, 0.5
        // and 0.75 of the way from the first boundary to the second.
        if (length == 1 && pathPts1.size() > 2) {
            double dsquare = n1.getLocation().distanceSq(n2.getLocation());

            ratio = dsquare / uloosen;

            // Example: with extent (1000, 1000) and centres 100 apart, ratio starts at 10000 /
            // 2000000 = 0.005. It is multiplied by 5 until it reaches at least 0.1, giving 0.025
            // and then 0.125. The ratio > 0.0 test keeps a zero distance from looping forever.
            while (ratio > 0.0 && ratio < 0.1) {
                ratio = ratio * 5.0;
            }

            dloosen = 0.5;
            uloosen = dloosen + ratio / 2.0;
        } else {
            // 本数に応じて等分する
            uloosen = 1.0;
            dloosen = uloosen / (length + 1.0);
        }

        List pathPts3 = new ArrayList();
        List pathPts4 = new ArrayList();
        // reverseCopy shares the Pnt2d objects, so pathPts3 and pathPts4 list the same boundary
        // points starting from n2's end. They are only read below.
        reverseCopy(pathPts1, pathPts3);
        reverseCopy(pathPts2, pathPts4);

        // ---------------------------------------
        // 境界の間を内分した座標を、各リンクに分配する
        // ---------------------------------------
        for (int i = 0; i < length; i++) {
            // get(0) is correct on every pass because the link is removed at the end of the pass.
            // length was fixed beforehand, so exactly length links are taken.
            RouteLink Link = (RouteLink) linkList.get(0);

            List tmpList1 = pathPts1;
            List tmpList2 = pathPts2;

            // n2 が始点のリンクなら逆順の座標を使う
            if (n2.equals(Link.getSource())) {
                tmpList1 = pathPts3;
                tmpList2 = pathPts4;
            }
            for (int j = 0; j < tmpList1.size(); j++) {

                Pnt2d lpt1 = (Pnt2d) tmpList1.get(j);
                Pnt2d lpt2 = (Pnt2d) tmpList2.get(j);

                // Each point lies at the fraction dloosen * (i + 1) of the way from the first
                // boundary to the second. With boundary points (0, 0) and (0, 100), three links
                // and i = 1, the fraction is 0.5 and the point is (0, 50).
                Pnt2d lpt3 = new Pnt2d(lpt1.x + dloosen * (i + 1)
                        * (lpt2.x - lpt1.x), lpt1.y + dloosen * (i + 1)
                        * (lpt2.y - lpt1.y));

                // The first interpolated point becomes the start, the last becomes the end, and
                // any in between become bend points, so a two-point corridor gives a link with no
                // bends.
                if (j == 0) {
                    Link.setStartPoint(lpt3);
                } else if (j == tmpList1.size() - 1) {
                    Link.setEndPoint(lpt3);
                } else {
                    Link.addBendPoint(lpt3);
                }
            }

            n1.addRoutedLink(Link);
            n2.addRoutedLink(Link);
            linkList.remove(Link);
        }
    }

    /**
     * 始点と終点の直線(直結,折れ曲がり無し)を引く
     * 
     * @param n1
     *            始点
     * @param n2
     *            終点
     * @param Link
     *            引くリンク
     * @return 直結に出来たかどうか
     */
    private boolean tryStraightLine(LayoutNode n1, LayoutNode n2, RouteLink Link) {

        // Tries up to ten times to find a straight segment between the two rectangles that crosses
        // none of the obstacles. After each failed try it moves the segment's ends to points
        // inside the rectangles. The accepted segment is stored as the link's start and end
        // locations.
        Rectangle2d rect1 = rectangleOf(n1);
        Rectangle2d rect2 = rectangleOf(n2);

        // 中点から中点へ
        double x1 = rect1.x + rect1.width / 2.0;
        double y1 = rect1.y + rect1.height / 2.0;

        double x2 = rect2.x + rect2.width / 2.0;
        double y2 = rect2.y + rect2.height / 2.0;

        Line2D l1 = new Line2D.Double(x1, y1, x2, y2);

        int loops = 0;

        while (loops < 10) {
            loops++;

            // 軸に平行な線分は扱わない
            if (Math.abs(l1.getX1() - l1.getX2()) < epsilon
                    || Math.abs(l1.getY1() - l1.getY2()) < epsilon) {
                return false;
            }

            List obs = new ArrayList();

            // 現在対象としている線分に交差するような矩形群を取得してくる
            findIntersecting(l1, obs);

            if (obs.size() < 1) {
                // 交差する矩形がないので、格納する
                Link.setStartLocation(l1.getX1(), l1.getY1());

                Link.setEndLocation(l1.getX2(), l1.getY2());

                return true;
            }

            // 交差する矩形を避ける点を求める
            Pnt2d avoid = findDetourPoint(l1, obs);

            Pnt2d pt1 = null;
            Pnt2d pt2 = null;

            Vec2d vec = new Vec2d(l1.getX1() - l1.getX2(), l1.getY1() - l1.getY2());

            // The distances are measured from the original centres, not from the current segment's
            // ends, to decide which end to keep.
            double d1 = avoid.distanceSq(x1, y1);
            double d2 = avoid.distanceSq(x2, y2);

            // When avoid is equally far from both centres, the segment is replaced by a line
            // through avoid parallel to the current one. It runs between the centroids of that
            // line's hits on each node rectangle. If the line misses either rectangle, control
            // falls to the break.
            if (Math.abs(d1 - d2) < epsilon) {
                // 両端から同じ距離
                if (clipSegment(avoid, vec, rect1, rect2, l1)) {
                    continue;
                }
            } else {
                // 回避点から遠い側の端点を固定し、近い側の端点を動かす
                Pnt2d fixed;
                Rectangle2d other;
                // When avoid is closer to the target centre, the source centre stays fixed and the
                // target end moves, and the other way round. The moving end becomes the centroid
                // of the hits made on the other rectangle's edges by the line from the fixed
                // centre through avoid.
                if (d2 < d1) {
                    pt1 = new Pnt2d(x1, y1);
                    fixed = pt1;
                    other = rect2;
                } else {
                    pt2 = new Pnt2d(x2, y2);
                    fixed = pt2;
                    other = rect1;
                }

                List result = intersectEdges(new Vec2d(avoid.x - fixed.x, avoid.y
                        - fixed.y), fixed, other);

                if (result.size() >= 1) {
                    if (pt1 == null) {
                        pt1 = centroid(result);
                    } else {
                        pt2 = centroid(result);
                    }
                    l1.setLine(pt1, pt2);
                    continue;
                }
                // If that line misses the other rectangle, the parallel shift used in the equal
                // case is tried before giving up.
                if (clipSegment(avoid, vec, rect1, rect2, l1)) {
                    continue;
                }
            }
            // Reached only when no new segment could be made. Ten failed tries also end with
            // false.
            break;
        }

        return false;
    }

    /**
     * l1に交差するような矩形を取得して、obsに格納する
     * 
     * @param l1
     *            対象の線分
     * @param obs
     *            線分と交差する矩形を格納するコンテナ
     */
    private void findIntersecting(Line2D l1, List obs) {

        // obstacles holds the other nodes inside the pair's bounding box, without the pair's own
        // rectangles, so only those are tested.
        for (int i = 0; i < obstacles.size(); i++) {
            Rectangle2d gap = (Rectangle2d) obstacles.get(i);
            if (gap.intersectsLine(l1)) {
                obs.add(gap);
            }
        }
    }

    /**
     * 対象線分の交差する障害物を回避する点を一つ見つけ出す
     * 
     * @param l1
     *            検索したい線分
     * @param obs
     *            線分と交差する矩形群
     * @return 点
     */
    private Pnt2d findDetourPoint(Line2D l1, List obs) {
        // Picks the point used to steer the segment around the crossed rectangles. For each
        // rectangle it forms two candidates just outside two opposite corners, keeps on each side
        // the candidate farthest from the segment, and returns the side whose farthest candidate
        // is closer.
        int dx1;
        int dy1;
        int dx2;
        int dy2;

        double dlt = 0.0;
        double dltOpposite = 0.0;
        double dlt1;
        double checkSpace;

        Rectangle2d gap;

        // 線分の傾きに応じて、矩形の対角の2隅の外側を候補点とする
        if ((l1.getX1() - l1.getX2()) * (l1.getY1() - l1.getY2()) < 0.0) {
            dy1 = 0;
            dx1 = 0;
            dy2 = 1;
            dx2 = 1;
            checkSpace = tolerance;
            dlt1 = tolerance;
        } else {
            dy2 = 0;
            dx1 = 0;
            dy1 = 1;
            dx2 = 1;
            dlt1 = tolerance;
            checkSpace = -tolerance;
        }

        // 既定は線分の中点
        Pnt2d ptTmp = new Pnt2d((l1.getX1() + l1.getX2()) / 2.0,
                (l1.getY1() + l1.getY2()) / 2.0);

        // The midpoint is returned when both sides tie, which includes an empty obs or all
        // candidates lying on the segment.
        Pnt2d ptTmpA = ptTmp;
        Pnt2d ptTmpB = ptTmp;

        for (int i = 0; i < obs.size(); i++) {
            gap = (Rectangle2d) obs.get(i);

            Pnt2d ptA = new Pnt2d(gap.x + gap.width * dx1 - dlt1, gap.y
                    + gap.height * dy1 - checkSpace);
            Pnt2d ptB = new Pnt2d(gap.x + gap.width * dx2 + dlt1, gap.y
                    + gap.height * dy2 + checkSpace);

            // 線分から最も遠い候補点をそれぞれ求める
            double test1 = l1.ptSegDistSq(ptA);
            double test2 = l1.ptSegDistSq(ptB);

            if (dlt < test1) {
                ptTmpA = ptA;
                dlt = test1;
            }
            if (dltOpposite < test2) {
                ptTmpB = ptB;
                dltOpposite = test2;
            }
        }

        // Example: segment (0, 0) to (100, 100) and one rectangle (30, 50, 20, 20) give candidates
        // (25, 75), at squared distance 1250, and (55, 45), at 50. So (55, 45) is returned, the
        // side that needs the smaller shift.
        if (dlt < dltOpposite) {
            ptTmp = ptTmpA;
        } else if (dltOpposite < dlt) {
            ptTmp = ptTmpB;
        }
        return ptTmp;
    }

    /**
     * 回避点を通る直線と矩形の交点から線分を作り直す
     * 
     * @param ptRef
     *            回避点
     * @param dir
     *            直線の方向
     * @param rect1
     *            交点を求める矩形
     * @param rect2
     *            2つ目のノードの矩形
     * @param l1
     *            作り直す線分
     * @return 作り直せたかどうか
     */
    private boolean clipSegment(Pnt2d ptRef, Vec2d dir, Rectangle2d rect1,
            Rectangle2D rect2, Line2D l1) {

        // Both rectangles are intersected with the same infinite line through ptRef in direction
        // dir.
        List result1 = intersectEdges(dir, ptRef, rect1);
        List result2 = intersectEdges(dir, ptRef, (Rectangle2d) rect2);

        // l1 changes only when the line hits both rectangles. Otherwise it is left as it was, and
        // false tells the caller to stop.
        if (l1 != null && result1.size() >= 1 && result2.size() >= 1) {
            l1.setLine(centroid(result1), centroid(result2));
            return true;
        }
        return false;
    }

    /**
     * 座標群を受け取り、その重心を返す
     * 
     * @param result
     *            座標群
     * @return 重心座標
     */
    private Pnt2d centroid(List result) {
        // Each coordinate is divided by the count before it is added, which gives the mean. An
        // empty list gives a point at (0, 0), so callers check for at least one point first.
        int length = result.size();
        Pnt2d buf;
        double sumX = 0;
        double sumY = 0;

        for (int j = 0; j < length; j++) {
            buf = (Pnt2d) result.get(j);
            sumX += buf.x / length;
            sumY += buf.y / length;
        }

        return new Pnt2d(sumX, sumY);
    }

    /**
     * pt1 を通り vec 方向の直線と、rect の各辺との交点のうち矩形上にあるものを求める
     * 
     * @param vec
     *            対象ベクタ
     * @param pt1
     *            直線上の点
     * @param rect
     *            矩形
     * @return 交点のリスト
     */
    private List intersectEdges(Vec2d vec, Pnt2d pt1, Rectangle2d rect) {

        // Finds where the infinite line pt1 + lambda * vec meets the four edge lines of rect, and
        // keeps the hits that lie on the rectangle. Entries 0 and 1 are the edges y = rect.y and y
        // = rect.y + height, and entries 2 and 3 are the edges x = rect.x + width and x = rect.x.
        List pts = new ArrayList();
        double plus1;

        int d0;
        int d1;

        // 最初の2つは水平な辺、残り2つは垂直な辺
        double edge0, edge1;
        int[] kadd0 = { 0, 0, 1, 1 };
        int[] kadd1 = { 1, 1, 0, 0 };
        double[] edges0 = { rect.x, rect.x + rect.width, rect.x + rect.width,
                rect.x };
        double[] edges1 = { rect.y, rect.y + rect.height, rect.y,
                rect.y + rect.height };

        for (int i = 0; i < 4; i++) {
            d0 = kadd0[i];
            d1 = kadd1[i];
            edge0 = edges0[i];
            edge1 = edges1[i];
            // plus1 is the component of vec across the current edge. Below epsilon the line runs
            // along that edge and has no single crossing.
            plus1 = vec.x * d0 + vec.y * d1;
            if (Math.abs(plus1) < epsilon) {
                // 平行
                continue;
            }
            // Example: rect (0, 0, 10, 10), pt1 (5, -5) and vec (0, 1) give lambda 5 and 15 on the
            // two horizontal edges, so the hits are (5, 0) and (5, 10). Both vertical edges are
            // skipped as parallel.
            double lambda = -((pt1.x - edge0) * d0 + (pt1.y - edge1) * d1)
                    / plus1;
            Pnt2d pt = new Pnt2d(pt1.x + lambda * vec.x, pt1.y + lambda * vec.y);

            // The bounds test is inclusive, so a line through a corner is reported by both edges
            // that meet there, and the list holds at most four points. Such a duplicate pulls the
            // centroid towards that corner.
            if (rect.x <= pt.x && pt.x <= rect.x + rect.width
                    && rect.y <= pt.y && pt.y <= rect.y + rect.height) {

                pts.add(pt);
            }
        }
        return pts;
    }

    /**
     * 直線 ptSource→ptNext を rect 内に収まるよう切り詰める
     * 
     * @param ptSource
     *            始点
     * @param ptNext
     *            終点
     * @param rect
     *            矩形
     * @return 切り詰められたかどうか
     */
    private boolean fitSegment(Pnt2d ptSource, Pnt2d ptNext, Rectangle2d rect) {

        // Clips the line from ptSource towards ptNext to rect and writes the clipped ends back
        // into the two Pnt2d objects, which the caller keeps using. Any null argument gives false
        // and changes nothing.
        if (ptSource == null || ptNext == null || rect == null) {
            return false;
        }

        List result1 = intersectEdges(new Vec2d(ptNext.x - ptSource.x,
                ptNext.y - ptSource.y), ptSource, rect);

        if (result1 == null) {
            return false;
        }

        // A single hit means the line only touches the rectangle. With no hits, an end outside
        // rect makes nearestPoint return null, so the result is also false.
        if (result1.size() == 1) {
            // 接しているのみ
            return false;
        }
        Pnt2d pt0, pt1;

        // An end already inside rect is kept. An end outside it moves to the hit closest to it.
        if (rect.contains(ptSource)) {
            pt0 = ptSource;
        } else {
            pt0 = nearestPoint(result1, ptSource);
            if (pt0 == null) {
                return false;
            }
        }

        if (rect.contains(ptNext)) {
            pt1 = ptNext;
        } else {
            pt1 = nearestPoint(result1, ptNext);
            if (pt1 == null) {
                return false;
            }
        }

        // Ends that fall within epsilon of each other are refused, so a true result always leaves
        // a segment of nonzero length.
        if (Math.abs(pt0.x - pt1.x) < epsilon
                && Math.abs(pt0.y - pt1.y) < epsilon) {
            return false;
        }

        // The inputs are changed only here, after every check has passed.
        ptSource.setLocation(pt0.x, pt0.y);
        ptNext.setLocation(pt1.x, pt1.y);

        return true;
    }

    /**
     * list のなかで pt にもっとも近い点を取得してくる
     * 
     * @param list
     *            親リスト
     * @param pt
     *            対象点
     * @return もっとも近い点。リストが空なら null
     */
    private Pnt2d nearestPoint(List list, Pnt2d pt) {
        // Guards closestPoint, which reads element 0 without checking.
        if (list == null) {
            return null;
        }
        if (list.size() < 1) {
            return null;
        }
        return closestPoint(list, pt);
    }

    /**
     * @param list
     *            親リスト
     * @param pt
     *            対象点
     * @return もっとも近い点
     */
    private Pnt2d closestPoint(List list, Pnt2d pt) {
        // A linear search for the smallest squared distance. On a tie the earlier point wins,
        // because only a strictly smaller distance replaces it.
        double d0 = pt.distanceSq((Pnt2d) list.get(0));
        int index = 0;
        double buf = 0.0;

        // min search
        for (int k = 1; k < list.size(); k++) {
            buf = pt.distanceSq((Pnt2d) list.get(k));
            if (buf < d0) {
                d0 = buf;
                index = k;
            }
        }
        if (index < 0) {
            return null;
        }
        return (Pnt2d) list.get(index);
    }

    /**
     * 迂回路を構築するための座標列を求めます
     * 
     * @param n1
     *            1つ目のノード
     * @param n2
     *            2つ目のノード
     * @param pathPts1
     *            座標群リスト
     * @param pathPts2
     *            座標群リスト
     * @return 構築に成功したかどうか
     */
    private boolean routeOrthogonal(LayoutNode n1, LayoutNode n2, List pathPts1,
            List pathPts2) {
        // Fills pathPts1 and pathPts2 with two boundary polylines of equal length for a corridor
        // from n1 to n2. It tries the shapes in order of added bends and, before the last two,
        // widens the obstacle set. Both lists must be empty on entry, since the builders append to
        // them.
        if (pathPts1 == null || pathPts2 == null) {
            return false;
        }

        Rectangle2d rect1, rect2;

        boolean swap = false;
        Pnt2d lpt1, lpt2;

        lpt1 = n1.getLocation();
        lpt2 = n2.getLocation();

        // 上にある方を rect1 とする
        if (lpt2.y < lpt1.y) {
            rect2 = rectangleOf(n1);
            rect1 = rectangleOf(n2);
            swap = true;
        } else {
            rect1 = rectangleOf(n1);
            rect2 = rectangleOf(n2);
        }

        if (routeOverlapX(rect1, rect2, pathPts1, pathPts2)) {
            reverseIfNeeded(swap, pathPts1, pathPts2);
            return true;
        } else if (routeStaggered(rect1, rect2, pathPts1, pathPts2)) {
            reverseIfNeeded(swap, pathPts1, pathPts2);
            return true;
        } else if (routeWrapped(rect1, rect2, pathPts1, pathPts2)) {
            reverseIfNeeded(swap, pathPts1, pathPts2);
            return true;
        } else {
            // 2つのノード以外をすべて障害物とする
            clearBlockers(n1, n2);

            if (routeAroundOuter(rect1, rect2, pathPts1, pathPts2)) {
                reverseIfNeeded(swap, pathPts1, pathPts2);
                return true;
            }

            // routeCorner gets the nodes unswapped, so a route started from n1 needs no reversal.
            // The second try starts from n2 and is reversed to run from n1.
            if (routeCorner(rectangleOf(n1), rectangleOf(n2), pathPts1,
                    pathPts2)) {
                return true; // 反転対象なし
            }

            if (routeCorner(rectangleOf(n2), rectangleOf(n1), pathPts1,
                    pathPts2)) {

                reverseIfNeeded(true, pathPts1, pathPts2);

                return true; // 反転対象あり
            }
        }

        return false;
    }

    /**
     * 全体を反転する処理
     * @param flag trueの場合だけ反転
     * @param pathPts1 座標群
     * @param pathPts2 座標群
     */
    private void reverseIfNeeded(boolean flag, List pathPts1, List pathPts2) {
        // rotateList reverses in place, so the Pnt2d objects are kept and only their order
        // changes.
        if (flag) {
            rotateList(pathPts1);
            rotateList(pathPts2);
        }
    }

    /**
     * 縦または横に重なりがある場合の直線経路
     * @param rect1 1つ目のノード(上)
     * @param rect2 2つ目のノード(下)
     * @param pathPts1 座標群リスト
     * @param pathPts2 座標群リスト
     * @return 展開ができたかどうか
     */
    private boolean routeOverlapX(Rectangle2d rect1, Rectangle2d rect2,
            List pathPts1, List pathPts2) {

        // Tries a straight corridor with no bends: first a horizontal one across the y range the
        // two rectangles share, then a vertical one across their shared x range. Each boundary has
        // two points, placed at the rectangles' centres along the direction of travel.
        double[] xPts1 = { 0.0, 0.0 };
        double[] xPts2 = { 0.0, 0.0 };
        double[] yPts1 = { 0.0, 0.0 };
        double[] yPts2 = { 0.0, 0.0 };

        // 横に並ぶ場合: y の重なり範囲を横切る
        xPts2[0] = xPts1[0] = rect1.x + rect1.width / 2.0;

        xPts2[1] = xPts1[1] = rect2.x + rect2.width / 2.0;

        // Example: rect1 (0, 0, 100, 80) and rect2 (300, 40, 100, 80) share y 40 to 80. So
        // pathPts1 becomes (50, 40), (350, 40) and pathPts2 becomes (50, 80), (350, 80), before
        // tryStraightenPath narrows them to the free part.
        yPts1[0] = yPts1[1] = Math.max(rect1.y, rect2.y);

        yPts2[0] = yPts2[1] = Math.min(rect1.y + rect1.height, rect2.y
                + rect2.height);

        // The overlap must be strict. Rectangles that only touch in y go on to the vertical test.
        if (yPts1[0] < yPts2[0]) {
            if (tryBoxPath(xPts1, yPts1, xPts2, yPts2, pathPts1, pathPts2)) {
                return true; // 構築完了
            }
        }

        // 縦に並ぶ場合: x の重なり範囲を縦切る
        xPts1[0] = xPts1[1] = Math.max(rect1.x, rect2.x);

        // All four arrays are rewritten for the vertical try, so values from the failed horizontal
        // try do not carry over. The corridor spans the shared x range and runs from rect1's
        // vertical centre to rect2's.
        xPts2[0] = xPts2[1] = Math.min(rect1.x + rect1.width, rect2.x
                + rect2.width);

        // y は各rect の半分のところが対象
        yPts2[0] = yPts1[0] = rect1.y + rect1.height / 2.0;

        yPts2[1] = yPts1[1] = rect2.y + rect2.height / 2.0;

        if (xPts1[0] < xPts2[0]) {
            if (tryBoxPath(xPts1, yPts1, xPts2, yPts2, pathPts1, pathPts2)) {
                return true; // 構築完了
            }
        }

        return false;
    }

    /**
     * 1回折れる経路
     * @param rect1 1つ目のノード(上)
     * @param rect2 2つ目のノード(下)
     * @param pathPts1 座標群リスト
     * @param pathPts2 座標群リスト
     * @return 展開できたかどうか
     */
    private boolean routeStaggered(Rectangle2d rect1, Rectangle2d rect2,
            List pathPts1, List pathPts2) {

        // ほぼ同じ位置に並ぶ場合は対象外
        if (Math.abs(rect1.x - rect2.x) < tolerance
                && Math.abs(rect1.width - rect2.width) < tolerance
                || Math.abs(rect1.y - rect2.y) < tolerance
                && Math.abs(rect1.height - rect2.height) < tolerance) {
            return false;
        }

        double[] xPts1 = { 0.0, 0.0, 0.0 };
        double[] yPts1 = { 0.0, 0.0, 0.0 };
        double[] xPts2 = { 0.0, 0.0, 0.0 };
        double[] yPts2 = { 0.0, 0.0, 0.0 };

        // First layout. When rect2's x range lies strictly inside rect1's, the corridor first runs
        // vertically in the x band between rect1.x and rect2.x, starting at rect1's vertical
        // centre. It then turns horizontally in rect2's y band and ends at rect2's horizontal
        // centre.
        if (rect1.x < rect2.x && rect2.x + rect2.width < rect1.x + rect1.width) {
            // rect2 の横幅が rect1 の中に含まれる
            xPts2[0] = xPts2[1] = rect1.x;
            xPts1[0] = xPts1[1] = rect2.x;
            xPts1[2] = xPts2[2] = rect2.x + rect2.width / 2.0;
            yPts1[0] = yPts2[0] = rect1.y + rect1.height / 2.0;
            yPts1[1] = yPts1[2] = rect2.y;
            yPts2[1] = yPts2[2] = rect2.y + rect2.height;
        } else {
            // Otherwise the corridor leaves rect1 horizontally in rect1's y band and turns
            // vertically in rect2's x band. Example: rect1 (0, 0, 100, 50) and rect2 (200, 150,
            // 100, 50) give pathPts1 (50, 50), (200, 50), (200, 175) and pathPts2 (50, 0), (300,
            // 0), (300, 175).
            yPts2[0] = yPts2[1] = rect1.y;
            yPts1[0] = yPts1[1] = Math.min(rect1.y + rect1.height, rect2.y);
            yPts1[2] = yPts2[2] = rect2.y + rect2.height / 2.0;
            xPts1[0] = xPts2[0] = rect1.x + rect1.width / 2.0;
            if (rect2.x <= rect1.x) {
                xPts2[1] = xPts2[2] = rect2.x;
                xPts1[1] = xPts1[2] = Math.min(rect2.x + rect2.width, rect1.x);
            } else {
                xPts2[1] = xPts2[2] = rect2.x + rect2.width;
                xPts1[1] = xPts1[2] = Math.max(rect2.x, rect1.x + rect1.width);
            }
        }
        // tryBoxPath clears both lists when it fails, so the second layout below starts from empty
        // lists.
        if (tryBoxPath(xPts1, yPts1, xPts2, yPts2, pathPts1, pathPts2)) {
            return true;
        }

        // Second layout. The branch depends on whether rect2's y range lies inside rect1's,
        // rect1's x range lies inside rect2's, or neither. Every entry of the four arrays is
        // rewritten in each branch, so nothing from the first layout carries over.
        if (rect1.y < rect2.y && rect2.y + rect2.height < rect1.y + rect1.height) {
            yPts1[0] = yPts1[1] = rect1.y;
            yPts2[0] = yPts2[1] = rect2.y + rect2.height;
            yPts1[2] = yPts2[2] = rect2.y + rect2.height / 2.0;
            xPts1[0] = xPts2[0] = rect1.x + rect1.width / 2.0;
            if (rect1.x < rect2.x) {
                xPts1[1] = xPts1[2] = rect2.x;
                xPts2[1] = xPts2[2] = rect2.x + rect2.width;
            } else {
                xPts1[1] = xPts1[2] = rect2.x + rect2.width;
                xPts2[1] = xPts2[2] = rect2.x;
            }
        } else if (rect2.x < rect1.x
                && rect1.x + rect1.width < rect2.x + rect2.width) {
            yPts2[0] = yPts2[1] = rect1.y;
            yPts1[0] = yPts1[1] = rect1.y + rect1.height;
            yPts1[2] = yPts2[2] = rect2.y + rect2.height / 2.0;
            xPts1[0] = xPts2[0] = rect1.x + rect1.width / 2.0;
            xPts1[1] = xPts1[2] = rect1.x + rect1.width;
            xPts2[1] = xPts2[2] = rect2.x + rect2.width;
        } else {
            yPts2[0] = yPts1[0] = rect1.y + rect1.height / 2.0;
            yPts2[1] = yPts2[2] = rect2.y + rect2.height;
            yPts1[1] = yPts1[2] = Math.max(rect1.y + rect1.height, rect2.y);
            xPts1[2] = xPts2[2] = rect2.x + rect2.width / 2.0;

            if (rect2.x + rect2.width < rect1.x + rect1.width) {
                xPts2[0] = xPts2[1] = rect1.x + rect1.width;
                xPts1[0] = xPts1[1] = Math.max(rect2.x + rect2.width, rect1.x);
            } else {
                xPts2[0] = xPts2[1] = rect1.x;
                xPts1[0] = xPts1[1] = Math.min(rect2.x, rect1.x + rect1.width);
            }
        }

        if (tryBoxPath(xPts1, yPts1, xPts2, yPts2, pathPts1, pathPts2)) {
            return true;
        }

        return false;
    }

    /**
     * 2回折れる経路
     * @param rect1 1つ目のノード(上)
     * @param rect2 2つ目のノード(下)
     * @param pathPts1 座標群リスト
     * @param pathPts2 座標群リスト
     * @return 展開できたかどうか
     */
    private boolean routeWrapped(Rectangle2d rect1, Rectangle2d rect2,
            List pathPts1, List pathPts2) {

        // Builds corridors with two bends, four points per boundary, trying two layouts in turn.
        // In every branch the first point lies on a centre line of rect1 and the last on a centre
        // line of rect2. The lists are filled only through tryBoxPath, which clears them when a
        // layout fails.
        double[] xHorizonal1 = { 0.0, 0.0, 0.0, 0.0 };
        double[] yHorizonal1 = { 0.0, 0.0, 0.0, 0.0 };
        double[] xHorizonal2 = { 0.0, 0.0, 0.0, 0.0 };
        double[] yHorizonal2 = { 0.0, 0.0, 0.0, 0.0 };

        // Containment is inclusive here, unlike the strict test in routeStaggered, so equal widths
        // take this branch.
        if (rect1.x <= rect2.x && rect2.x + rect2.width <= rect1.x + rect1.width) {
            // rect2 の横幅が rect1 に含まれる
            xHorizonal2[0] = xHorizonal2[1] = rect1.x;
            xHorizonal2[3] = xHorizonal2[2] = xHorizonal1[1] = xHorizonal1[0] = rect2.x;
            xHorizonal1[2] = xHorizonal1[3] = rect2.x + rect2.width;
            yHorizonal2[0] = yHorizonal1[0] = rect1.y + rect1.height / 2.0;
            yHorizonal1[1] = yHorizonal1[2] = rect1.y + rect1.height;
            yHorizonal2[1] = yHorizonal2[2] = rect2.y;
            yHorizonal2[3] = yHorizonal1[3] = rect2.y + rect2.height / 2.0;

        } else if (rect2.x <= rect1.x
                && rect1.x + rect1.width <= rect2.x + rect2.width) {
            // rect1 の横幅が rect2 に含まれる
            xHorizonal1[3] = xHorizonal1[2] = xHorizonal2[1] = xHorizonal2[0] = rect1.x;
            xHorizonal1[0] = xHorizonal1[1] = rect1.x + rect1.width;
            xHorizonal2[2] = xHorizonal2[3] = rect2.x;
            yHorizonal2[0] = yHorizonal1[0] = rect1.y + rect1.height / 2.0;
            yHorizonal2[1] = yHorizonal2[2] = rect1.y + rect1.height;
            yHorizonal1[1] = yHorizonal1[2] = rect2.y;
            yHorizonal2[3] = yHorizonal1[3] = rect2.y + rect2.height / 2.0;

        } else {
            // Neither x range contains the other. The corridor runs sideways from rect1's
            // horizontal centre in a band starting at rect1.y, crosses vertically between the
            // facing x edges of the two nodes, and runs sideways again in rect2's y band to
            // rect2's horizontal centre.
            yHorizonal2[0] = yHorizonal2[1] = rect1.y;
            yHorizonal2[2] = yHorizonal2[3] = rect2.y;
            if (rect2.y + rect2.height <= rect1.y + rect1.height) {
                yHorizonal1[0] = yHorizonal1[1] = rect2.y;
            } else {
                yHorizonal1[0] = yHorizonal1[1] = rect1.y + rect1.height;
            }
            yHorizonal1[2] = yHorizonal1[3] = rect2.y + rect2.height;
            xHorizonal2[0] = xHorizonal1[0] = rect1.x + rect1.width / 2.0;
            xHorizonal2[3] = xHorizonal1[3] = rect2.x + rect2.width / 2.0;
            if (rect1.x <= rect2.x) {
                xHorizonal2[1] = xHorizonal2[2] = rect2.x;
                xHorizonal1[1] = xHorizonal1[2] = rect1.x + rect1.width;
            } else {
                xHorizonal2[1] = xHorizonal2[2] = rect2.x + rect2.width;
                xHorizonal1[1] = xHorizonal1[2] = rect1.x;
            }
        }

        if (tryBoxPath(xHorizonal1, yHorizonal1, xHorizonal2, yHorizonal2,
                pathPts1, pathPts2)) {
            return true;
        }

        // The second layout depends on whether rect2's bottom is at or above rect1's bottom. Again
        // every array entry is rewritten.
        if (rect2.y + rect2.height <= rect1.y + rect1.height) {
            yHorizonal2[0] = yHorizonal2[1] = rect1.y + rect1.height;
            yHorizonal2[3] = yHorizonal2[2] = yHorizonal1[1] = yHorizonal1[0] = rect2.y
                    + rect2.height;
            yHorizonal1[2] = yHorizonal1[3] = rect2.y;
            xHorizonal2[0] = xHorizonal1[0] = rect1.x + rect1.width / 2.0;
            xHorizonal2[3] = xHorizonal1[3] = rect2.x + rect2.width / 2.0;

            if (rect1.x <= rect2.x) {
                xHorizonal2[1] = xHorizonal2[2] = rect2.x;
                xHorizonal1[1] = xHorizonal1[2] = rect1.x + rect1.width;
            } else {
                xHorizonal2[1] = xHorizonal2[2] = rect2.x + rect2.width;
                xHorizonal1[1] = xHorizonal1[2] = rect1.x;
            }

        } else {
            yHorizonal2[0] = yHorizonal1[0] = rect1.y + rect1.height / 2.0;
            yHorizonal2[1] = yHorizonal2[2] = rect1.y + rect1.height;
            yHorizonal1[1] = yHorizonal1[2] = rect2.y;
            yHorizonal2[3] = yHorizonal1[3] = rect2.y + rect2.height / 2.0;

            if (rect1.x + rect1.width <= rect2.x + rect2.width) {
                xHorizonal2[0] = xHorizonal2[1] = rect1.x + rect1.width;
                xHorizonal2[2] = xHorizonal2[3] = rect2.x + rect2.width;
                xHorizonal1[0] = xHorizonal1[1] = rect1.x;

                if (rect1.x <= rect2.x) {
                    xHorizonal1[2] = xHorizonal1[3] = rect2.x;
                } else {
                    xHorizonal1[2] = xHorizonal1[3] = rect1.x + rect1.width;
                }
            } else {
                xHorizonal1[0] = xHorizonal1[1] = rect1.x + rect1.width;
                xHorizonal1[2] = xHorizonal1[3] = rect2.x + rect2.width;
                if (rect1.x <= rect2.x) {
                    xHorizonal2[0] = xHorizonal2[1] = rect2.x
                            + rect2.width;
                } else {
                    xHorizonal2[0] = xHorizonal2[1] = rect1.x;
                }
                xHorizonal2[2] = xHorizonal2[3] = rect2.x;
            }
        }

        if (tryBoxPath(xHorizonal1, yHorizonal1, xHorizonal2, yHorizonal2,
                pathPts1, pathPts2)) {
            return true;
        }

        return false;
    }

    /**
     * 2つのノードの外側を回る経路
     * @param rect1 1つ目のノード(上)
     * @param rect2 2つ目のノード(下)
     * @param pathPts1 座標群リスト
     * @param pathPts2 座標群リスト
     * @return 展開できたかどうか
     */
    private boolean routeAroundOuter(Rectangle2d rect1, Rectangle2d rect2,
            List pathPts1, List pathPts2) {

        // Routes around the outside of both nodes to a line at x = 0, y = 0, extent.x + spacing or
        // extent.y + spacing. It tries the directions in order of how far the pair is from that
        // edge. In address order, the lengths are the gaps to extent.x, to x = 0, to extent.y and
        // to y = 0.
        int[] address = { dirRight, dirLeft, dirBottom, dirTop };

        // 各方向の外周までの距離
        double[] lengths = {
                Math.abs(extent.x - Math.max(rect1.x + rect1.width, rect2.x + rect2.width)),
                Math.abs(Math.min(rect1.x, rect2.x)),
                Math.abs(extent.y
                        - Math.max(rect1.y + rect1.height, rect2.y
                                + rect2.height)),
                Math.abs(Math.min(rect1.y, rect2.y)) };

        // 8, 6 は別の座標で試す印（2で割ると dirBottom, dirTop になる）
        if (rect2.y + rect2.height < rect1.y + rect1.height) {
            // Special cases replace one candidate. When rect2's bottom is above rect1's bottom and
            // rect1 is further left, the dirLeft entry becomes a second dirBottom carrying the
            // right-edge distance. When one x range strictly contains the other, one vertical
            // direction's entry is replaced by the code for the other, 8 for dirBottom or 6 for
            // dirTop, with that other direction's distance.
            if (rect1.x < rect2.x) {
                address[1] = dirBottom;
                lengths[1] = lengths[0];
            } else {
                address[0] = dirRight;
                lengths[0] = lengths[1];
            }
        } else if (rect1.x < rect2.x
                && rect2.x + rect2.width < rect1.x + rect1.width) {
            address[3] = 8;
            lengths[3] = lengths[2];
        } else if (rect2.x < rect1.x
                && rect1.x + rect1.width < rect2.x + rect2.width) {
            address[2] = 6;
            lengths[2] = lengths[3];
        }

        // 距離の短い順に並べる
        for (int i = 0; i < 4; i++) {
            // An exchange sort by ascending length that moves each address with its length.
            // Example: lengths [120, 0, 40, 10] for [dirRight, dirLeft, dirBottom, dirTop] end as
            // [0, 10, 40, 120], so the order tried is dirLeft, dirTop, dirBottom, dirRight.
            for (int j = i + 1; j < 4; j++) {
                if (lengths[j] < lengths[i]) {
                    int temp1 = address[i];
                    double temp2 = lengths[i];
                    address[i] = address[j];
                    lengths[i] = lengths[j];
                    address[j] = temp1;
                    lengths[j] = temp2;
                }
            }
        }

        double[] xHorizonal1 = { 0.0, 0.0, 0.0, 0.0 };
        double[] yHorizonal1 = { 0.0, 0.0, 0.0, 0.0 };
        double[] xHorizonal2 = { 0.0, 0.0, 0.0, 0.0 };
        double[] yHorizonal2 = { 0.0, 0.0, 0.0, 0.0 };

        // shiftTried marks a retry for a code of 8 or 6. The default branch halves it into
        // dirBottom or dirTop, sets the flag and repeats the same slot, and that case then uses
        // its alternate coordinates.
        boolean shiftTried = false;

        for (int i = 0; i < 4; i++) {
            switch (address[i]) {
            case dirLeft:
                // Both boundaries leave rect1's horizontal centre sideways, run to x =
                // min(rect1.x, rect2.x) on the inner side and to x = 0 on the outer side, and come
                // back to rect2's horizontal centre. The y values pick the rows.
                xHorizonal1[0] = xHorizonal2[0] = rect1.x + rect1.width / 2.0;
                xHorizonal1[1] = xHorizonal1[2] = Math.min(rect1.x, rect2.x);
                xHorizonal2[1] = xHorizonal2[2] = boundaryCoord(address[i]);
                xHorizonal1[3] = xHorizonal2[3] = rect2.x + rect2.width / 2.0;
                if (shiftTried) {
                    yHorizonal1[3] = yHorizonal1[2] = yHorizonal1[1] = yHorizonal1[0] = rect2.y
                            + rect2.height;
                    yHorizonal2[0] = yHorizonal2[1] = rect2.y;
                    yHorizonal2[2] = yHorizonal2[3] = rect1.y + rect1.height;
                    break;
                }
                // When rect1 lies wholly above rect2, the inner boundary leaves at rect1's bottom
                // and returns at rect2's top. Otherwise the inner boundary is a single row, at
                // rect1's bottom or at rect2's top depending on which node is further left.
                if (rect1.y + rect1.height <= rect2.y) {
                    yHorizonal1[0] = yHorizonal1[1] = rect1.y + rect1.height;
                    yHorizonal1[2] = yHorizonal1[3] = rect2.y;
                } else if (rect1.x < rect2.x) {
                    yHorizonal1[3] = yHorizonal1[2] = yHorizonal1[1] = yHorizonal1[0] = rect1.y
                            + rect1.height;
                } else {
                    yHorizonal1[3] = yHorizonal1[2] = yHorizonal1[1] = yHorizonal1[0] = rect2.y;
                }
                yHorizonal2[0] = yHorizonal2[1] = rect1.y;
                yHorizonal2[2] = yHorizonal2[3] = rect2.y + rect2.height;
                break;
            case dirRight:
                // Mirrors dirLeft. The inner column is the larger right edge of the two nodes, and
                // the outer column is extent.x + spacing.
                xHorizonal1[0] = xHorizonal2[0] = rect1.x + rect1.width / 2.0;
                xHorizonal1[1] = xHorizonal1[2] = Math.max(rect1.x + rect1.width,
                        rect2.x + rect2.width);
                xHorizonal2[1] = xHorizonal2[2] = boundaryCoord(address[i]);
                xHorizonal1[3] = xHorizonal2[3] = rect2.x + rect2.width / 2.0;
                if (shiftTried) {
                    yHorizonal1[3] = yHorizonal1[2] = yHorizonal1[1] = yHorizonal1[0] = rect2.y
                            + rect2.height;
                    yHorizonal2[0] = yHorizonal2[1] = rect2.y;
                    yHorizonal2[2] = yHorizonal2[3] = rect1.y + rect1.height;
                    break;
                }
                if (rect1.y + rect1.height <= rect2.y) {
                    yHorizonal1[0] = yHorizonal1[1] = rect1.y + rect1.height;
                    yHorizonal1[2] = yHorizonal1[3] = rect2.y;
                } else if (rect1.x < rect2.x) {
                    yHorizonal1[3] = yHorizonal1[2] = yHorizonal1[1] = yHorizonal1[0] = rect2.y;
                } else {
                    yHorizonal1[3] = yHorizonal1[2] = yHorizonal1[1] = yHorizonal1[0] = rect1.y
                            + rect1.height;
                }
                yHorizonal2[0] = yHorizonal2[1] = rect1.y;
                yHorizonal2[2] = yHorizonal2[3] = rect2.y + rect2.height;
                break;
            case dirTop:
                // Swaps the axes. The boundaries leave rect1's vertical centre towards smaller y,
                // run along y = min(rect1.y, rect2.y) on the inner side and y = 0 on the outer
                // side, and return to rect2's vertical centre.
                yHorizonal1[0] = yHorizonal2[0] = rect1.y + rect1.height / 2.0;
                yHorizonal1[1] = yHorizonal1[2] = Math.min(rect1.y, rect2.y);
                yHorizonal2[1] = yHorizonal2[2] = boundaryCoord(address[i]);
                yHorizonal1[3] = yHorizonal2[3] = rect2.y + rect2.height / 2.0;
                if (shiftTried) {
                    // After a code of 6, the inner boundary is the single column rect1.x + width,
                    // and the outer runs from rect1.x to rect2's right edge.
                    xHorizonal1[3] = xHorizonal1[2] = xHorizonal1[1] = xHorizonal1[0] = rect1.x
                            + rect1.width;
                    xHorizonal2[0] = xHorizonal2[1] = rect1.x;
                    xHorizonal2[2] = xHorizonal2[3] = rect2.x + rect2.width;
                    break;
                }
                if (rect1.x < rect2.x) {
                    xHorizonal1[0] = xHorizonal1[1] = rect1.x + rect1.width;
                    xHorizonal1[2] = xHorizonal1[3] = Math.max(rect2.x, rect1.x
                            + rect1.width);
                    xHorizonal2[0] = xHorizonal2[1] = rect1.x;
                    xHorizonal2[2] = xHorizonal2[3] = rect2.x + rect2.width;
                    break;
                }
                xHorizonal1[0] = xHorizonal1[1] = rect1.x;
                xHorizonal1[2] = xHorizonal1[3] = Math.min(rect1.x, rect2.x
                        + rect2.width);
                xHorizonal2[0] = xHorizonal2[1] = rect1.x + rect1.width;
                xHorizonal2[2] = xHorizonal2[3] = rect2.x;
                break;
            case dirBottom:
                // Mirrors dirTop towards extent.y + spacing, with the inner row at the larger
                // bottom edge. After a code of 8, the inner column is rect2's right edge, and the
                // outer runs from rect1's right edge to rect2.x.
                yHorizonal1[0] = yHorizonal2[0] = rect1.y + rect1.height / 2.0;
                yHorizonal1[1] = yHorizonal1[2] = Math.max(rect1.y + rect1.height,
                        rect2.y + rect2.height);
                yHorizonal2[1] = yHorizonal2[2] = boundaryCoord(address[i]);
                yHorizonal1[3] = yHorizonal2[3] = rect2.y + rect2.height / 2.0;
                if (shiftTried) {
                    xHorizonal1[3] = xHorizonal1[2] = xHorizonal1[1] = xHorizonal1[0] = rect2.x
                            + rect2.width;
                    xHorizonal2[0] = xHorizonal2[1] = rect1.x + rect1.width;
                    xHorizonal2[2] = xHorizonal2[3] = rect2.x;
                    break;
                }
                if (rect1.x < rect2.x) {
                    xHorizonal1[0] = xHorizonal1[1] = Math.min(rect1.x
                            + rect1.width, rect2.x);
                    xHorizonal1[2] = xHorizonal1[3] = rect2.x;
                    xHorizonal2[0] = xHorizonal2[1] = rect1.x;
                    xHorizonal2[2] = xHorizonal2[3] = rect2.x + rect2.width;
                    break;
                }
                xHorizonal1[0] = xHorizonal1[1] = Math.max(rect1.x, rect2.x
                        + rect2.width);
                xHorizonal1[2] = xHorizonal1[3] = rect2.x + rect2.width;
                xHorizonal2[0] = xHorizonal2[1] = rect1.x + rect1.width;
                xHorizonal2[2] = xHorizonal2[3] = rect2.x;
                break;
            default:
                // 印の付いた方向は、別の座標でもう一度試す
                if (shiftTried) {
                    return false;
                }
                // Only the codes 8 and 6 reach here; halving turns them into dirBottom and dirTop.
                // i-- with continue repeats the same slot with shiftTried set, and arriving here
                // again with the flag already set returns false.
                address[i] /= 2;
                shiftTried = true;
                i--;
                continue;
            }

            // Reset before the attempt, so a later slot is built with its normal coordinates.
            shiftTried = false;

            if (tryBoxPath(xHorizonal1, yHorizonal1, xHorizonal2, yHorizonal2,
                    pathPts1, pathPts2)) {
                // address[i] is 1 to 4 here, so clampDetour gets a plain direction even for a slot
                // that held a code.
                clampDetour(address[i], pathPts1, pathPts2);
                return true;
            }
        }
        return false;
    }

    /**
     * 外側に膨らんだ部分の幅を spacing までに制限する
     * 
     * @param quotient
     *            対象向き
     * @param pathPts1
     *            座標群
     * @param pathPts2
     *            座標群
     */
    private void clampDetour(int quotient, List pathPts1, List pathPts2) {
        // Limits how far the outer boundary bulges past the inner one. It uses the second and
        // third points of both four-point lists, which are the two corners of the detour, and
        // moves them only when the gap exceeds spacing.
        Pnt2d point1, point2, point3, point4;

        point1 = (Pnt2d) pathPts1.get(1);
        point2 = (Pnt2d) pathPts1.get(2);
        point3 = (Pnt2d) pathPts2.get(1);
        point4 = (Pnt2d) pathPts2.get(2);

        switch (quotient) {
        case 1:
            // Case 1 is dirLeft, where the outer boundary lies at smaller x; cases 2 to 4 follow
            // dirRight, dirTop and dirBottom. Example for case 2: inner x 400 and outer x 550
            // differ by 150, so both outer corners move to their inner corner's x plus 50.
            if (point1.x - point3.x > spacing) {
                point3.setLocation(point1.x - spacing, point3.y);
                point4.setLocation(point2.x - spacing, point4.y);
            }
            break;
        case 2:
            if (point3.x - point1.x > spacing) {
                point3.setLocation(point1.x + spacing, point3.y);
                point4.setLocation(point2.x + spacing, point4.y);
            }
            break;
        case 3:
            if (point1.y - point3.y > spacing) {
                point3.setLocation(point3.x, point1.y - spacing);
                point4.setLocation(point4.x, point2.y - spacing);
            }
            break;
        case 4:
            if (point3.y - point1.y > spacing) {
                point3.setLocation(point3.x, point1.y + spacing);
                point4.setLocation(point4.x, point2.y + spacing);
            }
            break;
        default:
            return;
        }
    }

    /**
     * rect1 の角から障害物を避けながら進み、rect2 に到達する経路を求める
     * 
     * @param rect1
     *            始点側のノード
     * @param rect2
     *            終点側のノード
     * @param pathPts1
     *            座標群
     * @param pathPts2
     *            座標群
     * @return 展開できたかどうか
     */
    private boolean routeCorner(Rectangle2d rect1, Rectangle2d rect2,
            List pathPts1, List pathPts2) {
        // Walks a corridor step by step from rect1 towards rect2 through the gap lists, starting
        // from rect1's opposite corners (x, y) and (x + width, y + height). pts1 and pts2 hold the
        // current, next and following point of each boundary, and stepRoute moves them one
        // straight stretch at a time.
        Pnt2d ptBase1 = new Pnt2d(rect1.x, rect1.y);
        Pnt2d ptBase2 = new Pnt2d(rect1.x + rect1.width, rect1.y
                + rect1.height);

        // 最初に進む方向と、その方向の角
        Pnt2d nextSta = null;
        Pnt2d nextEnd = null;

        int direction;

        // The first direction and the first known next point depend on where rect2 lies: wholly
        // above rect1, wholly below, to the left, or otherwise. For rect1 (0, 0, 100, 50) and
        // rect2 (300, 10, 100, 40) the last case applies, so pts1[1] = (100, 0) and the walk
        // starts with dirLeft.
        if (rect2.y + rect2.height < rect1.y) {
            nextEnd = new Pnt2d(rect1.x + rect1.width, rect1.y);
            direction = dirBottom;
        } else if (rect1.y + rect1.height < rect2.y) {
            nextSta = new Pnt2d(rect1.x, rect1.y + rect1.height);
            direction = dirTop;
        } else if (rect2.x < rect1.x) {
            nextEnd = new Pnt2d(rect1.x, rect1.y + rect1.height);
            direction = dirRight;
        } else {
            nextSta = new Pnt2d(rect1.x + rect1.width, rect1.y);
            direction = dirLeft;
        }

        // [0] は現在の点、[1] は次の点、[2] はその次の点
        Pnt2d[] pts1 = { ptBase1, nextSta, null };
        Pnt2d[] pts2 = { ptBase2, nextEnd, null };

        int attempts = 0;
        boolean skip = false;
        // At most 50 steps. A walk that has not reached rect2 by then fails and leaves both lists
        // empty.
        while (attempts < 50) {
            attempts++;
            int lastDirection = direction;
            direction = stepRoute(lastDirection, pts1, pts2, rect2);

            if (direction < 0) {
                pathPts1.clear();
                pathPts2.clear();
                return false;
            }
            // A step that sets both next points completes a stretch. The current points are
            // committed, and fitSegment tests whether the next stretch already enters rect2.
            if (pts1[1] != null && pts2[1] != null) {
                skip = false;
                pathPts1.add(pts1[0]);
                pathPts2.add(pts2[0]);

                // 目的の矩形に到達できたか
                if (fitSegment(pts1[1], pts2[1], rect2)) {
                    // On arrival, the committed points are aligned with the clipped entry points:
                    // x after a vertical stretch, y after a horizontal one. This keeps the last
                    // segment axis-parallel. pts1[0] and pts2[0] are already in the result lists,
                    // so these calls change the committed points.
                    if (lastDirection != dirRight && lastDirection != dirLeft) {
                        pts1[0].setLocation(pts1[1].x, pts1[0].y);
                        pts2[0].setLocation(pts2[1].x, pts2[0].y);
                    } else {
                        pts1[0].setLocation(pts1[0].x, pts1[1].y);
                        pts2[0].setLocation(pts2[0].x, pts2[1].y);
                    }
                    pathPts1.add(pts1[1]);
                    pathPts2.add(pts2[1]);
                    return true;
                }
                // Shift the window: the following points become the next ones, and the third slots
                // are emptied for the next step.
                pts1[0] = pts1[1];
                pts2[0] = pts2[1];
                pts1[1] = pts1[2];
                pts2[1] = pts2[2];
                pts2[2] = null;
                pts1[2] = null;
                continue;
            }
            // A step that leaves a next point unset, as the pivot branches of the step methods do,
            // is tolerated once. Two such steps in a row fail.
            if (skip) {
                pathPts1.clear();
                pathPts2.clear();
                return false;
            }
            skip = true;
        }
        pathPts1.clear();
        pathPts2.clear();
        return false;
    }

    /**
     * 指定方向に1区間進む
     * 
     * @param dir
     *            方向
     * @param pts1
     *            片側の座標群
     * @param pts2
     *            もう片側の座標群
     * @param rect2
     *            目的の矩形
     * @return 次の方向。エラー時は -1
     */
    private int stepRoute(int dir, Pnt2d[] pts1, Pnt2d[] pts2, Rectangle2d rect2) {

        // Dispatches on dir. Returns -1 unless both current points exist and at least one next
        // point does, and also when dir is not one of the four directions.
        int ret = -1;

        if (pts1[0] != null && pts2[0] != null && (pts1[1] != null || pts2[1] != null)) {
            if (dir == dirLeft) {
                ret = stepLeft(pts1, pts2, rect2);
            } else if (dir == dirRight) {
                ret = stepRight(pts1, pts2, rect2);
            } else if (dir == dirTop) {
                ret = stepUp(pts1, pts2, rect2);
            } else if (dir == dirBottom) {
                ret = stepDown(pts1, pts2, rect2);
            }
        }

        return ret;
    }

    /**
     * x が増える向きに、障害物のないところまで進む
     * 
     * @param pts1
     *            片側の座標群
     * @param pts2
     *            もう片側の座標群
     * @param rect2
     *            目的の矩形
     * @return 次の方向。エラー時は -1
     */
    private int stepLeft(Pnt2d[] pts1, Pnt2d[] pts2, Rectangle2d rect2) {

        // Moves the pair along increasing x through leftGaps, sorted by left edge. mover is the
        // leading x of the two current points. The y band between them is narrowed past each
        // blocker where possible; the method then plans a turn in y, before a blocker it cannot
        // pass or past the last one, and returns dirTop or dirBottom.
        List gaps = leftGaps;
        double mover = Math.max(pts1[0].x, pts2[0].x);

        // 目的の矩形を越えているか
        boolean outside = false;
        // outside means the pair is already past rect2's right edge, which changes where the turn
        // is placed.
        if (mover > rect2.x + rect2.width) {
            outside = true;
        }

        // The band is narrowed on these new points, so the current points stay as they are until
        // pts1[0] and pts2[0] are replaced at the end.
        Pnt2d ptTmp1 = new Pnt2d(pts1[0].x, pts1[0].y);
        Pnt2d ptTmp2 = new Pnt2d(pts2[0].x, pts2[0].y);

        double ylow = Math.min(ptTmp1.y, ptTmp2.y);
        double yhigh = Math.max(ptTmp1.y, ptTmp2.y);
        boolean goDirection = false;
        // goDirection is true when the band's centre has smaller y than rect2's centre, so the
        // walk should turn towards larger y. goPoint1 is true when pts1's point is the one with
        // smaller y.
        if ((ylow + yhigh) / 2.0 < rect2.y + rect2.height / 2.0) {
            goDirection = true;
        }

        boolean goPoint1 = false;
        if (ptTmp1.y < ptTmp2.y) {
            goPoint1 = true;
        }

        boolean done = true;
        // dist is the minimum clearance of 10. A band no wider than this is not narrowed, and a
        // blocker closer than this to mover forces a turn. bottom and bottom2 record the far edge
        // of the last blocker passed on each side.
        double dist = 10.0;
        double bottom = mover;
        double bottom2 = mover;

        for (int i = 0; i < gaps.size(); i++) {
            Rectangle2d bufRect = (Rectangle2d) gaps.get(i);

            double xhigh = bufRect.x + bufRect.width;
            double yhigh2 = bufRect.y + bufRect.height;
            // Skips blockers that miss the band in y or end before mover. Touching the band's edge
            // does not count as overlap.
            if (yhigh <= bufRect.y || yhigh2 <= ylow || xhigh < mover) {
                // 範囲内に入っていない
                continue;
            }
            // 幅を狭めて障害物を避けられるか
            if ((rect2.x + rect2.width - xhigh > tolerance || bufRect.x - mover < dist)
                    && yhigh - ylow > dist) {
                // A narrowing is tried only when the blocker ends more than tolerance before
                // rect2's right edge, or starts within dist of mover. Example: band y 0 to 50 at
                // mover 100, blocker (150, 0, 50, 20) and rect2 centred at y 30. The centre 25 is
                // below 30, and 50 - 20 = 30 exceeds dist, so the point at y 0 moves to y 20 and
                // bottom2 becomes 200.
                if (goDirection) {
                    if (yhigh - yhigh2 > dist) {
                        if (goPoint1) {
                            ptTmp1.setLocation(ptTmp1.x, yhigh2);
                        } else {
                            ptTmp2.setLocation(ptTmp2.x, yhigh2);
                        }
                        bottom2 = xhigh;
                        done = false;
                    } else if (bufRect.y - ylow > dist) {
                        if (goPoint1) {
                            ptTmp2.setLocation(ptTmp2.x, bufRect.y);
                        } else {
                            ptTmp1.setLocation(ptTmp1.x, bufRect.y);
                        }
                        bottom = xhigh;
                        done = false;
                    }
                } else if (bufRect.y - ylow > dist) {
                    if (goPoint1) {
                        ptTmp2.setLocation(ptTmp2.x, bufRect.y);
                    } else {
                        ptTmp1.setLocation(ptTmp1.x, bufRect.y);
                    }
                    bottom = xhigh;
                    done = false;
                } else if (yhigh - yhigh2 > dist) {
                    if (goPoint1) {
                        ptTmp1.setLocation(ptTmp1.x, yhigh2);
                    } else {
                        ptTmp2.setLocation(ptTmp2.x, yhigh2);
                    }
                    bottom2 = xhigh;
                    done = false;
                }
            }

            // No narrowing was possible for this blocker, so the walk must stop before it.
            if (done) {
                if (bufRect.x - mover < dist) {
                    // 障害物が近すぎるので向きを変える
                    if (pts2[1] != null) {
                        // A blocker within dist of mover leaves no room to turn. The pair is
                        // turned in place: one current point becomes the other side's next point,
                        // the current points are re-formed at the opposite corners, and the walk
                        // reverses with dirRight.
                        pts1[1] = pts2[0];
                        pts2[1] = null;
                        pts2[0] = new Pnt2d(pts1[1].x, pts1[0].y);
                        pts1[0].setLocation(pts1[0].x, pts1[1].y);
                    } else {
                        pts2[1] = pts1[0];
                        pts1[1] = null;
                        pts1[0] = new Pnt2d(pts2[1].x, pts2[0].y);
                        pts2[0].setLocation(pts2[0].x, pts2[1].y);
                    }
                    return dirRight;
                }

                // reuse is set when the side whose next point goes to start already has a pending
                // next point, which is then moved instead of replaced. If that pending point lies
                // within dist of the blocker, the turn direction flips instead.
                boolean reuse = false;
                if (goDirection) {
                    if (goPoint1) {
                        if (pts2[1] != null && bufRect.x - pts2[1].x < dist) {
                            goDirection = false;
                        } else if (pts2[1] != null) {
                            reuse = true;
                        }
                    } else if (pts1[1] != null && bufRect.x - pts1[1].x < dist) {
                        goDirection = false;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (goPoint1) {
                    if (pts1[1] != null && bufRect.x - pts1[1].x < dist) {
                        goDirection = true;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (pts2[1] != null && bufRect.x - pts2[1].x < dist) {
                    goDirection = true;
                } else if (pts2[1] != null) {
                    reuse = true;
                }

                double start;
                double turn;
                // turn is the x of the bend: the blocker's left edge, or rect2's right edge if
                // that comes first while the pair is not outside. start is rect2.x when the
                // blocker lies more than tolerance beyond it, and mover otherwise.
                if (outside) {
                    start = mover;
                    turn = bufRect.x;
                } else {
                    if (bufRect.x - rect2.x > tolerance) {
                        start = rect2.x;
                    } else {
                        start = mover;
                    }
                    turn = Math.min(bufRect.x, rect2.x + rect2.width);
                }

                // The pending point is pushed to at least mover, or to rect2.x when the blocker
                // starts more than tolerance beyond rect2.x, and takes its side's current y. If
                // that leaves less than tolerance before turn, turn moves to the blocker's edge.
                if (reuse) {
                    Pnt2d last;
                    double y;
                    if (pts2[1] != null) {
                        last = pts2[1];
                        y = ptTmp2.y;
                    } else {
                        last = pts1[1];
                        y = ptTmp1.y;
                    }
                    double limit = Math.max(mover, last.x);
                    if (bufRect.x - rect2.x > tolerance) {
                        limit = Math.max(last.x, rect2.x);
                    }
                    last.setLocation(limit, y);
                    if (turn - last.x < tolerance) {
                        turn = bufRect.x;
                    }
                }

                double end;
                // end is where the turning side's next stretch stops in y. It is the blocker's far
                // edge in the turn direction when the bend sits exactly at the blocker, and the
                // band's far edge otherwise.
                if (goDirection) {
                    if (Math.abs(bufRect.x - turn) < epsilon) {
                        end = yhigh2;
                    } else {
                        end = Math.max(ptTmp1.y, ptTmp2.y);
                    }
                } else if (Math.abs(bufRect.x - turn) < epsilon) {
                    end = bufRect.y;
                } else {
                    end = Math.min(ptTmp1.y, ptTmp2.y);
                }

                // The side with smaller y turns when heading to larger y, and the side with larger
                // y turns when heading to smaller y; the other side gets the start point. With
                // reuse, the needed pending point must exist, or the result is -1.
                if (goDirection && goPoint1 || !goDirection && !goPoint1) {
                    if (reuse) {
                        if (pts2[1] == null) {
                            return -1;
                        }
                    } else {
                        pts2[1] = new Pnt2d(start, ptTmp2.y);
                    }
                    pts1[1] = new Pnt2d(turn, ptTmp1.y);
                    pts1[2] = new Pnt2d(turn, end);
                } else {
                    if (reuse) {
                        if (pts1[1] == null) {
                            return -1;
                        }
                    } else {
                        pts1[1] = new Pnt2d(start, ptTmp1.y);
                    }
                    pts2[1] = new Pnt2d(turn, ptTmp2.y);
                    pts2[2] = new Pnt2d(turn, end);
                }
                pts1[0] = ptTmp1;
                pts2[0] = ptTmp2;
                if (goDirection) {
                    return dirTop;
                }
                return dirBottom;
            }

            // 狭めた幅で判定し直す
            ylow = Math.min(ptTmp1.y, ptTmp2.y);
            // The band is recomputed after a narrowing, and the next blocker is tested against the
            // narrower band.
            yhigh = Math.max(ptTmp1.y, ptTmp2.y);
            goDirection = (ylow + yhigh) / 2.0 < rect2.y + rect2.height / 2.0;
            goPoint1 = ptTmp1.y < ptTmp2.y;
            done = true;
        }

        // No blocker stopped the walk, so the band moves past the last blocker passed on the side
        // it turns towards and, while not outside, at least to rect2's right edge. Example: band y
        // 0 to 50 at mover 100, no blockers and rect2 (300, 10, 100, 40) give near 300 and far
        // 400, then pts2[1] = (300, 50), pts1[1] = (400, 0), pts1[2] = (400, 50) and dirTop.
        double limit = bottom;
        if (!goDirection) {
            limit = bottom2;
        }

        double near;
        double far;
        if (outside) {
            near = Math.max(limit, mover);
            far = near + dist;
        } else {
            near = Math.max(limit, Math.max(rect2.x, mover));
            far = Math.max(limit + dist, rect2.x + rect2.width);
        }

        Pnt2d pointTmp = null;
        if (goDirection) {
            if (goPoint1) {
                if (pts2[1] != null) {
                    pointTmp = pts2[1];
                }
            } else if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (goPoint1) {
            if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (pts2[1] != null) {
            pointTmp = pts2[1];
        }

        // 前の点より戻らない
        if (pointTmp != null && near < pointTmp.x) {
            // near never falls behind the pending point already set on that side, so the walk does
            // not step backwards.
            near = pointTmp.x;
        }

        // At least dist separates the two bend x values.
        if (far - near < dist) {
            far = near + dist;
        }

        // The side lying towards the turn direction stops at near. The other side goes on to far
        // and then across to the first side's y, which forms the bend's outer corner.
        if (goDirection && !goPoint1 || !goDirection && goPoint1) {
            pts1[1] = new Pnt2d(near, ptTmp1.y);
            pts2[1] = new Pnt2d(far, ptTmp2.y);
            pts2[2] = new Pnt2d(far, ptTmp1.y);
        } else {
            pts2[1] = new Pnt2d(near, ptTmp2.y);
            pts1[1] = new Pnt2d(far, ptTmp1.y);
            pts1[2] = new Pnt2d(far, ptTmp2.y);
        }
        pts1[0] = ptTmp1;
        pts2[0] = ptTmp2;
        if (goDirection) {
            return dirTop;
        }
        return dirBottom;
    }

    /**
     * x が減る向きに、障害物のないところまで進む
     * 
     * @param pts1
     *            片側の座標群
     * @param pts2
     *            もう片側の座標群
     * @param rect2
     *            目的の矩形
     * @return 次の方向。エラー時は -1
     */
    private int stepRight(Pnt2d[] pts1, Pnt2d[] pts2, Rectangle2d rect2) {

        // Mirror of stepLeft along decreasing x. rightGaps is sorted by right edge and scanned
        // from its end, mover is the smaller x, outside means past rect2.x, blockers are measured
        // from their right edge xhigh, and the reversal is dirLeft.
        List gaps = rightGaps;
        double mover = Math.min(pts1[0].x, pts2[0].x);

        // 目的の矩形を越えているか
        boolean outside = false;
        if (mover < rect2.x) {
            outside = true;
        }

        Pnt2d ptTmp1 = new Pnt2d(pts1[0].x, pts1[0].y);
        Pnt2d ptTmp2 = new Pnt2d(pts2[0].x, pts2[0].y);

        double ylow = Math.min(ptTmp1.y, ptTmp2.y);
        double yhigh = Math.max(ptTmp1.y, ptTmp2.y);
        boolean goDirection = false;
        if ((ylow + yhigh) / 2.0 < rect2.y + rect2.height / 2.0) {
            goDirection = true;
        }

        boolean goPoint1 = false;
        if (ptTmp1.y < ptTmp2.y) {
            goPoint1 = true;
        }

        boolean done = true;
        double dist = 10.0;
        double bottom = mover;
        double bottom2 = mover;

        // Scanning backwards meets first the blockers with the largest right edge, which are the
        // first met when moving towards smaller x.
        for (int i = gaps.size() - 1; i >= 0; i--) {
            Rectangle2d bufRect = (Rectangle2d) gaps.get(i);

            double xhigh = bufRect.x + bufRect.width;
            double yhigh2 = bufRect.y + bufRect.height;
            // Skips blockers that miss the y band, and those starting at larger x than mover,
            // which lie behind the walk.
            if (yhigh <= bufRect.y || yhigh2 <= ylow || mover < bufRect.x) {
                // 範囲内に入っていない
                continue;
            }
            // 幅を狭めて障害物を避けられるか
            if ((bufRect.x - rect2.x > tolerance || mover - xhigh < dist)
                    && yhigh - ylow > dist) {
                if (goDirection) {
                    if (yhigh - yhigh2 > dist) {
                        if (goPoint1) {
                            ptTmp1.setLocation(ptTmp1.x, yhigh2);
                        } else {
                            ptTmp2.setLocation(ptTmp2.x, yhigh2);
                        }
                        bottom2 = bufRect.x;
                        done = false;
                    } else if (bufRect.y - ylow > dist) {
                        if (goPoint1) {
                            ptTmp2.setLocation(ptTmp2.x, bufRect.y);
                        } else {
                            ptTmp1.setLocation(ptTmp1.x, bufRect.y);
                        }
                        bottom = bufRect.x;
                        done = false;
                    }
                } else if (bufRect.y - ylow > dist) {
                    if (goPoint1) {
                        ptTmp2.setLocation(ptTmp2.x, bufRect.y);
                    } else {
                        ptTmp1.setLocation(ptTmp1.x, bufRect.y);
                    }
                    bottom = bufRect.x;
                    done = false;
                } else if (yhigh - yhigh2 > dist) {
                    if (goPoint1) {
                        ptTmp1.setLocation(ptTmp1.x, yhigh2);
                    } else {
                        ptTmp2.setLocation(ptTmp2.x, yhigh2);
                    }
                    bottom2 = bufRect.x;
                    done = false;
                }
            }

            if (done) {
                // A blocker whose right edge is within dist of mover makes the pair pivot and
                // reverse with dirLeft.
                if (mover - xhigh < dist) {
                    // 障害物が近すぎるので向きを変える
                    if (pts1[1] != null) {
                        pts2[1] = pts1[0];
                        pts1[1] = null;
                        pts1[0] = new Pnt2d(pts2[1].x, pts2[0].y);
                        pts2[0].setLocation(pts2[0].x, pts2[1].y);
                    } else {
                        pts1[1] = pts2[0];
                        pts2[1] = null;
                        pts2[0] = new Pnt2d(pts1[1].x, pts1[0].y);
                        pts1[0].setLocation(pts1[0].x, pts1[1].y);
                    }
                    return dirLeft;
                }

                boolean reuse = false;
                if (goDirection) {
                    if (goPoint1) {
                        if (pts2[1] != null && pts2[1].x - xhigh < dist) {
                            goDirection = false;
                        } else if (pts2[1] != null) {
                            reuse = true;
                        }
                    } else if (pts1[1] != null && pts1[1].x - xhigh < dist) {
                        goDirection = false;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (goPoint1) {
                    if (pts1[1] != null && pts1[1].x - xhigh < dist) {
                        goDirection = true;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (pts2[1] != null && pts2[1].x - xhigh < dist) {
                    goDirection = true;
                } else if (pts2[1] != null) {
                    reuse = true;
                }

                double turn;
                double start;
                // turn is the blocker's right edge, or rect2.x if that is larger while the pair is
                // not outside. start is rect2's right edge when the blocker ends more than
                // tolerance short of it.
                if (outside) {
                    turn = xhigh;
                    start = mover;
                } else {
                    turn = Math.max(xhigh, rect2.x);
                    if (rect2.x + rect2.width - xhigh > tolerance) {
                        start = rect2.x + rect2.width;
                    } else {
                        start = mover;
                    }
                }

                if (reuse) {
                    Pnt2d last;
                    double y;
                    if (pts2[1] != null) {
                        last = pts2[1];
                        y = ptTmp2.y;
                    } else {
                        last = pts1[1];
                        y = ptTmp1.y;
                    }
                    // The pending point is pulled back to at most mover, or to rect2's right edge
                    // when the blocker ends more than tolerance short of it.
                    double limit = Math.min(mover, last.x);
                    if (rect2.x + rect2.width - xhigh > tolerance) {
                        limit = Math.min(last.x, rect2.x + rect2.width);
                    }
                    last.setLocation(limit, y);
                    if (last.x - turn < tolerance) {
                        turn = xhigh;
                    }
                }

                double end;
                if (goDirection) {
                    if (Math.abs(xhigh - turn) < epsilon) {
                        end = yhigh2;
                    } else {
                        end = Math.max(ptTmp1.y, ptTmp2.y);
                    }
                } else if (Math.abs(xhigh - turn) < epsilon) {
                    end = bufRect.y;
                } else {
                    end = Math.min(ptTmp1.y, ptTmp2.y);
                }

                if (goDirection && goPoint1 || !goDirection && !goPoint1) {
                    if (reuse) {
                        if (pts2[1] == null) {
                            return -1;
                        }
                    } else {
                        pts2[1] = new Pnt2d(start, ptTmp2.y);
                    }
                    pts1[1] = new Pnt2d(turn, ptTmp1.y);
                    pts1[2] = new Pnt2d(turn, end);
                } else {
                    if (reuse) {
                        if (pts1[1] == null) {
                            return -1;
                        }
                    } else {
                        pts1[1] = new Pnt2d(start, ptTmp1.y);
                    }
                    pts2[1] = new Pnt2d(turn, ptTmp2.y);
                    pts2[2] = new Pnt2d(turn, end);
                }
                pts1[0] = ptTmp1;
                pts2[0] = ptTmp2;
                if (goDirection) {
                    return dirTop;
                }
                return dirBottom;
            }

            // 狭めた幅で判定し直す
            ylow = Math.min(ptTmp1.y, ptTmp2.y);
            yhigh = Math.max(ptTmp1.y, ptTmp2.y);
            goDirection = (ylow + yhigh) / 2.0 < rect2.y + rect2.height / 2.0;
            goPoint1 = ptTmp1.y < ptTmp2.y;
            done = true;
        }

        double limit = bottom;
        if (!goDirection) {
            limit = bottom2;
        }

        double near;
        double far;
        // Past the last blocker. When outside, the bend lies dist beyond near. Otherwise far
        // reaches at least as low as rect2.x, and near is capped by rect2's right edge and by
        // mover.
        if (outside) {
            near = Math.min(mover, limit);
            far = near - dist;
        } else {
            far = Math.min(limit - dist, rect2.x);
            near = Math.min(limit, Math.min(rect2.x + rect2.width, mover));
        }

        Pnt2d pointTmp = null;
        if (goDirection) {
            if (goPoint1) {
                if (pts2[1] != null) {
                    pointTmp = pts2[1];
                }
            } else if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (goPoint1) {
            if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (pts2[1] != null) {
            pointTmp = pts2[1];
        }

        // 前の点より戻らない
        if (pointTmp != null && pointTmp.x < near) {
            near = pointTmp.x;
        }

        // At least dist separates near and far, with far at the smaller x.
        if (near - far < dist) {
            far = near - dist;
        }

        if (goDirection && !goPoint1 || !goDirection && goPoint1) {
            pts1[1] = new Pnt2d(near, ptTmp1.y);
            pts2[1] = new Pnt2d(far, ptTmp2.y);
            pts2[2] = new Pnt2d(far, ptTmp1.y);
        } else {
            pts2[1] = new Pnt2d(near, ptTmp2.y);
            pts1[1] = new Pnt2d(far, ptTmp1.y);
            pts1[2] = new Pnt2d(far, ptTmp2.y);
        }
        pts1[0] = ptTmp1;
        pts2[0] = ptTmp2;
        if (goDirection) {
            return dirTop;
        }
        return dirBottom;
    }

    /**
     * y が増える向きに、障害物のないところまで進む
     * 
     * @param pts1
     *            片側の座標群
     * @param pts2
     *            もう片側の座標群
     * @param rect2
     *            目的の矩形
     * @return 次の方向。エラー時は -1
     */
    private int stepUp(Pnt2d[] pts1, Pnt2d[] pts2, Rectangle2d rect2) {

        // The same walk as stepLeft with the axes swapped. It moves along increasing y through
        // topGaps, sorted by top edge, narrows an x band, and plans bends in x. It returns dirLeft
        // when heading to larger x and dirRight otherwise, or dirBottom when it must reverse.
        List gaps = topGaps;
        double mover = Math.max(pts1[0].y, pts2[0].y);

        // 目的の矩形を越えているか
        boolean outside = false;
        // outside means the pair is past rect2's bottom edge y + height.
        if (mover > rect2.y + rect2.height) {
            outside = true;
        }

        Pnt2d ptTmp1 = new Pnt2d(pts1[0].x, pts1[0].y);
        Pnt2d ptTmp2 = new Pnt2d(pts2[0].x, pts2[0].y);

        double xlow = Math.min(ptTmp1.x, ptTmp2.x);
        double xhigh = Math.max(ptTmp1.x, ptTmp2.x);
        boolean goDirection = false;
        if ((xlow + xhigh) / 2.0 < rect2.x + rect2.width / 2.0) {
            goDirection = true;
        }

        boolean goPoint1 = false;
        if (ptTmp1.x < ptTmp2.x) {
            goPoint1 = true;
        }

        boolean done = true;
        double dist = 10.0;
        double bottom = mover;
        double bottom2 = mover;

        // Example of narrowing: band x 0 to 50, a blocker spanning x 0 to 20 that ends well before
        // rect2's bottom, and rect2 centred at x 30. The centre 25 is below 30, and 50 - 20 = 30
        // exceeds dist, so the point at x 0 moves to x 20 and bottom2 records the blocker's bottom
        // edge.
        for (int i = 0; i < gaps.size(); i++) {
            Rectangle2d bufRect = (Rectangle2d) gaps.get(i);

            double xhigh2 = bufRect.x + bufRect.width;
            double yhigh2 = bufRect.y + bufRect.height;
            if (xhigh <= bufRect.x || xhigh2 <= xlow || yhigh2 < mover) {
                // 範囲内に入っていない
                continue;
            }
            // 幅を狭めて障害物を避けられるか
            if ((rect2.y + rect2.height - yhigh2 > tolerance || bufRect.y - mover < dist)
                    && xhigh - xlow > dist) {
                if (goDirection) {
                    if (xhigh - xhigh2 > dist) {
                        if (goPoint1) {
                            ptTmp1.setLocation(xhigh2, ptTmp1.y);
                        } else {
                            ptTmp2.setLocation(xhigh2, ptTmp2.y);
                        }
                        bottom2 = yhigh2;
                        done = false;
                    } else if (bufRect.x - xlow > dist) {
                        if (goPoint1) {
                            ptTmp2.setLocation(bufRect.x, ptTmp2.y);
                        } else {
                            ptTmp1.setLocation(bufRect.x, ptTmp1.y);
                        }
                        bottom = yhigh2;
                        done = false;
                    }
                } else if (bufRect.x - xlow > dist) {
                    if (goPoint1) {
                        ptTmp2.setLocation(bufRect.x, ptTmp2.y);
                    } else {
                        ptTmp1.setLocation(bufRect.x, ptTmp1.y);
                    }
                    bottom = yhigh2;
                    done = false;
                } else if (xhigh - xhigh2 > dist) {
                    if (goPoint1) {
                        ptTmp1.setLocation(xhigh2, ptTmp1.y);
                    } else {
                        ptTmp2.setLocation(xhigh2, ptTmp2.y);
                    }
                    bottom2 = yhigh2;
                    done = false;
                }
            }

            if (done) {
                // The pivot is stepLeft's with the axes swapped: one current point takes the other
                // side's x, and the walk reverses with dirBottom.
                if (bufRect.y - mover < dist) {
                    // 障害物が近すぎるので向きを変える
                    if (pts2[1] != null) {
                        pts1[1] = pts2[0];
                        pts2[1] = null;
                        pts2[0] = new Pnt2d(pts1[0].x, pts1[1].y);
                        pts1[0].setLocation(pts1[1].x, pts1[0].y);
                    } else {
                        pts2[1] = pts1[0];
                        pts1[1] = null;
                        pts1[0] = new Pnt2d(pts2[0].x, pts2[1].y);
                        pts2[0].setLocation(pts2[1].x, pts2[0].y);
                    }
                    return dirBottom;
                }

                boolean reuse = false;
                if (goDirection) {
                    if (goPoint1) {
                        if (pts2[1] != null && bufRect.y - pts2[1].y < dist) {
                            goDirection = false;
                        } else if (pts2[1] != null) {
                            reuse = true;
                        }
                    } else if (pts1[1] != null && bufRect.y - pts1[1].y < dist) {
                        goDirection = false;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (goPoint1) {
                    if (pts1[1] != null && bufRect.y - pts1[1].y < dist) {
                        goDirection = true;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (pts2[1] != null && bufRect.y - pts2[1].y < dist) {
                    goDirection = true;
                } else if (pts2[1] != null) {
                    reuse = true;
                }

                double start;
                double turn;
                // turn is the blocker's top edge, or rect2's bottom edge if that comes first while
                // the pair is not outside.
                if (outside) {
                    start = mover;
                    turn = bufRect.y;
                } else {
                    if (bufRect.y - rect2.y > tolerance) {
                        start = rect2.y;
                    } else {
                        start = mover;
                    }
                    turn = Math.min(bufRect.y, rect2.y + rect2.height);
                }

                if (reuse) {
                    Pnt2d last;
                    double x;
                    if (pts2[1] != null) {
                        last = pts2[1];
                        x = ptTmp2.x;
                    } else {
                        last = pts1[1];
                        x = ptTmp1.x;
                    }
                    double limit = Math.max(last.y, mover);
                    if (bufRect.y - rect2.y > tolerance) {
                        limit = Math.max(last.y, rect2.y);
                    }
                    last.setLocation(x, limit);
                    if (turn - last.y < tolerance) {
                        turn = bufRect.y;
                    }
                }

                double end;
                if (goDirection) {
                    if (Math.abs(bufRect.y - turn) < epsilon) {
                        end = xhigh2;
                    } else {
                        end = Math.max(ptTmp1.x, ptTmp2.x);
                    }
                } else if (Math.abs(bufRect.y - turn) < epsilon) {
                    end = bufRect.x;
                } else {
                    end = Math.min(ptTmp1.x, ptTmp2.x);
                }

                if (goDirection && goPoint1 || !goDirection && !goPoint1) {
                    if (reuse) {
                        if (pts2[1] == null) {
                            return -1;
                        }
                    } else {
                        pts2[1] = new Pnt2d(ptTmp2.x, start);
                    }
                    pts1[1] = new Pnt2d(ptTmp1.x, turn);
                    pts1[2] = new Pnt2d(end, turn);
                } else {
                    if (reuse) {
                        if (pts1[1] == null) {
                            return -1;
                        }
                    } else {
                        pts1[1] = new Pnt2d(ptTmp1.x, start);
                    }
                    pts2[1] = new Pnt2d(ptTmp2.x, turn);
                    pts2[2] = new Pnt2d(end, turn);
                }
                pts1[0] = ptTmp1;
                pts2[0] = ptTmp2;
                if (goDirection) {
                    return dirLeft;
                }
                return dirRight;
            }

            // 狭めた幅で判定し直す
            xlow = Math.min(ptTmp1.x, ptTmp2.x);
            xhigh = Math.max(ptTmp1.x, ptTmp2.x);
            goDirection = (xlow + xhigh) / 2.0 < rect2.x + rect2.width / 2.0;
            goPoint1 = ptTmp1.x < ptTmp2.x;
            done = true;
        }

        double limit = bottom;
        if (!goDirection) {
            limit = bottom2;
        }

        double near;
        double far;
        // Past the last blocker. When outside, the bend lies dist beyond near. Otherwise far
        // reaches at least rect2's bottom edge.
        if (outside) {
            near = Math.max(limit, mover);
            far = near + dist;
        } else {
            near = Math.max(limit, Math.max(rect2.y, mover));
            far = Math.max(limit + dist, rect2.y + rect2.height);
        }

        Pnt2d pointTmp = null;
        if (goDirection) {
            if (goPoint1) {
                if (pts2[1] != null) {
                    pointTmp = pts2[1];
                }
            } else if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (goPoint1) {
            if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (pts2[1] != null) {
            pointTmp = pts2[1];
        }

        // 前の点より戻らない
        if (pointTmp != null && near < pointTmp.y) {
            near = pointTmp.y;
        }

        if (far - near < dist) {
            far = near + dist;
        }

        if (goDirection && !goPoint1 || !goDirection && goPoint1) {
            pts1[1] = new Pnt2d(ptTmp1.x, near);
            pts2[1] = new Pnt2d(ptTmp2.x, far);
            pts2[2] = new Pnt2d(ptTmp1.x, far);
        } else {
            pts2[1] = new Pnt2d(ptTmp2.x, near);
            pts1[1] = new Pnt2d(ptTmp1.x, far);
            pts1[2] = new Pnt2d(ptTmp2.x, far);
        }
        pts1[0] = ptTmp1;
        pts2[0] = ptTmp2;
        if (goDirection) {
            return dirLeft;
        }
        return dirRight;
    }

    /**
     * y が減る向きに、障害物のないところまで進む
     * 
     * @param pts1
     *            片側の座標群
     * @param pts2
     *            もう片側の座標群
     * @param rect2
     *            目的の矩形
     * @return 次の方向。エラー時は -1
     */
    private int stepDown(Pnt2d[] pts1, Pnt2d[] pts2, Rectangle2d rect2) {

        // Mirror of stepUp along decreasing y. bottomGaps is sorted by bottom edge and scanned
        // from its end, blockers are measured from their bottom edge yhigh2, outside means the
        // pair is above rect2.y, and the reversal is dirTop.
        List gaps = bottomGaps;
        double mover = Math.min(pts1[0].y, pts2[0].y);

        // 目的の矩形を越えているか
        boolean outside = false;
        if (mover < rect2.y) {
            outside = true;
        }

        Pnt2d ptTmp1 = new Pnt2d(pts1[0].x, pts1[0].y);
        Pnt2d ptTmp2 = new Pnt2d(pts2[0].x, pts2[0].y);

        double xlow = Math.min(ptTmp1.x, ptTmp2.x);
        double xhigh = Math.max(ptTmp1.x, ptTmp2.x);
        boolean goDirection = false;
        if ((xlow + xhigh) / 2.0 < rect2.x + rect2.width / 2.0) {
            goDirection = true;
        }

        boolean goPoint1 = false;
        if (ptTmp1.x < ptTmp2.x) {
            goPoint1 = true;
        }

        boolean done = true;
        double dist = 10.0;
        double bottom = mover;
        double bottom2 = mover;

        for (int i = gaps.size() - 1; i >= 0; i--) {
            Rectangle2d bufRect = (Rectangle2d) gaps.get(i);

            double xhigh2 = bufRect.x + bufRect.width;
            double yhigh2 = bufRect.y + bufRect.height;
            // Skips blockers that miss the x band, and those starting at larger y than mover,
            // which lie behind the walk.
            if (xhigh <= bufRect.x || xhigh2 <= xlow || mover < bufRect.y) {
                // 範囲内に入っていない
                continue;
            }
            // 幅を狭めて障害物を避けられるか
            if ((bufRect.y - rect2.y > tolerance || mover - yhigh2 < dist)
                    && xhigh - xlow > dist) {
                if (goDirection) {
                    if (xhigh - xhigh2 > dist) {
                        if (goPoint1) {
                            ptTmp1.setLocation(xhigh2, ptTmp1.y);
                        } else {
                            ptTmp2.setLocation(xhigh2, ptTmp2.y);
                        }
                        bottom2 = bufRect.y;
                        done = false;
                    } else if (bufRect.x - xlow > dist) {
                        if (goPoint1) {
                            ptTmp2.setLocation(bufRect.x, ptTmp2.y);
                        } else {
                            ptTmp1.setLocation(bufRect.x, ptTmp1.y);
                        }
                        bottom = bufRect.y;
                        done = false;
                    }
                } else if (bufRect.x - xlow > dist) {
                    if (goPoint1) {
                        ptTmp2.setLocation(bufRect.x, ptTmp2.y);
                    } else {
                        ptTmp1.setLocation(bufRect.x, ptTmp1.y);
                    }
                    bottom = bufRect.y;
                    done = false;
                } else if (xhigh - xhigh2 > dist) {
                    if (goPoint1) {
                        ptTmp1.setLocation(xhigh2, ptTmp1.y);
                    } else {
                        ptTmp2.setLocation(xhigh2, ptTmp2.y);
                    }
                    bottom2 = bufRect.y;
                    done = false;
                }
            }

            if (done) {
                // A blocker whose bottom edge is within dist of mover makes the pair pivot and
                // reverse with dirTop.
                if (mover - yhigh2 < dist) {
                    // 障害物が近すぎるので向きを変える
                    if (pts1[1] != null) {
                        pts2[1] = pts1[0];
                        pts1[1] = null;
                        pts1[0] = new Pnt2d(pts2[0].x, pts2[1].y);
                        pts2[0].setLocation(pts2[1].x, pts2[0].y);
                    } else {
                        pts1[1] = pts2[0];
                        pts2[1] = null;
                        pts2[0] = new Pnt2d(pts1[0].x, pts1[1].y);
                        pts1[0].setLocation(pts1[1].x, pts1[0].y);
                    }
                    return dirTop;
                }

                boolean reuse = false;
                if (goDirection) {
                    if (goPoint1) {
                        if (pts2[1] != null && pts2[1].y - yhigh2 < dist) {
                            goDirection = false;
                        } else if (pts2[1] != null) {
                            reuse = true;
                        }
                    } else if (pts1[1] != null && pts1[1].y - yhigh2 < dist) {
                        goDirection = false;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (goPoint1) {
                    if (pts1[1] != null && pts1[1].y - yhigh2 < dist) {
                        goDirection = true;
                    } else if (pts1[1] != null) {
                        reuse = true;
                    }
                } else if (pts2[1] != null && pts2[1].y - yhigh2 < dist) {
                    goDirection = true;
                } else if (pts2[1] != null) {
                    reuse = true;
                }

                double turn;
                double start;
                if (outside) {
                    turn = yhigh2;
                    start = mover;
                } else {
                    turn = Math.max(yhigh2, rect2.y);
                    if (rect2.y + rect2.height - yhigh2 > tolerance) {
                        start = rect2.y + rect2.height;
                    } else {
                        start = mover;
                    }
                }

                if (reuse) {
                    Pnt2d last;
                    double x;
                    if (pts2[1] != null) {
                        last = pts2[1];
                        x = ptTmp2.x;
                    } else {
                        last = pts1[1];
                        x = ptTmp1.x;
                    }
                    double limit = Math.min(mover, last.y);
                    if (rect2.y + rect2.height - yhigh2 > tolerance) {
                        limit = Math.min(last.y, rect2.y + rect2.height);
                    }
                    last.setLocation(x, limit);
                    if (last.y - turn < tolerance) {
                        turn = yhigh2;
                    }
                }

                double end;
                if (goDirection) {
                    if (Math.abs(yhigh2 - turn) < epsilon) {
                        end = xhigh2;
                    } else {
                        end = Math.max(ptTmp1.x, ptTmp2.x);
                    }
                } else if (Math.abs(yhigh2 - turn) < epsilon) {
                    end = bufRect.x;
                } else {
                    end = Math.min(ptTmp1.x, ptTmp2.x);
                }

                if (goDirection && goPoint1 || !goDirection && !goPoint1) {
                    if (reuse) {
                        if (pts2[1] == null) {
                            return -1;
                        }
                    } else {
                        pts2[1] = new Pnt2d(ptTmp2.x, start);
                    }
                    pts1[1] = new Pnt2d(ptTmp1.x, turn);
                    pts1[2] = new Pnt2d(end, turn);
                } else {
                    if (reuse) {
                        if (pts1[1] == null) {
                            return -1;
                        }
                    } else {
                        pts1[1] = new Pnt2d(ptTmp1.x, start);
                    }
                    pts2[1] = new Pnt2d(ptTmp2.x, turn);
                    pts2[2] = new Pnt2d(end, turn);
                }
                pts1[0] = ptTmp1;
                pts2[0] = ptTmp2;
                if (goDirection) {
                    return dirLeft;
                }
                return dirRight;
            }

            // 狭めた幅で判定し直す
            xlow = Math.min(ptTmp1.x, ptTmp2.x);
            xhigh = Math.max(ptTmp1.x, ptTmp2.x);
            goDirection = (xlow + xhigh) / 2.0 < rect2.x + rect2.width / 2.0;
            goPoint1 = ptTmp1.x < ptTmp2.x;
            done = true;
        }

        double limit = bottom;
        if (!goDirection) {
            limit = bottom2;
        }

        double near;
        double far;
        // Past the last blocker, far lies at smaller y than near. When not outside, far reaches at
        // least as low as rect2.y.
        if (outside) {
            near = Math.min(mover, limit);
            far = near - dist;
        } else {
            far = Math.min(limit - dist, rect2.y);
            near = Math.min(limit, Math.min(rect2.y + rect2.height, mover));
        }

        Pnt2d pointTmp = null;
        if (goDirection) {
            if (goPoint1) {
                if (pts2[1] != null) {
                    pointTmp = pts2[1];
                }
            } else if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (goPoint1) {
            if (pts1[1] != null) {
                pointTmp = pts1[1];
            }
        } else if (pts2[1] != null) {
            pointTmp = pts2[1];
        }

        // 前の点より戻らない
        if (pointTmp != null && pointTmp.y < near) {
            near = pointTmp.y;
        }

        if (near - far < dist) {
            far = near - dist;
        }

        if (goDirection && !goPoint1 || !goDirection && goPoint1) {
            pts1[1] = new Pnt2d(ptTmp1.x, near);
            pts2[1] = new Pnt2d(ptTmp2.x, far);
            pts2[2] = new Pnt2d(ptTmp1.x, far);
        } else {
            pts2[1] = new Pnt2d(ptTmp2.x, near);
            pts1[1] = new Pnt2d(ptTmp1.x, far);
            pts1[2] = new Pnt2d(ptTmp2.x, far);
        }
        pts1[0] = ptTmp1;
        pts2[0] = ptTmp2;
        if (goDirection) {
            return dirLeft;
        }
        return dirRight;
    }

    /**
     * 座標配列から座標群を作り、障害物を避けるよう調整する
     * 
     * @param xPts1
     *            座標群
     * @param yPts1
     *            座標群
     * @param xPts2
     *            座標群
     * @param yPts2
     *            座標群
     * @param pathPts1
     *            展開結果群
     * @param pathPts2
     *            展開結果群
     * @return 構築に成功したかどうか
     */
    private boolean tryBoxPath(double[] xPts1, double[] yPts1, double[] xPts2,
            double[] yPts2, List pathPts1, List pathPts2) {
        // Turns four coordinate arrays into two boundary polylines and accepts them if
        // tryStraightenPath succeeds from the first end or, failing that, from the other end.
        // pathPts1 and pathPts2 must be empty on entry, since points are appended and removed only
        // on failure. Arrays of unequal length are refused and the lists are left untouched.
        int lengthPts1 = xPts1.length;

        // 入力の整合性が取れているかどうか
        if (lengthPts1 == yPts1.length && lengthPts1 == xPts2.length
                && lengthPts1 == yPts2.length) {
            for (int i = 0; i < lengthPts1; i++) {
                pathPts1.add(new Pnt2d(xPts1[i], yPts1[i]));
                pathPts2.add(new Pnt2d(xPts2[i], yPts2[i]));
            }

            // trySimplify works on reversed lists holding the same Pnt2d objects, so its success
            // also updates the points in pathPts1 and pathPts2 in their original order. After a
            // failed first try the write-back at the end of tryStraightenPath is never reached.
            if (tryStraightenPath(pathPts1, pathPts2)
                    || trySimplify(pathPts1, pathPts2)) {
                return true;
            }
            // Clearing on failure lets the caller try its next layout on empty lists.
            pathPts1.clear();
            pathPts2.clear();
        }

        return false;
    }

    /**
     * 座標群を逆順にして調整を試す
     * 
     * @param pathPts1
     *            座標群
     * @param pathPts2
     *            座標群
     * @return 調整に成功したかどうか
     */
    private boolean trySimplify(List pathPts1, List pathPts2) {

        // Walking from the other end changes which segment is measured without constraint by
        // measureSpan and which are tied to the previous segment by measureGap. The lists
        // themselves are not reordered.
        if (pathPts1 == null || pathPts2 == null) {
            return false;
        }

        if (pathPts1.size() != pathPts2.size()) {
            return false;
        }

        List pathPtsA = new ArrayList();
        List pathPtsB = new ArrayList();
        // The reversed lists share their elements with the inputs, so the write-back lands in
        // pathPts1 and pathPts2.
        reverseCopy(pathPts1, pathPtsA);
        reverseCopy(pathPts2, pathPtsB);

        if (tryStraightenPath(pathPtsA, pathPtsB)) {
            // 成功
            return true;
        }

        return false;
    }

    /**
     * 各区間を障害物のない範囲に収まるよう移動させます。
     * 
     * @param pathPts1
     *            座標群
     * @param pathPts2
     *            座標群
     * @return 構築に成功したかどうか
     */
    private boolean tryStraightenPath(List pathPts1, List pathPts2) {
        // Shifts each segment of the two boundaries sideways into the widest stretch free of
        // gap-list rectangles, one segment at a time, keeping each one tied to the free stretch of
        // the segment before. pathPts1 and pathPts2 are written only after every segment fits.
        if (pathPts1 == null || pathPts2 == null) {
            return false;
        }

        int length = pathPts1.size();
        if (length < 2 || length != pathPts2.size()) {
            return false;
        }

        // 失敗したときに元の座標を残すため、コピーに対して処理する
        List pathPts3 = new ArrayList();
        List pathPts4 = new ArrayList();

        for (int i = 0; i < length; i++) {
            pathPts3.add(((Pnt2d) pathPts1.get(i)).clone());
            pathPts4.add(((Pnt2d) pathPts2.get(i)).clone());
        }

        // 直前の区間の向き
        int mode = -1;

        // mode below is the direction of the previous segment, -1 before the first. ratio carries
        // the free stretch found for that segment, and measureGap reads it as the previous
        // corridor.
        double[] ratio = { 0.0, 0.0 };

        Pnt2d pt1, pt2, pt3, pt4;
        pt1 = (Pnt2d) pathPts3.get(0);
        pt2 = (Pnt2d) pathPts4.get(0);

        // Example with boundaries (50, 50), (200, 50), (200, 175) and (50, 0), (300, 0), (300,
        // 175) and no blockers. The first segment is horizontal, measureSpan over y 0 to 50
        // returns [0, 50], and mode becomes dirLeft. The vertical segment passes isValidDirection,
        // since pt1 (200, 50) has the smaller x and the larger y, and measureGap keeps [200, 300].
        for (int i = 1; i < length; i++) {
            pt3 = (Pnt2d) pathPts3.get(i);
            pt4 = (Pnt2d) pathPts4.get(i);

            // A segment is vertical when its first boundary keeps x within epsilon and the two
            // boundaries are more than tolerance apart in x. Any other segment must pass the
            // horizontal test below, or the whole path fails.
            if (Math.abs(pt3.x - pt1.x) < epsilon
                    && Math.abs(pt1.x - pt2.x) > tolerance) {
                // 縦の区間

                if (pt3.y - pt1.y > tolerance && pt2.y - pt4.y > tolerance
                        || pt1.y - pt3.y > tolerance && pt4.y - pt2.y > tolerance) {
                    // Boundaries that move in opposite y directions cannot form a corridor.
                    return false;
                }
                boolean ascending;
                double minPt;
                double maxPt;
                // minPt to maxPt is the y stretch both boundaries cover. For increasing y it runs
                // from the smaller start to the smaller end, which for starts 50 and 0 and ends
                // 175 and 175 is 0 to 175.
                if (pt3.y >= pt1.y && pt4.y >= pt2.y) {
                    ascending = true;
                    minPt = Math.min(pt1.y, pt2.y);
                    maxPt = Math.min(pt3.y, pt4.y);
                } else {
                    if (!(pt3.y <= pt1.y) || !(pt4.y <= pt2.y)) {
                        return false;
                    }
                    ascending = false;
                    maxPt = Math.max(pt1.y, pt2.y);
                    minPt = Math.max(pt3.y, pt4.y);
                }
                // An empty common stretch fails the path.
                if (minPt > maxPt) {
                    return false;
                }

                double lowPt = Math.min(pt1.x, pt2.x);
                double highPt = Math.max(pt1.x, pt2.x);

                // The first segment is measured with no reference to an earlier one. Each later
                // segment must turn in an allowed way and stay tied to the previous free stretch.
                if (mode == -1) {
                    if (measureSpan(lowPt, highPt, minPt, maxPt, dirLeft, ratio) < tolerance) {
                        return false;
                    }
                } else {
                    if (!isValidDirection(mode, false, ascending, pt1, pt2)) {
                        return false;
                    }
                    if (measureGap(lowPt, highPt, minPt, maxPt, mode, ratio) < tolerance) {
                        return false;
                    }
                }

                if (pt1.y < pt3.y) {
                    mode = dirTop;
                } else {
                    mode = dirBottom;
                }

                // ratio holds the new free stretch across the segment, lower value first. It is
                // assigned so that each boundary keeps its side: pt1 takes the higher x when it
                // was on the higher side.
                double bf1 = ratio[0];
                double bf2 = ratio[1];

                if (pt1.x > pt2.x) {
                    bf1 = ratio[1];
                    bf2 = ratio[0];
                }
                pt1.setLocation(bf1, pt1.y);
                pt3.setLocation(bf1, pt3.y);
                pt2.setLocation(bf2, pt2.y);
                pt4.setLocation(bf2, pt4.y);
            } else {
                // 横の区間
                if (!(Math.abs(pt3.y - pt1.y) < epsilon)
                        || !(Math.abs(pt1.y - pt2.y) > tolerance)) {
                    // A horizontal segment needs the first boundary level within epsilon and the
                    // two boundaries more than tolerance apart in y.
                    return false;
                }

                if (pt3.x - pt1.x > tolerance && pt2.x - pt4.x > tolerance
                        || pt1.x - pt3.x > tolerance && pt4.x - pt2.x > tolerance) {
                    return false;
                }
                boolean ascending;
                double minPt;
                double maxPt;
                if (pt1.x <= pt3.x && pt2.x <= pt4.x) {
                    ascending = true;
                    minPt = Math.min(pt1.x, pt2.x);
                    maxPt = Math.min(pt3.x, pt4.x);
                } else {
                    if (!(pt3.x <= pt1.x) || !(pt4.x <= pt2.x)) {
                        // Logged only in the horizontal branch. The vertical branch refuses the
                        // same case without logging.
                        log.error(" BOX ERROR");
                        return false;
                    }
                    ascending = false;
                    maxPt = Math.max(pt1.x, pt2.x);
                    minPt = Math.max(pt3.x, pt4.x);
                }
                if (minPt > maxPt) {
                    return false;
                }

                double lowPt = Math.min(pt1.y, pt2.y);
                double highPt = Math.max(pt1.y, pt2.y);

                if (mode == -1) {
                    if (measureSpan(lowPt, highPt, minPt, maxPt, dirTop, ratio) < tolerance) {
                        return false;
                    }
                } else {
                    if (!isValidDirection(mode, true, ascending, pt1, pt2)) {
                        return false;
                    }
                    if (measureGap(lowPt, highPt, minPt, maxPt, mode, ratio) < tolerance) {
                        return false;
                    }
                }

                // mode records dirLeft for increasing x and dirRight for decreasing x, as the
                // vertical branch does with dirTop and dirBottom. measureGap then scans the next
                // segment's width in the direction this segment travelled.
                if (pt1.x < pt3.x) {
                    mode = dirLeft;
                } else {
                    mode = dirRight;
                }

                double bf1 = ratio[0];
                double bf2 = ratio[1];

                if (pt1.y > pt2.y) {
                    bf1 = ratio[1];
                    bf2 = ratio[0];
                }
                pt1.setLocation(pt1.x, bf1);
                pt3.setLocation(pt3.x, bf1);
                pt2.setLocation(pt2.x, bf2);
                pt4.setLocation(pt4.x, bf2);
            }
            // Each segment's end points are the next segment's start points, so a shift made here
            // carries into the next measurement.
            pt1 = pt3;
            pt2 = pt4;
        }

        // The result is written by setLocation onto the existing objects, so every list holding
        // these Pnt2d objects, including reversed ones from trySimplify, sees it.
        for (int i = 0; i < length; i++) {
            pt3 = (Pnt2d) pathPts3.get(i);
            pt4 = (Pnt2d) pathPts4.get(i);
            ((Pnt2d) pathPts1.get(i)).setLocation(pt3.x, pt3.y);
            ((Pnt2d) pathPts2.get(i)).setLocation(pt4.x, pt4.y);
        }
        return true;
    }

    /**
     * 処理向きの確認
     * 
     * @param prevMode
     *            直前の区間の向き
     * @param horizontal
     *            今回の区間が横向きかどうか
     * @param ascending
     *            今回の区間が座標の増える向きかどうか
     * @param pt1
     *            片側の点
     * @param pt2
     *            もう片側の点
     * @return 続けて処理できるかどうか
     */
    private boolean isValidDirection(int prevMode, boolean horizontal,
            boolean ascending, Pnt2d pt1, Pnt2d pt2) {

        // A turn must change axis: after dirLeft or dirRight only a vertical segment is accepted,
        // and after dirTop or dirBottom only a horizontal one. The remaining checks fix which
        // boundary lies on which side; after dirLeft with an ascending segment and pt1.x < pt2.x,
        // pt1.y must exceed pt2.y. Equal values on the compared axis are refused, and an unknown
        // prevMode gives false.
        switch (prevMode) {
        case dirLeft:
            if (horizontal) {
                return false;
            }

            if (ascending) {
                if (pt1.x < pt2.x) {
                    if (pt1.y <= pt2.y) {
                        return false;
                    }
                    break;
                }
                if (pt1.y >= pt2.y) {
                    return false;
                }
                break;
            }
            if (pt1.x < pt2.x) {
                if (pt1.y >= pt2.y) {
                    return false;
                }
                break;
            }
            if (pt1.y <= pt2.y) {
                return false;
            }
            break;
        case dirRight:
            if (horizontal) {
                return false;
            }

            if (ascending) {
                if (pt1.x < pt2.x) {
                    if (pt1.y >= pt2.y) {
                        return false;
                    }
                    break;
                }
                if (pt1.y <= pt2.y) {
                    return false;
                }
                break;
            }
            if (pt1.x < pt2.x) {
                if (pt1.y <= pt2.y) {
                    return false;
                }
                break;
            }
            if (pt1.y >= pt2.y) {
                return false;
            }
            break;
        case dirTop:
            if (!horizontal) {
                return false;
            }

            if (ascending) {
                if (pt1.y < pt2.y) {
                    if (pt1.x <= pt2.x) {
                        return false;
                    }
                    break;
                }
                if (pt1.x >= pt2.x) {
                    return false;
                }
                break;
            }
            if (pt1.y < pt2.y) {
                if (pt1.x >= pt2.x) {
                    return false;
                }
                break;
            }
            if (pt1.x <= pt2.x) {
                return false;
            }
            break;
        case dirBottom:
            if (!horizontal) {
                return false;
            }

            if (ascending) {
                if (pt1.y < pt2.y) {
                    if (pt1.x >= pt2.x) {
                        return false;
                    }
                    break;
                }
                if (pt1.x <= pt2.x) {
                    return false;
                }
                break;
            }
            if (pt1.y < pt2.y) {
                if (pt1.x <= pt2.x) {
                    return false;
                }
                break;
            }
            if (pt1.x >= pt2.x) {
                return false;
            }
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * 範囲 [mini, maxi] の中で、障害物に塞がれていない最大の区間を求める
     * 
     * @param mini
     *            ソート方向の範囲の始点
     * @param maxi
     *            ソート方向の範囲の終点
     * @param z0
     *            直交方向の範囲の始点
     * @param z1
     *            直交方向の範囲の終点
     * @param type
     *            上下左右タイプ
     * @param dlt
     *            求めた区間の始点と終点を格納する配列
     * @return 区間の長さ。見つからなければ -1
     */
    private double measureSpan(double mini, double maxi, double z0, double z1,
            int type, double[] dlt) {

        // Finds the longest stretch of [mini, maxi] not covered by gap-list rectangles that
        // overlap [z0, z1] across it. It relies on the list being sorted by low edge, as leftGaps
        // and topGaps are, and is called only with dirLeft and dirTop. A range shorter than
        // tolerance in either direction gives -1.
        if (maxi - mini < tolerance) {
            return -1.0;
        }

        if (z1 - z0 < tolerance) {
            return -1.0;
        }

        double xPrimeDim = stepX(type);
        double yPrimeDim = stepY(type);

        List gaps = gapsFor(type);
        double testz0 = mini;
        int bufIndex = -1;
        double bestStart = testz0;
        double bestEnd = maxi;
        double biggestSpace = bestEnd - bestStart;
        // Example: mini 0, maxi 100 and one overlapping rectangle from 30 to 50. The first hit
        // resets biggestSpace to 0, records [0, 30] and moves testz0 to 50. The final check then
        // prefers [50, 100], so 50 is returned with dlt = [50, 100].
        for (int i = 0; i < gaps.size(); i++) {
            Rectangle2d bufRect = (Rectangle2d) gaps.get(i);

            double low = bufRect.x * xPrimeDim + bufRect.y * yPrimeDim;
            double high = (bufRect.x + bufRect.width) * xPrimeDim
                    + (bufRect.y + bufRect.height) * yPrimeDim;
            double crossLow = bufRect.x * yPrimeDim + bufRect.y * xPrimeDim;
            double crossHigh = (bufRect.x + bufRect.width) * yPrimeDim
                    + (bufRect.y + bufRect.height) * xPrimeDim;

            // Rectangles that end at or before testz0 lie wholly in the part already passed and
            // are ignored. Merely touching z0 or z1 does not count as overlap.
            if (!(crossHigh <= z0) && !(crossLow >= z1) && !(high <= testz0)) {
                if (low >= maxi) {
                    break;
                }
                // Before any hit, the whole range is the answer. The first hit sets biggestSpace
                // to 0, so even a short stretch before it can win.
                if (bufIndex < 0) {
                    // 塞がれている
                    biggestSpace = 0.0;
                    bufIndex = 1;
                }

                if (biggestSpace < low - testz0) {
                    bestStart = testz0;
                    bestEnd = low;
                    biggestSpace = bestEnd - bestStart;
                }

                testz0 = high;
                if (testz0 >= maxi) {
                    break;
                }
            }
        }

        // 最後の区間
        if (biggestSpace < maxi - testz0) {
            bestStart = testz0;
            bestEnd = maxi;
            biggestSpace = maxi - testz0;
        }
        // A free stretch shorter than epsilon counts as none, and dlt is left unchanged.
        if (biggestSpace < epsilon) {
            return -1.0;
        }

        dlt[0] = bestStart;
        dlt[1] = bestEnd;

        return biggestSpace;
    }

    /**
     * 範囲 [mini, maxi] の中で、障害物に塞がれていない最大の区間を、
     * 直前の区間と重なる障害物に当たるまで探す
     * 
     * @param mini
     *            ソート方向の範囲の始点
     * @param maxi
     *            ソート方向の範囲の終点
     * @param z0
     *            直交方向の範囲の始点
     * @param z1
     *            直交方向の範囲の終点
     * @param type
     *            上下左右タイプ
     * @param dlt
     *            入力は直前の区間、出力は求めた区間の始点と終点
     * @return 区間の長さ。見つからなければ -1
     */
    private double measureGap(double mini, double maxi, double z0, double z1,
            int type, double[] dlt) {

        // Like measureSpan, but it walks the gap list in the direction of travel from the end
        // given by lastIndex. It stops at the first rectangle across the range that also overlaps
        // the previous segment's stretch passed in dlt, and the part beyond that rectangle is then
        // not considered.
        if (maxi - mini < tolerance) {
            return -1.0;
        }

        if (z1 - z0 < tolerance) {
            return -1.0;
        }

        double xPrimeDim = stepX(type);
        double yPrimeDim = stepY(type);

        List gaps = gapsFor(type);
        // forward is true for dirLeft and dirTop, which scan from index 0 with each low edge
        // pushing testz0 up. dirRight and dirBottom scan from the last index, with each high edge
        // pulling testz1 down.
        boolean forward = isVertical(type);
        int index = lastIndex(type);
        double prevLow = dlt[0];
        double prevHigh = dlt[1];
        double testz0 = mini;
        double testz1 = maxi;
        int bufIndex = -1;
        double biggestSpace = testz1 - testz0;
        double bestStart = testz0;
        double bestEnd = testz1;
        boolean blocked = false;

        while (index >= 0 && index < gaps.size()) {
            Rectangle2d bufRect = (Rectangle2d) gaps.get(index);

            double low = bufRect.x * xPrimeDim + bufRect.y * yPrimeDim;
            double high = (bufRect.x + bufRect.width) * xPrimeDim
                    + (bufRect.y + bufRect.height) * yPrimeDim;
            double crossLow = bufRect.x * yPrimeDim + bufRect.y * xPrimeDim;
            double crossHigh = (bufRect.x + bufRect.width) * yPrimeDim
                    + (bufRect.y + bufRect.height) * xPrimeDim;

            // Forward scans skip rectangles ending before testz0 and stop at one starting after
            // testz1. Backward scans mirror this.
            if (forward) {
                index++;
                if (crossHigh <= z0 || crossLow >= z1 || high < testz0) {
                    continue;
                }
                if (low > testz1) {
                    break;
                }
            } else {
                index--;
                if (crossHigh <= z0 || crossLow >= z1 || low > testz1) {
                    continue;
                }
                if (high < testz0) {
                    break;
                }
            }

            if (bufIndex < 0) {
                // 塞がれている
                biggestSpace = 0.0;
                bufIndex = 1;
            }

            if (forward) {
                if (biggestSpace < low - testz0) {
                    bestStart = testz0;
                    bestEnd = low;
                    biggestSpace = bestEnd - bestStart;
                }
                testz0 = high;
            } else {
                if (biggestSpace < testz1 - high) {
                    bestStart = high;
                    bestEnd = testz1;
                    biggestSpace = bestEnd - bestStart;
                }
                testz1 = low;
            }

            // The range is used up once the two moving ends meet.
            if (testz0 >= testz1) {
                break;
            }

            // 直前の区間と重なる障害物に当たったら終了
            if (!(crossHigh <= prevLow) && !(prevHigh <= crossLow)) {
                // A rectangle overlapping the previous stretch ends the scan after the gap in
                // front of it has been counted, and the leftover range is then ignored.
                blocked = true;
                break;
            }
        }

        // Without such a rectangle, the leftover part between testz0 and testz1 may still be the
        // largest stretch.
        if (!blocked && biggestSpace < testz1 - testz0) {
            bestStart = testz0;
            bestEnd = testz1;
            biggestSpace = bestEnd - bestStart;
        }

        if (biggestSpace < epsilon) {
            return -1.0;
        }

        dlt[0] = bestStart;
        dlt[1] = bestEnd;

        return biggestSpace;
    }

    /**
     * ノードに対応する矩形を取得する
     * 
     * @param n
     *            対象ノード
     * @return 矩形
     */
    private Rectangle2d rectangleOf(LayoutNode n) {

        // nodes and rectangles share indexes because registerNode adds in nodes order. n must be
        // one of the constructor's nodes, since index -1 makes get throw.
        int index = nodes.indexOf(n);

        return (Rectangle2d) rectangles.get(index);
    }

    /**
     * リストを逆順に out へ追加します
     * 
     * @param org
     *            オリジナル
     * @param out
     *            結果
     */
    private void reverseCopy(List org, List out) {
        // Appends org's elements to out in reverse order without copying them, so changes made
        // through either list's points are seen by both.
        if (org == null || out == null) {
            return;
        }
        for (int i = org.size() - 1; i >= 0; i--) {
            out.add(org.get(i));
        }
    }

    /**
     * リストをその場で逆順にする
     * 
     * @param org
     *            オリジナル
     */
    private void rotateList(List org) {
        if (org == null) {
            return;
        }
        // In-place reversal: each pass moves the last element to position i and removes its old
        // entry at index dim. For [a, b, c] the passes give [c, a, b] and then [c, b, a].
        int dim = org.size();
        for (int i = 0; i < dim - 1; i++) {
            org.add(i, org.get(dim - 1));
            org.remove(dim);
        }
    }

    /**
     * ソート方向の x の係数
     * 
     * @param type
     *            種別値
     * @return 左右なら1.0, 上下なら0.0, それ以外は-1.0
     */
    private double stepX(int type) {
        // Multiplying a rectangle's x and y by stepX and stepY, and crosswise for the other axis,
        // lets one formula serve all four types. Any other type gets -1.
        switch (type) {
        case dirRight:
            return 1.0;
        case dirLeft:
            return 1.0;
        case dirBottom:
        case dirTop:
            return 0.0;
        }
        return -1.0;
    }

    /**
     * ソート方向の y の係数
     * 
     * @param type
     *            種別値
     * @return 左右なら0.0, 上下なら1.0, それ以外は-1.0
     */
    private double stepY(int type) {
        switch (type) {
        case dirRight:
        case dirLeft:
            return 0.0;
        case dirBottom:
        case dirTop:
            return 1.0;
        }
        return -1.0;
    }

    /**
     * ソートに使う幅の係数
     * 
     * @param type
     *            種別値
     * @return 右なら1.0, 左上下なら0.0, それ以外は-1.0
     */
    private double sideX(int type) {
        // sideX and sideY add the width or the height only for the types keyed on a far edge,
        // dirRight and dirBottom.
        if (type == dirRight) {
            return 1.0;
        } else if (type == dirLeft || type == dirBottom || type == dirTop) {
            return 0.0;
        }
        return -1.0;
    }

    /**
     * ソートに使う高さの係数
     * 
     * @param type
     *            種別値
     * @return 下なら1.0, 左右上なら0.0, それ以外は-1.0
     */
    private double sideY(int type) {
        if (type == dirRight || type == dirLeft || type == dirTop) {
            return 0.0;
        } else if (type == dirBottom) {
            return 1.0;
        }
        return -1.0;
    }

    /**
     * 外周を回るときの、範囲外の座標
     * 
     * @param type
     *            種別値
     * @return 右なら extent.x + spacing, 下なら extent.y + spacing, 左上なら0.0, それ以外は-1.0
     */
    private double boundaryCoord(int type) {
        if (type == dirRight) {
            return extent.x + spacing;
        } else if (type == dirLeft || type == dirTop) {
            return 0.0;
        } else if (type == dirBottom) {
            return extent.y + spacing;
        }
        return -1.0;
    }

    /**
     * タイプにより 既にソートされたリストをとってくる
     * 
     * @param type
     *            種別値
     * @return リスト
     */
    private List sortedRects(int type) {
        // Any value other than the four directions returns null.
        List rects = null;

        if (type == dirLeft) {
            rects = leftSorted;
        } else if (type == dirRight) {
            rects = rightSorted;
        } else if (type == dirTop) {
            rects = topSorted;
        } else if (type == dirBottom) {
            rects = bottomSorted;
        }
        return rects;
    }

    /**
     * タイプにより 結果格納リストをとってくる。
     * 
     * @param type
     *            種別値
     * @return 結果リスト
     */
    private List gapsFor(int type) {
        List gaps = null;
        if (type == dirRight) {
            gaps = rightGaps;
        } else if (type == dirLeft) {
            gaps = leftGaps;
        } else if (type == dirTop) {
            gaps = topGaps;
        } else if (type == dirBottom) {
            gaps = bottomGaps;
        }

        return gaps;
    }

    /**
     * タイプにより 結果格納リストの走査を始めるインデックスをとってくる
     * 
     * @param type
     *            種別値
     * @return インデックス
     */
    private int lastIndex(int type) {
        // The start index for measureGap is the first element for forward types and the last for
        // backward ones. An unknown type gives -1, so measureGap's loop runs zero times.
        int index = -1;
        if (type == dirLeft || type == dirTop) {
            index = 0;
        } else if (type == dirRight || type == dirBottom) {
            index = gapsFor(type).size() - 1;
        }
        return index;
    }

    /**
     * タイプにより 結果格納リストを先頭から走査するかどうか
     * 
     * @param type
     *            種別値
     * @return 先頭から走査するなら true
     */
    private boolean isVertical(int type) {
        // True exactly for the types whose scan lastIndex starts at 0, so measureGap's scan
        // direction and start index agree.
        if (type == dirLeft || type == dirTop) {
            return true;
        } else if (type == dirRight || type == dirBottom) {
            return false;
        }
        return false;
    }
}
