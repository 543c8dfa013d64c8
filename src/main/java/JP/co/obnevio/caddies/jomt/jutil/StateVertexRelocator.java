/*
 * Moves a state vertex between owners in the model. relocateVertex reparents it from one composite
 * state to another, and repositionInSwimlanes moves it between partitions along the X and Y axes.
 * Each change goes through a SimpleCompositeState or SimplePartition wrapper built over the given
 * EntityStore, removing from the old owner before adding to the new one. When a new partition is
 * null, a lane of the vertex's activity diagram is chosen from the sign of the given position.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateHelper;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

import java.util.List;

/**
 * <p>状態図ノードの関連の付け替え。</p>
 *
 */
public class StateVertexRelocator {

    /**
     * Stub states are skipped. Containers are compared by reference, so passing the current
     * container does nothing; otherwise the vertex is detached before it is attached, rather than
     * being left in both.
     */
    public static void relocateVertex(
        EntityStore store, UCompositeState newContainer,
        UStateVertex vertex
    ) {
        if (vertex instanceof UStubState) {
            return;
        }

        UCompositeState oldContainer = vertex.getContainer();
        if (newContainer != oldContainer) {
            detachFromState(store, vertex, oldContainer);
            attachToState(store, vertex, newContainer);
        }
    }

    /**
     * Removes the vertex from the subvertices of oldContainer through a wrapper over the store,
     * and always returns true.
     */
    private static boolean detachFromState(
        EntityStore store, UStateVertex vertex, UCompositeState oldContainer
    ) {
        SimpleCompositeState compositeState =
            new SimpleCompositeState(store, oldContainer);
        compositeState.removeSubvertex(vertex);
        return true;
    }

    private static boolean attachToState(
        EntityStore store, UStateVertex vertex, UCompositeState newContainer
    ) {
        SimpleCompositeState compositeState =
            new SimpleCompositeState(store, newContainer);
        compositeState.addSubvertex(vertex);
        // A container with no container of its own is at the top of the hierarchy, so the vertex
        // is added but its presentation depth is left unchanged.
        if (null == newContainer.getContainer()) {
            return true;
        }

        ICompositeStatePresentation cpp =
            CompositeStateHelper.getCompositeStatePresentation(newContainer);
        // Requires the vertex to have at least one presentation and the first to be an
        // IStateVertexPresentation; otherwise get or the cast throws after the model has already
        // changed.
        IStateVertexPresentation svp =
            (IStateVertexPresentation) vertex.getPresentations().get(0);
        // Example: a composite state at depth 10 gives its new subvertex depth 9. Only the first
        // presentation is adjusted.
        svp.setDepth(cpp.getDepth() - 1);

        return true;
    }

    /**
     * X and Y are handled independently, each only when its partition reference changes, so
     * staying in the same lanes on both axes touches nothing.
     */
    public static void repositionInSwimlanes(
        EntityStore store, List nodePresentationList, UPartition oldXPartition,
        UPartition oldYPartition, UPartition newXPartition,
        UPartition newYPartition, UStateVertex transferable, Vec2d position
    ) {
        if (oldXPartition != newXPartition) {
            placeInSwimlaneByX(
                store, nodePresentationList, oldXPartition, newXPartition,
                transferable, position
            );
        }
        if (oldYPartition != newYPartition) {
            placeInSwimlaneByY(
                store, nodePresentationList, oldYPartition, newYPartition,
                transferable, position
            );
        }
    }

    /**
     * Follows the same steps as placeInSwimlaneByX, but over the lanes collected with true and
     * using position.y.
     */
    private static void placeInSwimlaneByY(
        EntityStore store, List nodePresentationList, UPartition oldYPartition,
        UPartition newYPartition, UStateVertex transferable, Vec2d position
    ) {
        // A null old partition skips the removal, so a vertex that is in no partition can still be
        // added.
        if (null != oldYPartition) {
            // 移動元のパーティションからノードを外す
            new SimplePartition(store, oldYPartition).removeContent(
                transferable
            );
        }
        // The fallback requires nodePresentationList to hold an IUPresentation whose diagram is a
        // UActivityDiagram, and that diagram to have at least one lane; otherwise the cast or
        // index throws.
        if (null == newYPartition) {
            // 図のレーン一覧を取得する
            UActivityDiagram activityDiagram =
                (UActivityDiagram) ((IUPresentation) nodePresentationList
                    .get(0)).getDiagram();
            List swimlanes = DiagramBoundsChecker.collectLanePresentations(
                activityDiagram, true
            );
            // A strictly positive y picks the last lane, while zero or a negative value picks the
            // first: y=25 gives index size-1, and y=0 or y=-8 gives index 0.
            if (0 < position.y) {
                // 正方向への移動なら最後のレーンにあてはめる
                ISwimlanePresentation bottomSwimlane =
                    (ISwimlanePresentation) swimlanes.get(swimlanes.size() - 1);
                newYPartition = bottomSwimlane.getPartition();
            } else {
                // それ以外は最初のレーンにあてはめる
                ISwimlanePresentation topSwimlane =
                    (ISwimlanePresentation) swimlanes.get(0);
                newYPartition = topSwimlane.getPartition();
            }
        }
        // 移動先のパーティションにノードを追加
        new SimplePartition(store, newYPartition).addContent(
            transferable
        );
    }

    /**
     * Puts the vertex in newXPartition, first removing it from oldXPartition when there is one. If
     * newXPartition is null, the lanes collected with false are used, and position.x picks the
     * first or the last.
     */
    private static void placeInSwimlaneByX(
        EntityStore store, List nodePresentationList, UPartition oldXPartition,
        UPartition newXPartition, UStateVertex transferable, Vec2d position
    ) {
        if (null != oldXPartition) {
            // 移動元のパーティションからノードを外す
            new SimplePartition(store, oldXPartition).removeContent(
                transferable
            );
        }
        if (null == newXPartition) {
            // 図のレーン一覧を取得する
            UActivityDiagram activityDiagram =
                (UActivityDiagram) ((IUPresentation) nodePresentationList
                    .get(0)).getDiagram();
            List swimlanes = DiagramBoundsChecker.collectLanePresentations(
                activityDiagram, false
            );
            // Example: with three lanes, x=40 picks index 2, and x=0 or x=-5 picks index 0.
            if (0 < position.x) {
                // 正方向への移動なら最後のレーンにあてはめる
                ISwimlanePresentation rightSwimlane =
                    (ISwimlanePresentation) swimlanes.get(swimlanes.size() - 1);
                newXPartition = rightSwimlane.getPartition();
            } else {
                // それ以外は最初のレーンにあてはめる
                ISwimlanePresentation leftSwimlane =
                    (ISwimlanePresentation) swimlanes.get(0);
                newXPartition = leftSwimlane.getPartition();
            }
        }
        // 移動先のパーティションにノードを追加
        new SimplePartition(store, newXPartition).addContent(
            transferable
        );
    }
}
