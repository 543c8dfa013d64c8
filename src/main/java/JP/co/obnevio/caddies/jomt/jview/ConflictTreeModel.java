/*
 * Builds the Swing tree for a merge between a base and a compared model root, and indexes the
 * difference items against its nodes. The constructor stores per-root element lists and a
 * base-side id map. buildTree then fills the tree from the root model's displayable elements and
 * diagrams, and adds nodes, with any missing owners and contents, for difference items whose
 * elements are not shown yet. Only after that does it build the item and related indexes, since
 * both record only elements that have a node. Optional pruning and marking follow, all sharing
 * nodeByElement.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;

/**
 * マージツリーモデル
 */
public class ConflictTreeModel extends DefaultTreeModel {

    /**
     * コンストラクタ
     * @param baseRoot マージ元のモデルのdocItem
     * @param comparedRoot マージ先のモデルのdocItem
     * @param rootNode ツリーのルートノード
     * @param items ツリー構築アイテムリスト
     * @param isAllShow すべて表示指定
     */
    public ConflictTreeModel(
            EntityRoot baseRoot,
            EntityRoot comparedRoot,
            JomtTreeNode rootNode,
            List items,
            boolean isAllShow) {

        // The root node must already hold a ModelElementUserObject whose element is a UModel,
        // because buildTree casts it to one.
        super(rootNode);

        // Each root's list is stored under that root, so findOwnerElement can pass the matching
        // list to ModelQueries.findOwningPackage when it resolves owners on the base or the
        // compared side.
        List elements = ModelQueries.collectAllBehaviors(baseRoot);
        List temp = ModelQueries.collectAllBehaviors(comparedRoot);
        elementsByRoot.put(baseRoot, elements);
		elementsByRoot.put(comparedRoot, temp);

        items_ = items;
        baseRoot_ = baseRoot;
        comparedRoot_ = comparedRoot;
        // The id map is built from the base root only, so id lookups in findParentNode and
        // isRelevantItem turn a compared-side element into the base element with the same id.
        elementsById_ = ModelQueries.mapElementsById(baseRoot_);
        // buildTree reads items_, both roots and the id map, so it must run after they are
        // assigned.
        buildTree(rootNode, isAllShow);
    }

    /**
     * モデル要素をキー、JomtTreeNode を値とするマップを返します。
     *
     * @return マップ
     */
    public Map getNodeByElement() {
        // Returns the field itself, so changes made through it alter the map that the indexes and
        // the pruning rely on.
        return nodeByElement;
    }

    /**
     * 指定されたモデル要素のノードを含む部分木に存在する全ノードのモデル要素のリストを返します。
     *
     * @param element 対象モデル要素
     * @return リスト
     */
    public List getItemsFor(UModelElement element) {
        List list = new ArrayList();
        // An element without a node passes null to collectSubtree and gets an empty list back.
        // Every node in the subtree is assumed to hold a ModelElementUserObject.
        for (JomtTreeNode node : (List<JomtTreeNode>) collectSubtree((JomtTreeNode) nodeByElement.get(element))) {
            list.add(((ModelElementUserObject) node.getUserObject()).getElement());
        }
        return list;
    }

    /**
     * 指定されたノードを含む部分木に存在する全ノードのリストを返します。
     *
     * @param node ノード
     * @return ノードのリスト
     */
    private List collectSubtree(JomtTreeNode node) {
        // Pre-order walk: the node first, then each child's subtree in child index order. For root
        // A with children B (which holds D) and C, the result is A, B, D, C.
        List list = new ArrayList();
        if (node != null) {
            list.add(node);
            for (int i = 0; i < node.getChildCount(); i++) {
                list.addAll(collectSubtree((JomtTreeNode)node.getChildAt(i)));
            }
        }
        return list;
    }

    /**
     * ツリーを構築します。
     * モデルパッケージをルートとする要素ツリーを構築したのち、
     * 差分項目を追加、その後、不要なノードを削除します。
     * @param rootNode rootNode
	 * @param isAllShow isAllShow
     */
	private void buildTree(JomtTreeNode rootNode, boolean isAllShow) {
        // The root element is registered first, so that elements whose owner is this model find
        // its node as their parent.
        UModel rootElm = (UModel) ((ModelElementUserObject) rootNode.getUserObject()).getElement();
        nodeByElement.put(rootElm, rootNode);

        // The base element tree goes in before the difference nodes, so addConflictNodes can skip
        // any element that already has a node and add only what is missing.
        addElementTree(rootElm);
        addConflictNodes();

        // Both indexes record only elements present in nodeByElement, so they must be built after
        // every node has been inserted. The related index is derived from the item index, so it
        // comes second.
        itemIndex_ = buildItemIndex();
        relatedIndex_ = buildRelatedIndex();

        if (!isAllShow) {
            // Pruning detaches nodes from the tree but leaves their entries in nodeByElement and
            // in both indexes.
            pruneNode(rootNode);
        }

        // Runs after pruning and still visits pruned elements, because it iterates nodeByElement
        // rather than the tree.
        markUnconflicted();
    }

    /**
     * 差分項目と関連しないノードに NotConflictNode 文字列を設定します。
     */
    private void markUnconflicted() {
        for (UModelElement element : (Set<UModelElement>) nodeByElement.keySet()) {
            Collection c = (Collection) itemIndex_.get(element);
            // An element with no directly indexed item is marked only when findItemFor found
            // nothing for it when its node was made. A node that already carries an item keeps
            // that item.
            if (c == null || c.isEmpty()) {
                ModelElementUserObject userObj = (ModelElementUserObject) ((JomtTreeNode) nodeByElement.get(element)).getUserObject();
                if (userObj.getObject() == null) {
                    userObj.setObject("NotConflictNode");
                }
            }
        }
    }

    /**
     * 差分のないノードを削除します。
     * @param node ノード
     */
    private void pruneNode(JomtTreeNode node) {
        // Walking children from last to first keeps removal by index safe: removing index 2 of
        // three children leaves indices 0 and 1 where they were. Only children that are kept are
        // descended into.
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            JomtTreeNode childNode = (JomtTreeNode) node.getChildAt(i);
            if (!hasConflict(childNode)) {
                node.remove(i);
            } else {
                pruneNode(childNode);
            }
        }
    }

    /**
     * 指定されたノードに差分があるかを判定します。
     * 次のいずれかに該当する場合、差分ありとします。
     * (1) 関連インデックスに自ノードの要素の差分アイテムがある
     * (2) 有効な差分アイテムの要素が自ノードの要素と等しい
     * (3) 配下のノードに差分がある
     * @param node 差分を判定するノード
     * @return 差分ありの場合はtrue、なしの場合はfalse
     */
    private boolean hasConflict(JomtTreeNode node) {
        //関連インデックスに差分アイテムがあるかチェックする
        ModelElementUserObject userObj = (ModelElementUserObject) node.getUserObject();
        // A non-empty related entry already covers items indexed on this element or on any element
        // below it, so most conflicting branches are kept by this check alone.
        if (getRelatedIndex().containsKey(userObj.getElement()) && !((Collection) getRelatedIndex().get(userObj.getElement())).isEmpty()) {
            return true;
        }

        // Items are compared by identity with this node's element. Inactive items are ignored
        // here, as they are in the index.
        for (Object obj : items_) {
            DiffItem item = (DiffItem) obj;
            if (!item.isActive()) {
                continue;
            }
            if (item instanceof DependencyLinkItem) {

                //基準側または比較側の要素が自ノードの要素であれば差分ありとする
                if (item.getBaseObject() == userObj.getElement()
                        || item.getComparedObject() == userObj.getElement()) {
                    return true;
                }
            } else if (item instanceof ContainerDiffItem) {
                //オーナーシップが所有する要素が自ノードの要素であれば差分ありとする
                UElementOwnership uOwner = (UElementOwnership) item.getBaseObject();
                // Either ownership side may be null, so each is checked before its owned element
                // is read.
                UElementOwnership cOwner = (UElementOwnership) item.getComparedObject();
                if ((uOwner != null && uOwner.getOwnedElement() == userObj.getElement())
                        || (cOwner != null && cOwner.getOwnedElement() == userObj.getElement())) {
                    return true;
                }
            }
        }

        //差分ノードを含む場合に、その配下がすべて削除対象となって木がそこで切れてしまうので、
        //子ノードに差分があれば、自ノードもそのまま残すようにします
        for (int i = 0; i < node.getChildCount(); i++) {
            JomtTreeNode childNode = (JomtTreeNode) node.getChildAt(i);
            if (hasConflict(childNode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 要素の階層ツリーを構築します。
     * @param element 対象要素
     */
    private void addElementTree(UModelElement element) {
        //モデルの場合はスキップする
        if (element != ModelQueries.getCurrentProjectModel()
                && isDisplayable(element)) {
            // The current project model gets no node of its own here. Every other displayable
            // element is added under its owner's node, which already exists because a parent is
            // visited before its children.
            addNodeFor(element);
        }

        // Only displayable children are descended into, so a classifier with no diagram anywhere
        // below it hides its whole subtree. The element passed in is walked even when it is not
        // itself displayable.
        if (element instanceof UNamespace) {
            List children = ((UNamespace) element).getAllOwnedElements();

            for (int i = 0; i < children.size(); i++) {
                Object obj = children.get(i);
                //表示対象の子要素を再帰的に追加する
                if ((obj instanceof UModelElement && isDisplayable((UModelElement) obj))) {
                    UModelElement child = (UModelElement) obj;
                    addElementTree(child);
                }
            }
        }

        // Diagrams are added after the owned elements and their subtrees; one the element owns has its node already.
        for (UDiagram diagram : (List<UDiagram>) collectDiagrams(element)) {
            if (!nodeByElement.containsKey(diagram)) {
                // addNodeFor puts the diagram under the node of getParentElement's result, which
                // for a diagram without a namespace is its SimpleDiagram parent.
                addNodeFor(diagram);
            }
        }
    }

    /**
     * 指定された要素のノードを作成し、ツリーに追加します。
     * ツリーにノードを追加するのみで、配下のノードを探索するような処理は行わないため、
     * 配下のノードも追加するときは addElementTree メソッドを利用します。
     * @param element 対象要素
     */
    private void addNodeFor(UModelElement element) {
        // createNode returns null for a UClassifierInState or for an attribute without an owner,
        // so such elements get no node.
        JomtTreeNode newNode = createNode(element);
        if (newNode == null) {
            return;
        }

        ModelElementUserObject userObj = (ModelElementUserObject) newNode.getUserObject();
        // Stores the first matching difference item, or null. A null object is what
        // markUnconflicted later replaces with its marker string.
        userObj.setObject(findItemFor(element));
        String nodeType = newNode.getModelType();
        // With robust set to true, only the node of the owner that getParentElement resolves is
        // accepted.
        JomtTreeNode parentNode = findParentNode(element, true);

        // If no type was set or the owner has no node, the new node is discarded and the element
        // stays out of nodeByElement. Its children then find no parent node either.
        if (nodeType != null && parentNode != null) {
            int index = parentNode.getAddIndexWithSorting(element, nodeType);
            insertNodeInto(newNode, parentNode, index);
            nodeByElement.put(element, newNode);
        }
    }

    /**
     * 指定されたパラメータに基づいて要素のオーナーが含まれるノードを返します。
     * @param element 要素
     * @param robust オーナーのノードのみを参照する場合はtrue、Idや関連の差分アイテムからも探索する場合はfalse
     * @return ノード
     */
    private JomtTreeNode findParentNode(UModelElement element, boolean robust) {
        // The non-robust lookup tries, in turn: the owner's own node; the base element with the
        // owner's id, provided neither it nor the owner lies under an ownership held by a
        // ContainerDiffItem; then the base side of an AssociationLinkItem whose compared side is
        // the owner and whose two sides have the same class.
        if (!robust) {
            UModelElement parent = getParentElement(element);
            // A null owner ends the search at once.
            if (parent == null) {
                return null;
            } else if (getNode(parent) != null) {
                return getNode(parent);
            }
            // Example: a compared-side package with no node, whose id matches a base package that
            // has one, resolves to that base package's node. This fails if either package is under
            // a ContainerDiffItem ownership.
            Object matched = lookupById(parent.getId());
            if (matched instanceof UModelElement) {
                UModelElement matchingParent = (UModelElement) matched;
                if (!isOwnedChain(matchingParent) && !isOwnedChain(parent)) {
                    if (getNode(matchingParent) != null) {
                        return getNode(matchingParent);
                    }
                }
            }
            for (Object obj : items_) {
                if (!(obj instanceof AssociationLinkItem)) {
                    continue;
                }
                AssociationLinkItem item = (AssociationLinkItem) obj;
                if (item.getComparedObject() != parent) {
                    continue;
                }
                Class clsA = item.getBaseObject().getClass();
                Class clsB = item.getComparedObject().getClass();
                if (clsA.equals(clsB)) {
                    // The first such link ends the search, even when its base object has no node
                    // and null is returned.
                    return getNode((UModelElement)item.getBaseObject());
                }
            }
            return null;
        } else {
            return getNode(getParentElement(element));
        }
    }

    /**
     * ModelQueries のマップからIDに対応する要素を取得します。
     */
    private Object lookupById(String id) {
        return elementsById_.get(id);
    }

    /**
     * 要素自身または上位の要素が独立差分内のオーナーシップによって管理されているかどうかを取得します。
     */
    private boolean isOwnedChain(UModelElement element) {
        // Walks up through getParentElement until it returns null. For a class C inside package P,
        // the result is true when a ContainerDiffItem ownership owns C, P or any owner above them.
        UModelElement parent = element;
        while (parent != null) {
            if (isOwnedByOwnership(parent)) {
                return true;
            }
            parent = getParentElement(parent);

        }
        return false;
    }

    /**
     * 要素が独立差分内のオーナーシップによって管理されているかどうかを取得します
     */
    private boolean isOwnedByOwnership(UModelElement element) {
        // Unlike hasConflict, this scan does not skip inactive items.
        for (Object obj : items_) {
            if (!(obj instanceof ContainerDiffItem)) {
                continue;
            }

            ContainerDiffItem item = (ContainerDiffItem) obj;

            UElementOwnership uElementOwner = (UElementOwnership)  item.getBaseObject();
            UElementOwnership cOwner = (UElementOwnership)  item.getComparedObject();
            if ((uElementOwner != null && uElementOwner.getOwnedElement() == element)
                    || (cOwner != null && cOwner.getOwnedElement() == element)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the element has no node.
     */
    private JomtTreeNode getNode(UModelElement element) {
        return (JomtTreeNode) nodeByElement.get(element);
    }

    /**
     * UModelElement から JomtTreeNode を作成します。
     * @param element UModelElement のサブインターフェイスのインスタンス
     * @return JomtTreeNode
     */
    private JomtTreeNode createNode(UModelElement element) {
        // The node's type string is chosen from the element's kind. An element of none of the
        // listed kinds keeps the node's initial model type.
        ModelElementUserObject userObj = new ModelElementUserObject(element);
        JomtTreeNode node = new JomtTreeNode(userObj);

        if (element instanceof UPackage) {
            node.setModelType("package");
        } else if (element instanceof UModel) {
            node.setModelType("model");
        } else if (element instanceof UClassifier) {
            // Specific classifier kinds are tested before the generic branch, so an artifact is
            // typed "artifact" whatever stereotype it carries.
            if (element instanceof UArtifact) {
                node.setModelType("artifact");
            } else if (element instanceof UComponent) {
                node.setModelType("component");
            } else if (element instanceof UNode) {
                node.setModelType("node");
            } else if (element instanceof USubsystem) {
                node.setModelType("subsystem");
            } else if (element instanceof UUseCase) {
                node.setModelType("usecase");
            } else if (element instanceof UClassifierInState) {
                return null;
            } else {
                // A generic classifier starts as "class", a stereotype may change that, and the ER
                // checks applied afterwards override both. Example: a classifier stereotyped
                // "interface" that ERModelUtils reports as a data store ends up as "datastore".
                node.setModelType("class");

                //ActorかInterfaceの可能性がある
                UStereotype stereo = element.getStereotype();
                // Only the exact, case-sensitive names "actor" and "interface" change the type.
                if (stereo != null) {
                    String stereoStr = stereo.getNameString();
                    if (stereoStr.equals("actor")) {
                        node.setModelType("actor");
                    } else if (stereoStr.equals("interface")) {
                        node.setModelType("interface");
                    }
                }

                //外部実体かチェック
                if (ERModelUtils.isExternalEntity((UClassifier) element)) {
                    node.setModelType("external entity");
                //データストアかチェック
                } else if (ERModelUtils.isDataStore((UClassifier) element)) {
                    node.setModelType("datastore");
                //Requirementかチェック
                } else if (ERModelUtils.isRequirement((UClassifier) element)) {
                    node.setModelType("requirement");
                //テストケースかチェック
                } else if (ERModelUtils.isTestCase((UClassifier) element)) {
                    node.setModelType("test case");
                }
            }
        } else if (element instanceof UAttribute) {
            UAttribute attr = (UAttribute) element;
            // An attribute without an owner cannot be placed, so no node is made.
            if (attr.getOwner() == null) {
                return null;
            }
            node.setModelType("attribute");
        } else if (element instanceof UOperation) {
            node.setModelType("method");
        } else if (element instanceof UDiagram) {
            // Diagram nodes use the diagram's own type string as their model type.
            node.setModelType(((UDiagram) element).getDiagramType());
        }

        return node;
    }

    /**
     * 要素が持つ図をリストで返します。
     * @param element UModelElement のサブインターフェイスのインスタンス
     * @return 図のリスト
     */
    private List collectDiagrams(UModelElement element) {
        // The lists are concatenated in this order (collaboration, state machine, ER) without
        // removing duplicates.
        List list = new ArrayList();
        list.addAll(collectCollaborationDiagrams(element));
        list.addAll(collectStateMachineDiagrams(element));
        list.addAll(collectERDiagrams(element));
        return list;
    }

    /**
     * ERスキーマの配下の図をリストで返します。
     * @param element ERモデル
     * @return 図のリスト
     */
    private List collectERDiagrams(UModelElement element) {
        List list = new ArrayList();
        // Only a model yields ER diagrams, and only when its SimpleModel says it is an ER model.
        // The diagrams then come from its ER schema package.
        if (element instanceof UModel) {
            SimpleModel simpleModel = (SimpleModel) SimpleUmlUtil.getSimpleUml(element);
            if (simpleModel.isERModel()) {
                UModelElement elm = simpleModel.getERSchema();
                SimplePackage schema = (SimplePackage) SimpleUmlUtil.getSimpleUml(elm);
                // The schema is skipped when getSimpleUml returned nothing for the schema element.
                if (schema != null) {
                    list.addAll(schema.getDiagrams());
                }
            }
        }
        return list;
    }

    /**
     * ステートマシン図をリストで返します。
     * ステートマシン図は behavior 属性の値にのみ存在します。
     * @param element UModelElement を実装した UML2 要素
     * @return List ステートマシン図のリスト
     */
    private List collectStateMachineDiagrams(UModelElement element) {
        List list = new ArrayList();
        Collection behaviors = (Collection) element.getBehavior();
        // Each behavior is handled as a UStateMachine, and one without a diagram adds nothing.
        if (!behaviors.isEmpty()) {
            Iterator iterator = behaviors.iterator();
            while (iterator.hasNext()) {
                UStateMachine behavior = (UStateMachine) iterator.next();
                if (behavior.getDiagram() != null) {
                    list.add(behavior.getDiagram());
                }
            }
        }
        return list;
    }

    /**
     * コラボレーション図をリストで返します。
     * クラス、操作に対応します。
     * @param element UModelElement を実装した UML2 要素
     * @return List コラボレーション図のリスト
     */
    private List collectCollaborationDiagrams(UModelElement element) {
        List list = new ArrayList();
        Collection reps = null;
        // Classifiers and operations reach their diagrams through the collaborations that
        // represent them. For any other element reps stays null and the list is empty.
        if (element instanceof UClassifier) {
            UClassifier clsf = (UClassifier) element;
            reps = clsf.getRepresentedClassifierInv();

        } else if (element instanceof UOperation) {
            UOperation oper = (UOperation) element;
            reps = oper.getRepresentedOperationInv();
        }

        if (reps != null) {
            Iterator iterator = reps.iterator();
            while (iterator.hasNext()) {
                UCollaboration collab = (UCollaboration) iterator.next();
                UDiagram diagram = collab.getDiagram();
                if (diagram != null) {
                    list.add(diagram);
                }
            }
        }
        return list;
    }

    /**
     * Decides which elements get nodes during the owned-element walk. Diagrams always do, packages
     * do except the two ER kinds below, and classifiers and operations do only when a diagram can
     * be reached from them. Nothing else does, so attributes, for instance, never appear through
     * this walk.
     */
    private boolean isDisplayable(UModelElement elm) {
        //パッケージの場合は、ERデータタイプを格納しているモデルとデフォルトスキーマ以外のものを表示する
        if (elm instanceof UPackage) {
            if (elm instanceof UModel && SimpleModel.isERDataTypeModel((UModel) elm)) {
                return false;
            } else if (ERModelUtils.isDefaultSchema((UPackage) elm)) {
                return false;
            } else {
                return true;
            }

        } else if (elm instanceof UDiagram) {
            return true;

        } else if (elm instanceof UClassifier) {
            UClassifier clsf = (UClassifier) elm;

            // A classifier is shown only when some diagram is reachable through it, so the tree
            // keeps just the paths down to diagrams.
            if (this.hasDiagramDescendant(clsf)) {
                return true;
            }

        } else if (elm instanceof UOperation) {
            UOperation oper = (UOperation) elm;

            if (this.hasOperationDiagram(oper)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 自要素あるいは配下の要素が図を持つかを再帰的にチェックします。
     * @param clsf UClassifier を実装した UML2 要素
     * @return boolean 自要素あるいは配下の要素が図をもつならtrue、そうでなければfalse
     */
    private boolean hasDiagramDescendant(UClassifier clsf) {

        // Direct checks come first: an owned diagram, a behavior, or a representing collaboration.
        // Only then are nested classifiers and operations searched recursively. Example: class A
        // owning class B, whose operation has a behavior, makes A displayable.
        List allOwnedElements = clsf.getAllOwnedElements();
        for (Object obj : allOwnedElements) {
            if (obj instanceof UDiagram) {
                return true;
            }
        }
        if (!clsf.getBehavior().isEmpty()) {
            return true;
        } else if (!clsf.getRepresentedClassifierInv().isEmpty()) {
            return true;
        } else {
            for (Object obj : allOwnedElements) {
                if ((obj instanceof UClassifier && hasDiagramDescendant((UClassifier) obj))
                        || (obj instanceof UOperation && hasOperationDiagram((UOperation) obj))) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 操作が振る舞いまたはコラボレーションによる図を持つかをチェックします。
     * @param oper UOperation を実装した UML2 要素
     * @return boolean 図があればtrue、そうでなければfalse
     */
    private boolean hasOperationDiagram(UOperation oper) {
        // An operation has a diagram path when it has a behavior or is represented by a
        // collaboration.
        if (!oper.getBehavior().isEmpty()) {
            return true;
        } else if (!oper.getRepresentedOperationInv().isEmpty()) {
            return true;
        }

        return false;
    }




    /**
     * 差分リストから差分アイテムを取得し、それに該当するUModelElementを取得します。
     * 新規追加の場合は、モデルツリーにノードがないので追加します。
     */
    private void addConflictNodes() {
        // Every relevant item is considered, active or not. Elements that already have nodes are
        // skipped, so an element added for one item is not added again for a later one.
        for (Object obj : items_) {
            DiffItem item = (DiffItem) obj;
            if (!isRelevantItem(item)) {
                continue;
            }

            UModelElement element = getItemElement(item);
            if (getNode(element) != null) {
                continue;
            }

            // Inserts the element, adding its missing owners first where needed, and then adds its
            // displayable contents and diagrams beneath it.
            insertWithParents(element);

            addChildrenNodes(element);
        }
    }

    /**
     * 指定された差分アイテムが関連として有効かを判定します。
     * 以下のように判定します。
     *
     * ・DependencyLinkItem で、基準側要素がnullで、かつ、比較先要素(マージ先要素)が表示対象のUModelElementであれば有効
     * ・ContainerDiffItem で、比較先のオーナーシップがnullでなく、その所有要素が表示対象であれば有効
     * ・AssociationLinkItem で、基準側と比較側のクラスが異なれば有効
     * ・DependencyDiffItem で、基準側と比較側で図の親要素が異なれば有効
     *
     * @param item 判定する差分アイテム
     * @return 有効の場合はtrue、無効の場合はfalse
     */
    private boolean isRelevantItem(DiffItem item) {
        // A DependencyLinkItem counts only when its base side is null and its compared side is a
        // displayable model element.
        if (item instanceof DependencyLinkItem) {
            if (item.getBaseObject() == null
                    && item.getComparedObject() instanceof UModelElement
                    && isDisplayable((UModelElement) item.getComparedObject())) {

                return true;
            }
        } else if (item instanceof ContainerDiffItem) {
            // The compared ownership must exist and own a displayable element. This is what lets
            // getItemElement dereference it later.
            UElementOwnership cOwner = (UElementOwnership) item.getComparedObject();
            if (cOwner == null) {
                return false;
            } else if (!isDisplayable(cOwner.getOwnedElement())) {
                return false;
            }

            return true;
        } else if (item instanceof AssociationLinkItem) {
            //同じクラスを指定したものは抽出しない
            Class clsA = item.getBaseObject().getClass();
            // Only the runtime classes are compared: a base class linked to a compared package is
            // kept, while two packages are left out.
            Class clsB = item.getComparedObject().getClass();
            if (!clsA.equals(clsB)) {
                return true;
            }
        } else if (item instanceof DependencyDiffItem) {
            // The base diagram's parent is resolved in the base root and the compared diagram's
            // parent in the compared root. The latter is mapped to a base element, by id or else
            // through an association link, before the identity comparison.
            UDiagram cDiag = (UDiagram) item.getBaseObject();
            UDiagram bDiag = (UDiagram) item.getComparedObject();
            //基準側と比較側で図の親要素が異なる場合のみ抽出する
            UModelElement cEle = findDiagramParent(baseRoot_, cDiag);
            UModelElement bEle = findDiagramParent(comparedRoot_, bDiag);
            Object bTarget = findLinkedTarget(bEle, elementsById_);
            // The item is relevant when the mapped compared parent is not the same object as the
            // base parent, which includes the case where only one of them is null.
            if (cEle != bTarget) {
                return true;
            }
        }

        return false;
    }

    /**
     * 指定されたEntityRootを一時的に設定して、図の親要素を取得します。
     * @param root EntityRoot
     * @param diagram 親要素を取得したい図
     * @return 図の親要素
     */
    private UModelElement findDiagramParent(EntityRoot root, UDiagram diagram) {
        // The project's store is pointed at the requested root, so SimpleUmlUtil resolves the
        // diagram within that model. The previous root is put back before returning.
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        EntityRoot r = doc.getRoot();
        doc.setRoot(root);
        SimpleUmlUtil.setEntityStore(doc);

        UModelElement parent = ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram)).getParent();
        doc.setRoot(r);
        return parent;
    }

    /**
     * 指定された差分アイテムの出力要素を取得します。
     * 差分種別が ContainerDiffItem のときはマージ先の UElementOwnership.getOwnedElementを返します。
     * それ以外の場合は比較先要素(マージ先要素)が UModelELement を実装していればそれを、
     * 実装していなければnullを返します。
     * @param item 差分アイテム、nullは許容しません。
     * @return 差分アイテム単位での出力要素
     */
    private UModelElement getItemElement(DiffItem item) {
        // The compared ownership is dereferenced without a null check. addConflictNodes calls this
        // only after isRelevantItem has rejected a null compared ownership.
        if (item instanceof ContainerDiffItem) {
            return ((UElementOwnership) item.getComparedObject()).getOwnedElement();
        } else if (item.getComparedObject() instanceof UModelElement) {
            // For other item kinds, a compared object that is not a model element gives null.
            return (UModelElement) item.getComparedObject();
        } else {
            return null;
        }
    }

    /**
     * 指定された要素及び指定された要素のオーナーを新たに要素ツリーに追加します。
     * オーナーのノードがツリー上に見つからない場合は、先にオーナーを追加します。
     * それでも親ノードが見つからない場合、自分自身はノード追加しません。
     * @param element 要素
     */
    private void insertWithParents(UModelElement element) {
    	UModelElement e = element;

        // The node is created before the owner chain is touched, so an element that createNode
        // cannot handle returns before any owner is added.
        JomtTreeNode node = createNode(e);
        //ノードを作成できない要素はスキップする
        if (node == null) {
            return;
        }
        ModelElementUserObject userObj = (ModelElementUserObject) node.getUserObject();
        userObj.setObject(findItemFor(element));

        if (findParentNode(e, false) == null) {
            // When no parent node is found, the owner chain is inserted first, recursively, until
            // an owner with a node, or no owner, is reached. Example: class C in a new package P
            // under model M: P is inserted under M's node, then C under P's.
            UModelElement parent = getParentElement(element);
            if (parent != null) {
                insertWithParents(parent);
            }
        }

        String nodeType = node.getModelType();
        // The parent is looked up again because the recursive call may have just created it. If it
        // is still missing, the element is not added.
        JomtTreeNode parentNode = findParentNode(e, false);

        if (nodeType != null && parentNode != null) {
            int index = parentNode.getAddIndexWithSorting(element, nodeType);
            insertNodeInto(node, parentNode, index);
            nodeByElement.put(element, node);
        }
    }

    /**
     * 指定された要素のオーナーを取得します。
     * オーナーを取得できない場合はnullを返します。
     * @param element 指定要素
     * @return UModelElement
     */
    private UModelElement getParentElement(UModelElement element) {
        // A diagram whose namespace is null falls back to its SimpleDiagram parent.
        UModelElement ownerElement = element.getNamespace();
        if (ownerElement == null) {
            // 図は所属Namespaceがnullなので、SimpleDiagramの親要素を返す
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
            // Only diagrams use this fallback; any other element with no namespace returns null.
            if (element instanceof UDiagram) {
                return ((SimpleDiagram) simpleUml).getParent();
            }
        }
        //デフォルトパッケージを親にもつものは、その親がデフォルトパッケージの親となる(同じキーとなる)
        if ((ownerElement instanceof UPackage && ERModelUtils.isDefaultSchema((UPackage) ownerElement))
                || (ownerElement instanceof UModel && SimpleModel.isERDataTypeModel((UModel) ownerElement))) {
            // Example: a table in the default ER schema S under model M returns M, because S is
            // skipped. The skip repeats while the owner is again one of these kinds.
            ownerElement = getParentElement(ownerElement);
        }

        return ownerElement;
    }

    /**
     * Adds the whole displayable subtree below an element just inserted for a difference item.
     * Unlike addElementTree, it does not skip the current model, and it adds diagrams without
     * first looking them up in nodeByElement.
     */
    private void addChildrenNodes(UModelElement elm) {
        if (elm instanceof UNamespace) {
            List children = ((UNamespace) elm).getAllOwnedElements();

            for (int i = 0; i < children.size(); i++) {
                Object obj = children.get(i);
                //表示対象の子要素のノードを追加し、その配下も再帰的に追加する
                if ((obj instanceof UModelElement
                        && isDisplayable((UModelElement) obj))) {

                    UModelElement child = (UModelElement) obj;
                    addNodeOnly(child);
                    // Descent continues even when the child's own node could not be made.
                    addChildrenNodes(child);
                }
            }
        }

        for (UDiagram diagram : (List<UDiagram>) collectDiagrams(elm)) {
            addNodeOnly(diagram);
        }
    }

    private void addNodeOnly(UModelElement element) {
        // Follows the same steps as addNodeFor: the parent must be the owner's existing node,
        // otherwise the element is not registered.
        JomtTreeNode newNode = createNode(element);
        if (newNode == null) {
            return;
        }

        ModelElementUserObject userObj = (ModelElementUserObject) newNode.getUserObject();
        userObj.setObject(findItemFor(element));

        String nodeType = newNode.getModelType();
        JomtTreeNode parentNode = findParentNode(element, true);
        if (nodeType != null && parentNode != null) {
            int index = parentNode.getAddIndexWithSorting(element, nodeType);
            insertNodeInto(newNode, parentNode, index);
            nodeByElement.put(element, newNode);
        }
    }

    /**
     * 要素をキーとする差分アイテムのマップです。
     * 配下のノードの要素に関係する差分アイテムも含みます。
     * @return マップ
     */
    private Map buildRelatedIndex() {
        // Each element's entry is the union of the item index entries of every element in its
        // subtree. Example: package P holds class C; item X indexed on C and Y on P give P → {X,
        // Y} and C → {X}. An element with nothing indexed in its subtree gets no entry.
        if (itemIndex_ == null) {
            itemIndex_ = buildItemIndex();
        }
        Map related = new HashMap();
        Set elements = nodeByElement.keySet();
        for (UModelElement element : (Set<UModelElement>) elements) {
            // getItemsFor walks the subtree from nodeByElement, so every element is visited once
            // for itself and once for each of its ancestors.
            List list = getItemsFor(element);
            for (UModelElement e : (List<UModelElement>) list) {
                if (itemIndex_.containsKey(e)) {
                    Collection col = (Collection) itemIndex_.get(e);
                    if (!related.containsKey(element)) {
                        related.put(element, new HashSet());
                    }
                    ((Collection) related.get(element)).addAll(col);
                }
            }
        }
        return related;
    }

    private Map buildItemIndex() {

        // A separate id map from the base root, used for the compared-side fallback below.
        Map elementsById = ModelQueries.mapElementsById(baseRoot_);

        // インデックスを構築します。
        Map index = new HashMap();
        for (Object obj : items_) {
            DiffItem item = (DiffItem) obj;
            // Inactive items are never indexed, so they cannot mark a node as conflicting through
            // either index.
            if (!item.isActive()) {
                continue;
            }
            Object o1 = item.getBaseObject();
            Object o2 = item.getComparedObject();
            // When either side is a package, diagram, classifier or operation, the item is indexed
            // under each side that has a node.
            if (o1 instanceof UPackage || o1 instanceof UDiagram
            || o1 instanceof UClassifier || o1 instanceof UOperation || o2 instanceof UPackage
                    || o2 instanceof UDiagram || o2 instanceof UClassifier || o2 instanceof UOperation) {
                //差分アイテムの表側と裏側双方をチェックしています。
                if (nodeByElement.containsKey(o1)) {
                    indexItem(index, o1, item);
                }
                if (nodeByElement.containsKey(o2)) {
                    indexItem(index, o2, item);
                }
            }

            //パッケージの独立差分の場合に、そのオーナーシップを見てインデックスを付けます
            if (isPackageOwnership(item)) {
                UElementOwnership uOwner = (UElementOwnership)  o1;
                UElementOwnership cOwner = (UElementOwnership)  o2;
                UModelElement uEle = uOwner == null ? null : uOwner.getOwnedElement();
                UModelElement cEle = cOwner == null ? null : cOwner.getOwnedElement();
                if (nodeByElement.containsKey(uEle)) {
                    indexItem(index, uEle, item);
                }
                if (nodeByElement.containsKey(cEle)) {
                    indexItem(index, cEle, item);
                }
            }

            // A base side that is neither a package nor a diagram, outside package-ownership
            // items, is also indexed under its owner in the base root. A classifier's item
            // therefore lands on both the classifier and its owner.
            if (!(o1 instanceof UPackage) && !(o1 instanceof UDiagram) && !isPackageOwnership(item)) {
                UModelElement owner = findOwnerElement(baseRoot_, o1);
                if (nodeByElement.containsKey(owner)) {
                    indexItem(index, owner, item);
                }
            }

            // The compared side is handled the same way in the compared root. When that owner has
            // no node, it is mapped to a base element by id, or else through an association link,
            // and the item is indexed there instead.
            if (!(o2 instanceof UPackage) && !(o2 instanceof UDiagram) && !isPackageOwnership(item)) {
                UModelElement owner = findOwnerElement(comparedRoot_, o2);
                if (nodeByElement.containsKey(owner)) {
                    indexItem(index, owner, item);
                    // This continue skips only the fallback below, which is the last step of the
                    // loop.
                    continue;
                }

                Object linkedTarget = findLinkedTarget(owner, elementsById);
                if (nodeByElement.containsKey(linkedTarget)) {
                    indexItem(index, linkedTarget, item);
                }
            }
        }
        return index;
    }

    /**
     * 指定された差分アイテムが独立差分アイテムでかつ、メインオブジェクトがパッケージかを判断します。
     * @return boolean メインオブジェクトがパッケージで、かつ、独立差分アイテムのメインオブジェクトであればtrue、そうでなければfalseを返します
     */
    private boolean isPackageOwnership(DiffItem item) {
        // Any other item kind gives false. A null ownership contributes no owned element.
        if (item instanceof ContainerDiffItem) {
            UElementOwnership uOwner = (UElementOwnership)  item.getBaseObject();
            UElementOwnership cOwner = (UElementOwnership)  item.getComparedObject();
            UModelElement uEle = uOwner == null ? null : uOwner.getOwnedElement();
            UModelElement cEle = cOwner == null ? null : cOwner.getOwnedElement();
            // True when the owned element on either side is a package. A missing side has no
            // owned element.
            if (uEle instanceof UPackage || (uEle instanceof UPackage && cEle instanceof UPackage) || cEle instanceof UPackage) {
                return true;
            }
        }

        return false;
    }

    /**
     * 要素のオーナーを取得します。
     * 基準、比較それぞれのEntityRootに属する要素の一覧から取得します。
     */
    private UModelElement findOwnerElement(EntityRoot root, Object element) {
        UModelElement elm = null;
        // Instances and comments are placed by the diagram of their first presentation, or null
        // without presentations. Other elements are placed by the package ModelQueries finds in
        // that root's element list, presentations by their diagram, and anything else gets null.
        if (element instanceof UElement) {
            if (element instanceof UInstance || element instanceof UComment) {
                // インスタンスとコメントは、最初のプレゼンテーションが属する図を取得する。
                List presentations = ((UModelElement)element).getPresentations();
                if (presentations != null && !presentations.isEmpty()) {
                Object presentation = presentations.get(0);
                elm = ((IUPresentation)presentation).getDiagram();
                }
            } else {
                elm = ModelQueries.findOwningPackage((List)elementsByRoot.get(root), (UElement)element);
            }
        } else if(element instanceof IUPresentation) {
            elm = ((IUPresentation)element).getDiagram();
        }

        //デフォルトパッケージを親にもつものは、その親がデフォルトパッケージの親となる(同じキーとなる)
        if ((elm instanceof UPackage && ERModelUtils.isDefaultSchema((UPackage) elm))
                || (elm instanceof UModel && SimpleModel.isERDataTypeModel((UModel) elm))) {

            // Example: an element owned by the default ER schema resolves to the schema's own
            // owner. This repeats while the result is again one of these packages.
            elm = findOwnerElement(root, elm);
        }
        return elm;

    }

    private Object findLinkedTarget(UModelElement owner, Map elementsById) {
        // A null owner or map gives null.
        if (owner == null || elementsById == null) {
            return null;
        } else if (elementsById.get(owner.getId()) != null) {
            return elementsById.get(owner.getId());
        }

        for (DiffItem item : (List<DiffItem>) items_ ) {
            if (item instanceof AssociationLinkItem) {
                if (item.getBaseObject() == owner) {
                    return item.getComparedObject();
                } else if (item.getComparedObject() == owner) {
                    return item.getBaseObject();
                }
            }
        }

        return null;
    }

    /**
     * インデックスに差分アイテムを作成します。
     * @param index インデックス
     * @param object キー
     * @param item 差分アイテム
     */
    private void indexItem(Map index, Object object, DiffItem item) {
        // Calls with a null key or item are ignored, so callers can pass possibly-null owners
        // without checking them.
        if (index == null || object == null || item == null) {
            return;
        }

        if (itemTargets_ == null) {
            itemTargets_ = new HashMap();
        }

        // The link is recorded both ways: element to item in the given index, and item to element
        // in itemTargets_, which is created on first use.
        addToIndex(index, object, item);
        addToIndex(itemTargets_, item, object);
    }

    /**
     * 特定のキーに対して値をインデックスに追加します。
     * @param index インデックス
     * @param key キー
     * @param value 差分アイテム
     */
    private void addToIndex(Map index, Object key, Object value) {
        // Values are sets, so an item indexed twice under the same key (for example when both
        // sides are the same element) appears once.
        if (!index.containsKey(key)) {
            index.put(key, new HashSet());
        }
        ((Collection) index.get(key)).add(value);
    }

    /**
     * [key] 要素
     * [value] 要素および配下の要素と関係のある差分アイテムの集合
     * @return マップ
     */
    public Map getRelatedIndex() {
        // Set during construction; the live map itself is returned.
        return relatedIndex_;
    }

    /**
     * 要素をキー、要素と関係のある差分アイテムの集合を値とするマップを返します。
     * @return マップ
     */
    public Map getItemIndex() {
        return itemIndex_;
    }

    /**
     * 要素と直接関係のある差分アイテムのリストを返します。なければ空のリスト。
     * @param element モデル要素
     * @return 差分アイテムのリスト
     */
    public List getConflictsFor(UModelElement element) {
        // Returns a new list so callers cannot alter the index. An element with no entry gives an
        // empty list.
        Collection c = (Collection) itemIndex_.get(element);
        return c == null ? new ArrayList() : new ArrayList(c);
    }

    /**
     * 要素に関連した差分アイテムを探します。
     * @param element モデル要素
     * @return 差分アイテム。見つからなければnull。
     */
    private DiffItem findItemFor(UModelElement element) {
        // The first match in items_ order wins, active or not. Link and dependency items match
        // either side by identity; ContainerDiffItems match either ownership's owned element.
        for (Object obj : items_) {
            DiffItem item = (DiffItem) obj;
            if (item instanceof DependencyLinkItem || item instanceof AssociationLinkItem || item instanceof DependencyDiffItem) {
                if (item.getBaseObject() == element || item.getComparedObject() == element) {
                    return item;
                }
            } else if (item instanceof ContainerDiffItem) {
                if ((item.getBaseObject() != null && ((UElementOwnership) item.getBaseObject()).getOwnedElement() == element)
                        || (item.getComparedObject() != null && ((UElementOwnership) item.getComparedObject()).getOwnedElement() == element)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * モデル要素に対応するJomtTreeNodeインスタンスが格納されています。
     */
    private Map nodeByElement = new HashMap();
    /**
     * 差分アイテムのリストです。
     */
    private List items_;
    /**
     * 要素をIdをキーとして、参照可能なMapです。
     */
    private Map elementsById_;
    /**
     * 基準項目のEntityRoot(モデルのルート)です。
     */
    private EntityRoot baseRoot_;
    /**
     * 比較項目のEntityRoot(モデルのルート)です。
     */
    private EntityRoot comparedRoot_;
    /**
     * 要素から差分アイテムを引くためのマップです。
     */
    private Map itemIndex_;
    /**
     * 要素から配下の要素も含めて差分アイテムを引くためのマップです。
     */
    private Map relatedIndex_;
    /**
     * 差分アイテムとその参照している要素を格納しているマップです。
     */
    private Map itemTargets_;
    /**
     * EntityRootごとの要素リストです。
     */
    private Map elementsByRoot = new HashMap();

}
