/*
 * Builds and maintains a Swing tree of state chart, activity and data flow diagrams in which a
 * diagram is nested under every diagram that holds a submachine or subactivity state pointing at
 * it. The inherited table maps each diagram or USubmachineState to a list of JomtTreeNodes,
 * because one diagram can appear under several parents, and the first entry stands for the
 * element. addTreeNode is the central path: it filters by type and settings, finds candidate
 * parent nodes through the referencing states, inserts a fresh node under each allowed parent,
 * then recurses through addSubNodes. removeTreeNode and modifyTreeNodeForModel undo or redo these
 * placements, and they put a diagram back at top level once no state references it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import unnamed.Viewport;

/**
 * 図面の階層ツリーのモデルクラスです。
 *
 */
public class HierarchyTreeModel extends StructureTreeModel {

    private static final long serialVersionUID = 2018619138937324100L;

    /**
     *コンストラクタです。
     *
     * @param root TreeNode
     */
    public HierarchyTreeModel(final TreeNode root) {
        super(root);
    }

    /**
     *指定されたモデルが表示される要素かどうかを返します。
     *
     * @param umodel UModelElement
     * @return boolean 指定されたモデルが表示される要素かの真偽値
     *
     */
    @Override
    protected boolean isValidModel(final UModelElement umodel) {
        // A diagram passes when it is a state chart diagram that is not a flow chart. A state
        // passes when its submachine has a diagram and at least one node can host it. Both must
        // then pass the settings check in isNeedToShow.
        boolean isValid = isValidDiagram(umodel) || isValidSubmachineState(umodel);
        if (!isValid || !isNeedToShow(umodel)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isValidDiagram(final UModelElement umodel) {
        // Flow charts pass the UStateChartDiagram type test, so they are excluded explicitly here.
        return (umodel instanceof UStateChartDiagram && !FlowChartChecker.isFlowChart((UDiagram) umodel));
    }

    private boolean isValidSubmachineState(final UModelElement umodel) {
        // An empty parent list means either no node yet shows the diagram the state is drawn on,
        // or every candidate was cut by the repeat limit in getValidParentNodes.
        return (umodel instanceof USubmachineState)
            && ((USubmachineState) umodel).getSubmachine() != null
            && ((USubmachineState) umodel).getSubmachine().getDiagram() != null
            && !getParentNodes(umodel).isEmpty();
    }

    /** 環境設定で表示対象となる図面か、判定します。 */
    private boolean isNeedToShow(final UModelElement umodel) {
        // A state is judged by the diagram its submachine points at, not by the state itself. A
        // state without a submachine diagram yields null and is hidden.
        UDiagram diagram = null;
        if (isValidDiagram(umodel)) {
            diagram = (UDiagram) umodel;
        } else if (umodel instanceof USubmachineState) {
            diagram = getTargetDiagram((USubmachineState) umodel);
        } else {
            return false;
        }
        if (diagram == null) {
            return false;
        }

        // Each kind of diagram has its own display setting, read fresh on every call, so changing
        // a setting takes effect on the next add.
        boolean needDataFlow = AppState.settings.getBoolean("ui.hierarchy.group.basic.data_flow_diagarm");
        boolean needActivity = AppState.settings.getBoolean("ui.hierarchy.group.basic.activity_diagram");
        boolean needStateMachine = AppState.settings.getBoolean("ui.hierarchy.group.basic.statemachine_diagram");

        String type = diagram.getDiagramType();
        // A data flow diagram depends only on the data flow setting, whatever its type string. An
        // activity diagram counts as one only when it is neither DFD nor flow chart. Example: a
        // DFD typed "Activity Diagram", with data flow off and activity on, fails the first
        // clause, fails the second because of the DFD exclusion, and fails the third, so it is
        // hidden.
        if ((DataFlowDiagramChecker.isDfdDiagram(diagram) && needDataFlow)
            || ("Activity Diagram".equals(type)
                && !DataFlowDiagramChecker.isDfdDiagram(diagram)
                && !FlowChartChecker.isFlowChart(diagram)
                && needActivity)
            || ("StateChart Diagram".equals(type) && needStateMachine)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 指定されたモデルの表示ノードを追加します。
     *
     * @param umodel UModelElement 表示ノードを追加するモデル
     *
     */
    @Override
    public void addTreeNode(final UModelElement umodel) {
        if (!isValidModel(umodel)) {
            return;
        }
        UModelElement element = umodel;
        // createTreeNode already registers the new node in the table, so each later branch that
        // rejects it has to take it back out with removeNodeFromTable.
        JomtTreeNode addNode = createTreeNode(element);
        if (addNode == null) {
            return;
        }
        // When the filter manager rejects the element, the node that was just registered is
        // dropped and nothing is inserted.
        if (!ElementValidityChecker.getFilterManager().accepts(umodel)) {
            removeNodeFromTable(element, addNode);
            return;
        }
        String type = addNode.getModelType();
        // For a diagram that no state references, this is just the root. For a state, it is the
        // nodes of the diagram it is drawn on, after the repeat-limit filter.
        List<JomtTreeNode> parentNodes = getParentNodes(element);
        List<JomtTreeNode> leafNodes = new ArrayList<JomtTreeNode>();
        List<JomtTreeNode> allParentNodes = new ArrayList<JomtTreeNode>();
        if (type == null || parentNodes.isEmpty()) {
            return;
        } else {
            // A Swing node can have only one parent, so each parent that is used gets its own
            // node. addNode is replaced after an insertion, and only while more parents remain, so
            // no spare node is left in the table.
            for (Iterator<JomtTreeNode> iterator = parentNodes.iterator(); iterator.hasNext();) {
                JomtTreeNode parent = iterator.next();
                // Skip this parent when it already has the same diagram as a direct child, or when
                // its own diagram already appears twice on its ancestor path. A skipped parent
                // leaves addNode unused, so the node carries over to the next parent; only after
                // the last parent is it dropped from the table.
                if (hasSameDiagramUnderParent(parent, element)
                    || getSameNodeCountInParentParentNodes(getNodeModel(parent), parent) > 1) {
                    if (!iterator.hasNext()) {
                        removeNodeFromTable(element, addNode);
                    }
                } else {
                    // A bare diagram is only ever placed directly under the root. Nested
                    // placements come through the USubmachineState elements that point at the
                    // diagram.
                    if (umodel instanceof UDiagram && parent != this.root) {
                        removeNodeFromTable(element, addNode);
                    } else {
                        if (umodel instanceof USubmachineState) {
                            // Look for the shallowest other node of this parent's diagram that
                            // already shows the state's target as a child. If that node sits no
                            // deeper than this parent, this placement is skipped. Otherwise this
                            // placement wins and every other node of the state is detached.
                            JomtTreeNode highestLevelNode = getHighestLevelNode(parent, (USubmachineState) umodel);
                            if (highestLevelNode != null) {
                                if (highestLevelNode.getLevel() <= parent.getLevel()) {
                                    removeNodeFromTable(element, addNode);
                                    if (iterator.hasNext()) {
                                        addNode = createTreeNode(element);
                                    }
                                    continue;
                                } else {
                                    // The list is copied first, because removeNodeFromParent
                                    // shrinks the same table list while the loop runs.
                                    Object[] treeNodes = getTreeNodes(umodel).toArray();
                                    for (int i = 0; i < treeNodes.length; i++) {
                                        JomtTreeNode node = (JomtTreeNode) treeNodes[i];
                                        if (node != addNode) {
                                            removeNodeFromParent(umodel, node);
                                        }
                                    }
                                }
                            }
                        }
                        // leafNodes records each node that was placed. allParentNodes gathers the
                        // whole ancestor path of every parent used, which the step after the loop
                        // needs.
                        leafNodes.add(addNode);
                        allParentNodes.addAll(getParentParentNodes(parent));
                        // The insert index comes from the parent's own sorting rule, so siblings
                        // stay ordered as they are added one at a time.
                        this.insertNodeInto(addNode, parent, parent
                            .getAddIndexWithSorting(umodel, type));
                    }
                    if (iterator.hasNext()) {
                        addNode = createTreeNode(element);
                    }
                }

            }
            if (umodel instanceof UDiagram) {
                List list = getSubmachinestatesWithDiagram((UDiagram) umodel);
                if (!list.isEmpty() && !leafNodes.isEmpty()) {
                    for (Iterator iter = list.iterator(); iter.hasNext();) {
                        USubmachineState state = (USubmachineState) iter.next();
                        List<UPresentation> presentations = state.getPresentations();
                        if (presentations != null && !presentations.isEmpty()) {
                            UPresentation presentation = presentations.get(0);
                            if (table.get(state) == null
                                && parentNodes.contains(table.get(presentation.getDiagram()))) {
                                List<JomtTreeNode> childList =
                                    new ArrayList<JomtTreeNode>();
                                childList.addAll(leafNodes);
                                // The state receives a copy of the placed nodes, so later removals
                                // from either the state's list or the diagram's list do not affect
                                // the other.
                                table.put(state, childList);
                            }
                        }
                    }
                }
            }
            // The follow-up work runs only when at least one node was actually inserted.
            if (!leafNodes.isEmpty()) {
                if (element instanceof USubmachineState) {
                    // After a state has placed its target diagram under a parent, the diagram's
                    // own node is removed if it lies off every path just used, which keeps the
                    // diagram from also showing stand-alone. The removal can detach state nodes,
                    // so clearInvalidNodes prunes them from the table.
                    UDiagram targetDiagram = getTargetDiagram((USubmachineState) element);
                    JomtTreeNode targetNode = getTreeNode(targetDiagram);
                    if (targetNode != null) {
                        if (!allParentNodes.contains(targetNode)) {
                            super.removeTreeNode(targetDiagram);
                            clearInvalidNodes();
                        }
                    }
                }
                // Recursion into nested states. It ends because addSubNodes and the repeat check
                // stop once a diagram appears more than once on a path.
                addSubNodes(element);
            }
        }
    }

    /** 同じ図面の親ノードが存在するかをチェックします. */
    private boolean hasSameDiagramUnderParent(JomtTreeNode node, UModelElement model) {
        // Compares by identity, and only against direct children, not deeper descendants.
        UDiagram diagram = getDiagram(model);
        if (diagram == null || node == null) {
            return false;
        }
        for (Enumeration children = node.children(); children.hasMoreElements();) {
            JomtTreeNode node2 = (JomtTreeNode) children.nextElement();
            UModelElement model2 = getNodeModel(node2);
            if (model2 == diagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the diagram that a tree node for this element would show: the diagram itself, or the
     * target of a state. Any other element type, or a state without a submachine, gives null.
     */
    private UDiagram getDiagram(UModelElement element) {
        UDiagram diagram = null;
        if (element instanceof UDiagram) {
            diagram = (UDiagram) element;
        } else if (element instanceof USubmachineState) {
            diagram = getTargetDiagram((USubmachineState) element);
        }
        return diagram;
    }

    /**
     * 指定されたモデルに対応するノードをノードテーブルから削除します。
     *
     * @param umodel UModelElement 削除するノードのモデル
     * @param node JomtTreeNode 削除するノード
     *
     */
    private void removeNodeFromTable(final UModelElement umodel, final JomtTreeNode node) {
        // Changes only the bookkeeping map; the tree structure is left as it is. An element with
        // no list is ignored.
        if (table.get(umodel) == null) {
            return;
        }
        ((List) table.get(umodel)).remove(node);
    }

    /**
     * 指定されたノードとその親の親ノードのリストを取得します。
     *
     * @param parent TreeNode 起点となるノード
     * @return List 親の親ノードのリスト
     *
     */
    private List getParentParentNodes(final TreeNode parent) {
        // The result is the node itself followed by every ancestor up to and including the root.
        // Example: for a node two levels below the root the result is [node, its parent, root];
        // for a null start it is empty.
        List<TreeNode> parentParents = new ArrayList<TreeNode>();
        if (parent != null) {
            parentParents.add(parent);
            parentParents.addAll(getParentParentNodes(parent.getParent()));
        }
        return parentParents;
    }

    /**
     * 指定されたモデルの親ノードのリストを取得します。
     *
     * @param umodel UModelElement モデル
     * @return List<TreeNode> 親ノードのリスト
     *
     */
    private List getParentNodes(final UModelElement umodel) {
        // For an activity or state chart diagram, the parents are the nodes of the diagrams
        // holding states that point at it. If candidates exist but all fail the repeat filter, the
        // list comes back empty rather than falling back to the root.
        List parentNodes = new ArrayList();
        if (umodel instanceof UDiagram) {
            UDiagram diagram = (UDiagram) umodel;
            if ("Activity Diagram".equals(diagram.getDiagramType())
                || "StateChart Diagram".equals(diagram.getDiagramType())) {
                parentNodes.addAll(getSubmachineDiagramParentNodes(diagram));
                if (!parentNodes.isEmpty()) {
                    return getValidParentNodes(umodel, parentNodes);
                }
            }
        } else if (umodel instanceof USubmachineState) {
            // A state never falls back to the root; an empty result means it cannot be placed yet.
            parentNodes.addAll(getSubmachineDiagramParentNodes((USubmachineState) umodel));
            return getValidParentNodes(umodel, parentNodes);
        }
        // Only a diagram with no referencing states, or of another type, reaches this point, and
        // it is placed at top level.
        if (parentNodes.isEmpty()) {
            parentNodes.add(this.root);
        }
        return parentNodes;
    }

    /**
     * 指定されたリストのから重複するノードを抜き取ります。
     *
     *
     * @param umodel
     * @param parentNodes リストのノード
     * @return List<JomtTreeNode> 重複したノードを抜き取りしたリスト
     */
    private List getValidParentNodes(final UModelElement umodel, final List parentNodes) {
        // Keeps only the parents under which the element's diagram has appeared at most once on
        // the ancestor path; see getSameNodeCountInParentParentNodes.
        List<JomtTreeNode> validNodes = new ArrayList<JomtTreeNode>();
        for (Iterator<JomtTreeNode> iterator = parentNodes.iterator(); iterator.hasNext();) {
            JomtTreeNode parent = iterator.next();
            if (isNeedToAdd(umodel, parent)) {
                validNodes.add(parent);
            }
        }
        return validNodes;
    }

    private boolean isNeedToAdd(final UModelElement umodel, final JomtTreeNode parent) {
        // Allowing a count of one lets a cycle show once more before it is cut. Example: with root
        // → A → B, A may go under B, giving a count of 1; under the new A the count would be 2.
        if (getSameNodeCountInParentParentNodes(umodel, parent) <= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the nodes on the path from parent up to the root, root excluded, that show the same
     * diagram, compared by identity. Example: parent path A → B → A with umodel showing A gives 2.
     * The cast holds because every non-root node built here wraps a diagram.
     */
    private int getSameNodeCountInParentParentNodes(final UModelElement umodel, final JomtTreeNode parent) {
        List parents = getParentParentNodes(parent);
        UDiagram diagram = getDiagram(umodel);
        int count = 0;
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            JomtTreeNode parentNode = (JomtTreeNode) iterator.next();
            if (parentNode == this.root) {
                continue;
            }
            UDiagram parentDiagram = (UDiagram) getNodeModel(parentNode);
            if (diagram == parentDiagram) {
                count++;
            }
        }
        return count;
    }

    /**
     * 指定されたモデルに対応するノードが存在すれば取得します。
     *
     * @param umodel UModelElement 検索するモデル
     * @return JomtTreeNode モデルに対応するノード
     *
     */
    @Override
    public JomtTreeNode getTreeNode(final UModelElement umodel) {
        // Diagrams and states use the multi-node table; any other element falls back to the base
        // class lookup.
        if (!(umodel instanceof UDiagram) && !(umodel instanceof USubmachineState)) {
            return super.getTreeNode(umodel);
        } else {
            List list = (List) table.get(umodel);
            if (list == null || list.isEmpty()) {
                return null;
            } else {
                // The first registered node stands for the element; the other nodes are further
                // placements of it under other parents.
                return (JomtTreeNode) list.get(0);
            }
        }
    }

    /**
     * 指定されたモデルに関連するノードリストを取得します。
     *
     * @param umodel UModelElement
     * @return List
     */
    public List getTreeNodes(final UModelElement umodel) {
        // Returns null when the element was never registered, and callers check for that. The live
        // list is returned, so changes by callers change the table.
        return (List) table.get(umodel);
    }

    /**
     * PrimaryView からツリーを取得します。
     *
     * @param editor PrimaryView
     * @return JTree
     */
    @Override
    protected JTree getTree(final PrimaryView editor) {
        // Assumes the editor's hierarchy component implements TreeComponentProvider; any other
        // component would fail at this cast.
        return ((TreeComponentProvider) editor.getHierarchyComponent()).getTree();
    }

    /**
     * ノード表示の更新対象オブジェクトの場合 true を返します。
     *
     * @param modelElement
     * @return boolean 対象オブジェクトであれば true
     */
    @Override
    protected boolean isModifyableObject(final Object modelElement) {
        // Any state counts, even one not shown yet, so that modifyTreeNodeForModel can add it once
        // it gains a submachine diagram.
        boolean isModifyableObject = modelElement instanceof USubmachineState
            || (modelElement instanceof UModelElement
                && isValidDiagram((UModelElement) modelElement));
        return isModifyableObject;
    }

    private UModelElement getNodeModel(final JomtTreeNode node) {
        // Every node created in this class wraps a ModelElementUserObject whose element is a
        // diagram, including the nodes that stand for states.
        return (UModelElement) ((ModelElementUserObject) node.getUserObject()).getElement();
    }

    /**
     * 指定したモデルの、現在の状態と一致しないノードがある場合に新たにノードを作成して追加します。
     *
     * @param umodel UModelElement
     */
    @Override
    protected void modifyTreeNodeForModel(final UModelElement umodel) {
        // There are three outcomes: a shown state whose target vanished or changed is moved, a
        // shown element that is unchanged is just repainted, and a state not shown yet is added
        // once it has a target.
        List treeNodes = getTreeNodes(umodel);
        if (treeNodes != null && !treeNodes.isEmpty()) {
            if (umodel instanceof USubmachineState) {
                // This is the diagram the state's node currently displays, which is possibly stale
                // after an edit.
                UDiagram nodeModel = (UDiagram) getNodeModel(getTreeNode(umodel));
                // When the submachine or its diagram is gone, the state is removed. If no other
                // state points at the old diagram any more, the diagram goes back into the tree on
                // its own.
                if ((((USubmachineState) umodel).getSubmachine() == null)
                    || (((USubmachineState) umodel).getSubmachine().getDiagram() == null)) {
                    removeTreeNode(umodel);
                    if (getSubmachinestatesWithDiagram(nodeModel).isEmpty()) {
                        this.addTreeNode(nodeModel);
                    }
                    return;
                }
                // When the target diagram changed, the state is placed again, and the previous
                // diagram is restored at top level if nothing references it now.
                if (nodeModel != getTargetDiagram((USubmachineState) umodel)) {
                    removeTreeNode(umodel);
                    addTreeNode(umodel);
                    if (getSubmachinestatesWithDiagram(nodeModel).isEmpty()) {
                        this.addTreeNode(nodeModel);
                    }
                    return;
                }
            }
            // Every copy of the element is repainted, not only the first one.
            nodesChanged(treeNodes);
        } else {
            if (umodel instanceof USubmachineState
                && ((USubmachineState) umodel).getSubmachine() != null
                && ((USubmachineState) umodel).getSubmachine()
                    .getDiagram() != null) {
                addTreeNode(umodel);
            }
        }
    }

    private void nodesChanged(final List nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            JomtTreeNode node = (JomtTreeNode) nodes.get(i);
            nodeChanged(node);
        }
    }

    /**
     * 指定されたモデルが参照している親の図面のノードを取得します
     *
     * @param diagram UDiagram 起点となる図面
     * @return List<JomtTreeNode> 子図面ノードからの親図面ノードリスト
     */
    private List getSubmachineDiagramParentNodes(final UDiagram diagram) {
        // Collects the nodes of every diagram that holds a state pointing at this diagram. Those
        // nodes are the candidate parents.
        List<JomtTreeNode> parentNodes = new ArrayList<JomtTreeNode>();
        List diagrams = getSubmachineParentDiagrams(diagram);
        for (Iterator iterator = diagrams.iterator(); iterator.hasNext();) {
            UDiagram umodel = (UDiagram) iterator.next();
            parentNodes.addAll(getNodes(umodel));
        }
        return parentNodes;
    }

    private List getSubmachineDiagramParentNodes(final USubmachineState state) {
        List<JomtTreeNode> parentNode = new ArrayList<JomtTreeNode>();
        // The first presentation decides which diagram the state is drawn on. A state with no
        // presentations yields an empty list.
        List<UPresentation> presentations = state.getPresentations();
        if (!presentations.isEmpty()) {
            UPresentation presentation = presentations.get(0);
            UDiagram diagram = presentation.getDiagram();
            if (diagram != null) {
                parentNode = getNodes(diagram);
            }
        }
        return parentNode;
    }

    /**
     * A diagram can be on screen in two ways: through nodes of states targeting it, and through
     * its own nodes. Both sets are returned in a new list.
     */
    private List getNodes(final UDiagram diagram) {
        List<JomtTreeNode> nodes = new ArrayList<JomtTreeNode>();
        List submachinestates = getSubmachinestatesWithDiagram(diagram);
        for (Iterator iterator2 = submachinestates.iterator(); iterator2.hasNext();) {
            USubmachineState submachinestate = (USubmachineState) iterator2.next();
            JomtTreeNode node = getTreeNode(submachinestate);
            // A non-null representative means the state's list is non-empty, so the addAll below
            // gets a list.
            if (node != null) {
                nodes.addAll(getTreeNodes(submachinestate));
            }
        }
        List diagramNodes = getTreeNodes(diagram);
        if (diagramNodes != null) {
            nodes.addAll(diagramNodes);
        }
        return nodes;
    }

    /**
     * Each referencing state contributes the diagram of its first presentation, so a diagram
     * holding two such states is listed twice. The second pass in addTreeNode then finds the
     * diagram already under that parent and skips it.
     */
    private List getSubmachineParentDiagrams(final UDiagram diagram) {
        List<UDiagram> parentDiagrams = new ArrayList<UDiagram>();
        List submachinestates = getSubmachinestatesWithDiagram(diagram);
        for (Iterator iterator = submachinestates.iterator(); iterator.hasNext();) {
            USubmachineState state = (USubmachineState) iterator.next();
            UDiagram parentDiagram = ((UPresentation) state.getPresentations().get(0)).getDiagram();
            parentDiagrams.add(parentDiagram);
        }
        // Sorting by name fixes the order in which parents are tried, and so which placement
        // addTreeNode reaches first.
        sortByName(parentDiagrams);
        return parentDiagrams;
    }

    private void sortByName(final List diagrams) {
        Collections.sort(diagrams, new NameComparator(this));
    }

    /**
     * 指定された図面に入力された子図面のサブステートを返します。
     *
     * @param diagram UDiagram 子図面
     * @return List<USubmachineState> 指定された図面に入力されたサブステートリスト
     */
    public static List getSubmachinestatesWithDiagram(final UDiagram diagram) {
        // Scans every state in the current project that matches the diagram's kind and keeps those
        // whose submachine diagram equals the given one. A diagram type that getModels does not
        // recognise yields an empty list.
        String type = diagram.getDiagramType();
        List allSubmachinestates = getModels(type);
        List<USubmachineState> submachinestates = new ArrayList<USubmachineState>();
        for (Iterator iterator = allSubmachinestates.iterator(); iterator.hasNext();) {
            USubmachineState state = (USubmachineState) iterator.next();
            UStateMachine submachine = state.getSubmachine();
            if (submachine != null) {
                UDiagram targetDiagram = submachine.getDiagram();
                if (targetDiagram != null && targetDiagram.equals(diagram)) {
                    submachinestates.add(state);
                }
            }
        }
        return submachinestates;
    }

    private static List getModels(final String diagramType) {
        // When the project has no root entity, the result is an empty list, so callers see no
        // states at all.
        EntityRoot curProject = AppState.projectContext.getCurrentProject().doc.getRootEntity();
        List<Object> models = new ArrayList<Object>();
        if (curProject == null) {
            return models;
        }
        for (Iterator all = curProject.entityIterator(); all.hasNext();) {
            Object model = all.next();
            // Activity and data flow diagrams are referenced by subactivity states, and state
            // chart diagrams by submachine states.
            if (("DataFlow Diagram".equals(diagramType) || "Activity Diagram".equals(diagramType))
                && model instanceof USubactivityState) {
                models.add(model);
            } else if ("StateChart Diagram".equals(diagramType) && model instanceof USubmachineState) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 指定されたモデルに対応するノードを生成します。
     *
     * @param umodel UModelElement ノードの起点となるモデル
     * @return JomtTreeNode ノード
     *
     */
    @Override
    protected JomtTreeNode createTreeNode(final UModelElement umodel) {
        JomtTreeNode node = null;
        UDiagram diagram = null;
        // A diagram node wraps the diagram itself. Data flow diagrams get their own type label
        // even though they are activity diagrams by type.
        if (umodel instanceof UDiagram) {
            diagram = (UDiagram) umodel;
            node = createNewNode(umodel);
            String type = ((UDiagram) umodel).getDiagramType();
            if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) umodel)) {
                type = "DataFlow Diagram";
            }
            setDiagramNodeType(node, type);
        } else if (umodel instanceof USubmachineState) {
            // A state's node wraps its target diagram, not the state. The node label comes from
            // the target's class.
            diagram = getTargetDiagram((USubmachineState) umodel);
            node = createNewNode(diagram);
            if (diagram instanceof UStateChartDiagram) {
                setDiagramNodeType(node, "StateChart Diagram");
            } else if (diagram instanceof UActivityDiagram) {
                setDiagramNodeType(node, "Activity Diagram");
            }
        }
        // The list is created on first use, so an element of another type still gets an empty
        // entry even though no node is built.
        if (table.get(umodel) == null) {
            table.put(umodel, new ArrayList<JomtTreeNode>());
        }
        List tableList = (List) table.get(umodel);
        if (node != null) {
            tableList.add(node);
        }
        // The node carries a view descriptor with a new Viewport, so opening it shows the diagram
        // from a default position.
        if (diagram != null) {
            ((ModelElementUserObject) node.getUserObject())
                .setObject(new DiagramViewInfo(diagram, new Viewport()));
        }
        return node;
    }

    private JomtTreeNode createNewNode(final UModelElement umodel) {
        ModelElementUserObject userObj = new ModelElementUserObject(umodel);
        return new JomtTreeNode(userObj);
    }

    /**
     * Returns null for a state without a submachine; the submachine's diagram can also be null.
     */
    private UDiagram getTargetDiagram(final USubmachineState subState) {
        UStateMachine submachine = subState.getSubmachine();
        if (submachine != null) {
            return submachine.getDiagram();
        } else {
            return null;
        }
    }

    /**
     * 指定されたモデルに対応するノードを削除します。
     *
     * @param umodel UModelElement モデル
     *
     */
    @Override
    public void removeTreeNode(final UModelElement umodel) {
        // Dependents are fixed first, while the element's nodes still exist. The nodes are then
        // detached, and refreshTree re-adds states that lost all their nodes. The base class
        // removal always runs, for any element type.
        if (isValidDiagram(umodel) || umodel instanceof USubmachineState) {
            if (umodel instanceof USubmachineState) {
                // For a state: if it was the last one pointing at its diagram, the diagram returns
                // to top level; otherwise another state on the same parent diagram may take its
                // place.
                checkSubmachinestates(umodel);
            } else if (umodel instanceof UDiagram) {
                // For a diagram: state entries whose first node shows this diagram are dropped as
                // well.
                checkDiagram(umodel);
            }
            removeNodes(umodel);
            refreshTree();
        }
        super.removeTreeNode(umodel);
    }

    /**
     * The list is copied because removeNodeFromParent edits it. Nodes that are already detached
     * are skipped, and the entry is dropped from the table at the end.
     */
    private void removeNodes(final UModelElement umodel) {
        List nodes = getTreeNodes(umodel);
        if (nodes != null && !nodes.isEmpty()) {
            Object[] treeNodes = nodes.toArray();
            for (int i = 0; i < treeNodes.length; i++) {
                JomtTreeNode node = (JomtTreeNode) treeNodes[i];
                if (node.getParent() == null) {
                    continue;
                }
                removeNodeFromParent(umodel, node);
            }
            table.remove(umodel);
        }
    }

    private void checkDiagram(final UModelElement umodel) {
        // Only submachine states are checked here, via the state chart scan.
        List substates = getModels("StateChart Diagram");
        Object[] states = substates.toArray();
        for (int i = 0; i < states.length; i++) {
            USubmachineState state = (USubmachineState) states[i];
            if (table.get(state) == null || ((List) table.get(state)).isEmpty()) {
                continue;
            }
            // Matches through the diagram shown by the state's first node, compared by identity.
            UModelElement node = getNodeModel((JomtTreeNode) ((List) table.get(state)).get(0));
            if (node == umodel) {
                super.removeTreeNode(state);
                table.remove(state);
            }
        }
    }

    /**
     * The state's node shows the diagram it targets. When no state points at that diagram any more
     * and the diagram still exists in the project, the diagram is added on its own.
     */
    private void checkSubmachinestates(final UModelElement umodel) {
        JomtTreeNode node = getTreeNode(umodel);
        if (node != null) {
            UDiagram diagram = (UDiagram) getNodeModel(node);
            List submachinestates = getSubmachinestatesWithDiagram(diagram);
            EntityRoot curProject = AppState.projectContext.getCurrentProject().doc.getRootEntity();
            if (submachinestates.isEmpty()
                && ModelQueries.findPresentationOrElementById(curProject, diagram.getId()) != null) {
                addTreeNode(diagram);
            } else {
                checkSubmachinestatesUnderSameParent(umodel, node, submachinestates);
            }
        }
    }

    private void checkSubmachinestatesUnderSameParent(final UModelElement umodel, final JomtTreeNode node, final List submachinestates) {
        for (Iterator iter = submachinestates.iterator(); iter.hasNext();) {
            USubmachineState submachinestate = (USubmachineState) iter.next();
            UPresentation pre = (UPresentation) submachinestate.getPresentations().get(0);
            // Uses the first presentation of each other state, and compares its diagram with the
            // one displayed by the parent of the node being dropped. Only the first matching state
            // takes over, because of the break.
            if (submachinestate != umodel && pre.getDiagram() == getNodeModel((JomtTreeNode) node.getParent())) {
                removeNodeFromParent(umodel, node);
                addTreeNode(submachinestate);
                break;
            }
        }
    }

    /**
     * 指定されたモデルが関連しているノードを親からtableから取り除きます。
     *
     * @param umodel UModelElement
     * @param node JomtTreeNode
     */
    private void removeNodeFromParent(final UModelElement umodel, final JomtTreeNode node) {
        // The table entry is cleared first, and the node is detached only if it is still in a
        // tree.
        removeNodeFromTable(umodel, node);
        if (node.getParent() != null) {
            removeNodeFromParent(node);
        }
    }

    /**
     * ツリーノードを構築します。
     *
     * @param root UModelElement
     */
    @Override
    public void createTreeNodes(final UModelElement root) {
        // The project model itself gets no node. Other roots are added before their diagrams are
        // scanned.
        if (root != ModelQueries.getCurrentProjectModel()) {
            addTreeNode(root);
        }
        List diagrams = getDiagrams(root);
        for (Iterator iterator = diagrams.iterator(); iterator.hasNext();) {
            UModelElement diagram = (UModelElement) iterator.next();
            List parentNodes = this.getParentNodes(diagram);
            if (parentNodes == null || parentNodes.isEmpty()) {
                continue;
            } else {
                // Only diagrams that belong at top level are added here. Nested ones arrive
                // through the addSubNodes recursion inside addTreeNode.
                if (parentNodes.get(0) == this.root) {
                    addTreeNode(diagram);
                }
            }
        }
    }

    /**
     * For each node of the element, every submachine state whose candidate parents include that
     * node is added, and that in turn recurses. Nodes on a path that already repeats the diagram
     * are skipped, which ends cycles.
     */
    private void addSubNodes(final UModelElement umodel) {
        List treeNodes = getTreeNodes(umodel);
        if (treeNodes != null && !treeNodes.isEmpty()) {
            // The project scan happens once per call rather than once per node, but every state is
            // still tested against every node.
            List submachineStates = getSubmachineStates();
            Object[] nodes = treeNodes.toArray();
            for (int i = 0; i < nodes.length; i++) {
                JomtTreeNode node = (JomtTreeNode) nodes[i];
                if (getSameNodeCountInParentParentNodes(getNodeModel(node), node) > 1) {
                    continue;
                }
                for (Iterator iter = submachineStates.iterator(); iter.hasNext();) {
                    USubmachineState state = (USubmachineState) iter.next();
                    List parentNodes = getParentNodes(state);
                    if (parentNodes != null
                        && parentNodes.contains(node)) {
                        addTreeNode(state);
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * 指定されたモデルから図面リストを取得します。
     *
     * @param umodel UModelElement 図面リストを取得するモデル
     * @return List 図面リスト
     *
     */
    @Override
    protected List getDiagrams(final UModelElement umodel) {
        List diagramList = new ArrayList();
        addStateDiagram(umodel, diagramList);
        return diagramList;
    }

    private void addStateDiagram(final UModelElement umodel, final List diagramList) {
        // Each behavior is treated as a state machine, and only machines with a diagram
        // contribute. The method then recurses into owned elements, collecting diagrams depth
        // first.
        List behaviors = umodel.getBehavior();
        if (!behaviors.isEmpty()) {
            for (Iterator iterator = behaviors.iterator(); iterator.hasNext();) {
                UStateMachine stateChart = (UStateMachine) iterator.next();
                if (stateChart.getDiagram() != null) {
                    diagramList.add(stateChart.getDiagram());
                }
            }
        }
        if (umodel instanceof UNamespace) {
            Collection collection = ((UNamespace) umodel).getAllOwnedElements();
            for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
                Object object = iterator.next();
                if (object instanceof UModelElement) {
                    addStateDiagram((UModelElement) object, diagramList);
                }
            }
        }
    }

    /**
     * Unlike getModels, this takes every submachine state whatever the diagram type; an absent
     * project root gives an empty list.
     */
    private List getSubmachineStates() {
        EntityRoot curProject = AppState.projectContext.getCurrentProject().doc.getRootEntity();
        List<Object> models = new ArrayList<Object>();
        if (curProject == null) {
            return models;
        }
        for (Iterator all = curProject.entityIterator(); all.hasNext();) {
            Object model = all.next();
            if (model instanceof USubmachineState) {
                models.add(model);
            }
        }
        return models;
    }

    private JomtTreeNode getHighestLevelNode(final JomtTreeNode node, final USubmachineState subState) {
        // getNodes builds a new list, so removing the current node here does not touch the table.
        List nodes = getNodes((UDiagram) getNodeModel(node));
        nodes.remove(node);
        JomtTreeNode highestLevelNode = getHighestLevelNode(nodes);
        // A candidate directly under the root, at level 1, counts as no competitor.
        if (highestLevelNode == null || highestLevelNode.getLevel() == 1) {
            return null;
        }
        // The candidate competes only if it already shows the state's target diagram as a direct
        // child.
        if (isContainsChild(highestLevelNode, getTargetDiagram(subState))) {
            return highestLevelNode;
        }
        return null;
    }

    private boolean isContainsChild(final JomtTreeNode node, final UDiagram targetDiagram) {
        for (Enumeration children = node.children(); children.hasMoreElements();) {
            JomtTreeNode nodeChild = (JomtTreeNode) children.nextElement();
            UModelElement nodeModel = getNodeModel(nodeChild);
            if (nodeModel == targetDiagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the node with the smallest tree level; ties keep the earliest, and an empty list gives
     * null.
     */
    private JomtTreeNode getHighestLevelNode(final List nodes) {
        JomtTreeNode highestLevelNode = null;
        int level = Integer.MAX_VALUE;
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            JomtTreeNode node = (JomtTreeNode) iter.next();
            if (node.getLevel() < level) {
                level = node.getLevel();
                highestLevelNode = node;
            }
        }
        return highestLevelNode;
    }

    /**
     * Drops table entries for state nodes that are detached or belong to another tree. Only the
     * lists change, not the keys, so iterating over the key set stays valid.
     */
    private void clearInvalidNodes() {
        for (Iterator iterator = this.table.keySet().iterator(); iterator.hasNext();) {
            UModelElement umodel = (UModelElement) iterator.next();
            if (umodel instanceof USubmachineState) {
                List nodeList = getTreeNodes(umodel);
                Object[] nodes = nodeList.toArray();
                for (int i = 0; i < nodes.length; i++) {
                    JomtTreeNode node = (JomtTreeNode) nodes[i];
                    if (node.getParent() == null || node.getRoot() != this.root) {
                        removeNodeFromTable(umodel, node);
                    }
                }
            }
        }
    }

    /**
     * Keys are copied first, because addTreeNode can add table entries during the loop.
     */
    private void refreshTree() {
        clearInvalidNodes();
        Object[] umodels = this.table.keySet().toArray();
        for (int i = 0; i < umodels.length; i++) {
            UModelElement umodel = (UModelElement) umodels[i];
            // A state left with no nodes is placed again: its target diagram is added first, then
            // the state, so it can find a position through its parents.
            if (umodel instanceof USubmachineState && getTreeNodes(umodel).isEmpty()) {
                addTreeNode(getTargetDiagram((USubmachineState) umodel));
                addTreeNode(umodel);
            }
        }
    }
}
