/*
 * Static helpers that read and adjust the swimlane layout of an activity diagram. Each
 * orientation, horizontal or vertical, has root partitions, their sub-groups form nested lanes,
 * and a partition's first presentation is its drawn lane. Most queries start from
 * findFirstPartition, which picks the root of one orientation, then gather its descendant lane
 * presentations depth first and sort them by position before hit-testing, measuring or resizing.
 * Layout updates build on these: level or span changes shorten lanes, move the root lanes and move
 * elements lying in lanes, and alignSiblingSwimlanes recomputes lane lengths from span totals and
 * nesting levels. Besides the logger, the only static state touched is the undo flag kept on
 * UndoCommand.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.UndoCommand;
import JP.co.obnevio.caddies.jomt.jutil.FontCache;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * アクティビティ図のスイムレーン構造を扱うユーティリティ。
 */
public class DiagramBoundsChecker {

	/**
	 * Used only by the two debug messages written in alignSiblingSwimlanes.
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(DiagramBoundsChecker.class);

    

    /**
     * ActivityGraphを走査し、SwimlanePresentationのリストを作成して返す。
     * リストは縦方向のスイムレーンの並び順にソートされている。
     */
    public static List collectSwimlanePresentations(UActivityDiagram dgm) {
        // Gathers the lanes below every root of both orientations, then sorts them with the
        // comparator sortSwimlanesByDirection uses for vertical lanes. The order is by that
        // comparator whatever each lane's own orientation.
        List presentations = collectSubPresentations(dgm);
        sortSwimlanesByDirection(presentations, false);
        return presentations;
    }

    /*
     * 指定された向きのSwimlanePresentationのリストを作成し、
     * その向きの並び順にソートして返す。
     */
    public static List collectSortedSwimlanePresentations(
        UActivityDiagram dgm,
        boolean isHorizontal) {

        // Unlike collectSwimlanePresentations, only lanes under the first root of the requested
        // orientation are taken, and that root's own presentation is left out.
        List presentations = collectLanePresentations(dgm, isHorizontal);
        sortSwimlanesByDirection(presentations, isHorizontal);
        return presentations;
    }

    /*
     * 指定されたDiagram内の、全てのパーティションを返す。
     */
    public static List collectAllPartitions(UActivityDiagram dgm) {

        // Partitions are returned here, not presentations, so partitions without any presentation
        // are included too.
        List results = new ArrayList();

        //----------------------
        // 以下の再帰処理を行う。
        //----------------------
        // RootPartitionのリストを取得し、その要素を処理対象とする。
        //      処理対象の
        //      SubGroup数分loopし
        //          Partitionを結果に追加し
        //          SubGroupの再帰処理　（２．へ）
        // 
        // 戻り値を返す。
        //----------------------

        // 1.　RootPartitionのリストを取得する。
        List roots = getRootPartitions(dgm);

        // Roots are added without a duplicate check, while sub-groups found during recursion are
        // checked against the results. The list is pre-order: each root comes first, then all of
        // its descendants, before the next root.
        for (int i = 0; i < roots.size(); i++) {
            UPartition next = (UPartition) roots.get(i);
            // SubGroup数分loopし
            results.add(next);
            // 2. SubGroupの再帰処理
            results = appendSubPartitions(results, next);
        }
        return results;
    }

    /*
     * PartitionのSubGroupを再帰的にたどる。
     */
    private static List appendSubPartitions(List results, UPartition currentNode) {

        // SubGroupが無ければ何もしない
        List current_subGroups = currentNode.getSubGroup();

        // The recursive call receives and returns the same list object, so the reassignment only
        // threads the accumulating list through the recursion. A partition reached twice is listed
        // once, but its subtree is walked again.
        for (int i = 0; i < current_subGroups.size(); i++) {
            UPartition next = (UPartition) current_subGroups.get(i);
            // SubGroup数分loopし
            if (!results.contains(next))
                results.add(next);
            // SubGroupの再帰処理
            results = appendSubPartitions(results, next);
        }
        return results;
    }

    /*
     * 引数のDiagramのPartition（RootPartition）Listを返す。
     */
    public static List getRootPartitions(UActivityDiagram dgm) {
        // There is no null check here, so a diagram without an activity graph fails at this point.
        // findFirstPartition tolerates that case instead.
        UActivityGraph ag = dgm.getActivityGraph();
        return ag.getPartitions();
    }

    /*
     * 引数のタイプのPartitionを一つ取得する。
     * 見つからない場合は、ｎｕｌｌ
     */
    public static UPartition findFirstPartition(
        UActivityDiagram dgm,
        boolean isHorizontal) {

        // A null diagram, or one without an activity graph, yields null rather than an exception.
        if (dgm == null) {
            return null;
        }

        UActivityGraph ag = dgm.getActivityGraph();
        if (ag != null) {
            List parts = ag.getPartitions();
            // Only root partitions are examined, in the graph's order, and a root without a
            // presentation is skipped. The first root whose first presentation has the requested
            // orientation wins, so a later root of the same orientation is never returned.
            for (int i = 0; i < parts.size(); i++) {
                UPartition part = (UPartition) parts.get(i);
                ISwimlanePresentation plPartition =
                    getFirstPresentation(part);
                if (plPartition != null
                    && plPartition.isHorizontal() == isHorizontal) {
                    return part;
                }
            }
        }
        return null;
    }

    /**
     * 全てのRootPartition配下のSwimlanePresentationを深さ優先で集めて返す。
     */
    public static List collectSubPresentations(UActivityDiagram dgm) {
        // Roots contribute no presentation of their own; only their descendants, at every depth
        // and of both orientations, are gathered.
        List roots = getRootPartitions(dgm);
        List results = new ArrayList();

        for (Iterator it = roots.iterator(); it.hasNext();) {
            UPartition currentNode = (UPartition) it.next();
            results = appendSubPresentations(results, currentNode);
        }
        return results;
    }

    public static List appendSubPresentations(
        List results,
        UPartition currentNode) {
        // SubGroupが無ければ何もしない
        List current_subGroups = currentNode.getSubGroup();

        // For each sub-group, its first presentation is added before the walk descends into it,
        // giving pre-order. A sub-group without presentations is still descended into, so its
        // presented children are kept. The contains check stops a presentation reached twice from
        // being listed twice.
        for (int i = 0; i < current_subGroups.size(); i++) {
            UPartition next = (UPartition) current_subGroups.get(i);
            List presentations = next.getPresentations();
            if (presentations.size() > 0) {
                ISwimlanePresentation presentation =
                    (ISwimlanePresentation) presentations.get(0);
                if (!results.contains(presentation)) {
                    results.add(presentation);
                }
            }
            results = appendSubPresentations(results, next);
        }
        return results;
    }

    /**
     * 指定された向きのRootPartition配下のSwimlanePresentationのリストを返す。
     */
    public static List collectLanePresentations(
        UActivityDiagram dgm,
        boolean isHorizontal) {
        // Returns an empty list when the diagram has no root of this orientation.
        ArrayList visited = new ArrayList();

        UPartition firstPartition =
            DiagramBoundsChecker.findFirstPartition(dgm, isHorizontal);
        if (firstPartition == null) {
            return visited;
        }
        // 最初のRootPointは再帰処理に渡さない。
        // それ以下のSwimlanePresentationのみが対象。
        List results = appendLanePresentations(visited, firstPartition, isHorizontal);
        // The root presentation is not in the result, so callers that need it first use
        // getLanePresentationsWithHeader.
        return results;
    }

    /*
     * PartitionのSubGroupを再帰的にたどる。
     */
    private static List appendLanePresentations(
        List results,
        UPartition currentNode,
        boolean currentNodeIsHorizontal) {

        // SubGroupが無ければ何もしない。
        List current_subGroups = currentNode.getSubGroup();
        // Only the direct children of the starting partition are filtered by orientation. Their
        // descendants are gathered by appendSubPresentations, which adds every presented sub-group
        // whatever its orientation.
        for (int i = 0; i < current_subGroups.size(); i++) {
            UPartition next = (UPartition) current_subGroups.get(i);
            List presentations = next.getPresentations();
            if (presentations.size() > 0) {
                ISwimlanePresentation presentation =
                    (ISwimlanePresentation) presentations.get(0);
                if (!results.contains(presentation)
                    && presentation.isHorizontal() == currentNodeIsHorizontal) {
                    results.add(presentation);
                }
            }
            // SubGroupの再帰処理
            results = appendSubPresentations(results, next);
        }
        return results;
    }

    /***************************************************************************
     * 存在するswimlanePresentationの数を返す。
     * 
     **************************************************************************/
    public static int countLanePresentations(
        UActivityDiagram dgm,
        boolean isHorizontal) {
        ArrayList visited = new ArrayList();

        UPartition firstPartition =
            DiagramBoundsChecker.findFirstPartition(dgm, isHorizontal);
        if (firstPartition == null) {
            return 0;
        }
        // The root partition object is placed in the list before the walk, so the count is one
        // more than the presentations found. A root with three presented child lanes gives 4.
        visited.add(firstPartition);
        List results = appendLanePresentations(visited, firstPartition, isHorizontal);
        return results.size();
    }

    /*
     * SwimlanePresentationsのリストを並べ替える。
     */
    public static void sortSwimlanesAscending(List presentations) {
        // Sorts in place with PartitionLevelComparator; getDeepestSwimlanes depends on this order
        // before scanning from the end.
        Collections.sort(presentations, new PartitionLevelComparator());
    }

    /*
     * SwimlanePresentationsのリストを逆順の基準で並べ替える。
     */
    public static void sortSwimlanesDescending(List presentations) {
        // Sorts in place with SwimlaneLevelComparator, so the caller's list itself is reordered.
        Collections.sort(presentations, new SwimlaneLevelComparator());
    }

    /**
     * SwimlanePresentationsのリストをスイムレーンの向きに応じたComparatorで並べ替える。
     */
    public static void sortSwimlanesByDirection(
        List presentations,
        boolean isHorizontal) {

        Comparator comparator = null;
        // Horizontal lanes are told apart by y in the hit tests below, so they are ordered with
        // MinYComparator. Vertical lanes are told apart by x and use MinXComparator.
        // Collections.sort reorders the caller's list in place.
        if (isHorizontal) {
            comparator = new MinYComparator();
        } else {
            comparator = new MinXComparator();
        }
        Collections.sort(presentations, comparator);
    }

    /***************************************************************************
     * 指定された座標に存在するスイムレーンを検索する。
     */
    public static ISwimlanePresentation findSwimlaneAt(
        UActivityDiagram dgm,
        Pnt2d point,
        boolean isHorizontal) {

        // Without a root of this orientation, no lane can be hit.
        UPartition firstPart =
            DiagramBoundsChecker.findFirstPartition(dgm, isHorizontal);
        if (firstPart == null) {
            return null;
        }

        // RootPartitionの子グループのみ対象とする。(以降で再帰検索を行うため)
        List results = collectPresentationsOf(firstPart.getSubGroup());
        sortSwimlanesByDirection(results, isHorizontal);

        // The empty check must come before the first and last lanes are read.
        if (results.size() <= 0) {
            return null;
        }

        ISwimlanePresentation firstSw =
            (ISwimlanePresentation) results.get(0);
        ISwimlanePresentation lastSw =
            (ISwimlanePresentation) results.get(results.size() - 1);

        // 存在範囲外かどうかの判断
        boolean validOutside_left = false;
        boolean validOutside_right = false;
        // The point is compared with the outer edges along the stacking axis: y for horizontal
        // lanes, x for vertical ones. Example with vertical lanes spanning x 100 to 400: x 80 goes
        // to the nested search of the first lane, x 450 is clamped to 400 and searched in the
        // list, and anything between is searched as is.
        if (isHorizontal){
            validOutside_left=(point.y<firstSw.getMinY())?true:false;
            validOutside_right=(point.y>lastSw.getMaxY())?true:false;
        } else {
            validOutside_left=(point.x<firstSw.getMinX())?true:false;
            validOutside_right=(point.x>lastSw.getMaxX())?true:false;
        }
        if(validOutside_left){
            // 先頭のスイムレーンより手前の場合は、先頭のスイムレーンのネストを下って検索する。
            return findNestedSwimlaneAt(firstSw, point, isHorizontal);
        }else if(validOutside_right){
            // 末尾のスイムレーンより後ろの場合は、末尾の端の座標に置き換えて検索する。
            Pnt2d targetPnt=new Pnt2d(point);
            // The clamp to the last lane's max edge lands inside that lane, because
            // findSwimlaneInList includes the max edge in its range test.
            if(isHorizontal){
                targetPnt.set(point.x,lastSw.getMaxY());
            }else{
                targetPnt.set(lastSw.getMaxX(),point.y);
            }
            return findSwimlaneInList(dgm, results, targetPnt, isHorizontal);
        } else {
            return findSwimlaneInList(dgm, results, point, isHorizontal);
        }
    }

    /***************************************************************************
     * 指定されたスイムレーンから先頭の子スイムレーンを再帰的にたどる。
     * 座標がスイムレーンの始点の手前、名前領域の幅の範囲内にあれば
     * そのスイムレーンを返す。
     * 子スイムレーンが無ければ指定されたスイムレーンを返す。
     */
    private static ISwimlanePresentation findNestedSwimlaneAt(
        ISwimlanePresentation target,
        Pnt2d point,
        boolean isHorizontal) {

        // 子UMLPartitionのSubGroupを取る
        UPartition part = (UPartition) target.getModel();
        // The sub-groups are read first only to test for children; they are then replaced by their
        // presentations.
        List results = part.getSubGroup();
        // 子供がいなければtargetを返す
        if (results.size() == 0)
            return target;

        results = collectPresentationsOf(results);
        sortSwimlanesByDirection(results, isHorizontal);

        // Presentationを持つ子供がいない場合はtargetを返す
        if (results.size() == 0) {
            return target;
        }

        // 始点と重なっていれば自分を返す。
        Pnt2d tp = target.getLocation();
        boolean isFinded = false;
        // The point matches this lane when, on the axis crossing the lanes, it lies before the
        // lane's location by less than its own name block height. Example: tp.x 100, height 30 for
        // a horizontal lane: x 80 returns this lane, and x 60 descends to the first child.
        if (isHorizontal) {
            isFinded =
                (point.x < tp.x
                    && (point.x + target.getMyNameBlockHeight() > tp.x)) ? true
                    : false;
        } else {
            isFinded =
                (point.y < tp.y
                    && (point.y + target.getMyNameBlockHeight() > tp.y)) ? true
                    : false;
        }
        if (isFinded)
            return target;

        // Descends into the first child in sorted order. The recursion ends at a lane with no
        // presented children, or where the point falls in a name block band.
        return findNestedSwimlaneAt(
            (ISwimlanePresentation) results.get(0),
            point,
            isHorizontal);
    }

    /*
     * SwimlanePresentationのリストをUMLPartitionから作り出す補助メソッド。
     */
    public static List collectPresentationsOf(List partitions) {
        // Partitions without a presentation are dropped, so the result can be shorter than the
        // input. The cast requires each partition's first presentation to be a swimlane
        // presentation.
        List returns = new ArrayList();
        for (int i = 0; i < partitions.size(); i++) {
            UPartition part = (UPartition) partitions.get(i);
            List presentations = part.getPresentations();
            if (presentations.size() > 0) {
                returns.add((ISwimlanePresentation) presentations.get(0));
            }
        }
        return returns;
    }

    /***************************************************************************
     * 指定された座標に存在するスイムレーンを検索する。
     */
    private static ISwimlanePresentation findSwimlaneInList(
        UActivityDiagram dgm,
        List targets,
        Pnt2d point,
        boolean isHorizontal) {
        // The caller's list is sorted in place, including the list passed from findSwimlaneAt and
        // each child list built during recursion.
        sortSwimlanesByDirection(targets, isHorizontal);

        if (targets.size() > 0) {
            for (Iterator it = targets.iterator(); it.hasNext();) {
                ISwimlanePresentation target = (ISwimlanePresentation) it.next();
                boolean isFinded = false;
                boolean isInNameBlock = false;
                // A lane is hit when the point is strictly past its min edge and at or before its
                // max edge on the stacking axis, so a point on a shared boundary belongs to the
                // earlier lane. Example: lanes at y 0–100 and 100–200, where y 100 hits the first.
                // The name band starts at the min edge on the other axis, is as long as
                // getSwimlaneSpanOrDefault, and excludes both ends.
                if (isHorizontal) { // Y軸移動
                    isFinded =
                        (point.y > target.getMinY()
                            && point.y <= target.getMaxY())
                            ? true
                            : false;
                    isInNameBlock =
                        (point.x > target.getMinX()
                                && point.x
                                    < target.getMinX() +
                                    getSwimlaneSpanOrDefault(dgm,target))
                            ? true
                            : false;
                } else { // X軸移動
                    isFinded =
                        (point.x > target.getMinX()
                            && point.x <= target.getMaxX())
                            ? true
                            : false;
                    isInNameBlock =
                        (point.y > target.getMinY()
                                && point.y
                                    < target.getMinY() +
                                    getSwimlaneSpanOrDefault(dgm,target))
                            ? true
                            : false;
                }
                // Once a lane is hit, the loop never goes on to later lanes. It returns the lane
                // itself if the point is in its name band or it has no presented children;
                // otherwise it returns the search of its children, which is null if the point
                // misses them all.
                if (isFinded) {
                    // 名前領域上であれば自身を返す。
                    if (isInNameBlock) {
                        return target;
                    }
                    // 自身のsubがいるかどうかを再帰的に検索する。
                    UPartition part = (UPartition) target.getModel();
                    List subs = part.getSubGroup();
                    if (subs.size() > 0) {
                        List selected = collectPresentationsOf(subs);
                        if (selected.size() > 0) {
                            return findSwimlaneInList(
                                dgm,
                                selected,
                                point,
                                isHorizontal);
                        } else {
                            return target;
                        }
                    }
                    return target;
                }
            }
        }
        return null;
    }

    /***************************************************************************
     * 指定された座標点がいずれかのスイムレーン内に存在するかを判定する。
     * スイムレーンが存在しない場合はtrueを返す。
     **************************************************************************/
    public static boolean isPointInSwimlanes(
        Pnt2d pnt,
        UActivityDiagram activityDgm) {

        List presentations = collectSubPresentations(activityDgm);
        // With no lanes at all, every point counts as inside. Otherwise the point must fall in a
        // lane of either orientation, and findSwimlaneWithin also rejects points before the
        // nesting origin.
        if (presentations != null && presentations.size() != 0) {
            // 縦方向・横方向のいずれかのスイムレーンパーティションに重なっていないか
            // チェック
            ISwimlanePresentation swlaneVertical =
                findSwimlaneWithin(activityDgm, pnt, false);
            ISwimlanePresentation swlaneHorizontal =
                findSwimlaneWithin(activityDgm, pnt, true);

            if (swlaneVertical == null && swlaneHorizontal == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定されたDiagramに存在する、指定されたModelElementが配置された
     * スイムレーンを取得する。
     */
    public static UPartition findPartitionContaining(
        UActivityDiagram diagram,
        UModelElement target,
        boolean isHorizontal) {

        // The root is not searched. Lanes are tried in the depth-first order of
        // collectLanePresentations, and the first whose partition reports containing the element
        // is returned.
        List presentations = collectLanePresentations(diagram, isHorizontal);

        for (int i = 0; i < presentations.size(); i++) {
            ISwimlanePresentation lane =
                (ISwimlanePresentation) presentations.get(i);

            UPartition partition = lane.getPartition();
            if (partition.containsContent(target)) {
                return lane.getPartition();
            }
        }
        return null;
    }

    /*******************************************************************
     * スパンの合計が変わった分だけ、直交するスイムレーンの長さを調整する。
     */
    public static void adjustLaneLengthsBySpan(
        UActivityDiagram dgm,
        double oldVerticalSpan,
        double oldHorizontalSpan) {
        // Both totals are read after the change. Each lane's length shrinks by exactly the drop in
        // the crossing orientation's total. Example: vertical total 300 to 250 makes each
        // horizontal lane 50 shorter, and 300 to 350 makes them 50 longer. A new total of 0 skips
        // the adjustment.
        double verticalSpan = getTotalSpan(dgm, false);
        double horizontalSpan = getTotalSpan(dgm, true);
        if (oldVerticalSpan != verticalSpan && verticalSpan != 0.0) {
            // A change in the vertical total adjusts horizontal lanes, and the block below does
            // the reverse. Each loop stops at the first lane whose partition level is 0.
            List lanes = collectLanePresentations(dgm, true);
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                if (((UPartition) lane.getModel()).getLevel() == 0) {
                    break;
                }
                lane.setLength(lane.getLength() - (oldVerticalSpan - verticalSpan));
            }
        }
        if (oldHorizontalSpan != horizontalSpan && horizontalSpan != 0.0) {
            List lanes = collectLanePresentations(dgm, false);
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                if (((UPartition) lane.getModel()).getLevel() == 0) {
                    // Returning here ends the loop just as the break above does, since nothing
                    // follows this block.
                    return;
                }
                lane.setLength(lane.getLength() - (oldHorizontalSpan - horizontalSpan));
            }
        }
    }

    /*******************************************************************
     * 最大レベルが減った分だけ、スイムレーンの長さを名前領域の高さ分短くする。
     */
    public static void adjustLaneLengthsByLevel(
        UActivityDiagram dgm,
        int oldVerticalMaxLevel,
        int oldHorizontalMaxLevel) {
        // Only decreases are handled. Each vertical lane is shortened by the drop in the vertical
        // max level times the name block height of the vertical root's presentation. Example: max
        // level 3 to 1 with block 25 shortens every vertical lane by 50.
        int verticalMaxLevel = dgm.getVerticalMaxLevel();
        int horizontalMaxLevel = dgm.getHorizontalMaxLevel();
        if (oldVerticalMaxLevel > verticalMaxLevel) {
            List lanes = collectLanePresentations(dgm, false);
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                if (((UPartition) lane.getModel()).getLevel() == 0) {
                    break;
                }
                // The product is recomputed for every lane, but it depends only on the two levels
                // and the root presentation, so it is the same for each.
                double diff = (oldVerticalMaxLevel - verticalMaxLevel)
                    * ((ISwimlanePresentation) findFirstPartition(dgm, false).getPresentations().get(0))
                        .getMyNameBlockHeight();
                lane.setLength(lane.getLength() - diff);
            }
        }
        if (oldHorizontalMaxLevel > horizontalMaxLevel) {
            List lanes = collectLanePresentations(dgm, true);
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                if (((UPartition) lane.getModel()).getLevel() == 0) {
                    return;
                }
                double diff = (oldHorizontalMaxLevel - horizontalMaxLevel)
                    * ((ISwimlanePresentation) findFirstPartition(dgm, true).getPresentations().get(0))
                        .getMyNameBlockHeight();
                lane.setLength(lane.getLength() - diff);
            }
        }
    }

    /*******************************************************************
     * 指定されたスイムレーンと同じレベルのスイムレーンの長さと位置を合わせ、
     * その他のスイムレーンの長さをスパンの合計とレベルから求め直す。
     */
    public static void alignSiblingSwimlanes(UActivityDiagram dgm, ISwimlanePresentation startLane) {
        // The start lane's location is read once; same-level siblings are lined up to it below.
        UPartition startPartition = (UPartition) startLane.getModel();
        int startLevel = startPartition.getLevel();
        List lanes = collectSubPresentations(dgm);
        double x = startLane.getLocation().x;
        double y = startLane.getLocation().y;
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            UPartition part = (UPartition) lane.getModel();
            int level = part.getLevel();
            // A level-0 start lane stops the loop on its first pass, so nothing is changed.
            if (startLevel == 0) {
                break;
            }
            if (part == startPartition) {
                continue;
            }
            // Same orientation and same level: the lane copies the start lane's length. Vertical
            // lanes take its y, and horizontal lanes take its x.
            if (lane.isHorizontal() == startLane.isHorizontal()) {
                if (startLevel == level) {
                    lane.setLength(startLane.getLength());
                    if (!lane.isHorizontal()) {
                        lane.setLocation(new Pnt2d(lane.getLocation().x, y));
                        continue;
                    }
                    lane.setLocation(new Pnt2d(x, lane.getLocation().y));
                    continue;
                }
                // Same orientation, other level: the length is the crossing orientation's span
                // total plus one name block per level from the start level down to this lane's,
                // inclusive. Example: total 500, start level 3, lane level 1, block 25 gives 500 +
                // 3 × 25 = 575. With no crossing lanes, the total falls back to the start lane's
                // length minus its own name block.
                double totalSpan = getTotalSpan(dgm, !lane.isHorizontal());
                if (totalSpan == 0.0) {
                    totalSpan = startLane.getLength() - startLane.getMyNameBlockHeight();
                }
                lane.setLength(totalSpan + ((double) startLevel - level + 1.0) * lane.getMyNameBlockHeight());
                logger.debug("[A]{} {} partitionLevel={}",
                        new Object[]{lane, startLane, Integer.valueOf(level)});
                continue;
            }
            // Crossing orientation: the same formula is used, but the level count runs up to the
            // diagram's max level for this lane's orientation. Example: horizontal lane at level
            // 1, vertical total 400, horizontal max level 2, block 30 gives 400 + 2 × 30 = 460.
            double totalSpan;
            int maxLevel;
            if (lane.isHorizontal()) {
                totalSpan = getTotalSpan(dgm, false);
                maxLevel = dgm.getHorizontalMaxLevel();
            } else {
                totalSpan = getTotalSpan(dgm, true);
                maxLevel = dgm.getVerticalMaxLevel();
            }
            lane.setLength(totalSpan
                    + ((double) maxLevel - level + 1.0) * lane.getMyNameBlockHeight());
            logger.debug("[B]{} {} dgmMaxLevel={} partitionLevel={}",
                    new Object[]{lane, startLane, Integer.valueOf(maxLevel),
                    Integer.valueOf(level)});
        }
    }

    /*******************************************************************
     * 指定された要素の状態頂点が、いずれかの向きで複数のスイムレーンに
     * 分かれて配置されているかを判定する。
     */
    public static boolean spansMultiplePartitions(List presentations, UActivityDiagram dgm) {
        // True when the state vertices in the list lie in two different lanes in at least one
        // orientation.
        return spansMultiplePartitions(presentations, dgm, true)
            || spansMultiplePartitions(presentations, dgm, false);
    }

    public static boolean spansMultiplePartitions(
        List presentations,
        UActivityDiagram dgm,
        boolean isHorizontal) {
        // Entries that are not state vertices are ignored. found keeps the first non-null
        // partition met, and later nulls are ignored. The result is true only when two distinct
        // non-null partitions appear: A, null, A gives false, and A, B gives true.
        UPartition found = null;
        for (int i = 0; i < presentations.size(); i++) {
            Object element = presentations.get(i);
            if (element instanceof IStateVertexPresentation) {
                UPartition partition = findPartitionContaining(
                    dgm, ((IStateVertexPresentation) element).getModel(), isHorizontal);
                if (found == null) {
                    found = partition;
                } else if (partition != null && partition != found) {
                    return true;
                }
            }
        }
        return false;
    }

    /*******************************************************************
     * 最大レベルが増えた分だけ、ルートのスイムレーンを移動する。
     */
    public static void moveSwimlanesByLevel(
        UActivityDiagram dgm,
        int oldVerticalMaxLevel,
        int oldHorizontalMaxLevel) {
        int verticalMaxLevel = dgm.getVerticalMaxLevel();
        int horizontalMaxLevel = dgm.getHorizontalMaxLevel();
        // Runs only when the vertical max level dropped and horizontal lanes exist. The horizontal
        // root moves along y by minus the drop times its name block height. When vertical lanes
        // vanish (level -1), the drop is reduced by 2. Example: 1 to -1 gives 2 − 2 = 0 and no
        // move, while 3 to 1 with block 30 moves by -60.
        if (oldVerticalMaxLevel > verticalMaxLevel && horizontalMaxLevel != -1) {
            double levelDiff = oldVerticalMaxLevel - verticalMaxLevel;
            if (verticalMaxLevel == -1) {
                levelDiff -= 2.0;
            }
            UPartition part = findFirstPartition(dgm, true);
            if (part != null) {
                ISwimlanePresentation pres = getFirstPresentation(part);
                if (pres != null) {
                    moveSwimlane(dgm, -(levelDiff * pres.getMyNameBlockHeight()), true, true);
                }
            }
        }
        // The same rule for the vertical root along x, applied when the horizontal max level
        // dropped and vertical lanes remain.
        if (oldHorizontalMaxLevel > horizontalMaxLevel && verticalMaxLevel != -1) {
            double levelDiff = oldHorizontalMaxLevel - horizontalMaxLevel;
            if (horizontalMaxLevel == -1) {
                levelDiff -= 2.0;
            }
            UPartition part = findFirstPartition(dgm, false);
            if (part != null) {
                ISwimlanePresentation pres = getFirstPresentation(part);
                if (pres != null) {
                    moveSwimlane(dgm, -(levelDiff * pres.getMyNameBlockHeight()), false, true);
                }
            }
        }
    }

    /*******************************************************************
     * スイムレーンの名前領域の高さを返す。スイムレーンがnullの場合は既定値。
     */
    public static double getSwimlaneSpanOrDefault(
        UActivityDiagram dgm,
        ISwimlanePresentation presentation) {
        // 35.0 is used only for a null presentation. Otherwise the value comes from
        // getSwimlaneHeight, which can exceed the lane's own name block for some leaf lanes.
        double span = 35.0;
        if (presentation != null) {
            span = getSwimlaneHeight(dgm, presentation);
        }
        return span;
    }

    /*******************************************************************
     * 新しいスイムレーンを図の原点からずらす幅。同じ向きの既存のルート
     * スイムレーンの名前領域の高さ（無ければ既定値）。
     */
    public static double getSwimlaneMargin(UActivityDiagram dgm, ISwimlanePresentation presentation) {
        // Uses the root of the same orientation as the given lane. If there is no such root, or it
        // has no presentation, the default from getSwimlaneSpanOrDefault applies.
        UPartition root = findFirstPartition(dgm, presentation.isHorizontal());
        return getSwimlaneSpanOrDefault(dgm, root == null ? null : getFirstPresentation(root));
    }

    /*******************************************************************
     * 縦横のスイムレーンが交差する図では、レーンの境界は交差する側にも
     * 固定されており、要素は両方のパーティションに属する。
     */
    public static boolean hasFixedBounds(ISwimlanePresentation presentation) {
        // The diagram must be an activity diagram for the cast. The empty check must run before
        // hasMixedOrientation, which reads the first collected lane without checking the list.
        UActivityDiagram dgm = (UActivityDiagram) presentation.getDiagram();
        return dgm != null && !collectSubPresentations(dgm).isEmpty() && hasMixedOrientation(dgm);
    }

    /*******************************************************************
     * 縦横に交差する図で、ルートスイムレーン同士の位置を合わせ直す。
     */
    public static void resizeAroundDiagramPartition(SwimlanePresentation presentation) {
        // Root alignment happens only when lanes of both orientations exist; a diagram with one
        // orientation is left alone.
        if (hasFixedBounds(presentation)) {
            alignRootSwimlanes(presentation);
        }
    }

    /*******************************************************************
     * 指定された向きのルート直下のスイムレーンのスパンの合計を取得する。
     */
    public static double getTotalSpan(
        UActivityDiagram dgm,
        boolean isHorizontal) {
        // Only the direct children of the orientation's root are summed. Deeper lanes and
        // partitions without a presentation add nothing, and a missing root gives 0.
        double sum = 0;
        UPartition root = findFirstPartition(dgm, isHorizontal);
        if (root != null) {
            List subGroups = root.getSubGroup();
            for (int i = 0; i < subGroups.size(); i++) {
                UPartition part = (UPartition) subGroups.get(i);
                List presentations = part.getPresentations();
                if (presentations.size() > 0) {
                    ISwimlanePresentation pl =
                        (ISwimlanePresentation) presentations.get(0);
                    sum += pl.getSpan();
                }
            }
        }
        return sum;
    }

    /*******************************************************************
     * 指定されたスイムレーンの親スイムレーンのスパンを取得する。
     */
    public static double getParentSpan(
        ISwimlanePresentation pl,
        boolean needRecursion) {
        UPartition part = (UPartition) pl.getModel();
        UPartition parent = part.getSuperPartition();
        // A root lane, or a parent without a presentation, gives 0.
        if (parent == null) {
            return 0;
        }
        ISwimlanePresentation parentPres =
            getFirstPresentation(parent);
        if (parentPres == null) {
            return 0;
        }

        // With recursion, the result is the largest span among the presented ancestors, stopping
        // at the first ancestor without a presentation. Without recursion, only the direct
        // parent's span is returned.
        if (needRecursion) {
            double psp = getParentSpan(parentPres, needRecursion);
        	return Math.max(parentPres.getSpan(), psp);
        }
        else {
            return parentPres.getSpan();
        }
    }

    /*******************************************************************
     * 子スイムレーンのスパンの合計を返す。
     */
    public static double getChildSpanSum(ISwimlanePresentation swPresentation) {
        // Children without a presentation are skipped, and a lane with no sub-groups gives 0.
        double sum = 0;
        UPartition part = (UPartition) swPresentation.getModel();
        List list = part.getSubGroup();
        for (int i = 0; i < list.size(); i++) {
            UPartition child = (UPartition) list.get(i);
            ISwimlanePresentation childPres =
                getFirstPresentation(child);
            if (childPres == null) {
                continue;
            }
            sum += childPres.getSpan();
        }
        return sum;
    }

    /*******************************************************************
     * 指定されたPresentationと直交する向きの末端スイムレーンをリサイズする。
     */
    public static void resizeLeafSwimlanes(
        UActivityDiagram dgm,
        ISwimlanePresentation targetPres) {

        // Takes the lanes of the other orientation, root excluded, and resizes only those whose
        // partition has no sub-groups.
        List allLeafs =
            collectLanePresentations(dgm, !targetPres.isHorizontal());

        for (int i = 0; i < allLeafs.size(); i++) {
            UPartition part =
                ((ISwimlanePresentation) allLeafs.get(i)).getPartition();
            List subGroups = part.getSubGroup();
            if (subGroups.size() == 0) { // Leafである。
                ((ISwimlanePresentation) allLeafs.get(i)).resize();
            }
        }
    }

    /********************************************************************
     * 逆軸のスイムレーンのスパンを合わせる。
     */
    public static void setOppositeSpan(
        UActivityDiagram dgm,
        SwimlanePresentation presentation) {

        // 向きの異なる最初のスイムレーンについて、その最後のレーンの
        // スパンを指定されたスイムレーンの端に合わせる。
        List toppers = collectSubPresentations(dgm);
        // Only the first lane of the crossing orientation, in depth-first order, is used, and only
        // the last lane of its next-lane chain is changed because of the break. Its span becomes
        // the distance from its own min edge to the given lane's max edge. Example: the given
        // vertical lane ends at y 500 and the last horizontal lane starts at y 380, giving span
        // 120.
        for (int i = 0; i < toppers.size(); i++) {
            ISwimlanePresentation top =
                (ISwimlanePresentation) toppers.get(i);

            if(top.isHorizontal() == presentation.isHorizontal())
                continue;

            ISwimlanePresentation lastPres = getLastLane(top);
            // 実際にはここを使うことはない。
            double span = 100;
            if (top.isHorizontal()) {
                span = presentation.getMaxY() - lastPres.getMinY();
            }else{
                span = presentation.getMaxX() - lastPres.getMinX();
            }

            lastPres.setSpan(span);
            break;
        }

    }

    /********************************************************************
     * 指定されたLaneの最後のスイムレーンを返す。
     */
    public static ISwimlanePresentation getLastLane(ISwimlanePresentation top) {
        // Follows getNextLane until it returns null. Each step casts to SwimlanePresentation, so
        // every chained lane must be of that class.
        ISwimlanePresentation last = top;
        ISwimlanePresentation next = top.getNextLane();
        while (next != null) {
            last = (SwimlanePresentation) next;
            next = last.getNextLane();
        }
        return last;
    }

    /********************************************************************
     * ダイアグラム内のスイムレーンに直交が存在するかどうかを返す。
     */
    public static boolean hasMixedOrientation(UActivityDiagram adgm) {
        List collected = collectSubPresentations(adgm);
        // The list must not be empty. The first lane's orientation is compared with every other
        // lane's, and any mismatch returns true.
        boolean src =
            ((ISwimlanePresentation) collected.get(0)).isHorizontal();
        for (int i = 1; i < collected.size(); i++) {
            if (src
                != ((ISwimlanePresentation) collected.get(i)).isHorizontal())
                return true;
        }
        return false;
    }

    /********************************************************************
     * 同じ向きのRootPartitionの唯一のサブ要素であるかどうか。
     * 同じ向きのRootPartitionが無い場合もtrueを返す。
     */
    public static boolean isOnlySubPartition(ISwimlanePresentation presentation) {
        // その方向のPresentationを選ぶ。
        boolean isHorizontal = presentation.isHorizontal();
        // The cast requires the presentation's diagram to be an activity diagram.
        UPartition part =
            findFirstPartition(
                (UActivityDiagram)presentation.getDiagram(),
                isHorizontal);
        if (part != null) {
            List subGroups = part.getSubGroup();
            // Compared by identity: the root must have exactly one sub-group, and it must be the
            // very partition this presentation shows.
            if (subGroups.size() != 1
                || subGroups.get(0) != presentation.getModel())
                return false;
        }
        return true;
    }

    /********************************************************************
     * 指定されたダイアグラムにて、presentationと同じ向きの
     * ルートパーティションが存在するかどうかを返す。
     */
    public static boolean hasSameOrientationPresentation(
        UActivityDiagram dgm,
        ISwimlanePresentation presentation) {
        boolean isHorizontal = presentation.isHorizontal();

        // Every root partition must have at least one presentation, or the get(0) below fails.
        List roots = dgm.getActivityGraph().getPartitions();
        for (int i = 0; i < roots.size(); i++) {
            ISwimlanePresentation top =
                (ISwimlanePresentation) (
                    (UPartition) roots.get(i)).getPresentations().get(
                    0);
            if (top.isHorizontal() == isHorizontal)
                return true;
        }
        return false;
    }

    /*
     * 縦方向のルートパーティションのPresentationを返す。
     */
    public static ISwimlanePresentation getFirstVerticalPresentation(UActivityDiagram dgm) {

        UPartition part = findFirstPartition(dgm, false);
        if (part == null) {
            return null;
        }
        // findFirstPartition only returns a root whose first presentation it has already read, so
        // this get(0) finds one.
        ISwimlanePresentation firstPres =
            (ISwimlanePresentation) part.getPresentations().get(0);

        return firstPres;
    }

    /********************************************************************
     * 子スイムレーンのうち次のレーンを持たないものを再帰的にたどり、
     * 末端のスイムレーンを返す。
     */
    public static ISwimlanePresentation getDeepestLastLane(
        ISwimlanePresentation presentation) {

        UPartition part = (UPartition) presentation.getModel();
        boolean isHorizontal = presentation.isHorizontal();

        List realChildren =
            collectPresentationsOf(part.getSubGroup());
        sortSwimlanesByDirection(realChildren, isHorizontal);

        if (realChildren.size() > 0) {
            ISwimlanePresentation last = null;
            // Among children sorted along the lane's axis, this picks the first with no next lane,
            // or the last child if all have one. It then recurses from that child until it reaches
            // a lane without presented children.
            for (int i = 0; i < realChildren.size(); i++) {
                last = (ISwimlanePresentation) realChildren.get(i);
                if (last.getNextLane() == null)
                    break;
            }
            return getDeepestLastLane(last);
        }
        // Leafである。自身を返す。
        return presentation;
    }

    public static List getLaneChain(ISwimlanePresentation presentation) {
        // The list starts with the given lane and then follows getPreviousLane repeatedly. For
        // lanes chained A, B, C, starting from C gives [C, B, A].
        List chain = new ArrayList();
        chain.add(presentation);
        if (presentation.getPreviousLane() != null) {
            chain.addAll(getLaneChain(presentation.getPreviousLane()));
        }
        return chain;
    }

    /**********************************************************
     * 子スイムレーンのうち、次のレーンを持たない最初のものを返す。
     * 子スイムレーンがなければnull.
     **********************************************************/
    public static ISwimlanePresentation getLastChildLane(ISwimlanePresentation swPresentation) {
        // 子グループのpresentationを取得
        UPartition part = (UPartition) swPresentation.getModel();

        List realChildren =
            collectPresentationsOf(part.getSubGroup());
        sortSwimlanesByDirection(realChildren, swPresentation.isHorizontal());

        if (realChildren.size() > 0) {
            ISwimlanePresentation last = null;
            // The same choice as getDeepestLastLane, but for one level only. Returns null when no
            // child has a presentation.
            for (int i = 0; i < realChildren.size(); i++) {
                last = (ISwimlanePresentation) realChildren.get(i);
                if (last.getNextLane() == null)
                    break;
            }
            return last;
        }
        return null;
    }

    /********************************************************************
     * 指定されたタイプ（縦／横）の末端のスイムレーンをリサイズする。
     */
    public static void resizeLeafPresentations(
        UActivityDiagram dgm,
        boolean isHorizontal) {

        List presentations = collectLanePresentations(dgm, isHorizontal);

        // Leaves are gathered in one pass and resized in a second pass by resizeAll.
        List resizeOB = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            UPartition part =
                (UPartition) ((ISwimlanePresentation) presentations.get(i)).getModel();

            // Lanes without a model partition are skipped instead of failing on getSubGroup.
            if (part == null)
                continue;

            if (part.getSubGroup().size() == 0) {
                // Leafである。
                resizeOB.add(presentations.get(i));
            }
        }

        resizeAll(resizeOB);
    }

    /********************************************************************
     * すべてのLeafスイムレーンの幅を設定しなおす。
     */
    public static void resizeAllLeafPresentations(UActivityDiagram dgm) {
        // 横
        resizeLeafPresentations(dgm, true);
        // 縦
        resizeLeafPresentations(dgm, false);
    }

    private static void resizeAll(List presentations) {
        for (int i = 0; i < presentations.size(); i++) {
            ((ISwimlanePresentation) presentations.get(i)).resize();
        }

    }

    /**
     * スイムレーンの最下位だけを抜き出す。
     */
    public static void collectLeaves(UPartition startPoint, List leaves) {
        // A partition with no sub-groups is itself the leaf, so a childless start point yields a
        // list of one. Leaves are added depth first, in sub-group order.
        List childs = startPoint.getSubGroup();

        if (childs.size() == 0) {
            leaves.add(startPoint);
        } else {
            for (int i = 0; i < childs.size(); i++) {
                UPartition child = (UPartition) childs.get(i);
                collectLeaves(child, leaves);
            }
        }
    }

    public static void collectDescendants(
        UPartition startPoint,
        List leaves) {
        // Pre-order list of all descendants, without the start point itself; a leaf start adds
        // nothing.
        List childs = startPoint.getSubGroup();

        for (int i = 0; i < childs.size(); i++) {
            UPartition child = (UPartition) childs.get(i);
            leaves.add(child);
            collectDescendants(child, leaves);
        }
    }

    public static boolean isLeafPartition(UPartition part) {
        List children = part.getSubGroup();
        if (children.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null rather than failing when the partition has no presentations, and many callers
     * here check for that null.
     */
    public static ISwimlanePresentation getFirstPresentation(UPartition part){
        ISwimlanePresentation pres = null;
        
        List presList=part.getPresentations();
        if(presList.size() > 0){
            pres = (ISwimlanePresentation)presList.get(0);
		}
        return pres;
    }

    /*
     * isHorizontalの値が直交のスイムレーンは動かさない。
     */
    public static void moveSwimlane(
        UActivityDiagram dgm,
        double dist,
        boolean isHorizontal,
        boolean subResize) {

        // Horizontal roots move along y and vertical roots along x, so dist is measured across the
        // lanes. Example: dist -60 for a horizontal root gives Vec2d(0, -60). With no root or
        // presentation, nothing moves.
        UPartition part = findFirstPartition(dgm, isHorizontal);
        if (part == null)
            return;

        ISwimlanePresentation pres = getFirstPresentation(part);
        if (pres == null)
            return;

        Vec2d vec = null;
        if (isHorizontal) {
            vec = new Vec2d(0, dist);
        } else {
            vec = new Vec2d(dist, 0);
        }

        pres.move(vec, false, subResize, false);
    }

    /*********************************************************************
     * 指定された向きのスイムレーンに含まれる状態頂点(ピンを除く)と、
     * スイムレーンと一緒に移動させる要素を指定距離分移動する。
     *********************************************************************/
    public static void moveVertexPresentations(
        UActivityDiagram aDgm,
        double dist,
        boolean isHorizontal) {

        // The root's own contents are not included. Partition contents are cast to UStateVertex. A
        // vertex listed in lanes of several partitions is moved once, thanks to the contains
        // check, and only its first presentation is moved.
        List allSwimlanes= collectSortedSwimlanePresentations(aDgm, isHorizontal);

        // Vertexの存在するSwimlane上のpresentationsを集める。
        List allVPres = new ArrayList();
        for (int j = 0; j < allSwimlanes.size(); j++) {
            UPartition part = (UPartition) ((ISwimlanePresentation)allSwimlanes.get(j)).getModel();
            List vertex = part.getContents();
            for(int k=0; k<vertex.size(); k++) {
                List pres = ((UStateVertex)vertex.get(k)).getPresentations();
                if(pres.size() > 0) {
                    IStateVertexPresentation vPres = (IStateVertexPresentation) pres.get(0);
                    if(!allVPres.contains(vPres))
                        allVPres.add(vPres);
                }
            }
        }

        // move it!
        Vec2d vec = null;

        // The axis is the opposite of moveSwimlane's: for horizontal lanes the elements move along
        // x, and for vertical lanes along y.
        if (isHorizontal) {
            vec = new Vec2d(dist, 0);
        } else {
            vec = new Vec2d(0, dist);
        }

        for (int i = 0; i < allVPres.size(); i++) {
            IStateVertexPresentation sv = (IStateVertexPresentation)allVPres.get(i);
            // Pin presentations are never moved by this method.
            if (sv instanceof IPinPresentation) {
                continue;
			}
            else {
                sv.move(vec);
            }
        }

        // Every diagram presentation accepted by isMovableWithSwimlane moves by the same vector.
        // Each must be an IJomtPresentation for the cast.
        List frames = aDgm.getPresentations();
        List aFrames = new ArrayList();
        for (int m = 0; m < frames.size(); m++) {
            if (isMovableWithSwimlane((IUPresentation) frames.get(m))) {
                aFrames.add(frames.get(m));
            }
        }
        // move it!
        for (int i = 0; i < aFrames.size(); i++) {
            ((IJomtPresentation) aFrames.get(i)).move(vec);
        }
    }

    /**
     * スイムレーンと一緒に移動させるべき要素かどうかを判定する。
     * テキスト、ノート、ノートアンカー、線、および
     * スイムレーン・フレーム・状態頂点以外の矩形が対象。
     */
    public static boolean isMovableWithSwimlane(IUPresentation p) {
        // Java binds && tighter than ||, so the swimlane, frame and state-vertex exclusions apply
        // only to the IRectPresentation test. Text, note, note-anchor and line presentations
        // always qualify.
        if (       (p instanceof ITextPresentation)
                || (p instanceof INotePresentation) 
                || (p instanceof INoteAnchorPresentation)
            || (p instanceof ITextPresentation)
            ||  (p instanceof IRectPresentation)
                && (!(p instanceof ISwimlanePresentation)
                    && !(p instanceof IFramePresentation)
					&& !(p instanceof IStateVertexPresentation))
            || p instanceof ILinePresentation) {
            return true;
        }
        return false;
    }

    /**
     * テキスト、ノート、ノートアンカー、線、および
     * スイムレーン・フレーム以外の矩形であるかどうかを判定する。
     */
    public static boolean isMovableBasic(IUPresentation p) {
        //    Rect,,Line,Text
        if (
       (p instanceof ITextPresentation)
                || (p instanceof INotePresentation) 
                || (p instanceof INoteAnchorPresentation)
            || (p instanceof ITextPresentation)
            || (p instanceof IRectPresentation)
                && (!(p instanceof ISwimlanePresentation)
                    && !(p instanceof IFramePresentation))
            || p instanceof ILinePresentation) {
            // Unlike isMovableWithSwimlane, rectangles that are state vertices also qualify here.
            // The swimlane and frame exclusions apply only to the rectangle test.
            return true;
        }
        return false;
    }

    /************************************************************************
     * 縦方向のルートスイムレーンの位置を起点に、縦方向のスイムレーン全体の幅と
     * 名前領域2つ分の高さを持つ矩形を返す。
     * スイムレーンが存在しなければnullを返す。
     ***********************************************************************/
    public static Rectangle2d getDiagramBounds(UActivityDiagram dgm) {

        ISwimlanePresentation fst = getFirstVerticalPresentation(dgm);
        if (fst == null)
            return null;

        Pnt2d base_vp = fst.getLocation();

        // Both lists exclude the root, and a vertical root without presented sub-lanes gives null.
        List smls = collectSortedSwimlanePresentations(dgm, false);
        if (smls.size() == 0)
            return null;
        Rectangle2d rect = null;

        ISwimlanePresentation firstPres = (ISwimlanePresentation) smls.get(0);
        ISwimlanePresentation lastPres =
            (ISwimlanePresentation) smls.get(smls.size() - 1);

        // The rectangle starts at the vertical root's location. Its width runs from the first
        // sub-lane's min x to the last one's max x, and its height is twice the last lane's own
        // name block. Example: root at (10, 10), lanes spanning x 30 to 430, block 25 gives (10,
        // 10, 400, 50).
        rect =
            new Rectangle2d(
                base_vp.x,
                base_vp.y,
                lastPres.getMaxX() - firstPres.getMinX(),
                lastPres.getMyNameBlockHeight() * 2);

        return rect;
    }

    /*
     * 矩形内に位置する要素のうち、矩形の下端からもっとも離れているものの
     * 距離分のY方向の移動量を返す。該当する要素がなければnull.
     */
    public static Vec2d getOverlapOffset(Rectangle2d rect, List presentations) {

        double maxYDiff = 0.0;
        for (int i = 0; i < presentations.size(); i++) {
            Pnt2d lo = ((IJomtPresentation) presentations.get(i)).getLocation();
            // Only a presentation whose location lies strictly inside the rectangle counts, and
            // its distance is measured from its y to the bottom edge. Example: rect y 0, height
            // 60, locations at y 20 and 50 give 40 and 10, so the result is (0, 40). If none lie
            // inside, the result is null.
            boolean isAbove =
                (rect.x < lo.x
                    && rect.y < lo.y
                    && (rect.x + rect.width > lo.x)
                    && (rect.y + rect.height > lo.y))
                    ? true
                    : false;
            if (isAbove) {
                double newDiff = Math.abs(lo.y - (rect.y + rect.height));
                if (newDiff > maxYDiff)
                    maxYDiff = newDiff;
            }
        }
        if (maxYDiff > 0.0) {
            return new Vec2d(0, maxYDiff);
        }
        else {
            return null;
        }
    }

    /**
     * 指定された座標にあるSwimlanePresentationを探す。
     * 座標が原点より手前にある場合はnullを返す。
     */
    public static ISwimlanePresentation findSwimlaneWithin(
        UActivityDiagram dgm,
        Pnt2d point,
        boolean isHorizontal) {
        // The origin sits past the nested name blocks of both roots. A point before it on either
        // axis returns null before any lane search.
        Pnt2d base = getOriginPoint(dgm);

        // 原点との位置をチェックする。
        if (point.x < base.x)
            return null;
        if (point.y < base.y)
            return null;

        return findSwimlaneAt(dgm, point, isHorizontal);
    }

    /**
     * スイムレーンの最上位の端点のY座標を取得する。
     */
    public static double getTopEdge(UActivityDiagram dgm) {
        // With no vertical root, the result is negative infinity, so every finite y is greater.
        // Otherwise it is the deepest last lane's min y plus its full name block height.
        UPartition part = findFirstPartition(dgm, false);
        if (part == null)
            return Double.NEGATIVE_INFINITY;
        ISwimlanePresentation pres = getFirstPresentation(part);
        ISwimlanePresentation root = getDeepestLastLane(pres);
        return root.getMinY() + root.getNameBlockHeight();
    }

    /**
     * スイムレーンの最左位の端点のX座標を取得する。
     */
    public static double getLeftEdge(UActivityDiagram dgm) {
        // The same as getTopEdge, taken along x from the horizontal root's deepest last lane.
        UPartition part = findFirstPartition(dgm, true);
        if (part == null)
            return Double.NEGATIVE_INFINITY;

        ISwimlanePresentation pres = getFirstPresentation(part);
        ISwimlanePresentation root = getDeepestLastLane(pres);
        return root.getMinX() + root.getNameBlockHeight();
    }

    /**
     * スイムレーンのネストを考慮する原点を取得する。
     */
    public static Pnt2d getOriginPoint(UActivityDiagram dgm) {

        // 左の原点(X)を取得
        UPartition part = findFirstPartition(dgm, true);
        // Each coordinate falls back to 0 when that orientation has no root. x comes from the
        // horizontal root's deepest last lane, and y from the vertical root's, each as min edge
        // plus name block height. Example: deepest horizontal lane min x 10, block 60 gives
        // originX 70.
        double originX = 0;
        if (part == null) {
            originX = 0;
        } else {
            ISwimlanePresentation pres = getFirstPresentation(part);
            ISwimlanePresentation root = getDeepestLastLane(pres);
            originX = root.getMinX() + root.getNameBlockHeight();
        }

        // 上の原点(Y)を取得
        part = findFirstPartition(dgm, false);
        double originY = 0;
        if (part == null) {
            originY = 0;
        } else {
            ISwimlanePresentation pres = getFirstPresentation(part);
            ISwimlanePresentation root = getDeepestLastLane(pres);
            originY = root.getMinY() + root.getNameBlockHeight();
        }

        return new Pnt2d(originX, originY);
    }

    /*******************************************************************
     * 親スイムレーンから子スイムレーンのリストへのＭＡＰを返す。
     */
    public static Map mapLanesToParents(UActivityDiagram activityDgm) {

        Map pairs = new HashMap();

        // 上スイムレーンの親をMapする。
        List toppers = collectSortedSwimlanePresentations(activityDgm, false);
        // For each lane, every lane of the same orientation is scanned for one whose super
        // partition equals this lane's partition, so the work is quadratic in the lane count. Keys
        // are parent presentations and values their child presentations in sorted order. Lanes
        // without children get no entry, and the root is never a key because the collected lists
        // exclude it.
        for (int i = 0; i < toppers.size(); i++) {
            List children = new ArrayList();
            ISwimlanePresentation parent =
                (ISwimlanePresentation) toppers.get(i);
            UPartition parentPartition = (UPartition) parent.getModel();
            for (int j = 0; j < toppers.size(); j++) {
                ISwimlanePresentation topper =
                    (ISwimlanePresentation) toppers.get(j);
                UPartition topperPartition = (UPartition) topper.getModel();
                if (topperPartition != null) {
                    UPartition parent2 =
                        topperPartition.getSuperPartition();
                    if (parent2 != null && parent2.equals(parentPartition)) {
                        children.add(topper);
                    }
                }
            }
            if (children.size() > 0) {
                pairs.put(parent, children);
            }
        }

        // 左スイムレーンの親をMapする。
        List lefters = collectSortedSwimlanePresentations(activityDgm, true);
        // The same pairing for horizontal lanes. Keys never clash with the vertical pass, because
        // a lane has only one orientation.
        for (int i = 0; i < lefters.size(); i++) {

            List children = new ArrayList();
            ISwimlanePresentation parent =
                (ISwimlanePresentation) lefters.get(i);
            UPartition parentPartition = (UPartition) parent.getModel();
            for (int j = 0; j < lefters.size(); j++) {
                ISwimlanePresentation lefter =
                    (ISwimlanePresentation) lefters.get(j);
                UPartition lefterPartition = (UPartition) lefter.getModel();
                if (lefterPartition != null) {
                    UPartition parent2 =
                        lefterPartition.getSuperPartition();
                    if (parent2 != null && parent2.equals(parentPartition)) {
                        children.add(lefter);
                    }
                }
            }
            if (children.size() > 0) {
                pairs.put(parent, children);
            }
        }
        return pairs;
    }

    /*************************************************
     * 指定された要素のうち、指定された向きのスイムレーンを
     * レベルごとのグループに分ける。
     * グループはHashMapのキー(Integer)から取れる。
     */
    public static Map groupByLevel(
        IUPresentation[] selecteds,
        boolean isHorizontal) {

        Map hash = new HashMap();
        for (int i = 0; i < selecteds.length; i++) {
            if (!(selecteds[i] instanceof ISwimlanePresentation)) {
                continue;
            }
            ISwimlanePresentation swPres =
                (ISwimlanePresentation) selecteds[i];
            if (isHorizontal != swPres.isHorizontal())
                continue;

            UPartition pg = (UPartition) swPres.getModel();
            // Keys are Integer partition levels. Non-swimlane entries and lanes of the other
            // orientation are skipped. The put stores a new group's list; for an existing group it
            // stores the same list again.
            int digit = pg.getLevel();
            Integer depth = new Integer(digit);

            List group = (List) hash.get(depth);
            if (group == null)
                group = new ArrayList();
            group.add(swPres);
            hash.put(depth, group);
        }

        // 各グループをソート
        Iterator<Integer> keys = hash.keySet().iterator();
        // Each group is sorted along its orientation after all entries are placed, so group order
        // follows position, not selection order.
        while (keys.hasNext()) {
            Integer currentDepth = keys.next();
            List samer = (List) hash.get(currentDepth);
            if (samer.size() > 0) {
                sortSwimlanesByDirection(
                    samer,
                    ((ISwimlanePresentation) samer.get(0)).isHorizontal());
            }
        }
        return hash;
    }

    /*
     * scopeと直交する向きのスイムレーンのうち、scope以外で
     * 引数の状態頂点を含むものを探して返す。
     */
    public static UPartition findOtherPartitionContaining(
        UActivityDiagram dgm,
        UStateVertex vertex,
        UPartition scope){

        ISwimlanePresentation pres = getFirstPresentation(scope);
		// A scope without a presentation has no known orientation, so null is returned.
		if (pres == null) {
			return null;
		}

        // Searches lanes of the orientation crossing scope's, with the root excluded. The first
        // lane other than scope whose contents hold the vertex, compared with equals, is returned.
        List partitions = collectSortedSwimlanePresentations(dgm,!pres.isHorizontal());
        for (int i = 0; i < partitions.size(); i++) {
            UPartition part =
                (UPartition) ((ISwimlanePresentation) partitions.get(i)).getModel();
            if (scope.equals(part))
                continue;

            List contents = part.getContents();
            for (int j = 0; j < contents.size(); j++) {
                UStateVertex sv = (UStateVertex) contents.get(j);
                if (sv.equals(vertex)) 
                    return part;
            }
        }
        return null;
    }

    /**
     * 指定されたタイプのスイムレーンの列を、ルートのスイムレーンを先頭にして取得する。
     */
    public static List getLanePresentationsWithHeader(
        UActivityDiagram dgm,
        boolean isHorizontal){
            
        List presentations=new ArrayList();
        
        UPartition root=findFirstPartition(dgm,isHorizontal);
        if(root==null){
            return presentations;
        }
        ISwimlanePresentation first=getFirstPresentation(root);
        if(first!=null){
            presentations.add(first);
        }
        // The root presentation comes first, followed by the descendants in
        // collectLanePresentations order, unsorted.
        presentations.addAll(collectLanePresentations(dgm,isHorizontal));
        return presentations;
    }

    /**
     * 最大レベルのスイムレーンのうち、chainに含まれない最後のものを起点に
     * スイムレーンの長さと位置を合わせる。
     * すべてchainに含まれる場合は最後のものを起点とする。
     */
    public static void adjustToLastLane(
        UActivityDiagram dgm,
        ISwimlanePresentation root,
        List chain){
     
        List possible=getDeepestSwimlanes(dgm,root.isHorizontal());
        sortSwimlanesByDirection(possible,root.isHorizontal());
        
        if(possible.size()>0){
            
            // Scans the deepest lanes from last to first in position order. The first one not in
            // chain, compared with equals, anchors alignSiblingSwimlanes. If all are in chain, the
            // last is used. Example: deepest A, B, C with C in chain makes B the anchor.
            for(int i=possible.size()-1;i>-1;i--){
                ISwimlanePresentation current=(ISwimlanePresentation)possible.get(i);
                boolean isDistinct=true;
                for(int j=0;j<chain.size();j++){
                    if(((ISwimlanePresentation)chain.get(j)).equals(current)){
                        isDistinct=false;                        
                        break;
                    }                    
                }
                if(isDistinct){
                    alignSiblingSwimlanes(dgm,current);
                    return;
                } 
            }
            
            alignSiblingSwimlanes(dgm,(ISwimlanePresentation)possible.get(possible.size()-1));
        }
    }

    /**
     * 縦横それぞれの向きについて、最大レベルのスイムレーンを起点に
     * スイムレーンの長さと位置を合わせる。
     */
    public static void alignToDeepestLanes(UDiagram dgm) {
        // The cast requires an activity diagram. Vertical lanes are aligned before horizontal
        // ones.
        UActivityDiagram adgm = (UActivityDiagram) dgm;
        alignToDeepestLane(adgm, false);
        alignToDeepestLane(adgm, true);
    }

    public static void alignToDeepestLane(UActivityDiagram dgm, boolean isHorizontal) {
        // The last deepest lane in position order anchors the alignment. An orientation without
        // lanes below its root is left unchanged.
        List deeps = getDeepestSwimlanes(dgm, isHorizontal);
        sortSwimlanesByDirection(deeps, isHorizontal);
        if (deeps.size() > 0) {
            int last = deeps.size() - 1;
            if (last > -1) {
                alignSiblingSwimlanes(dgm, (ISwimlanePresentation) deeps.get(last));
                return;
            }
            alignSiblingSwimlanes(dgm, (ISwimlanePresentation) deeps.get(deeps.size() - 1));
        }
    }

    public static boolean getUndoFlag() {
        // The flag is a shared static on UndoCommand, so setting it affects every reader of that
        // flag.
        return UndoCommand.undoFlag;
    }

    public static void setUndoFlag(boolean undoFlag) {
        UndoCommand.undoFlag = undoFlag;
    }

    /*********************************************************************
     * スイムレーン内の要素をvecだけ移動し、rangeFirstからrangeLastまでの
     * 範囲内の要素をrangeVecだけ移動する。
     *********************************************************************/
    public static void moveElementsInLanes(
        ISwimlanePresentation lane,
        Vec2d vec,
        ISwimlanePresentation rangeFirst,
        ISwimlanePresentation rangeLast,
        Vec2d rangeVec) {
        // A zero lane vector returns at once, even if rangeVec is not zero.
        if (vec.x == 0.0 && vec.y == 0.0) {
            return;
        }
        Pnt2d location = lane.getLocation();
        Pnt2d rangeLocation = rangeFirst.getLocation();
        // The lane rectangle uses the lane's location and size. The range rectangle starts at
        // rangeFirst's location and is as wide and tall as the distance from rangeFirst's min
        // edges to rangeLast's max edges.
        Rectangle2d laneRect = new Rectangle2d(location.x, location.y, lane.getWidth(),
                lane.getHeight());
        Rectangle2d rangeRect = new Rectangle2d(rangeLocation.x, rangeLocation.y,
                rangeLast.getMaxX() - rangeFirst.getMinX(), rangeLast.getMaxY() - rangeFirst.getMinY());
        List presentations = lane.getDiagram().getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation pres = (IUPresentation) presentations.get(i);
            // The lane takes precedence: an element inside both rectangles moves by vec only. Only
            // the location point is tested, except for note anchors, which count as inside if any
            // of their points is.
            if (pres instanceof ITextPresentation) {
                ITextPresentation text = (ITextPresentation) pres;
                Pnt2d loc = text.getLocation();
                if (laneRect.contains(loc)) {
                    text.move(vec);
                } else if (rangeRect.contains(loc)) {
                    text.move(rangeVec);
                }
            } else if (pres instanceof INotePresentation) {
                INotePresentation note = (INotePresentation) pres;
                Pnt2d loc = note.getLocation();
                if (laneRect.contains(loc)) {
                    note.move(vec);
                } else if (rangeRect.contains(loc)) {
                    note.move(rangeVec);
                }
            } else if (pres instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) pres;
                Pnt2d[] allPoints = anchor.getAllPoints();
                boolean inLane = false;
                for (int j = 0; j < allPoints.length; j++) {
                    if (laneRect.contains(allPoints[j])) {
                        inLane = true;
                        break;
                    }
                }
                boolean inRange = false;
                for (int j = 0; j < allPoints.length; j++) {
                    if (rangeRect.contains(allPoints[j])) {
                        inRange = true;
                        break;
                    }
                }
                if (inLane) {
                    anchor.move(vec);
                } else if (inRange) {
                    anchor.move(rangeVec);
                }
            } else if (pres instanceof ITextPresentation) {
                ITextPresentation text = (ITextPresentation) pres;
                Pnt2d loc = text.getLocation();
                if (laneRect.contains(loc)) {
                    text.move(vec);
                } else if (rangeRect.contains(loc)) {
                    text.move(rangeVec);
                }
            } else if (pres instanceof ILinePresentation) {
                ILinePresentation line = (ILinePresentation) pres;
                Pnt2d loc = line.getLocation();
                if (laneRect.contains(loc)) {
                    line.move(vec);
                } else if (rangeRect.contains(loc)) {
                    line.move(rangeVec);
                }
            } else if (pres instanceof IRectPresentation
                    && !(pres instanceof ISwimlanePresentation)
                    && !(pres instanceof IFramePresentation)
                    && !(pres instanceof IStateVertexPresentation)) {
                // Other rectangles exclude swimlanes, frames and state vertices, which are not
                // moved here. A rectangle moved with the lane is also marked changed.
                IRectPresentation rect = (IRectPresentation) pres;
                Pnt2d loc = rect.getLocation();
                if (laneRect.contains(loc)) {
                    rect.move(vec);
                    rect.setChanged();
                } else if (rangeRect.contains(loc)) {
                    rect.move(rangeVec);
                }
            }
        }
    }

    /**
     * Delegates with includeFollowing false, so only elements inside the lane move.
     */
    public static void moveElementsInLane(ISwimlanePresentation lane, Vec2d vec) {
        moveElementsInLane(lane, vec, false);
    }

    /*********************************************************************
     * スイムレーン内の要素をvecだけ移動する。
     * includeFollowingがtrueの場合、スイムレーンより後ろにある要素も移動する。
     *********************************************************************/
    public static void moveElementsInLane(ISwimlanePresentation lane, Vec2d vec, boolean includeFollowing) {
        // A zero vector returns before any presentation is examined.
        if (vec.x == 0.0 && vec.y == 0.0) {
            return;
        }
        Pnt2d location = lane.getLocation();
        Rectangle2d laneRect = new Rectangle2d(location.x, location.y, lane.getWidth(),
                lane.getHeight());
        List presentations = lane.getDiagram().getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation pres = (IUPresentation) presentations.get(i);
            if (pres instanceof ITextPresentation) {
                ITextPresentation text = (ITextPresentation) pres;
                Pnt2d loc = text.getLocation();
                if (laneRect.contains(loc)) {
                    text.move(vec);
                } else if (includeFollowing) {
                    // With includeFollowing, an element outside the lane still moves when it is at
                    // or past the lane's start: x ≥ lane x for vertical lanes, y ≥ lane y for
                    // horizontal ones. Example: a vertical lane at x 200 moving (50, 0) also moves
                    // a note at x 350, while one at x 150 stays.
                    if (!lane.isHorizontal() && laneRect.x <= loc.x) {
                        text.move(vec);
                    } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= loc.y) {
                        text.move(vec);
                    }
                }
            } else if (pres instanceof INotePresentation) {
                INotePresentation note = (INotePresentation) pres;
                Pnt2d loc = note.getLocation();
                if (laneRect.contains(loc)) {
                    note.move(vec);
                } else if (includeFollowing) {
                    if (!lane.isHorizontal() && laneRect.x <= loc.x) {
                        note.move(vec);
                    } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= loc.y) {
                        note.move(vec);
                    }
                }
            } else if (pres instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) pres;
                Pnt2d[] allPoints = anchor.getAllPoints();
                boolean inLane = false;
                // For anchors, the follow test uses the largest x and y among all their points,
                // starting from 0, so an anchor moves if any part reaches the lane's start.
                double maxX = 0.0;
                double maxY = 0.0;
                for (int j = 0; j < allPoints.length; j++) {
                    Pnt2d point = allPoints[j];
                    if (laneRect.contains(point)) {
                        inLane = true;
                    }
                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                }
                if (inLane) {
                    anchor.move(vec);
                } else if (includeFollowing) {
                    if (!lane.isHorizontal() && laneRect.x <= maxX) {
                        anchor.move(vec);
                    } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= maxY) {
                        anchor.move(vec);
                    }
                }
            } else if (pres instanceof ITextPresentation) {
                ITextPresentation text = (ITextPresentation) pres;
                Pnt2d loc = text.getLocation();
                if (laneRect.contains(loc)) {
                    text.move(vec);
                } else if (includeFollowing) {
                    if (!lane.isHorizontal() && laneRect.x <= loc.x) {
                        text.move(vec);
                    } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= loc.y) {
                        text.move(vec);
                    }
                }
            } else if (pres instanceof ILinePresentation) {
                ILinePresentation line = (ILinePresentation) pres;
                Pnt2d loc = line.getLocation();
                if (laneRect.contains(loc)) {
                    line.move(vec);
                } else if (includeFollowing) {
                    if (!lane.isHorizontal() && laneRect.x <= loc.x) {
                        line.move(vec);
                    } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= loc.y) {
                        line.move(vec);
                    }
                }
            } else if (pres instanceof IForkPresentation) {
                IForkPresentation fork = (IForkPresentation) pres;
                Pnt2d loc = fork.getLocation();
                // Forks and joins move only when isSwimlaneIndependent returns true; the others
                // are left where they are.
                if (fork.isSwimlaneIndependent()) {
                    if (laneRect.contains(loc)) {
                        fork.move(vec);
                    } else if (includeFollowing) {
                        if (!lane.isHorizontal() && laneRect.x <= loc.x) {
                            fork.move(vec);
                        } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= loc.y) {
                            fork.move(vec);
                        }
                    }
                }
            } else if (pres instanceof IJoinPresentation) {
                IJoinPresentation join = (IJoinPresentation) pres;
                Pnt2d loc = join.getLocation();
                if (join.isSwimlaneIndependent()) {
                    if (laneRect.contains(loc)) {
                        join.move(vec);
                    } else if (includeFollowing) {
                        if (!lane.isHorizontal() && laneRect.x <= loc.x) {
                            join.move(vec);
                        } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= loc.y) {
                            join.move(vec);
                        }
                    }
                }
            } else if (pres instanceof IRectPresentation && !(pres instanceof ISwimlanePresentation)
                    && !(pres instanceof IFramePresentation)
                    && !(pres instanceof IStateVertexPresentation)) {
                IRectPresentation rect = (IRectPresentation) pres;
                Pnt2d loc = rect.getLocation();
                if (laneRect.contains(loc)) {
                    rect.move(vec);
                } else if (includeFollowing) {
                    if (!lane.isHorizontal() && laneRect.x <= loc.x) {
                        rect.move(vec);
                    } else if (includeFollowing && lane.isHorizontal() && laneRect.y <= loc.y) {
                        rect.move(vec);
                    }
                }
            }
        }
    }

    /*********************************************************************
     * スイムレーンの位置を、親スイムレーンの位置から名前領域の高さ分
     * ずらした位置に合わせる。
     *********************************************************************/
    public static void alignToSuperPartition(UPartition partition) {
        UPartition superPartition = partition.getSuperPartition();
        // Only partitions with a presented parent are aligned, and the partition itself must have
        // a presentation. Horizontal lanes get x = parent x + parent name block, and vertical
        // lanes get y the same way. Example: parent at x 10, block 30 gives child x 40, with y
        // unchanged.
        if (superPartition != null && !superPartition.getPresentations().isEmpty()) {
            ISwimlanePresentation superPres = getFirstPresentation(superPartition);
            ISwimlanePresentation pres = getFirstPresentation(partition);
            double nameBlockHeight = superPres.getMyNameBlockHeight();
            Pnt2d location = pres.getLocation();
            if (pres.isHorizontal()) {
                if (location.x != superPres.getLocation().x + nameBlockHeight) {
                    pres.setLocation(new Pnt2d(superPres.getLocation().x + nameBlockHeight,
                            pres.getLocation().y));
                }
            } else if (location.y != superPres.getLocation().y + nameBlockHeight) {
                pres.setLocation(new Pnt2d(pres.getLocation().x,
                        superPres.getLocation().y + nameBlockHeight));
            }
        }
    }

    /*********************************************************************
     * 指定されたスイムレーンがルートの場合、縦横のルートスイムレーンの
     * 位置を互いのレベル数分の名前領域に合わせる。
     *********************************************************************/
    public static void alignRootSwimlanes(ISwimlanePresentation presentation) {
        UActivityDiagram dgm = (UActivityDiagram) presentation.getDiagram();
        // Level counts are max level + 1, so 0 when an orientation has no lanes (max level -1),
        // which stops the alignment.
        int verticalLevels = dgm.getVerticalMaxLevel() + 1;
        int horizontalLevels = dgm.getHorizontalMaxLevel() + 1;
        // Acts only when the presentation's partition is the root of its own orientation and both
        // orientations have lanes.
        if (findFirstPartition(dgm, presentation.isHorizontal()) == presentation.getPartition()
                && verticalLevels > 0 && horizontalLevels > 0) {
            UPartition horizontalRoot = findFirstPartition(dgm, true);
            UPartition verticalRoot = findFirstPartition(dgm, false);
            if (horizontalRoot != null && verticalRoot != null) {
                ISwimlanePresentation horizontalPres = getFirstPresentation(horizontalRoot);
                ISwimlanePresentation verticalPres = getFirstPresentation(verticalRoot);
                Pnt2d horizontalLocation = horizontalPres.getLocation();
                Pnt2d verticalLocation = verticalPres.getLocation();
                double horizontalOffset = horizontalLevels * horizontalPres.getMyNameBlockHeight();
                double verticalOffset = verticalLevels * verticalPres.getMyNameBlockHeight();
                // The changed root first snaps to its first sub-lane along its stacking axis. It
                // then moves to start after the other orientation's nested name blocks. Example:
                // vertical root at y 10, 2 vertical levels, block 30 gives target y 70, so a
                // horizontal root at y 50 moves by 20.
                if (presentation.isHorizontal()) {
                    if (horizontalPres.getFirstSubSwimlane().getLocation().y != horizontalLocation.y) {
                        horizontalPres.setLocation(new Pnt2d(horizontalLocation.x,
                                horizontalPres.getFirstSubSwimlane().getLocation().y));
                    }
                    moveSwimlane(dgm, verticalLocation.y + verticalOffset - horizontalLocation.y, true, false);
                } else {
                    if (verticalPres.getFirstSubSwimlane().getLocation().x != verticalLocation.x) {
                        verticalPres.setLocation(new Pnt2d(verticalPres.getFirstSubSwimlane().getLocation().x,
                                verticalLocation.y));
                    }
                    moveSwimlane(dgm, horizontalLocation.x + horizontalOffset - verticalLocation.x, false, false);
                }
            }
        }
    }

        /*************************************************
         * 指定された向きのスイムレーンの最大レベルを返す。
         * スイムレーンが無ければ-1.
         *************************************************/
        public static int getDeepestLevel(
                UActivityDiagram activityDgm,
                boolean isHorizontal){
            int deepestLevel=-1;
            // Every lane returned by getDeepestSwimlanes has the same level, so the first one's
            // level is the answer. The result is -1 when the orientation has no lanes below its
            // root.
            List swimlanes = getDeepestSwimlanes(activityDgm,isHorizontal);
            if(swimlanes.size()>0){
            	UPartition deepUMLPartition = (UPartition)((ISwimlanePresentation)swimlanes.get(0)).getModel();
            	deepestLevel = deepUMLPartition.getLevel();
            }
            return deepestLevel;
    }

    /*****************************************************
     * 指定された向きのスイムレーンのうち、レベルが最大の
     * もののリストを返す。
     *******************************************************/
    public static List getDeepestSwimlanes(UActivityDiagram dgm, boolean isHorizontal){
        List presentations = new ArrayList();
        // levelSeed starts at 0, so the lanes at the highest level are kept, and level-0 lanes
        // only when none is deeper. The scan runs from the end of the sorted list, so the result
        // is reversed; callers re-sort it by position. Example: levels 1, 2, 2, 1 give the two
        // level-2 lanes.
        int levelSeed=0;
        List reallySwimlanes = collectLanePresentations(dgm,isHorizontal);
        sortSwimlanesAscending(reallySwimlanes);
    	for(int i=reallySwimlanes.size()-1;i>-1;i--){
            ISwimlanePresentation pres = (ISwimlanePresentation)reallySwimlanes.get(i);
            UPartition part = (UPartition)pres.getModel();
            int max=part.getLevel();
            if(levelSeed<max) {
                presentations.clear();
                presentations.add(pres);
                levelSeed=max;
            }
            else if(levelSeed==max){
                presentations.add(pres);
                levelSeed=max;
            }
        }
        return presentations;
    }
    
    /*********************************************************************
     * upperの親をlowerと同じレベルまでたどり、そのスイムレーンを返す。
     * lower、upperのモデルが無い場合や、lowerのレベルが0の場合はnull.
     *********************************************************************/
    private static ISwimlanePresentation findAncestorAtLevel(
        ISwimlanePresentation lower,
        ISwimlanePresentation upper) {
        
        UPartition lowerUMLPartition = (UPartition) lower.getModel();
        if (lowerUMLPartition == null) {
            return null;
        }

        UPartition upperUMLPartition = (UPartition) upper.getModel();
        if (upperUMLPartition == null) {
            return null;
        }

        int lowerDepth = lowerUMLPartition.getLevel();
        // A level-0 lower lane gives null; getSwimlaneHeight then falls back to the lane's own
        // name block height.
        if (lowerDepth == 0) {
            return null;
        }
        // When upper is deeper, its super partition is climbed once per level of difference;
        // otherwise upper is kept. The result is the first presentation of the partition reached,
        // which must exist. Example: lower level 1, upper level 3 climbs twice.
        int diffDepth = upperUMLPartition.getLevel() - lowerDepth;

        if(diffDepth > 0){
        	while(diffDepth!=0){
        	  upperUMLPartition = upperUMLPartition.getSuperPartition();
        	  diffDepth--;
        	}
        }
        return (ISwimlanePresentation) upperUMLPartition
            .getPresentations()
            .get(0);
    }

    /******************************************************************
     * targetがmine自身、またはmineの子孫スイムレーンであるかどうかを判定する。
     ******************************************************************/
    private static boolean isAncestorPresentation(ISwimlanePresentation mine, ISwimlanePresentation target){
    	
    	// Returns true when target is mine or lies below it. Each step looks at target's parent:
    	// if it is mine's partition, the result is true. Otherwise the check recurses from the
    	// parent's first presentation. A root target, or a parent without presentations, gives
    	// false.
    	if(mine.equals(target))
    	  return true;

        UPartition minePart = (UPartition) mine.getModel();                                  
    	ISwimlanePresentation tester = target;        
        UPartition parents = null;
        while((parents=((UPartition)tester.getModel()).getSuperPartition())!=null){
        	if(parents.equals(minePart)){
                return true;
            }
        	List ppresentations = parents.getPresentations();
        	if (ppresentations.size()>0){
				return isAncestorPresentation(mine,(ISwimlanePresentation) ppresentations.get(0));
			}
			break;
        }
    	  
    	return false;
    }
    
     /**
     * スイムレーンの名前領域の高さを返す。
     * 最大レベルのスイムレーンの祖先にあたらない末端のスイムレーンでは、
     * 最大レベルの最後のスイムレーンまでの名前領域の高さの合計を返す。
     */
    public static double getSwimlaneHeight(
            UActivityDiagram dgm,
            ISwimlanePresentation targetSwimlane){
	List deeps=getDeepestSwimlanes(dgm,targetSwimlane.isHorizontal());
	    if(deeps.size()>0){
	            // 末端のレベルに含まれているものだけ対象とする。
	            ISwimlanePresentation ansLane=null;
	            // The target's own name block height is returned unless no deepest lane lies in
	            // its subtree and the target is a leaf. In that case the height spans from the
	            // target's level down to the last deepest lane and is summed by
	            // sumNameBlockHeights.
	            for(int i=0;i<deeps.size();i++){
	                ISwimlanePresentation dd=(ISwimlanePresentation)deeps.get(i);
	                if(isAncestorPresentation(targetSwimlane,dd)){
	                    	ansLane=dd;
	                        break;
					}
	            }
				
	            if(ansLane==null && ((UPartition)targetSwimlane.getModel()).
				                         getSubGroup().size()==0){
		        ISwimlanePresentation lastSmLane = (ISwimlanePresentation)deeps.get(deeps.size()-1);
		        // pa is the last deepest lane's ancestor at the target's level; a null pa falls
		        // through to the target's own height.
		        ISwimlanePresentation pa = findAncestorAtLevel(targetSwimlane,lastSmLane);
		        if(pa != null)
		            return sumNameBlockHeights(pa, lastSmLane);
				}
			}
	        return targetSwimlane.getMyNameBlockHeight();
    }

    /*
     * lowerからupperまで親をたどり、名前領域の高さの合計を返す。
     */
    private static double sumNameBlockHeights(
            ISwimlanePresentation upper,
            ISwimlanePresentation lower) {
        // Starts with upper's own height, then adds lower's height on each step while climbing
        // from lower until upper's partition is reached. Example: upper at level 1, lower at level
        // 3, heights 20 each gives 20 + 20 + 20 = 60. Upper must be an ancestor of lower.
        double sum = upper.getMyNameBlockHeight();
        UPartition upperPartition = (UPartition) upper.getModel();
        UPartition fromPg = (UPartition) lower.getModel();
        while (!upperPartition.equals(fromPg)) {
            sum += lower.getMyNameBlockHeight();
            fromPg = fromPg.getSuperPartition();
            lower = (ISwimlanePresentation) fromPg.getPresentations().get(0);
        }
        return sum;
    }

    /*****************************************************************
     * 図のフォントを更新し、スイムレーン名の幅が変わった分だけ
     * 要素を移動してスイムレーンをリサイズする。
     *****************************************************************/
    public static void adjustFontSizes(UDiagram dgm){
        
        
        double originSpan=0;
        double origDiff=0;
        
        // The old font comes from the project's font setting through the cache; the new font is
        // the default text font.
        Font originFont = 
            FontCache.getCachedFont(
                    PresentationShapeChecks.getFont(dgm.getProject())
                    );
        Font newFont=TextMetrics.getDefaultFont();

        
        List presentations = dgm.getPresentations();
        
        for (int i = 0; i < presentations.size(); i++) {
            UPresentation pres = (UPresentation)presentations.get(i);
            // Presentations that do not support the font style key are skipped entirely, including
            // in the width measurements.
            if(!pres.isSupportedStyleKey("font")) continue;

            // Each call measures again, so the width kept is that of the last sub-lane in
            // presentation order. It is measured with the old font before setFont and with the new
            // font after it. Root lanes and non-lanes leave both values unchanged.
            origDiff=updateMaxFontSpan(originFont,origDiff,i,presentations);
            PresentationShapeChecks.setFont(pres, FontCache.toJFont(newFont));
            originSpan=updateMaxFontSpan(newFont,originSpan,i,presentations);
        }

        if(dgm instanceof UActivityDiagram){
            UActivityDiagram adgm=(UActivityDiagram)dgm;
            
            // The shift runs only when both widths were measured and differ. Offset = level count
            // × width change. Example: vertical max level 1 gives 2 levels, and old 60 with new 70
            // gives dYOffset 20, moved along y. Leaf lanes are resized afterwards.
            if(originSpan!=0 && origDiff!=0 && originSpan != origDiff){
				int upperShouldMove = adgm.getVerticalMaxLevel()+1;
				int leftShouldMove = adgm.getHorizontalMaxLevel()+1;
				double dXOffset = (double) leftShouldMove * (originSpan - origDiff);
				double dYOffset = (double) upperShouldMove * (originSpan - origDiff);
				moveVertexPresentations(adgm, dXOffset, true);
				moveVertexPresentations(adgm, dYOffset, false);
				resizeAllLeafPresentations(adgm);
			}
		}
		
    }
    
    /*
     * 親を持つスイムレーンであれば、その名前の幅を返す。
     * それ以外は渡された値をそのまま返す。
     */
    private static double updateMaxFontSpan(
            Font checker,
            double origDiff,
            int index,
            List presentations){
            
        // Non-lanes and root lanes return the incoming value unchanged.
        if(!(presentations.get(index) instanceof ISwimlanePresentation))
            return origDiff;
        ISwimlanePresentation swlaneLaneTitle = (ISwimlanePresentation)presentations.get(index);
        if(swlaneLaneTitle.getPartition().getSuperPartition()==null)
            return origDiff;

        // When the lane qualifies, the value returned is a fresh measurement with the given font,
        // whatever was passed in.
        double measuredDiff=measureLaneNameWidth(swlaneLaneTitle,checker) ;
        if(origDiff!=measuredDiff){
            origDiff=measureLaneNameWidth(swlaneLaneTitle,checker);
        }

        return origDiff;
    }

    /*******************************************************
     * 与えられたPresentationの名前部分を描画した際の幅に
     * 前後の余白を加えた値を返す。
     *******************************************************/
    public static double measureLaneNameWidth(
            ISwimlanePresentation pres,
            Font measure){
        // A null name is measured as "m". The result is 10 + text width + 10; for example, text
        // width 40 gives 60.
        String laneName=pres.getName();
        if(laneName==null)
            laneName="m";
        double oldWidth=
               10.0+ 
               TextMetrics.getStringWidth(measure,laneName)+ 
			   10.0 ;
        return oldWidth;
    }

    /***************************************************************************
     * 自身と祖先のスイムレーンについて、既定のスパンと現在のスパンの差の最大値を返す。
     */
    public static double getMaxSpanNeeded(ISwimlanePresentation aSwimlane){

        // Candidate = default span − current span, positive when the lane is narrower than its
        // default. The method recurses up through the parents and keeps the maximum. A root that
        // is not a dimension returns -MAX_VALUE and drops out of the max, while a dimension root
        // adds its own candidate. Example: child 100/80 gives 20, parent 200/150 gives 50, so the
        // result is 50.
        double maxCandidate=aSwimlane.getDefaultSpan()-aSwimlane.getSpan();
        UPartition topperPartition = ((UPartition)aSwimlane.getModel()).getSuperPartition();
        ISwimlanePresentation topper = null; 
        if(topperPartition!=null){
			topper = (ISwimlanePresentation)topperPartition.getPresentations().get(0);
		}
		else if (!aSwimlane.isDimension()) {
			return -Double.MAX_VALUE;
		}
        if(topper!=null)
            return Math.max(maxCandidate, getMaxSpanNeeded(topper));
        else
            return maxCandidate;
    }
    
    
    /*********************************************************************
     * 同じ向きの二つのスイムレーンの位置の差を返す。
     * （異なる向きのものが渡された場合は0.0が返る。）
     *********************************************************************/
    public static double getOffsetFromLane(ISwimlanePresentation mine,ISwimlanePresentation topper){
         
        if(mine.isHorizontal()!=topper.isHorizontal())return 0.0;
        
        // Horizontal lanes compare x and vertical lanes compare y, the axis alignToSuperPartition
        // offsets by the name block. Example: child at x 40, parent at x 10 gives 30.
        if(mine.isHorizontal()){
			return mine.getLocation().getX() - topper.getLocation().getX();
        } else{
            return mine.getLocation().getY() - topper.getLocation().getY();
        }
    }
    
    /*********************************************************************
     * ルートパーティション直下の祖先レーンを返す。
     * 親を持たない場合はnull.
     *********************************************************************/
    public static ISwimlanePresentation getTopLevelAncestor(ISwimlanePresentation childSw){
             
        // Returns the ancestor whose parent is a root: null for a root, and the lane itself when
        // its parent is a root. Otherwise it climbs through the parent's first presentation.
        // Example: with B under A under root R, starting from B gives A.
        UPartition chiPart = (UPartition)childSw.getModel();
        ISwimlanePresentation topper = null;
        UPartition topperPartition = chiPart.getSuperPartition();
        if(topperPartition!=null){
			topper = getFirstPresentation(topperPartition);
		}
		else{
			return null;
        }

		if (topperPartition.getSuperPartition() == null) {
			return childSw;
		}
		return getTopLevelAncestor(topper);
	}

    /******************************************************************
     * 指定された向きの最大レベルを取得する。
     ******************************************************************/
    
    public static int getMaxLevelForOrientation(
            UActivityDiagram activityDiagram, final boolean isHorizontal){
        int result;
        // Picks the diagram's max level for the given orientation.
        if(isHorizontal){
			result = activityDiagram.getHorizontalMaxLevel();
		} else {
			result = activityDiagram.getVerticalMaxLevel();
		}
        
        return result;
    }
}
