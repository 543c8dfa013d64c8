/*
 * Walks a UML model in which action states, operations and activity graphs are linked by tagged
 * dependencies. An action state reaches its operation through a dependency whose base tag is true,
 * and a sub-process port operation reaches its activity graph through a process-tagged dependency.
 * Inside a graph, transitions leaving the initial state lead to socket states, and each socket is
 * joined to a further action state. The recursive helpers follow these links across graphs and
 * share a caller-supplied list of visited graphs, which ends cycles. Project-wide scans iterate
 * every entity in the current project's store, reached through AppState.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityGraphNavigator {

    /**
     * Returns every sub-process port state other than self whose chain of enclosing graphs
     * contains the graph self is drawn in. The chain is found by climbing from the candidate's
     * operation graph through successive start operations.
     */
    public static List findRelatedStates(UActionState self) {
        List result = new ArrayList();
        UActivityGraph g = getActivityGraph(self);
        List portStates = getAllPortStates();
        // Removing self keeps a state from counting as related to itself; List.remove(Object)
        // drops only the first equal entry.
        portStates.remove(self);

        for (int i = 0; i < portStates.size(); i++) {
            UActionState portState = (UActionState) portStates.get(i);
            // Each candidate gets a fresh visited list, so graphs seen while climbing for one
            // candidate cannot cut short the climb for the next.
            List graphs = collectParentGraphs(portState, new ArrayList());

            if (graphs.contains(g)) {
                result.add(portState);
            }
        }

        return result;
    }

    /**
     * Adds the graph of self's base operation to g, then climbs through findStartOperation, which
     * keeps appending graphs via findOperationOf until a graph repeats or an operation has none.
     * The same list g is both changed and returned.
     */
    private static List collectParentGraphs(UActionState self, List g) {
        UStateVertex baseState = (UStateVertex) self;
        UActivityGraph tg = getOperationGraph(getBaseOperation(baseState));
        // The climb stops on a graph already visited, which ends cycles, or on a null graph,
        // meaning the operation is not a sub-process port or has no process dependency.
        if (g.contains(tg) || tg == null) {
            return g;
        }
        g.add(tg);
        findStartOperation(tg, g);
        return g;
    }

    public static UActivityGraph getActivityGraph(UActionState self) {
        List l = self.getPresentations();
        if (l == null || l.isEmpty()) {
            return null;
        }
        // Only the first presentation is used, and it is assumed to be an action-state
        // presentation drawn on an activity diagram.
        IActionStatePresentation p = (IActionStatePresentation) self.getPresentations().get(0);
        UActivityDiagram ad = (UActivityDiagram) p.getDiagram();
        return (UActivityGraph) ad.getStateMachine();
    }


    /**
     * Keeps, in their original order, the operation's client dependencies whose input or output
     * tag is true.
     */
    public static List getInputOutputDependencies(UOperation self) {
        List result = new ArrayList();
        List deps = self.getClientDependencys();
        for (int i = 0; i < deps.size(); i++) {
            UDependency dep = (UDependency) deps.get(i);
            if (ActivityTagChecker.isInputOrOutput(dep)) {
                result.add(dep);
            }
        }
        return result;
    }


    /**
     * Returns null rather than an empty list when self is not the start state, so callers must
     * tell the two cases apart.
     */
    protected static List getStartStates(UActionState self) {
        UActivityGraph a = getActivityGraph(self);
        if (!isStartState(self, a)) {
            return null;
        }
        return getProcessClients(a);
    }

    /**
     * True when some transition leaving the initial state of graph a reaches a socket whose joint
     * state, found through the socket's first presentation, is the very object self. A graph with
     * no initial state gives false.
     */
    private static boolean isStartState(UActionState self, UActivityGraph a) {
        JomtEntityStore m = AppState.projectContext.getProject().doc;
        UCompositeState cs = (UCompositeState) a.getTop();
        UStateVertex s = new SimpleCompositeState(m, cs).getInitialState();

        if (s != null) {
            List list = s.getOutgoings();
            for (int i = 0; i < list.size(); i++) {
                UTransition t = (UTransition) list.get(i);
                UStateVertex state = t.getTarget();
                if (ActivityTagChecker.isSocketState(state)) {
                    if (ActionStateHelper.findJointState((IActionStatePresentation) state.getPresentations().get(0)) == self) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Depth-first step: returns result unchanged if the graph of self's base operation was already
     * visited. Otherwise it marks that graph in g and gathers from it. The result list is appended
     * to in place.
     */
    protected static List collectReachableStates(UActionState self, List g, List result) {
        UStateVertex vertex = (UStateVertex) self;
        UOperation op = getBaseOperation(vertex);
        UActivityGraph tg = getOperationGraph(op);
        if (g.contains(tg)) {
            return result;
        }
        g.add(tg);

        collectDownstreamStates(tg, g, result);
        return result;
    }


    /**
     * Takes each socket reached directly from a's initial state and finds its joint action state.
     * Each joint state whose base operation is a sub-process port is added to result and then
     * expanded through its own operation graph, so result fills in depth-first order.
     */
    public static void collectDownstreamStates(UActivityGraph a, List g, List result) {
        JomtEntityStore m = AppState.projectContext.getProject().doc;
        UCompositeState cs = (UCompositeState) (a.getTop());
        UStateVertex s = new SimpleCompositeState(m, cs).getInitialState();
        if (s != null) {
            List list = s.getOutgoings();
            for (int i = 0; i < list.size(); i++) {
                UTransition t = (UTransition) list.get(i);
                UStateVertex state = t.getTarget();
                if (ActivityTagChecker.isSocketState(state)) {
                    UActionState as = ActionStateHelper.findJointState((IActionStatePresentation) state.getPresentations().get(0));
                    // A socket with no joint state, or one whose joint state is not a sub-process
                    // port, neither enters the result nor leads any further.
                    if (as == null || !ActivityTagChecker.isSubProcessPortState(as)) {
                        continue;
                    }
                    result.add(as);
                    collectReachableStates(as, g, result);
                }
            }
        }
    }


    /**
     * Each base-tagged supplier dependency of this operation contributes its first client, cast to
     * an action state; other clients are ignored.
     */
    public static List getProcessStates(UOperation self) {
        List result = new ArrayList();
        List supplies = self.getSupplierDependencys();
        for (int i = 0; i < supplies.size(); i++) {
            UDependency dep = (UDependency) supplies.get(i);
            if (ActivityTagChecker.isBase(dep)) {
                result.add((UActionState) dep.getClient().get(0));
            }
        }
        return result;
    }


    /**
     * Checks the process states of every port operation on every sub-process classifier and keeps
     * each state whose start operation resolves to self. When endpoint is non-null, a state is
     * kept only if it is the endpoint or the endpoint is reachable downstream from it.
     */
    public static List findOperationStates(UOperation self, UActionState endpoint) {
        List result = new ArrayList();
        List ops = getAllProcessOperations();
        for (int i = 0; i < ops.size(); i++) {
            UOperation op = (UOperation) ops.get(i);

            List states = getProcessStates(op);
            for (int j = 0; j < states.size(); j++) {
                UActionState state = (UActionState) states.get(j);
                UActivityGraph g = getActivityGraph(state);


                // Seeding the visited list with the state's own graph stops the start-operation
                // climb from re-entering that graph.
                List glist = new ArrayList();
                glist.add(g);

                // Resolves state to its base operation, then to that operation's graph, then to
                // that graph's first joined socket operation, recursing through nested sub-process
                // ports.
                UOperation startOp = findOperationOf((UStateVertex) state, glist);

                // The comparison is by identity, so only the very same operation object matches.
                if (startOp != self) {
                    continue;
                }

                if (ops.contains(state)) {
                    continue;
                }

                // For example, with state S drawn in graph G, nextGraphs starts as [G] and the
                // walk begins at S's operation graph. S is kept if the endpoint appears among the
                // states found or is S itself.
                if (endpoint != null) {
                    List nextGraphs = new ArrayList();
                    nextGraphs.add(getActivityGraph(state));
                    List downstreamStates = collectReachableStates(state, nextGraphs, new ArrayList());
                    if (downstreamStates.contains(endpoint) || state == endpoint) {
                        result.add(state);
                    }
                    continue;
                }

                result.add(state);
            }
        }
        return result;
    }


    /**
     * Keeps action states tagged as ports whose base operation is a sub-process port, in the
     * store's iteration order.
     */
    public static List getAllPortStates() {
        List result = new ArrayList();
        Iterator it = AppState.projectContext.getProject().doc.entityIterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof UStateVertex) {
                UStateVertex vertex = (UStateVertex) o;
                if (ActivityTagChecker.isPortState(vertex)) {
                    if (ActivityTagChecker.isSubProcessPortState(vertex)) {
                        result.add(vertex);
                    }
                }
            }
        }
        return result;
    }


    /**
     * Gathers the async or sync port operations of every element tagged sub-process, skipping
     * duplicates and keeping first-seen order. A tagged element is cast to UClassifier.
     */
    public static List getAllProcessOperations() {
        List result = new ArrayList();
        Iterator it = AppState.projectContext.getProject().doc.entityIterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof UModelElement) {
                UModelElement c = (UModelElement) o;
                if (ActivityTagChecker.isSubProcess(c)) {
                    List ops = getPortOperationList((UClassifier) c);
                    for (int i = 0; i < ops.size(); i++) {
                        if (!result.contains(ops.get(i))) {
                            result.add(ops.get(i));
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * A socket yields its first incoming transition and a port yields its first outgoing one. If
     * both tags are present, the port rule wins because it is checked second. An empty list gives
     * null.
     */
    public static UTransition getPortTransition(UStateVertex state) {
        List trans = null;
        if (ActivityTagChecker.isSocketState(state)) {
            trans = state.getIncomings();
        }
        if (ActivityTagChecker.isPortState(state)) {
            trans = state.getOutgoings();
        }
        if (trans.size() > 0) {
            return (UTransition) trans.get(0);
        }
        return null;
    }


    /**
     * Considers only the first client of each base-tagged supplier dependency and keeps those that
     * are activity-instance action states.
     */
    public static List getActivityInstances(UClassifier c) {
        List result = new ArrayList();
        List slist = c.getSupplierDependencys();

        Iterator it = slist.iterator();
        while (it.hasNext()) {
            UDependency d = (UDependency) it.next();
            if (ActivityTagChecker.isBase(d)) {
                UModelElement am = (UModelElement) d.getClient().get(0);
                if (ActivityTagChecker.isActivityInstance(am)) {
                    result.add(am);
                }
            }
        }
        return result;
    }


    /**
     * Same scan as getActivityInstances, but it keeps process-instance action states instead.
     */
    public static List getProcessInstances(UClassifier c) {
        List result = new ArrayList();
        List slist = c.getSupplierDependencys();

        Iterator it = slist.iterator();
        while (it.hasNext()) {
            UDependency d = (UDependency) it.next();
            if (ActivityTagChecker.isBase(d)) {
                UModelElement am = (UModelElement) d.getClient().get(0);
                if (ActivityTagChecker.isProcessInstance(am)) {
                    result.add(am);
                }
            }
        }
        return result;
    }


    /**
     * Adds one entry per outgoing transition, so a socket reached by two transitions appears
     * twice.
     */
    public static List getPortTargets(UStateVertex state) {
        List result = new ArrayList();
        List out = state.getOutgoings();
        for (int i = 0; i < out.size(); i++) {
            UStateVertex t = ((UTransition) out.get(i)).getTarget();
            if (ActivityTagChecker.isSocketState(t)) {
                result.add(t);
            }
        }
        return result;
    }


    /**
     * Returns a new list holding the same operations as getPortOperations, in the same order.
     */
    public static List getPortOperationList(UClassifier self) {
        List result = new ArrayList();
        List ops = getPortOperations(self);
        for (int i = 0; i < ops.size(); i++) {
            result.add(ops.get(i));
        }
        return result;
    }

    /**
     * Returns an empty list unless ast is an async or sync port. Otherwise it returns the port
     * states that are first clients of base-tagged supplier dependencies.
     */
    public static List getPortStates(UOperation ast) {
        List result = new ArrayList();
        if (!ActivityTagChecker.isAnyPort(ast)) {
            return result;
        }

        List dlist = ast.getSupplierDependencys();
        for (int i = 0; i < dlist.size(); i++) {
            UDependency d = (UDependency) dlist.get(i);
            if (ActivityTagChecker.isBase(d)) {
                UModelElement ms = (UModelElement) d.getClient().get(0);
                if (ActivityTagChecker.isPortState(ms)) {
                    result.add(ms);
                }
            }
        }
        return result;
    }


    /**
     * Only the presence of the process tag is checked, whatever its value, unlike the base test,
     * which needs the body true.
     */
    public static List getProcessClients(UActivityGraph self) {
        List result = new ArrayList();
        List supplies = self.getSupplierDependencys();
        for (int i = 0; i < supplies.size(); i++) {
            UDependency dep = (UDependency) supplies.get(i);
            if (ActivityTagChecker.hasProcessTag(dep)) {
                result.add(dep.getClient().get(0));
            }
        }
        return result;
    }


    // Follows the first socket reached from the graph's initial state to its operation.
    public static UOperation findStartOperation(UActivityGraph a, List g, JomtEntityStore m) {
        // Returns at the first socket that has a joint state, so any later sockets are never
        // examined. Returns null when the graph has no initial state or no such socket exists.
        UCompositeState cs = (UCompositeState) (a.getTop());
        UStateVertex s = new SimpleCompositeState(m, cs).getInitialState();

        if (s != null) {
            List list = s.getOutgoings();
            for (int i = 0; i < list.size(); i++) {
                UTransition t = (UTransition) list.get(i);
                UStateVertex state = t.getTarget();
                if (ActivityTagChecker.isSocketState(state)) {
                    UActionState as = ActionStateHelper.findJointState((IActionStatePresentation) state.getPresentations().get(0));
                    if (as != null) {
                        UOperation op;
                        // A sub-process port leads into another graph whose own start must be
                        // resolved, which also extends g; any other state's base operation is the
                        // answer itself.
                        if (ActivityTagChecker.hasSubProcessPort(as, m)) {
                            op = findOperationOf((UStateVertex) as, g);
                        } else {
                            op = getBaseOperation(as, m);
                        }
                        return op;
                    }
                }
            }
        }
        return null;
    }

    public static UOperation findStartOperation(UActivityGraph a, List g) {
        // Convenience overload that uses the current project's store.
        return findStartOperation(a, g, AppState.projectContext.getProject().doc);
    }


    /**
     * Returns null when the vertex has no base operation, or when its operation has no graph or a
     * graph already in g. For example, with g = [G1] and the vertex's operation owning G2, g
     * becomes [G1, G2] and the result is G2's start operation.
     */
    public static UOperation findOperationOf(UStateVertex vertex, List g) {
        UOperation op = getBaseOperation(vertex);
        if (op == null) {
            return null;
        }
        UActivityGraph tg = getOperationGraph(op);
        if (g.contains(tg) || tg == null) {
            return null;
        }
        g.add(tg);
        return findStartOperation(tg, g);
    }


    /**
     * Uses the first client dependency whose base tagged value body is exactly true and returns
     * its first supplier, cast to an operation; returns null if there is none.
     */
    public static UOperation getBaseOperation(UStateVertex self, JomtEntityStore m) {
        List deps = self.getClientDependencys();
        for (int i = 0; i < deps.size(); i++) {
            UDependency dep = (UDependency) deps.get(i);
            UTaggedValue taggedValue = new SimpleDependency(m, dep).getTaggedValue("jude.atlie.base");
            if (taggedValue != null &&
                    taggedValue.getValue().getBody().equals("true")) {
                return (UOperation) dep.getSupplier().get(0);
            }
        }
        return null;
    }

    public static UOperation getBaseOperation(UStateVertex self) {
        return getBaseOperation(self, AppState.projectContext.getProject().doc);
    }


    /**
     * Same lookup as getBaseOperation, but the supplier is cast to a classifier; the first
     * qualifying dependency wins.
     */
    public static UClassifier getBaseClassifier(UModelElement self, JomtEntityStore m) {
        List deps = self.getClientDependencys();
        for (int i = 0; i < deps.size(); i++) {
            UDependency dep = (UDependency) deps.get(i);
            UTaggedValue taggedValue = new SimpleDependency(m, dep).getTaggedValue("jude.atlie.base");
            if (taggedValue != null &&
                    taggedValue.getValue().getBody().equals("true")) {
                return (UClassifier) dep.getSupplier().get(0);
            }
        }
        return null;
    }

    public static UClassifier getBaseClassifier(UModelElement self) {
        return getBaseClassifier(self, AppState.projectContext.getProject().doc);
    }


    /**
     * A null classifier gives an empty list. Every behavioral feature is cast to UOperation before
     * the port test.
     */
    public static List getPortOperations(UClassifier self) {
        List result = new ArrayList();
        if (self != null) {
            List ops = self.getBehavioralFeatures();
            for (int i = 0; i < ops.size(); i++) {
                UOperation op = (UOperation) ops.get(i);
                if (ActivityTagChecker.isAnyPort(op)) {
                    result.add(op);
                }
            }
        }
        return result;
    }


    /**
     * Only sub-process port operations own a graph. The first process-tagged client dependency
     * whose supplier is an activity graph is used, and suppliers of any other kind are skipped.
     */
    public static UActivityGraph getOperationGraph(UOperation self) {
        if (!ActivityTagChecker.isSubProcessPort(self)) {
            return null;
        }

        List deps = self.getClientDependencys();
        for (int i = 0; i < deps.size(); i++) {
            UDependency dep = (UDependency) deps.get(i);
            if (ActivityTagChecker.hasProcessTag(dep)) {
                Object o = dep.getSupplier().get(0);
                if (o instanceof UActivityGraph) {
                    return (UActivityGraph) o;
                }
            }
        }
        return null;
    }


    /**
     * Returns null for anything but a process-instance action state; otherwise returns the first
     * classifier supplier of a base-tagged dependency.
     */
    public static UClassifier getInstanceClassifier(UModelElement self) {
        if (!ActivityTagChecker.isProcessInstance(self)) {
            return null;
        }

        List dlist = self.getClientDependencys();
        for (int i = 0; i < dlist.size(); i++) {
            UDependency d = (UDependency) dlist.get(i);
            if (ActivityTagChecker.isBase(d)) {
                Object o = d.getSupplier().get(0);
                if (o instanceof UClassifier) {
                    return (UClassifier) o;
                }
            }
        }
        return null;
    }


    /**
     * Adds one entry per port operation, in order, with null for ports that are not sub-process
     * ports, so the size always equals that of getPortOperationList(c).
     */
    public static List getPortOperationGraphs(UClassifier c) {
        List result = new ArrayList();
        List ops = getPortOperationList(c);
        for (int i = 0; i < ops.size(); i++) {
            result.add(getOperationGraph((UOperation) ops.get(i)));
        }
        return result;
    }


    /**
     * Collects sources of incoming transitions first, then targets of outgoing ones, skipping null
     * ends. A port linked in both directions appears twice.
     */
    public static List getAdjacentPortStates(UStateVertex state) {
        List result = new ArrayList();
        {
            List list = state.getIncomings();
            for (int i = 0; i < list.size(); i++) {
                UStateVertex v = ((UTransition) list.get(i)).getSource();
                if (v != null && ActivityTagChecker.isPortState(v)) {
                    result.add(v);
                }
            }
        }
        {
            List list = state.getOutgoings();
            for (int i = 0; i < list.size(); i++) {
                UStateVertex v = ((UTransition) list.get(i)).getTarget();
                if (v != null && ActivityTagChecker.isPortState(v)) {
                    result.add(v);
                }
            }
        }
        return result;
    }


    /**
     * Rereads the name list from the project-view property bundle on every call and matches
     * exactly, so case matters.
     */
    public static boolean isForbiddenName(String name) {
        String[] forbidNames = MessageBundles.getProjectViewProps().getStringArray(
                "projectview.property.forbid_names");
        for (int i = 0; i < forbidNames.length; i++) {
            if (forbidNames[i].equals(name)) {
                return true;
            }
        }
        return false;
    }


}
