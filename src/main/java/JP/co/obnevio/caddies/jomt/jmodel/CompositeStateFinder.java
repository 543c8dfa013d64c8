/*
 * Finds which composite state, region or submachine state of a state chart diagram lies under a
 * point. Among the state presentations whose rectangle contains the point, it keeps the one with
 * the lowest depth value. findCompositeStateAt and findCompositeStateInCurrentDiagram pass their
 * pick to resolveRegionState. That method narrows the pick to the region containing the point, or
 * falls back to the state machine's top state when nothing was hit. collectVertexModels and
 * collectSubvertexes turn presentations to exclude into model lists, so an excluded composite
 * state also excludes everything nested inside it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeStateFinder {
    /**
     * Protected, so no instance is created from outside the package or subclasses; every member
     * shown is static.
     */
    protected CompositeStateFinder() {}

    /**
     * Skips presentations listed in excludeSubvertexes, compared by presentation, then keeps the
     * containing composite state with the smallest getDepth(). On equal depth, the earlier one in
     * list order wins. Submachine presentations count only when returnSubmachineState is true.
     * With returnExactModel and a hit, the hit's own model is returned without looking up regions;
     * in every other case resolveRegionState decides.
     */
    public static UCompositeState findCompositeStateAt(UStateChartDiagram machineDiagram, Pnt2d point, List excludeSubvertexes, boolean returnSubmachineState, boolean returnExactModel) {
        ICompositeStatePresentation lastCompoPres = null;
        int depth = Integer.MAX_VALUE;
        Iterator it = machineDiagram.getPresentations().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if ((excludeSubvertexes == null || !excludeSubvertexes.contains(obj)) && (obj instanceof ICompositeStatePresentation) && (!(obj instanceof ISubmachineStatePresentation) || returnSubmachineState)) {
                ICompositeStatePresentation cmPre = (ICompositeStatePresentation) obj;
                if (cmPre.getRect().contains(point) && depth > cmPre.getDepth()) {
                    lastCompoPres = cmPre;
                    depth = cmPre.getDepth();
                }
            }
        }
        if (!returnExactModel || lastCompoPres == null) {
            return resolveCompositeState(machineDiagram, point, lastCompoPres);
        }
        return (UCompositeState) lastCompoPres.getModel();
    }

    /**
     * Same lowest-depth search, limited to submachine presentations and returning their model, or
     * null when none contains the point. The exclusion list comes before the point in this
     * signature.
     */
    public static USubmachineState findSubmachineStateAt(UStateChartDiagram machineDiagram, List excludeSubvertexes, Pnt2d point) {
        USubmachineState subMach = null;
        int depth = Integer.MAX_VALUE;
        Iterator it = machineDiagram.getPresentations().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if ((excludeSubvertexes == null || !excludeSubvertexes.contains(obj)) && (obj instanceof ISubmachineStatePresentation)) {
                IStatePresentation smPre = (IStatePresentation) obj;
                if (smPre.getRect().contains(point) && depth > smPre.getDepth()) {
                    subMach = (USubmachineState) smPre.getModel();
                    depth = smPre.getDepth();
                }
            }
        }
        return subMach;
    }

    public static UCompositeState findCompositeStateAt(UStateChartDiagram machineDiagram, Pnt2d point, boolean returnSubmachineState) {
        return findCompositeStateAt(machineDiagram, point, null, returnSubmachineState, false);
    }

    public static UCompositeState findCompositeStateAt(UStateChartDiagram machineDiagram, Pnt2d point) {
        return findCompositeStateAt(machineDiagram, point, null, false, false);
    }

    // searches the presentations of the currently open diagram, not those of machineDiagram
    public static UCompositeState findCompositeStateInCurrentDiagram(UStateChartDiagram machineDiagram, List excludeSubvertexes, Pnt2d point) {
        ICompositeStatePresentation lastCompoPres = null;
        int depth = Integer.MAX_VALUE;
        Iterator it = AppState.uiState.getCurrentDiagram().getPresentations().iterator();
        // Exclusions here are compared by model and expanded to every nested subvertex, so
        // excluding a composite state also excludes all its descendants.
        List excludeSubVerticesModels = null;
        if (excludeSubvertexes != null) {
            excludeSubVerticesModels = collectVertexModels(excludeSubvertexes);
        }
        while (it.hasNext()) {
            Object p = it.next();
            // Submachine presentations are always skipped here, unlike in findCompositeStateAt.
            if ((p instanceof ICompositeStatePresentation) && !(p instanceof ISubmachineStatePresentation)) {
                ICompositeStatePresentation cmPre = (ICompositeStatePresentation) p;
                if ((excludeSubVerticesModels == null || !excludeSubVerticesModels.contains(cmPre.getModel())) && cmPre != null && cmPre.getRect().contains(point) && depth > cmPre.getDepth()) {
                    lastCompoPres = cmPre;
                    depth = cmPre.getDepth();
                }
            }
        }
        // The top-state fallback still comes from machineDiagram's state machine, even though the
        // search used the current diagram.
        return resolveCompositeState(machineDiagram, point, lastCompoPres);
    }

    private static UCompositeState resolveCompositeState(UStateChartDiagram machineDiagram, Pnt2d point, ICompositeStatePresentation lastCompoPres) {
        return resolveRegionState(machineDiagram, point, lastCompoPres, false);
    }

    /**
     * With no hit, returns the state machine's top state. Horizontal regions are tried first when
     * there are more than one; vertical regions are considered only when there is at most one
     * horizontal region, and getRegionBoundsRect(i) serves both orientations. If regions exist but
     * none contains the point, the flag decides the result. Example: three horizontal regions with
     * the point in none of them give region 2 with the flag set, and the composite state itself
     * without it.
     */
    public static UCompositeState resolveRegionState(UStateChartDiagram machineDiagram, Pnt2d point, ICompositeStatePresentation lastCompoPres, boolean useLastBecauseDepthFound) {
        if (lastCompoPres == null) {
            return (UCompositeState) machineDiagram.getStateMachine().getTop();
        }
        int hn = lastCompoPres.getHorizontalRegionSize();
        if (hn > 1) {
            for (int i = 0; i < hn; i++) {
                Rectangle2d table = lastCompoPres.getRegionBoundsRect(i);
                if (table.contains(point)) {
                    return lastCompoPres.getHorizontalRegion(i);
                }
            }
            if (useLastBecauseDepthFound) {
                return lastCompoPres.getHorizontalRegion(hn - 1);
            }
        } else {
            int vn = lastCompoPres.getVerticalRegionSize();
            if (vn > 1) {
                for (int i2 = 0; i2 < vn; i2++) {
                    Rectangle2d table2 = lastCompoPres.getRegionBoundsRect(i2);
                    if (table2.contains(point)) {
                        return lastCompoPres.getVerticalRegion(i2);
                    }
                }
                if (useLastBecauseDepthFound) {
                    return lastCompoPres.getVerticalRegion(vn - 1);
                }
            }
        }
        return lastCompoPres.getCompositeState();
    }

    /**
     * Returns a new list, which is empty for null input. Entries that are not state vertex
     * presentations are ignored, and duplicates are kept.
     */
    public static List collectVertexModels(List excludeSubvertexes) {
        List excludeSubVerticesModels = new ArrayList();
        if (excludeSubvertexes != null) {
            for (Object svp : excludeSubvertexes) {
                if (svp instanceof IStateVertexPresentation) {
                    IStateVertexPresentation pres = (IStateVertexPresentation) svp;
                    excludeSubVerticesModels.add(pres.getModel());
                    if (pres instanceof ICompositeStatePresentation) {
                        UCompositeState cs = (UCompositeState) pres.getModel();
                        excludeSubVerticesModels.addAll(collectSubvertexes(cs));
                    }
                }
            }
        }
        return excludeSubVerticesModels;
    }

    /**
     * Lists all direct subvertexes first, then appends each composite child's descendants in turn.
     * Example: A holding composite B (which contains C) and D gives [B, D, C].
     */
    public static List collectSubvertexes(UCompositeState cs) {
        List subvs = cs.getSubvertexes();
        Iterator vi = subvs.iterator();
        List vertexes = new ArrayList();
        vertexes.addAll(subvs);
        while (vi.hasNext()) {
            Object subv = vi.next();
            if ((subv instanceof UStateVertex) && (subv instanceof UCompositeState)) {
                List leafes = collectSubvertexes((UCompositeState) subv);
                if (leafes != null) {
                    vertexes.addAll(leafes);
                }
            }
        }
        return vertexes;
    }
}
