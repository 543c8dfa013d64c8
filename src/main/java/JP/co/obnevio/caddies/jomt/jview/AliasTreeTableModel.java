/*
 * Keeps a tree table of model elements and diagram presentations in step with edits to the
 * project, showing each node's name, a type name and two alias values. update receives batches of
 * edit units and handles them in two phases. Additions and removals build or drop nodes at once.
 * Modified objects are gathered into a set and refreshed after the loop, through updateNodes and
 * updateNode, which re-sync child nodes and move a node when its owner changes. Nodes are found
 * through the inherited table map, where a key holds one node, or a List of nodes when the object
 * appears under several parents; removeFromTable keeps that shape. Cell edits are turned into
 * rename or alias commands and sent to the CommandDispatcher instead of changing the model here.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import com.fenralia.judebiz.model.FlowChartChecker;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetAliasCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewController;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;
import unnamed.Viewport;

/**
 * 多言語機能を提供するツリーテーブルモデル
 */
public class AliasTreeTableModel extends StructureTreeTableDynamicModel
        implements TreeModelUpdater {

    /**
     * このクラスのロガー。
     */
    private static final Logger logger = LoggerFactory.getLogger(AliasTreeTableModel.class);
    // getTreeNodeListでノードをソートするかどうか
    private boolean sorted = false;

    /**
     * コンストラクタ
     * @param masrerNode ツリーのルートノード
     * @param columnName テーブルの列名
     * @param columnGetter テーブルのGetter
     * @param columnSetter テーブルのSetter
     * @param columnType テーブルの列タイプ
     */
    @SuppressWarnings("rawtypes")
    public AliasTreeTableModel(
            TreeNode masrerNode,
            String columnName[],
            String columnGetter[],
            String columnSetter[],
            Class columnType[]
        ){
        // All column handling is left to the superclass, but getValue, isEditable and setValue
        // here treat column 0 as the name, 1 as the type name, and 2 and 3 as the first and second
        // alias, so the arrays must follow that order.
        super(masrerNode,
              columnName,
              columnGetter,
              columnSetter,
              columnType);
    }

    /**
     * モデルへの更新をツリーへ反映する。
     * @param events オブジェクトへの変更情報
     */
    @Override
    protected void update(EntityEditUnit[] events) {
        // A null batch is ignored, and then no nodeChanged on the root happens either.
        if (events == null) {
            return;
        }
        // pastModelElement collects objects added earlier in this batch, and futureModelElement
        // collects objects whose nodes must be refreshed once every event has been handled; both
        // are created only when first needed, so each may still be null when the loop ends.
        HashSet pastModelElement = null;
        HashSet futureModelElement = null;
        for (int i = 0; i < events.length; i++) {
            EntityEditUnit event = events[i];
            StateEditable artifact = event.getEntity();
            // Operation 0 adds, 1 modifies and 2 removes; any other code goes to
            // DebugFlags.impossibleAction and is otherwise skipped.
            switch (event.getOperation()) {
            case 0:
                // 追加された時ツリーノードを新規に作成
                if (artifact instanceof UModelElement) {
                    UModelElement modelElement = (UModelElement) artifact;
                    addTreeNode(modelElement);
                    if (pastModelElement == null) {
                        pastModelElement = new HashSet();
                    }
                    pastModelElement.add(modelElement);
                } else if (artifact instanceof IUPresentation) {
                    // Topics are checked before the general presentation case. They get their own
                    // node and child nodes, and the pending-modification set is passed along even
                    // though it may still be null at this point.
                    if (artifact instanceof IMMTopicPresentation) {
                        IMMTopicPresentation topic = (IMMTopicPresentation) artifact;
                        addTopicTreeNode(topic, futureModelElement);
                        addChildrenNodes(topic, futureModelElement);
                        if (pastModelElement == null) {
                            pastModelElement = new HashSet();
                        }
                        pastModelElement.add(topic);
                    } else {
                        IUPresentation p = (IUPresentation) artifact;
                        // Other presentations get a node only when their diagram is one of the
                        // five types isSupportedDiagram accepts, or when they are frames; a null
                        // diagram counts as unsupported.
                        if (isSupportedDiagram(p.getDiagram()) ||
                            artifact instanceof IFramePresentation) {
                            // 追加された時プレゼンテーションノードを新規に作成
                            addTreeNode(p, null);
                            if (pastModelElement == null) {
                                pastModelElement = new HashSet();
                            }
                            pastModelElement.add(p);
                        }
                    }
                }
                break;
            case 1:
                // 属性が変更された場合の制御
                if (!isModifyableObject(artifact)) {
                    break;
                }
                // Skipping depends on event order. A modify event that comes after the add of the
                // same object in the batch is ignored, but one that comes before the add is still
                // queued.
                if (pastModelElement != null
                        && pastModelElement.contains(artifact)) {
                    // addツリーノードを行った仮格納情報での変更は除外する
                    break;
                }
                if (futureModelElement == null) {
                    futureModelElement = new HashSet();
                }
                // Using a HashSet means that several modify events for one object in a batch cause
                // only one refresh.
                futureModelElement.add(artifact);
                break;
            case 2:
                // 削除された場合ツリーノードからの削除
                if (artifact instanceof UModelElement) {
                    UModelElement modelElement = (UModelElement) artifact;
                    removeTreeNode(modelElement);
                    // 変更仮格納にある場合は除外
                    if (futureModelElement != null && futureModelElement.contains(modelElement)) {
                        futureModelElement.remove(modelElement);
                    }
                } else if (artifact instanceof IUPresentation) {
                    // Only presentation kinds accepted by isPresentationSupported are removed
                    // here. Frames are not in that list, so a remove event for a frame does not
                    // reach removeTreeNode through this path.
                    if (isPresentationSupported((IUPresentation) artifact)) {
                        IUPresentation p = (IUPresentation) artifact;
                        removeTreeNode((Object) p);
                        // 変更仮格納にある場合は除外
                        if (futureModelElement != null && futureModelElement.contains(p)) {
                            futureModelElement.remove(p);
                        }
                    }
                }
                break;
            default:
                DebugFlags.impossibleAction();
                break;
            }
        }
        // 変更されたエレメントのノードを更新する
        if (futureModelElement != null) {
            Iterator modelIterator = futureModelElement.iterator();
            while (modelIterator.hasNext()) {
                Object object = modelIterator.next();
                if (object instanceof UModelElement) {
                    UModelElement modelElement = (UModelElement) object;
                    updateNodes(modelElement);
                } else if (object instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) object;
                    super.modifyTreeNode(topic);
                } else if (object instanceof IUPresentation) {
                    IUPresentation p = (IUPresentation) object;
                    updateNodes(p);
                }
            }
        }

        // Telling the model that the root changed makes the view repaint after the whole batch,
        // even when no event touched the tree.
        nodeChanged(root);
    }

    /**
     * The view's alias component is cast to TableViewController, so any view whose alias component
     * is another kind fails here with a ClassCastException.
     */
    @Override
    protected JTree getTree(PrimaryView view) {
        // 一覧表示のツリーを返す
        TreeTable host = ((TableViewController) view.getAliasComponent()).getTreeHost();
        return host.getTree();
    }

    /**
     * ツリー追加を許可するオブジェクトかどうかを判定する
     * @param artifact mdlオブジェクト
     * @return 許可するオブジェクトかどうか
     */
    @Override
    protected boolean isModifyableObject(Object artifact) {

        // Only modify events for these kinds are queued by update. The set is not the same as
        // isPresentationSupported: it has model kinds such as ports and frame presentations, but
        // lacks package and model presentations.
        if(artifact instanceof UClassifier
                || artifact instanceof IClassifierPresentation
                || artifact instanceof ISubsystemPresentation
                || artifact instanceof UPackage          // パッケージ自身の変更
                || artifact instanceof UAttribute        // 属性
                || artifact instanceof UOperation        // 操作
                || artifact instanceof UParameter        // パラメータ
                || artifact instanceof UDiagram          // 図
                || artifact instanceof IAssociationPresentation
                || artifact instanceof UAssociation      // 関連
                || artifact instanceof UAssociationEnd   // 関連ロール
                || artifact instanceof UGeneralization   // 汎化
                || artifact instanceof IGeneralizationPresentation
                || artifact instanceof UUsage
                || artifact instanceof IUsagePresentation
                || artifact instanceof UDependency       // 依存
                || artifact instanceof IDependencyPresentation
                || artifact instanceof IMMTopicPresentation // トピック
                || artifact instanceof INotePresentation // ノート
                || artifact instanceof ITextPresentation
                || artifact instanceof UExtensionPoint   // 拡張点
                || artifact instanceof UExtend           // 拡張
                || artifact instanceof IExtendPresentation
                || artifact instanceof UInclude          // 包含
                || artifact instanceof IIncludePresentation
                || artifact instanceof UObject
                || artifact instanceof ULink
                || artifact instanceof ULinkEnd
                || artifact instanceof IObjectClassPresentation
                || artifact instanceof IObjectLinkPresentation
                || artifact instanceof UPort             //ポート
                || artifact instanceof IPortPresentation //ポートプレゼンテーション
                || artifact instanceof IPartPresentation //パートプレゼンテーション
                || artifact instanceof IConnectorPresentation //コネクタプレゼンテーション
                || artifact instanceof IFramePresentation // フレーム
                ) {
            return true;
        }
        return false;
    }

    /**
     * エイリアス対象としてサポートしているプレゼンテーションかどうかを判定する
     * @param pre プレゼンテーション
     * @return サポートしているプレゼンテーションかどうか
     */
    private boolean isPresentationSupported(IUPresentation pre) {
        // Used by update to decide whether a removed presentation's nodes are taken out; package
        // and model presentations are covered here although they are absent from
        // isModifyableObject.
        if(pre instanceof IClassifierPresentation
                || pre instanceof ISubsystemPresentation
                || pre instanceof IAssociationPresentation
                || pre instanceof IGeneralizationPresentation
                || pre instanceof IUsagePresentation
                || pre instanceof IDependencyPresentation
                || pre instanceof IMMTopicPresentation
                || pre instanceof INotePresentation
                || pre instanceof ITextPresentation
                || pre instanceof IExtendPresentation
                || pre instanceof IIncludePresentation
                || pre instanceof IObjectClassPresentation
                || pre instanceof IPackagePresentation
                || pre instanceof IModelPresentation
                || pre instanceof IObjectLinkPresentation
                || pre instanceof IPortPresentation //ポートプレゼンテーション
                || pre instanceof IPartPresentation //パートプレゼンテーション
                || pre instanceof IConnectorPresentation //コネクタプレゼンテーション
        ){
            return true;
        }
        return false;
    }

    /**
     * プレゼンテーションノードをツリーに追加する
     * @param presentation 追加するノード
     * @param parent       親ノード
     */
    @Override
    public void addTreeNode(IUPresentation presentation, JomtTreeNode parent) {
        // createTreeNode returns null when the presentation's alias group is disabled, when it is
        // an association-class anchor, or when its model is a classifier-in-state; in those cases
        // nothing is added, children included.
        IUPresentation pre = presentation;
        JomtTreeNode node = createTreeNode(pre);
        if (node == null) {
            return;
        }

        String modelType = node.getModelType();
        // With no parent given, the parent is looked up. A single node is used directly. A
        // non-empty List hands the whole insertion to addTreeNodes and returns, so the child
        // population below is not run here. An empty List leaves parent null.
        if (parent == null) {
            Object parentNodes = getParentNodes(pre);
            if (parentNodes instanceof JomtTreeNode) {
                parent = (JomtTreeNode) parentNodes;
            } else if (parentNodes instanceof List) {
                if (((List) parentNodes).size() != 0) {
                    addTreeNodes(presentation, (List) parentNodes);
                    return;
                }
            }
        }
        // A node is inserted only when createTreeNode gave it a model type and a parent is known.
        // Without those it is never attached, but the child steps below still run on the detached
        // node.
        if (modelType != null) {
            if (parent != null) {
                // If the parent already has a child for this presentation, the method stops before
                // inserting, so children are not added a second time either.
                if (parent.getChildNode(pre) != null) {
                    return;
                }

                // getAddIndex picks the position from the model and the type string. addToTable
                // registers the node under the presentation key so that later lookups, updates and
                // removals can find it.
                int index = parent.getAddIndex(pre.getModel(), modelType);
                parent.insert(node, index);
                addToTable(pre, node);
                reload(parent);
            }
        }
        // For a classifier presentation, its path presentations become child nodes through
        // recursion with this node as explicit parent. Then come attribute, operation and, for use
        // cases, extension-point nodes, each added with this node as parent. Last, parameter nodes
        // are hung under operation nodes.
        if (pre instanceof IClassifierPresentation) {
            List clients = ((IClassifierPresentation) pre).getClients();
            Iterator it = clients.iterator();
            while (it.hasNext()) {
                // 関連クラスのアンカーは対象外
                Object objectPre = it.next();
                // Association-class anchors are skipped here, and createTreeNode would return null
                // for them anyway.
                if(objectPre instanceof IPathPresentation
                        && !(objectPre instanceof IAssociationClassAnchorPresentation)
                ){
                    addTreeNode((IPathPresentation) objectPre, node);
                }
            }
            // Structural features are cast to UAttribute and behavioral features to UOperation, so
            // a classifier holding other feature kinds fails here.
            UClassifier classifier = (UClassifier) ((IClassifierPresentation) pre).getModel();
            Iterator itAttribute = classifier.getStructuralFeatures().iterator();
            while (itAttribute.hasNext()) {
                UAttribute attr = (UAttribute) itAttribute.next();
                addElementNode(attr, node);
            }
            Iterator itOperation = classifier.getBehavioralFeatures().iterator();
            while (itOperation.hasNext()) {
                UOperation operation = (UOperation) itOperation.next();
                addElementNode(operation, node);
            }

            if (pre instanceof IUseCasePresentation) {
                Iterator itSymbol = ((UUseCase) classifier).getExtensionPoints().iterator();
                while(itSymbol.hasNext()) {
                    UExtensionPoint point = (UExtensionPoint) itSymbol.next();
                    addElementNode(point, node);
                }
            }
            addParameterNodes(classifier);
        } else if (pre instanceof IObjectClassPresentation) {
            List clients = ((IObjectClassPresentation) pre).getClients();
            Iterator it = clients.iterator();
            while (it.hasNext()) {
                Object objectPre = it.next();
                if(objectPre instanceof IPathPresentation){
                    addTreeNode((IPathPresentation) objectPre, node);
                }
            }
        } else if (pre instanceof IAssociationPresentation) {
            // Connector presentations enter this branch but get no end nodes; only plain
            // association presentations get their ends through addAssociationNodes.
            if(!(pre instanceof IConnectorPresentation)){
                UAssociation association = (UAssociation) pre.getModel();
                addAssociationNodes(association, node);
            }
        } else if (pre instanceof IObjectLinkPresentation) {
            // A link presentation's node gets the node of the link end on the far side of the
            // object it sits under.
            ULink link = (ULink) pre.getModel();
            addLinkNodes(link, node);
        }
    }

    /**
     * リンクの端点のノードを追加する
     *
     * @param model リンク
     * @param parent 親ノード
     */
    private void addLinkNodes(ULink model, JomtTreeNode parent) {
        // The object the link is seen from is the element of the grandparent node, that is the
        // node above the link's own node. This needs the parent to be attached and the grandparent
        // to hold a ModelElementUserObject whose element is a UObject.
        List connectionList = model.getConnections();
        // 親ノードの親ノードからオブジェクトを取得
        JomtTreeNode pnode = (JomtTreeNode) parent.getParent();
        if(pnode == null){
            return;
        }
        ModelElementUserObject uattr = (ModelElementUserObject) pnode.getUserObject();
        UObject objectModel = (UObject) uattr.getElement();

        // Only the first end whose instance is another object is shown. For a link between objects
        // A and B seen under A, this is B's end.
        ULinkEnd lastAssocEnd = null;
        Iterator it = connectionList.iterator();
        while (it.hasNext()) {
            ULinkEnd assocEnd = (ULinkEnd) it.next();
            // 自オブジェクト以外のLinkEndを取得
            if (assocEnd.getInstance() != objectModel) {
                lastAssocEnd = assocEnd;
                break;
            }
        }
        // 他端が見つからない場合はすべての端点を追加する
        if(lastAssocEnd == null){
            it = connectionList.iterator();
            while(it.hasNext()){
                ULinkEnd assocEnd = (ULinkEnd) it.next();
                JomtTreeNode node = createTreeNode(assocEnd);
                if (node == null) {
                    continue;
                }
                String modelType = node.getModelType();
                if (modelType != null) {
                    if (parent != null) {
                        int index = parent.getAddIndexWithSorting(
                                assocEnd, modelType);
                        // A negative index from getAddIndexWithSorting means the node is not
                        // inserted. Unlike addTreeNode, no check for an existing child is made, so
                        // callers such as refreshLinkNodes empty the link node first.
                        if (index >= 0) {
                            insertNodeInto(node, parent, index);
                            addToTable(assocEnd, node);
                        }
                    }
                }
            }
            return;
        }

        JomtTreeNode node = createTreeNode(lastAssocEnd);
        if (node == null) {
            return;
        }
        String modelType = node.getModelType();
        if (modelType != null) {
            if (parent != null) {
                int index = parent.getAddIndexWithSorting(
                        lastAssocEnd, modelType);
                if (index >= 0) {
                    insertNodeInto(node, parent, index);
                    addToTable(lastAssocEnd, node);
                }
            }
        }
    }

    /**
     * 関連の端点のノードを追加する
     *
     * @param model 関連
     * @param parent 親ノード
     */
    private void addAssociationNodes(UAssociation model, JomtTreeNode parent) {
        // Works like addLinkNodes, with the grandparent node's element taken as the classifier and
        // the ends compared by type.
        List connectionList = model.getConnections();
        // 親ノードの親ノードからクラスを取得
        JomtTreeNode pnode = (JomtTreeNode) parent.getParent();
        if(pnode == null){
            return;
        }
        ModelElementUserObject uattr = (ModelElementUserObject) pnode.getUserObject();
        UClassifier classifier = (UClassifier) uattr.getElement();

        // Under class A, an association between A and B shows the end whose type is B.
        // collectTreeNodes applies the same rule backwards when it looks for the parent of an end.
        UAssociationEnd lastAssocEnd = null;
        Iterator it = connectionList.iterator();
        while (it.hasNext()) {
            UAssociationEnd assocEnd = (UAssociationEnd) it.next();
            // 自クラス以外のAssociationEndを取得
            if (assocEnd.getType() != classifier) {
                lastAssocEnd = assocEnd;
                break;
            }
        }
        // 他端が見つからない場合はすべての端点を追加する
        if(lastAssocEnd == null){
            it = connectionList.iterator();
            while(it.hasNext()){
                UAssociationEnd assocEnd = (UAssociationEnd) it.next();
                JomtTreeNode node = createTreeNode(assocEnd);
                if (node == null) {
                    continue;
                }
                String modelType = node.getModelType();
                if (modelType != null) {
                    if (parent != null) {
                        int index = parent.getAddIndexWithSorting(
                                assocEnd, modelType);
                        if (index >= 0) {
                            insertNodeInto(node, parent, index);
                            addToTable(assocEnd, node);
                        }
                    }
                }
                // Qualifier nodes are attached to the end node even when that end node itself was
                // not inserted because its type was null or its index negative.
                addQualifierNodes(assocEnd, node);
            }
            return;
        }
        // 子ノード作成
        JomtTreeNode node = createTreeNode(lastAssocEnd);
        if (node == null) {
            return;
        }
        String modelType = node.getModelType();
        if (modelType != null) {
            if (parent != null) {
                int index = parent.getAddIndexWithSorting(
                        lastAssocEnd, modelType);
                if (index >= 0) {
                    insertNodeInto(node, parent, index);
                    addToTable(lastAssocEnd, node);
                }
            }
        }
        // Qualifiers are added under the shown end only after it has been inserted, so the end
        // node is already in place as their parent.
        addQualifierNodes(lastAssocEnd, node);
    }

    /**
     * 反対側の端点の限定子のノードを追加する。
     *
     * @param association 関連端
     * @param parent 親ノード
     */
    private void addQualifierNodes(UAssociationEnd association, JomtTreeNode parent) {
        // Qualifiers are read from the opposite end of the given end. If the end has no
        // association, or no other end exists, nothing is added.
        UAssociationEnd opEnd = getOppositeEnd(association);
        if(opEnd == null){
            return;
        }
        Iterator itAttr = opEnd.getQualifiers().iterator();
        while(itAttr.hasNext()){
            UAttribute attr = (UAttribute) itAttr.next();
            // createTreeNode gives owner-less attributes the type "qualifier". An attribute with
            // an owner would get an ordinary attribute type.
            JomtTreeNode node = createTreeNode(attr);
            if (node == null) {
                continue;
            }
            String modelType = node.getModelType();
            if (modelType != null) {
                if (parent != null) {
                    int index = parent.getAddIndexWithSorting(
                            attr, modelType);
                    if (index >= 0) {
                        insertNodeInto(node, parent, index);
                        addToTable(attr, node);
                    }
                }
            }
        }
    }

    @Override
    public void addTreeNode(UModelElement model) {
        // Association ends, generalizations, usages, dependencies and associations other than
        // connectors and association classes never get top-level nodes here. They appear only as
        // children built from classifier or presentation nodes.
        if (model instanceof UAssociationEnd) {
            return;
        } else if (model instanceof UAssociation) {
            // コネクタと関連クラス以外の関連は追加しない
            if (!(model instanceof UConnector)
                    && !(model instanceof UAssociationClass)) {
                return;
            }
        } else if (model instanceof UGeneralization) {
            return;
        } else if (model instanceof UUsage) {
            return;
        } else if (model instanceof UDependency) {
            return;
        } else if (model instanceof UModel) {
            // ER data-type models are left out of the tree entirely; all other models go on to
            // addElementNode.
            if (SimpleModel.isERDataTypeModel((UModel) model)) {
                return;
            }
        }

        addElementNode(model, null);
    }

    /**
     * With a null parent, every parent node is looked up and the element is added under each one,
     * so one element can end up with several nodes. With a given parent, only that parent is used.
     */
    private void addElementNode(UModelElement element, JomtTreeNode parent) {
        // 識別属性を持つ属性は追加しない
        if (element instanceof ERAttribute
                && ((ERAttribute) element).getIdentifiedAttribute() != null) {
            return;
        }
        JomtTreeNode node = createTreeNode(element);
        if (node == null) {
            return;
        }
        if (!ElementValidityChecker.getFilterManager().accepts(element)) {
            return;
        }

        String modelType = node.getModelType();

        // In the null-parent case, the node created above is thrown away. Each call through
        // addElementNodes creates its own node, so the element is checked again for each parent.
        if (parent == null) {
            List namespaceList = collectTreeNodes(element);
            addElementNodes(element, namespaceList);
            return;
        } else if (element instanceof UDiagram) {
            // Diagram nodes carry a DiagramViewInfo with a new Viewport in their user object, set
            // before insertion.
            ModelElementUserObject mUobj = (ModelElementUserObject) node.getUserObject();
            mUobj.setObject(new DiagramViewInfo((UDiagram) element, new Viewport()));
        }
        if (modelType != null) {
            if (parent != null) {
                // model が存在する場合は重複登録を行わない
                if (parent.getChildNode(element) != null) {
                    return;
                }
                // A node placed under a presentation's node inherits that presentation.
                // addParameterNodes relies on this through hasPresentation, and removeChildNodes
                // uses it to choose the table key.
                IUPresentation presentation = ((ModelElementUserObject) parent.getUserObject()).getPresentation();
                if (presentation != null) {
                    ((ModelElementUserObject) node.getUserObject()).setPresentation(presentation);
                }
                int index = parent.getAddIndexWithSorting(element, modelType);
                if (index >= 0) {
                    insertNodeInto(node, parent, index);

                    // 所属先の下に置かれた関連クラスはtypeをclassにする
                    if (element instanceof UAssociationClass) {
                        Object parentObject = ((ModelElementUserObject) parent.getUserObject()).getElement();
                        if (parentObject == element.getNamespace()) {
                            node.setModelType("class");
                        }
                    }
                    addToTable(element, node);
                }
            }
        }
        // These steps run even when the node was not inserted. A diagram pulls in the nodes of its
        // presentations, and a classifier has its children synced through updateNodes.
        if (element instanceof UDiagram) {
            addDiagramNodes((UDiagram) element);
        }
        if (element instanceof UClassifier) {
            updateNodes(element);
        }
    }

    /**
     * Each listed parent gets its own call, and so its own new node, through the parent-given path
     * of addElementNode.
     */
    private void addElementNodes(UModelElement element, List namespaceList) {
        Iterator iterator = namespaceList.iterator();
        while (iterator.hasNext()) {
            addElementNode(element, (JomtTreeNode) iterator.next());
        }
    }

    /**
     * サポートされる図であるか
     * @param diagram 図
     * @return サポートされる図であるか
     */
    private boolean isSupportedDiagram(UDiagram diagram) {
        // The type is matched by exact string, so a diagram type spelled any other way is treated
        // as unsupported.
        if(diagram == null){
            return false;
        }
        String type = diagram.getDiagramType();
        if (type.equals("UseCase Diagram") ||
                type.equals("Class Diagram") ||
                type.equals("CompositeStructure Diagram") ||
                type.equals("ER Diagram") ||
                type.equals("Requirement Diagram")){
            return true;
        }
        return false;
    }

    /**
     * サポートされる図に含まれるプレゼンテーションのノードを追加する。
     *
     * @param diagram 図
     */
    private void addDiagramNodes(UDiagram diagram) {
        // Only diagrams of a supported type contribute. Each shape-like presentation is added with
        // a null parent so that it finds its own parent node. Path presentations come in later as
        // clients of classifier and object presentations.
        if(!isSupportedDiagram(diagram)){
            return;
        }
        Iterator it = diagram.getPresentations().iterator();
        while(it.hasNext()){
            IUPresentation presentation = (IUPresentation) it.next();
            if (presentation instanceof IClassifierPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof INotePresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof ITextPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof IObjectClassPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof IPackagePresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof ISubsystemPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof IModelPresentation) {
                addTreeNode(presentation, null);
            }
        }
    }

    /**
     * 指定された要素の親ノードを格納したListを返す
     *
     * @param model 要素
     * @return 親ノードを格納したList
     */
    public List collectTreeNodes(IExObservable model) {
        // Returns the nodes that should hold the given object, chosen by its kind. Each
        // getTreeNodeList result may be null, a single node or a List, and is merged into one flat
        // list. The order of the list counts, because updateNode takes its first entry as the new
        // parent.
        List list = new ArrayList();
        Object parentNode;

        if (model instanceof UPackage) {
            parentNode = getParentNodes((UModelElement) model);

            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof UAssociation) {
            // Association classes are both associations and classifiers. They go under every node
            // of each end's type and also under their namespace's nodes.
            if (model instanceof UClassifier) {
                List connectionList = ((UAssociation) model).getConnections();
                for (int i = 0; i < connectionList.size(); i++) {
                    parentNode = getTreeNodeList(((UAssociationEnd) connectionList.get(i)).getType(), true);

                    if (parentNode instanceof JomtTreeNode) {
                        list.add(parentNode);
                    } else if (parentNode != null) {
                        list.addAll((List) parentNode);
                    }
                }
                parentNode = getParentNodes((UModelElement) model);
                if (parentNode instanceof JomtTreeNode) {
                    list.add(parentNode);
                } else if (parentNode != null) {
                    list.addAll((List) parentNode);
                }
            } else if (model instanceof UConnector) {
                // Connectors go under the nodes of each end's role instead of under a type.
                List connectionList = ((UConnector) model).getConnections();
                for (int i = 0; i < connectionList.size(); i++) {
                    parentNode = getTreeNodeList(((UConnectorEnd) connectionList.get(i)).getRole(), true);
                    if (parentNode instanceof JomtTreeNode) {
                        list.add(parentNode);
                    } else if (parentNode != null) {
                        list.addAll((List) parentNode);
                    }
                }
            } else {
                List connectionList = ((UAssociation) model).getConnections();
                for (int i = 0; i < connectionList.size(); i++) {
                    parentNode = getTreeNodeList(((UAssociationEnd) connectionList.get(i)).getType(), true);
                    if (parentNode instanceof JomtTreeNode) {
                        list.add(parentNode);
                    } else if (parentNode != null) {
                        list.addAll((List) parentNode);
                    }
                }
            }
        } else if (model instanceof UAssociationEnd) {
            // An end with no type or no association yields null rather than an empty list, and
            // updateNode returns on that.
            UClassifier type = ((UAssociationEnd) model).getType();
            UAssociation association = ((UAssociationEnd) model).getAssociation();
            if (type == null || association == null) {
                return null;
            }

            // The type kept is the one on the other end. For an end of type B in an A–B
            // association, this is A, and only association nodes whose parent node holds A are
            // kept. That matches where addAssociationNodes put B's end.
            List connections = ((UAssociationEnd) model).getAssociation().getConnections();
            Iterator iterator = connections.iterator();
            while (iterator.hasNext()) {
                UAssociationEnd element = (UAssociationEnd) iterator.next();
                if (element != model) {
                    type = element.getType();
                    break;
                }
            }
            parentNode = getTreeNodeList(association);
            if (parentNode instanceof List) {
                for (int i = 0; i < ((List) parentNode).size(); i++) {
                    JomtTreeNode node = (JomtTreeNode) ((List) parentNode).get(i);
                    JomtTreeNode pNode = (JomtTreeNode) node.getParent();
                    if (pNode != null) {
                        Object pTypeObject = ((ModelElementUserObject) pNode.getUserObject()).getElement();
                        if (type == pTypeObject) {
                            list.add(node);
                        }
                    }
                }
                return list;
            } else if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            }
            return list;
        } else if (model instanceof UGeneralization) {
            // A generalization belongs under both the subtype's and the supertype's nodes.
            UGeneralization generalization = ((UGeneralization) model);
            parentNode = getTreeNodeList(generalization.getSubtype(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
            parentNode = getTreeNodeList(generalization.getSupertype(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof UUsage) {
            UUsage usage = ((UUsage) model);
            // Only the first client and the first supplier are looked up; extra clients or
            // suppliers add no parents.
            List client = usage.getClient();
            if (client.size() > 0) {
                UModelElement type = (UModelElement) client.get(0);
                parentNode = getTreeNodeList(type, true);
                if (parentNode != null) {
                    if (parentNode instanceof JomtTreeNode) {
                        list.add(parentNode);
                    } else {
                        list.addAll((List) parentNode);
                    }
                }
            }
            List supplier = usage.getSupplier();
            if (supplier.size() > 0) {
                UModelElement type = (UModelElement) supplier.get(0);
                parentNode = getTreeNodeList(type, true);
                if (parentNode != null) {
                    if (parentNode instanceof JomtTreeNode) {
                        list.add(parentNode);
                    } else if (parentNode != null) {
                        list.addAll((List) parentNode);
                    }
                }
            }
        } else if (model instanceof UDependency) {
            UDependency use = ((UDependency) model);
            List client = use.getClient();
            if (client.size() > 0) {
                UModelElement type = (UModelElement) client.get(0);
                parentNode = getTreeNodeList(type, true);
                if (parentNode instanceof JomtTreeNode) {
                    list.add(parentNode);
                } else if (parentNode != null) {
                    list.addAll((List) parentNode);
                }
            }
            List supplier = use.getSupplier();
            if (supplier.size() > 0) {
                UModelElement type = (UModelElement) supplier.get(0);
                parentNode = getTreeNodeList(type, true);
                if (parentNode instanceof JomtTreeNode) {
                    list.add(parentNode);
                } else if (parentNode != null) {
                    list.addAll((List) parentNode);
                }
            }
        } else if (model instanceof UClassifier) {
            parentNode = getParentNodes((UModelElement) model);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof UAttribute) {
            // An attribute without an owner is a qualifier. It belongs under the nodes of the end
            // opposite its own association end, which matches where addQualifierNodes put it.
            if (((UAttribute) model).getOwner() == null) {
                // 所有者のない属性(限定子)は反対側の関連端のノードを親とする
                UAssociationEnd end = getOppositeEnd(((UAttribute) model).getAssociationEnd());
                if (end != null) {
                    parentNode = getTreeNodeList(end);
                    if (parentNode instanceof List) {
                        for (int i = 0; i < ((List) parentNode).size(); i++) {
                            list.add((JomtTreeNode) ((List) parentNode).get(i));
                        }
                    } else if (parentNode instanceof JomtTreeNode) {
                        list.add((JomtTreeNode) parentNode);
                    }
                }
            } else {
                parentNode = getTreeNodeList(((UAttribute) model).getOwner(), true);
                if (parentNode instanceof JomtTreeNode) {
                    list.add(parentNode);
                } else if (parentNode != null) {
                    list.addAll((List) parentNode);
                }
            }
        } else if (model instanceof UOperation) {
            parentNode = getTreeNodeList(((UOperation) model).getOwner(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof UParameter) {
            UParameter parameter = (UParameter) model;
            // A return parameter gets an empty list, so it is never placed in the tree; other
            // parameters go under their operation's nodes.
            if (!parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                parentNode = getTreeNodeList(parameter.getBehavioralFeature(), true);
                if (parentNode instanceof JomtTreeNode) {
                    list.add(parentNode);
                } else if (parentNode != null) {
                    list.addAll((List) parentNode);
                }
            }
        } else if (model instanceof UExtensionPoint) {
            parentNode = getTreeNodeList(((UExtensionPoint) model).getExtensionPointInv(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof UExtend) {
            UExtend extend = (UExtend) model;
            parentNode = getTreeNodeList(extend.getBase(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
            parentNode = getTreeNodeList(extend.getExtension(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof UInclude) {
            UInclude include = (UInclude) model;
            parentNode = getTreeNodeList(include.getBase(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
            parentNode = getTreeNodeList(include.getAddition(), true);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof UModelElement) {
            parentNode = getParentNodes((UModelElement) model);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        } else if (model instanceof IUPresentation) {
            parentNode = getParentNodes((IUPresentation) model);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode instanceof List) {
                list.addAll((List) parentNode);
            }
            parentNode = getParentNodes((IUPresentation) model);
            if (parentNode instanceof JomtTreeNode) {
                list.add(parentNode);
            } else if (parentNode != null) {
                list.addAll((List) parentNode);
            }
        }
        return list;
    }

    /**
     * 指定したAssociationEndの反対側の端点を返す
     *
     * @param associationEnd 指定したAssociationEnd
     * @return 反対側の端点、取得できないときはnull
     */
    private UAssociationEnd getOppositeEnd(UAssociationEnd associationEnd) {
        // Returns the first connection that is not the given end. For a self-association the ends
        // are still distinct objects, so the other end is found; for a null or detached end the
        // result is null.
        if (associationEnd == null
                || associationEnd.getAssociation() == null) {
            return null;
        }
        UAssociationEnd opEnd = null;
        Iterator connections = associationEnd.getAssociation().getConnections().iterator();
        while (connections.hasNext()) {
            UAssociationEnd end = (UAssociationEnd) connections.next();
            if (end != associationEnd) {
                opEnd = end;
                break;
            }
        }
        return opEnd;
    }

    /**
     * モデル要素の所属先のノード(またはノードのList)を返す。
     *
     * @param model モデル要素
     * @return 該当ノード(List)
     */
    public Object getParentNodes(UModelElement model) {
        // Returns null, a single node or a List, just like getTreeNodeList.
        Object specifiedNodeInfo = null;

        // An element without a namespace gets a parent only when it is a diagram whose
        // SimpleDiagram has a parent. Any other namespace-less element gets null and so no parent.
        if (model.getNamespace() == null) {
            SimpleUml specified = SimpleUmlUtil.getSimpleUml(model);
            if (model instanceof UDiagram && ((SimpleDiagram) specified).getParent() != null) {
                // 自身が図の場合
                specifiedNodeInfo = getTreeNodeList(((SimpleDiagram) specified).getParent());
            }
        } else if (model instanceof EREntity) {
            UModelElement ownerNS = model.getNamespace();
            SimpleUml pUml = SimpleUmlUtil.getSimpleUml(ownerNS);
            // The namespace is cast to SimplePackage, so an ER entity must sit in a package. An
            // entity in the default schema is hung one level higher, under the schema's own
            // namespace nodes, so the default schema never shows as a level.
            if (((SimplePackage) pUml).isDefaultSchema()) {
                // 所属スキーマがデフォルトの場合は、スキーマの所属先のノードにぶら下げる
                specifiedNodeInfo = getTreeNodeList(ownerNS.getNamespace());
            } else {
                // 非デフォルトのスキーマの場合は、スキーマのノードにぶら下げる
                specifiedNodeInfo = getTreeNodeList(model.getNamespace());
            }
        } else if (model instanceof UDiagram) {
            UDiagram newElm = (UDiagram) model;
            if ("ER Diagram".equals(((UDiagram) model).getDiagramType())) {
                UNamespace pnStat = newElm.getNamespace();
                SimpleUml pUml = SimpleUmlUtil.getSimpleUml(pnStat);
                // An ER diagram in the default schema takes the same parents as the schema itself,
                // through the recursion. In another schema, it hangs under that schema's nodes.
                if (((SimplePackage) pUml).isDefaultSchema()) {
                    return getParentNodes((UModelElement) pnStat);
                }
                specifiedNodeInfo = getTreeNodeList(pnStat);
            } else {
                specifiedNodeInfo = getTreeNodeList(model.getNamespace());
            }
        } else {
            specifiedNodeInfo = getTreeNodeList(model.getNamespace());
        }
        return specifiedNodeInfo;
    }

    @Override
    public void removeTreeNode(UModelElement element) {
        // Table entries of all descendants are cleared first, because once a node is detached its
        // children are no longer reached through the element lookup. The element's own entry is
        // removed at the end even when no node was found.
        Object removeNodeObject = getTreeNodeList(element);
        if (removeNodeObject != null) {
            if (removeNodeObject instanceof JomtTreeNode) {
                JomtTreeNode removeNode = (JomtTreeNode) removeNodeObject;
                removeChildNodes(removeNode);
                if (removeNode.getParent() != null) {
                    removeNodeFromParent(removeNode);
                }
            } else {
                List list = (List) removeNodeObject;
                for (int i = 0; i < list.size(); i++) {
                    JomtTreeNode removeNode = (JomtTreeNode) list.get(i);
                    // 子ノードの情報をテーブルから取り除く
                    removeChildNodes(removeNode);
                    if (removeNode.getParent() != null) {
                        removeNodeFromParent(removeNode);
                    }
                }
            }
        }
        table.remove(element);
    }

    /**
     * The column methods only pass through to the superclass, which keeps the column arrays from
     * the constructor.
     */
    @Override
    public int getColumnCount() {
        return super.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return super.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return super.getColumnClass(column);
    }

    /**
     * Column 0 returns the user object itself for the renderer. The other columns prefer the
     * node's model element and fall back to its presentation for presentation-only nodes. Non-node
     * values or unknown columns give null.
     */
    @Override
    public Object getValue(Object node, int column) {
        UModelElement element;
        switch (column) {
        case 0:
            if (node instanceof JomtTreeNode) {
                return (ModelElementUserObject) ((JomtTreeNode) node).getUserObject();
            }
            break;
        case 1:
            // モデルタイプの表示
            if (node instanceof JomtTreeNode) {
                Object alias = ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject())
                        .getElement();
                if (alias == null) {
                    alias = ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject())
                            .getPresentation();
                }
                return ObjectTypeNameFactory.getTypeOfElement(alias, false);
            }
            break;
        case 2:
            if (node instanceof JomtTreeNode) {
                Object alias = ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject())
                        .getElement();
                if (alias == null) {
                    alias = ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject())
                            .getPresentation();
                }
                if (alias instanceof UModelElement) {
                    element = (UModelElement) alias;
                    SimpleModelElement simPle = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
                    // For model elements the first alias is a tagged value on the SimpleUml
                    // wrapper. A missing tag is shown as an empty string, not null.
                    UTaggedValue tag = simPle.getTaggedValue("jude.multi_language.alias1");
                    if (tag == null) {
                        return "";
                    } else {
                        return (tag.getValue().getBody());
                    }
                } else if (alias instanceof IUPresentation) {
                    IUPresentation pre = (IUPresentation) alias;
                    // Presentations keep the alias as an extension property under the same key
                    // instead of a tagged value.
                    String aliasString = pre.getExtensionProperty("jude.multi_language.alias1");
                    if (aliasString == null) {
                        return "";
                    } else {
                        return aliasString;
                    }
                }
            }
            break;
        case 3:
            if (node instanceof JomtTreeNode) {
                Object alias = ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject())
                        .getElement();
                if (alias == null) {
                    alias = ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject())
                            .getPresentation();
                }
                if (alias instanceof UModelElement) {
                    element = (UModelElement) alias;
                    SimpleModelElement simPle = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
                    // Same as column 2, with the second alias key.
                    UTaggedValue tag = simPle.getTaggedValue("jude.multi_language.alias2");
                    if (tag == null) {
                        return "";
                    } else {
                        return (tag.getValue().getBody());
                    }
                } else if (alias instanceof IUPresentation) {
                    IUPresentation pre = (IUPresentation) alias;
                    String aliasString = pre.getExtensionProperty("jude.multi_language.alias2");
                    if (aliasString == null) {
                        return "";
                    } else {
                        return aliasString;
                    }
                }
            }
            break;
        default:
            break;
        }
        return null;
    }

    @Override
    public boolean isEditable(Object node, int column) {
        // Topics only block the two alias columns and then go on to the later checks. Text
        // presentations and comments are refused in every column before the superclass is asked.
        if (node instanceof JomtTreeNode) {
            ModelElementUserObject userObject = (ModelElementUserObject) ((JomtTreeNode) node).getUserObject();
            IUPresentation pre = userObject.getPresentation();
            if (pre instanceof IMMTopicPresentation) {
                // トピックはエイリアス列を編集不可
                if (column == 2
                        || column == 3
                ){
                    return false;
                }
            } else if ((pre != null && pre instanceof ITextPresentation)
                    || userObject.getElement() instanceof UComment) {
                return false;
            }
            // The alias columns are also closed for elements that isVisibleElement rejects. For
            // presentation-only nodes the element is null, so this check passes.
            if (column == 2
                    || column == 3){
                if(!isVisibleElement(userObject.getElement())){
                    return false;
                }
            }
        }
        // The type column is derived in getValue and can never be edited. Every remaining case is
        // decided by the superclass.
        if (column == 1) {
            return false;
        }
        return super.isEditable(node, column);
    }

    /**
     * エイリアス列の編集を許可する要素かどうかを判定する。
     * ERモデルとERドメインモデルは許可しない。
     * @param element 要素
     * @return 許可する場合true
     */
    private boolean isVisibleElement(UElement element){
        // Only UModel instances that are ER models or ER domain models return false. Classifiers,
        // domain or not, and all other elements, null included, return true.
        if(element instanceof UClassifier){
            if(ERModelUtils.isDomain((UClassifier) element)){
                return true;
            }
        }else if(element instanceof UModel){
            if(SimpleModel.isERModel((UModel) element)) {
                return false;
            }
            if(SimpleModel.isERDomainModel((UModel) element)) {
                return false;
            }
        }

        // 他の種類は編集を許可する。
        return true;
    }

    @Override
    public void setValue(Object aValue, Object node, int column) {
        if (!(node instanceof JomtTreeNode)) {
            return;
        }
        // Column 0 renames through ModifyNameCommand. A node without a model element renames its
        // presentation, which must then be an ILabelPresentation or the cast fails. setFromTree
        // marks the command as coming from this tree.
        if (column == 0) {

            ModifyNameCommand command = new ModifyNameCommand();
            command.setNewName(aValue.toString());

            UModelElement projectModelElement = null;
            ModelElementUserObject userObject = (ModelElementUserObject) ((JomtTreeNode) node)
                    .getUserObject();
            UElement element = userObject.getElement();
            if (element == null) {
                command.setPresentation((ILabelPresentation) userObject.getPresentation());
            } else {
                command.setModelElement((UModelElement) element);
            }

            command.setFromTree(true);
            executeCommand(new TypedActionEvent(this, 0, "", command,
                    0, 1));
        } else {
            // Every other column sets an alias, and the column number itself is the alias index,
            // so 2 and 3 select the first and second alias. aValue must be non-null here, as in
            // the rename branch.
            SetAliasCommand command = new SetAliasCommand();
            command.setAliasIndex(column);
            command.setTreeNode((JomtTreeNode) node);
            command.setArgumentString(aValue.toString());

            executeCommand(new TypedActionEvent(this, 0, "", command,
                    0, 1));
        }

    }

    /**
     * コマンドを実行する
     *
     * @param actionEvent コマンドのAction
     */
    private void executeCommand(TypedActionEvent actionEvent) {
        // With no dispatcher instance, the edit is dropped silently and the model is left
        // unchanged.
        if (CommandDispatcher.getInstance() != null) {
            CommandDispatcher.getInstance().execute(actionEvent);
        }
    }

    /**
     * プレゼンテーションに対応するツリーノードを生成する
     *
     * @param object プレゼンテーション
     * @return 生成したツリーノード
     */
    @Override
    protected JomtTreeNode createTreeNode(IUPresentation object) {
        // Nodes whose alias group is disabled are never created; refreshTreeNodes removes existing
        // nodes when their group is turned off.
        if(!AliasResolver.isAliasGroupEnabled(object)){
            return null;
        }
        if(object instanceof IAssociationClassAnchorPresentation){
            return null;
        }
        ModelElementUserObject userObject = new ModelElementUserObject(object.getModel(), object);
        JomtTreeNode node = new JomtTreeNode(userObject);
        // The type is set in layers and later settings overwrite earlier ones. Part and port
        // presentations replace "other", and the model's kind replaces both. For example, a
        // presentation whose model is a UPackage ends up "package" whatever its presentation kind.
        if (object instanceof IMMTopicPresentation) {
            node.setModelType("topic");
        } else if (object instanceof IFramePresentation) {
            node.setModelType("frame");
        } else if (object instanceof ISimpleStatePresentation
                || object instanceof ICompositeStatePresentation
                || object instanceof INotePresentation
                || object instanceof ITextPresentation
                || object instanceof IGeneralizationPresentation
                || object instanceof IUsagePresentation
                || object instanceof IDependencyPresentation
                || object instanceof IAssociationPresentation
                || object instanceof IExtendPresentation
                || object instanceof IIncludePresentation
                || object instanceof IObjectClassPresentation
                || object instanceof IObjectLinkPresentation
        ) {
            node.setModelType("other");
        }
        UModelElement model = object.getModel();
        if (object instanceof IPartPresentation) {
            node.setModelType("part");
        } else if (object instanceof IPortPresentation) {
            node.setModelType("port");
        }
        // A presentation matching none of these checks keeps whatever type a new node starts with.
        // addTreeNode does not insert a node whose type is null.
        if (model instanceof UPackage) {
            node.setModelType("package");
        } else if (model instanceof UModel) {
            node.setModelType("model");
        } else if (model instanceof UClassifier) {
            if (model instanceof UArtifact) {
                node.setModelType("artifact");
            } else if (model instanceof UComponent) {
                node.setModelType("component");
            } else if (model instanceof UNode) {
                node.setModelType("node");
            } else if (model instanceof USubsystem) {
                node.setModelType("subsystem");
            } else if (model instanceof UUseCase) {
                node.setModelType("usecase");
            } else if (model instanceof UClassifierInState) {
                // Classifier-in-state models return null, so their presentations never enter the
                // tree.
                return null;
            } else if (model instanceof UParameterableElement && ((UParameterableElement) model).getOwningParameter() != null) {
                node.setModelType("template parameter");
            } else {
                // A classifier first becomes "class", then "actor" or "interface" by stereotype
                // name, and then the ERModelUtils checks override that. So a classifier with the
                // interface stereotype that also counts as a requirement ends as "requirement".
                node.setModelType("class");
                UStereotype stereotype = model.getStereotype();
                if (stereotype != null) {
                    String stereoName = stereotype.getNameString();
                    if (stereoName.equals("actor")) {
                        node.setModelType("actor");
                    } else if (stereoName.equals("interface")) {
                        node.setModelType("interface");
                    }
                }
                if (ERModelUtils.isExternalEntity((UClassifier) model)) {
                    node.setModelType("external entity");
                } else if (ERModelUtils.isDataStore((UClassifier) model)) {
                    node.setModelType("datastore");
                } else if (ERModelUtils.isRequirement((UClassifier) model)) {
                    node.setModelType("requirement");
                } else if (ERModelUtils.isTestCase((UClassifier) model)) {
                    node.setModelType("test case");
                }
            }
        } else if (model instanceof UAttribute) {
            // An owner-less attribute (a qualifier) gets no presentation-based node. The
            // model-element overload turns it into a "qualifier" node instead.
            if (((UAttribute) model).getOwner() == null) {
                return null;
            }
            node.setModelType("attribute");
        } else if (model instanceof UOperation) {
            node.setModelType("method");
        }
        return node;
    }

    /**
     * モデルオブジェクトに対応するツリーノードを生成する
     *
     * @param element ノードを生成するモデルオブジェクト
     * @return 生成したツリーノード
     */
    @Override
    protected JomtTreeNode createTreeNode(UModelElement element) {
        // 反対側の端点の型が未定義の関連端はノードにしない
        if (element instanceof UAssociationEnd
                && ((SimpleProperty) SimpleUmlUtil.getSimpleUml(
                        SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) element)))
                        .isTypeUndefined()) {
            return null;
        }
        if(!AliasResolver.isAliasGroupEnabled(element)){
            return null;
        }
        ModelElementUserObject userObject = new ModelElementUserObject(element);
        JomtTreeNode node = new JomtTreeNode(userObject);

        // Branch order matters. Superclass tests placed later are never reached by types already
        // matched, so UAssociation is tested before UAssociationEnd and UUsage before UDependency.
        if (element instanceof UPackage) {
            node.setModelType("package");
        } else if (element instanceof UModel) {
            node.setModelType("model");
        } else if (element instanceof UClassifier) {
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
            } else if (element instanceof UAssociationClass) {
                node.setModelType("association");
            } else if (element instanceof UClassifierInState) {
                return null;
            } else if (element instanceof EREntity) {
                node.setModelType("erentity");
            } else if (ERModelUtils.isDomain((UClassifier) element)) {
                node.setModelType("domain");
            } else if (element instanceof UParameterableElement && ((UParameterableElement) element).getOwningParameter() != null) {
                node.setModelType("template parameter");
            } else {
                node.setModelType("class");
                UStereotype stereotype = element.getStereotype();
                if (stereotype != null) {
                    String stereoName = stereotype.getNameString();
                    if (stereoName.equals("actor")) {
                        node.setModelType("actor");
                    } else if (stereoName.equals("interface")) {
                        node.setModelType("interface");
                    }
                }
                if (ERModelUtils.isExternalEntity((UClassifier) element)) {
                    node.setModelType("external entity");
                } else if (ERModelUtils.isDataStore((UClassifier) element)) {
                    node.setModelType("datastore");
                } else if (ERModelUtils.isRequirement((UClassifier) element)) {
                    node.setModelType("requirement");
                } else if (ERModelUtils.isTestCase((UClassifier) element)) {
                    node.setModelType("test case");
                }
            }
        } else if (element instanceof UAttribute) {
            // Qualifiers get their own type. ER attributes are split into primary-key and ordinary
            // ER attribute types, and all others become "attribute".
            if (((UAttribute) element).getOwner() == null) {
                node.setModelType("qualifier");
            } else {
                if (element instanceof ERAttribute) {
                    if (((ERAttribute) element).isPrimaryKey()) {
                        node.setModelType("er primerty key attribute");
                    }
                    else {
                        node.setModelType("erattribute");
                    }
                }
                else {
                    node.setModelType("attribute");
                }
            }
        } else if (element instanceof UPort) {
            node.setModelType("port");
        } else if (element instanceof UOperation) {
            node.setModelType("method");
        } else if (element instanceof UDiagram) {
            // The stored diagram type is replaced when the diagram is recognized as a flowchart, a
            // data-flow diagram or a traceability map, in that order of checks, before
            // setDiagramNodeType maps it.
            String diagramType = ((UDiagram) element).getDiagramType();
            if (FlowChartChecker.isFlowChart((UDiagram) element)) {
                diagramType = "FlowChart Diagram";
            } else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) element)) {
                diagramType = "DataFlow Diagram";
            } else if (ERModelUtils.isTraceabilityMap((UDiagram) element)) {
                diagramType = "Traceability Map";
            }
            setDiagramNodeType(node, diagramType);
        } else if (element instanceof UAssociation) {
            node.setModelType("association");
        } else if (element instanceof UAssociationEnd) {
            node.setModelType("association end");
        } else if (element instanceof UGeneralization) {
            node.setModelType("generalization");
        } else if (element instanceof UUsage) {
            node.setModelType("realization");
        } else if (element instanceof UDependency) {
            node.setModelType("dependency");
        } else if (element instanceof UParameter) {
            node.setModelType("parameter");
        } else if (element instanceof UExtensionPoint) {
            node.setModelType("extensionpoint");
        } else if (element instanceof UExtend) {
            node.setModelType("extend");
        } else if (element instanceof UInclude) {
            node.setModelType("include");
        } else if (element instanceof ULinkEnd) {
            node.setModelType("link end");
        }
        return node;
    }

    /**
     * 変数sortedに合わせてツリーノードを取得する
     */
    @Override
    public Object getTreeNodeList(Object model) {
        // The sorted field is never changed from false in this class, so this overload always asks
        // for the unsorted lookup.
        return getTreeNodeList(model, sorted);
    }

    /**
     * ツリーノードをモデルの要素と同期する
     */
    public void refreshTreeNodes() {
        // Walks every project entity by id. Entities whose alias group is disabled lose their
        // nodes. Enabled model elements with no table entry yet are added through the filtered
        // addTreeNode. Presentations are not re-added by this pass.
        Map objectMap = ModelQueries.mapElementsById(AppState.projectContext.getProject().doc.getRootEntity());
        Iterator iterator = objectMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Object object = objectMap.get(key);
            if(!AliasResolver.isAliasGroupEnabled(object)){
                removeTreeNode(object);
            }else{
                if (!table.containsKey(object)) {
                    if (object instanceof UModelElement)
                        addTreeNode((UModelElement) object);
                }
            }
        }
    }

    /**
     * プレゼンテーション削除に伴うツリー削除。
     */
    @Override
    public void removeTreeNode(IUPresentation presentation) {
        // Looked up with sorting, unlike the model-element overload. A single node is handed to
        // the superclass for detaching after its descendants' table entries are cleared; every
        // node in a List is detached here.
        Object removeNodeObject = getTreeNodeList(presentation, true);
        if (removeNodeObject != null) {
            if (removeNodeObject instanceof JomtTreeNode) {
                JomtTreeNode removeNode = (JomtTreeNode) removeNodeObject;
                removeChildNodes(removeNode);
                super.removeTreeNode(presentation);
            } else if (removeNodeObject instanceof List) {
                List list = (List) removeNodeObject;
                for (int i = 0; i < list.size(); i++) {
                    JomtTreeNode removeNode = (JomtTreeNode) list.get(i);
                    // 子ノードの情報をテーブルから取り除く
                    removeChildNodes(removeNode);
                    if (removeNode.getParent() != null) {
                        removeNodeFromParent(removeNode);
                    }
                    // The presentation's entry is removed on each pass. That is harmless because
                    // after the first pass the key is already gone.
                    table.remove(presentation);
                }
            }
        }
    }

    /**
     * 子ノードの情報をテーブルから削除する
     *
     * @param removeNode 削除のノード
     */
    public void removeChildNodes(JomtTreeNode removeNode) {

        // Only table entries are removed here, depth first; the nodes stay attached. Callers
        // detach the top node themselves, or call removeAllChildren as refreshAssociationNodes
        // does.
        Enumeration chiledEnum = removeNode.children();

        while (chiledEnum.hasMoreElements()) {
            JomtTreeNode node = (JomtTreeNode) chiledEnum.nextElement();
            ModelElementUserObject attrObject = (ModelElementUserObject) node.getUserObject();
            // テーブルに格納された情報を削除
            if (attrObject.getPresentation() != null) {
                removeFromTable(attrObject.getPresentation(), node);
            } else {
                removeFromTable(attrObject.getElement(), node);
            }
            // 子ノードも再帰的に処理する
            removeChildNodes(node);
        }
    }

    @Override
    public void initTreeModel(EntityStore entityStore) {
        // Order matters. The inherited createTreeNodes builds the base tree from the project
        // model. Frames are then added, since they do not go through the diagram path. Last, every
        // nested namespace is brought up to date through updateNodes.
        UModel projectModel = ModelQueries.getProjectModel(entityStore);
        createTreeNodes(projectModel);
        addFrameNodes();
        addNamespaceChildren(projectModel);
    }

    private void addFrameNodes() {
        // Every entity in the project document is scanned, because frames are added with a null
        // parent and placed by their own parent lookup.
        Iterator presentations = AppState.projectContext.getProject().doc.getEntityIterator();
        while(presentations.hasNext()) {
            Object presentation = presentations.next();
            if (presentation instanceof IFramePresentation) {
                addTreeNode((IFramePresentation) presentation, null);
            }
        }
    }

    private void addNamespaceChildren(UNamespace namespace) {
        // Only namespace children are visited and refreshed, depth first, so every nested package
        // or classifier gets one updateNodes call; other owned elements are reached through their
        // namespace's update.
        List childModelList = namespace.getAllOwnedElements();
        for (int i = 0; i < childModelList.size(); i++) {
            UModelElement nsMdl = (UModelElement) childModelList.get(i);
            if (nsMdl instanceof UNamespace) {
                updateNodes(nsMdl);
                addNamespaceChildren((UNamespace) nsMdl);
            }
        }
    }

    @Override
    protected void addTopicTreeNode(IMMTopicPresentation presentation, HashSet set) {
        // Topic nodes are never added when the target name equals "J". A topic already in the
        // table is also skipped, so repeated add events do nothing.
        if (MessageBundles.getTargetName().equals("J")) {
            return;
        }
        if (table.containsKey(presentation)) {
            return;
        }
        JomtTreeNode node = createTreeNode(presentation);
        if (node == null) {
            return;
        }
        // The parent is the parent topic's node if there is one, otherwise the nodes of the
        // topic's diagram.
        Object parentNodes = getTopicParentNodes(presentation);
        if (parentNodes instanceof JomtTreeNode) {
            insertTopicNode(presentation, (JomtTreeNode) parentNodes, node);
        } else if (parentNodes instanceof List) {
            for (int i = 0; i < ((List) parentNodes).size(); i++) {
                insertTopicNode(presentation, (JomtTreeNode) ((List) parentNodes).get(i), node);
                // 親ノードごとに別のノードを挿入する
                node = (JomtTreeNode) node.clone();
            }
        }
    }

    /**
     * トピックのノードを挿入し、親ノードの展開状態を元に戻す
     */
    private void insertTopicNode(IMMTopicPresentation presentation, JomtTreeNode parent, JomtTreeNode node) {
        JTree tree = null;
        TreePath path = null;
        List expandedStates = null;
        // Expansion states are recorded only while the project window is open. The first entry is
        // the parent's path and the following entries its ancestors up to the root, in the same
        // order the restore loop walks upward.
        PrimaryView view = AppState.uiState.getProjectWindow();
        if (view != null && !view.closed) {
            tree = getTree(view);
            path = new TreePath(parent.getPath());
            expandedStates = new ArrayList();
            expandedStates.add(Boolean.valueOf(tree.isExpanded(path)));
            for (TreePath parentPath = path.getParentPath(); parentPath != null; parentPath = parentPath.getParentPath()) {
                expandedStates.add(Boolean.valueOf(tree.isExpanded(parentPath)));
            }
        }
        // The topic goes at the parent's topic index. table.put is called on every insertion, so
        // with several parents the entry is written once per parent.
        insertNodeInto(node, parent, parent.getTopicIndex());
        table.put(presentation, node);
        // Paths that were collapsed before the insert are collapsed again, and expanded ones are
        // left alone. For example, a collapsed parent under an expanded grandparent stays
        // collapsed and the grandparent stays open.
        if (tree != null && expandedStates != null && !view.closed) {
            for (int i = 0; i < expandedStates.size(); i++) {
                if (!(Boolean) expandedStates.get(i)) {
                    tree.collapsePath(path);
                }
                path = path.getParentPath();
            }
        }
    }

    private Object getTopicParentNodes(IMMTopicPresentation presentation) {
        IMMTopicPresentation parent = presentation.getParent();
        if (parent != null) {
            return getTreeNode(parent);
        }
        return getTreeNodeList(presentation.getDiagram());
    }

    /**
     * テーブルから指定したノードの登録を取り除く
     */
    private void removeFromTable(Object object, JomtTreeNode node) {
        // Keeps the table shape: with 3 nodes listed, removing one stores the remaining List of 2;
        // from 2, the last node is stored directly; at 0 the key is dropped. A single stored node
        // drops the key without checking it is the given node.
        Object treeNodeList = getTreeNodeList(object);
        if (treeNodeList instanceof JomtTreeNode) {
            table.remove(object);
        } else if (treeNodeList instanceof List) {
            ((List) treeNodeList).remove(node);
            int size = ((List) treeNodeList).size();
            if (size == 0) {
                table.remove(object);
            } else if (size == 1) {
                table.put(object, ((List) treeNodeList).get(0));
            } else {
                table.put(object, treeNodeList);
            }
        }
    }

    /**
     * Only an object with exactly one node gets the full updateNode treatment. When there are
     * several nodes, they are only repainted and reloaded, so no child sync or move takes place,
     * except for association-class nodes typed "class".
     */
    private void updateNodes(IExObservable observable) {
        Object treeNodeList = getTreeNodeList(observable);
        if (treeNodeList == null) {
            return;
        }
        if (treeNodeList instanceof JomtTreeNode) {
            updateNode(observable, (JomtTreeNode) treeNodeList);
        } else {
            List list = (List) treeNodeList;
            if (observable instanceof UAssociationClass) {
                for (JomtTreeNode node : (List<JomtTreeNode>) list) {
                    if (node.getModelType().equals("class")) {
                        updateNode(observable, node);
                        continue;
                    }
                    nodeChanged(node);
                    reload(node);
                }
            } else {
                for (JomtTreeNode node : (List<JomtTreeNode>) list) {
                    nodeChanged(node);
                    reload(node);
                }
            }
        }
    }

    private void updateNode(IExObservable observable, JomtTreeNode node) {
        // An ER attribute that gains an identified attribute has its nodes removed. One that has
        // none and no node is added, which matches the rule in addElementNode.
        if (observable instanceof ERAttribute) {
            if (((ERAttribute) observable).getIdentifiedAttribute() != null) {
                if (node != null) {
                    removeTreeNode(observable);
                    return;
                }
            } else if (node == null) {
                addTreeNode((ERAttribute) observable);
                return;
            }
        }
        if (node == null) {
            return;
        }
        JomtTreeNode parent = (JomtTreeNode) node.getParent();
        // An empty or null parent list ends the update here, so objects without any parent
        // candidate keep their current node as is.
        List list = collectTreeNodes(observable);
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        JomtTreeNode newParent;
        // An association class moves under its namespace's node when that exists, so the "class"
        // copy stays under its namespace. Everything else takes the first candidate from
        // collectTreeNodes.
        if (observable instanceof UAssociationClass) {
            newParent = getTreeNode(((UAssociationClass) observable).getNamespace());
            if (newParent == null) {
                newParent = (JomtTreeNode) collectTreeNodes(observable).get(0);
            }
        } else {
            newParent = (JomtTreeNode) collectTreeNodes(observable).get(0);
        }
        // A classifier's attributes, operations, generalizations, dependencies and associations
        // are synced with the model. Association nodes are rebuilt so the shown end is current,
        // use-case relations are synced, and feature order is fixed before the reload.
        if (observable instanceof UClassifier) {
            updateElementChildren((UClassifier) observable, node, UAttribute.class);
            updateElementChildren((UClassifier) observable, node, UOperation.class);
            updateElementChildren((UClassifier) observable, node, UGeneralization.class);
            updateElementChildren((UClassifier) observable, node, UDependency.class);
            updateElementChildren((UClassifier) observable, node, UAssociation.class);
            refreshAssociationNodes((UClassifier) observable, node);
            if (observable instanceof UUseCase) {
                updateElementChildren((UUseCase) observable, node, UExtensionPoint.class);
                updateElementChildren((UUseCase) observable, node, UExtend.class);
                updateElementChildren((UUseCase) observable, node, UInclude.class);
            }
            sortFeatureNodes((UModelElement) observable, node);
            reload(node);
        } else if (observable instanceof IClassifierPresentation) {
            // Classifier presentations are synced only on class diagrams; on other diagram types
            // the node is left as it is, apart from the nodeChanged below.
            if ("Class Diagram".equals(((IClassifierPresentation) observable).getDiagram().getDiagramType())) {
                updateElementChildren((UClassifier) ((IUPresentation) observable).getModel(), node, UAttribute.class);
                updateElementChildren((UClassifier) ((IUPresentation) observable).getModel(), node, UOperation.class);
                addParameterNodes((UClassifier) ((IUPresentation) observable).getModel());
                updatePresentationChildren((IClassifierPresentation) observable, node, IAssociationPresentation.class);
                updatePresentationChildren((IClassifierPresentation) observable, node, IGeneralizationPresentation.class);
                updatePresentationChildren((IClassifierPresentation) observable, node, IUsagePresentation.class);
                updatePresentationChildren((IClassifierPresentation) observable, node, IDependencyPresentation.class);
                refreshAssociationNodes((UClassifier) ((IUPresentation) observable).getModel(), node);
                if (observable instanceof IUseCasePresentation) {
                    updateElementChildren((UClassifier) ((IUPresentation) observable).getModel(), node, UExtensionPoint.class);
                    updatePresentationChildren((IClassifierPresentation) observable, node, IExtendPresentation.class);
                    updatePresentationChildren((IClassifierPresentation) observable, node, IIncludePresentation.class);
                }
                sortFeatureNodes(((IClassifierPresentation) observable).getModel(), node);
                reload(node);
            }
        } else if (observable instanceof ISubsystemPresentation) {
            // Subsystem presentations sync operations and their parameters only, not attributes or
            // relationships.
            updateElementChildren((UClassifier) ((IUPresentation) observable).getModel(), node, UOperation.class);
            addParameterNodes((UClassifier) ((IUPresentation) observable).getModel());
            sortFeatureNodes(((ISubsystemPresentation) observable).getModel(), node);
            nodeChanged(node);
            reload(node);
        } else if (observable instanceof IObjectClassPresentation) {
            updatePresentationChildren((IObjectClassPresentation) observable, node, IObjectLinkPresentation.class);
            refreshLinkNodes((UObject) ((IObjectClassPresentation) observable).getModel(), node);
            reload(node);
        } else if (observable instanceof INotePresentation || observable instanceof IFramePresentation) {
            reload(node);
        }
        // Only model elements are moved; presentation nodes keep their parent. The three cases
        // are: a new owner (move to the sorted position there), a detached node (insert under the
        // new parent), and the same parent (move only when doesNeedToSort finds its neighbours out
        // of order).
        if (observable instanceof UModelElement) {
            if (parent != null && parent != newParent) {
                // 所属先が変わった場合は移動する
                if (node.getParent() != null) {
                    removeNodeFromParent(node);
                }
                String modelType = node.getModelType();
                int index = newParent.getAddIndexWithSorting((UModelElement) observable, modelType);
                if (index >= 0) {
                    insertNodeInto(node, newParent, index);
                }
            } else if (parent == null && newParent != null) {
                String modelType = node.getModelType();
                int index = newParent.getAddIndexWithSorting((UModelElement) observable, modelType);
                if (index >= 0) {
                    insertNodeInto(node, newParent, index);
                }
                reload(node);
                reload(newParent);
            } else if (parent != null || newParent != null) {
                String modelType = node.getModelType();
                if (doesNeedToSort((UModelElement) observable, node, newParent, modelType)) {
                    newParent.remove(node);
                    int index = newParent.getAddIndexWithSorting((UModelElement) observable, modelType);
                    if (index >= 0) {
                        insertNodeInto(node, newParent, index);
                    }
                    reload(newParent);
                }
            }
            nodeChanged(node);
        }
    }

    /**
     * 指定した型のプレゼンテーションの子ノードを、クライアントの状態に合わせて追加・削除する
     */
    private void updatePresentationChildren(IUPresentation presentation, JomtTreeNode node, Class type) {
        // Compares the presentation's current clients of the given kind with the child nodes of
        // that kind. The presentation itself is left out, since its own clients list can contain
        // it. Stale nodes are dropped and missing ones added.
        List clients = presentation.getClients();
        List currentPresentations = new ArrayList();
        for (IUPresentation client : (List<IUPresentation>) clients) {
            if (client == presentation || !type.isInstance(client)) {
                continue;
            }
            currentPresentations.add(client);
        }
        List childNodes = getPresentationChildren(node, type);
        List shownPresentations = new ArrayList();
        List removedNodes = new ArrayList();
        List addedPresentations = new ArrayList();
        for (JomtTreeNode child : (List<JomtTreeNode>) childNodes) {
            IUPresentation shown = ((ModelElementUserObject) child.getUserObject()).getPresentation();
            shownPresentations.add(shown);
            if (!currentPresentations.contains(shown)) {
                removedNodes.add(child);
            }
        }
        for (IUPresentation current : (List<IUPresentation>) currentPresentations) {
            if (!shownPresentations.contains(current)) {
                addedPresentations.add(current);
            }
        }
        // Stale nodes have their descendants' entries cleared, are detached, and then lose their
        // own table entry through removeFromTable, which keeps other nodes of the same
        // presentation registered.
        for (JomtTreeNode child : (List<JomtTreeNode>) removedNodes) {
            removeChildNodes(child);
            IUPresentation removed = ((ModelElementUserObject) child.getUserObject()).getPresentation();
            if (child.getParent() != null) {
                removeNodeFromParent(child);
            }
            removeFromTable(removed, child);
        }
        for (Object added : addedPresentations) {
            if (added instanceof IUPresentation) {
                // New clients are added with this node as explicit parent, so addTreeNode's
                // duplicate check and child population apply to each one.
                addTreeNode((IUPresentation) added, node);
            }
        }
    }

    private List getPresentationChildren(JomtTreeNode node, Class type) {
        List list = new ArrayList();
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            Object child = enumeration.nextElement();
            // isInstance is false for null, so children that carry no presentation never match.
            if (child instanceof JomtTreeNode
                    && type.isInstance(((ModelElementUserObject) ((JomtTreeNode) child).getUserObject()).getPresentation())) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * 指定した型のモデル要素の子ノードを、分類子の状態に合わせて追加・削除する
     */
    private void updateElementChildren(UClassifier classifier, JomtTreeNode node, Class type) {
        // Collects the model's current elements of the requested kind. Specializations whose
        // subtype is a template parameter are left out.
        List currentElements = new ArrayList();
        if (type.equals(UAttribute.class)) {
            currentElements.addAll(classifier.getStructuralFeatures());
        } else if (type.equals(UOperation.class)) {
            currentElements.addAll(classifier.getBehavioralFeatures());
        } else if (type.equals(UGeneralization.class)) {
            currentElements.addAll(classifier.getGeneralizations());
            for (UModelElement element : (List<UModelElement>) classifier.getSpecializations()) {
                if (element instanceof UGeneralization) {
                    // テンプレートパラメータのサブタイプは除外する
                    UGeneralizableElement subtype = ((UGeneralization) element).getSubtype();
                    if (subtype instanceof UClassifier && ((UClassifier) subtype).getOwningParameter() != null) {
                        continue;
                    }
                    currentElements.add(element);
                    continue;
                }
                currentElements.add(element);
            }
        } else if (type.equals(UDependency.class)) {
            currentElements.addAll(classifier.getSupplierDependencys());
            currentElements.addAll(classifier.getClientDependencys());
        } else if (type.equals(UAssociation.class)) {
            // A self-association gives two ends that share one association, so the contains check
            // keeps it to one entry and one node.
            for (UAssociationEnd end : (List<UAssociationEnd>) classifier.getAssociationEnds()) {
                UAssociation association = end.getAssociation();
                if (!currentElements.contains(association)) {
                    currentElements.add(association);
                }
            }
        } else if (type.equals(UUsage.class)) {
            currentElements.addAll(classifier.getSupplierDependencys());
            currentElements.addAll(classifier.getClientDependencys());
        } else if (type.equals(UExtensionPoint.class)) {
            currentElements.addAll(((UUseCase) classifier).getExtensionPoints());
        } else if (type.equals(UExtend.class)) {
            currentElements.addAll(((UUseCase) classifier).getExtend());
            currentElements.addAll(((UUseCase) classifier).getExtendBaseInv());
        } else if (type.equals(UInclude.class)) {
            currentElements.addAll(((UUseCase) classifier).getInclude());
            currentElements.addAll(((UUseCase) classifier).getAdditionInvs());
        }
        List childNodes = getElementChildren(node, type);
        List shownElements = new ArrayList();
        List removedNodes = new ArrayList();
        List addedElements = new ArrayList();
        for (JomtTreeNode child : (List<JomtTreeNode>) childNodes) {
            UModelElement shown = (UModelElement) ((ModelElementUserObject) child.getUserObject()).getElement();
            shownElements.add(shown);
            if (!currentElements.contains(shown)) {
                removedNodes.add(child);
            }
        }
        for (UModelElement current : (List<UModelElement>) currentElements) {
            if (!shownElements.contains(current)) {
                addedElements.add(current);
            }
        }
        // Stale nodes are detached and unregistered. New elements go through addElementNode with
        // this node as parent, which skips duplicates and filtered elements.
        for (JomtTreeNode child : (List<JomtTreeNode>) removedNodes) {
            UElement removed = ((ModelElementUserObject) child.getUserObject()).getElement();
            if (child.getParent() != null) {
                removeNodeFromParent(child);
            }
            removeFromTable(removed, child);
        }
        for (Object added : addedElements) {
            if (added instanceof UModelElement) {
                addElementNode((UModelElement) added, node);
            }
        }
    }

    /**
     * プレゼンテーション配下の操作ノードにパラメータのノードを追加する
     */
    private void addParameterNodes(UClassifier classifier) {
        // Parameters are added only under operation nodes whose parent node carries a
        // presentation, so operations shown directly under a model element node get no parameter
        // children. Return parameters are always skipped.
        for (UOperation operation : (List<UOperation>) classifier.getBehavioralFeatures()) {
            Object treeNodeList = getTreeNodeList(operation);
            if (treeNodeList instanceof JomtTreeNode) {
                JomtTreeNode node = (JomtTreeNode) treeNodeList;
                if (hasPresentation((JomtTreeNode) node.getParent())) {
                    for (UParameter parameter : (List<UParameter>) operation.getParameters()) {
                        if (!parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                            addElementNode(parameter, node);
                        }
                    }
                }
                continue;
            }
            // A null lookup ends up here as a null List and is skipped, so operations with no node
            // are ignored.
            List list = (List) treeNodeList;
            if (list != null) {
                for (JomtTreeNode node : (List<JomtTreeNode>) list) {
                    if (hasPresentation((JomtTreeNode) node.getParent())) {
                        for (UParameter parameter : (List<UParameter>) operation.getParameters()) {
                            if (!parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                                addElementNode(parameter, node);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A node counts as a presentation node when its user object holds a presentation; a null node,
     * such as a detached node's missing parent, does not.
     */
    private boolean hasPresentation(JomtTreeNode node) {
        if (node == null) {
            return false;
        }
        if (((ModelElementUserObject) node.getUserObject()).getPresentation() != null) {
            return true;
        }
        return false;
    }

    /**
     * オブジェクトのリンクのノードの子ノードを作り直す
     */
    private void refreshLinkNodes(UObject object, JomtTreeNode node) {
        // For each link of the object, the link's child node under this node is emptied and
        // rebuilt, so the shown end follows the link's current ends. Links without a child node
        // here are skipped.
        for (ULinkEnd end : (List<ULinkEnd>) object.getAllLinkEnds()) {
            ULink link = end.getLink();
            JomtTreeNode childNode = node.getChildNode(link);
            if (childNode != null) {
                removeChildNodes(childNode);
                childNode.removeAllChildren();
                addLinkNodes(link, childNode);
            }
        }
    }

    /**
     * 分類子の関連のノードの子ノードを作り直す
     */
    private void refreshAssociationNodes(UClassifier classifier, JomtTreeNode node) {
        // removeChildNodes must run before removeAllChildren because it walks the existing
        // children to find their table keys. addAssociationNodes then adds the current end node
        // and its qualifiers again.
        for (UAssociationEnd end : (List<UAssociationEnd>) classifier.getAssociationEnds()) {
            UAssociation association = end.getAssociation();
            JomtTreeNode childNode = node.getChildNode(association);
            if (childNode != null) {
                removeChildNodes(childNode);
                childNode.removeAllChildren();
                addAssociationNodes(association, childNode);
            }
        }
    }

    /**
     * Like getPresentationChildren, but matches the model element. Presentation-only children,
     * whose element is null, never match.
     */
    private List getElementChildren(JomtTreeNode node, Class type) {
        List list = new ArrayList();
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            Object child = enumeration.nextElement();
            if (child instanceof JomtTreeNode
                    && type.isInstance(((ModelElementUserObject) ((JomtTreeNode) child).getUserObject()).getElement())) {
                list.add(child);
            }
        }
        return list;
    }

    @Override
    protected boolean doesNeedToSort(UModelElement element, JomtTreeNode node, JomtTreeNode parent, String modelType) {
        // Attributes and operations always get false, because sortFeatureNodes keeps them in model
        // order instead.
        if (!(element instanceof UAttribute) && !(element instanceof UOperation)) {
            int index = parent.getIndex(node);
            // Only neighbours of the same type are compared, ignoring case. With a previous
            // sibling "cherry" and this element named "Apple", "cherry" compares greater than
            // "Apple", so the node must move.
            if (index > 0) {
                DefaultMutableTreeNode previous = (DefaultMutableTreeNode) parent.getChildAt(index - 1);
                if (((JomtTreeNode) previous).getModelType().equals(modelType)
                        && previous.toString().compareToIgnoreCase(JomtEntityStore.getDisplayName((Object) element)) > 0) {
                    return true;
                }
            }
            if (index < parent.getChildCount() - 1) {
                DefaultMutableTreeNode next = (DefaultMutableTreeNode) parent.getChildAt(index + 1);
                // A following ER model node is skipped in the comparison, so one never forces a
                // re-sort.
                if (!isERModelNode(next) && ((JomtTreeNode) next).getModelType().equals(modelType)
                        && next.toString().compareToIgnoreCase(JomtEntityStore.getDisplayName((Object) element)) < 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isERModelNode(DefaultMutableTreeNode node) {
        if (node.getUserObject() instanceof ModelElementUserObject) {
            ModelElementUserObject userObject = (ModelElementUserObject) node.getUserObject();
            if (userObject.getElement() instanceof UModel && SimpleModel.isERModel((UModel) userObject.getElement())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 属性・操作のノードをモデルの順序に並べ直す
     */
    private void sortFeatureNodes(UModelElement element, JomtTreeNode node) {
        // The snapshot of children and the getAllOldFeatures list must match index by index,
        // because a feature's position in the old list is used as an index into nodes.
        JomtTreeNode[] nodes = new JomtTreeNode[node.getChildCount()];
        for (int i = 0; i < node.getChildCount(); i++) {
            nodes[i] = (JomtTreeNode) getChild(node, i);
        }
        List allOldFeatures = getAllOldFeatures(nodes);
        List allNewFeatures = getAllNewFeatures((UClassifier) element);
        // For ER entities the order is primary-key ER attributes, then other ER attributes, then
        // the remaining features. For example [name, id(PK), save()] becomes [id, name, save()].
        if (element instanceof EREntity) {
            // 主キー属性、その他の属性、それ以外の順に並べる
            List attributes = new ArrayList(0);
            List primaryKeys = new ArrayList(0);
            for (Object feature : allNewFeatures) {
                if (feature instanceof ERAttribute) {
                    if (((ERAttribute) feature).isPrimaryKey()) {
                        primaryKeys.add(feature);
                        continue;
                    }
                    attributes.add(feature);
                }
            }
            List others = new ArrayList(allNewFeatures);
            others.removeAll(primaryKeys);
            others.removeAll(attributes);
            allNewFeatures.removeAll(allNewFeatures);
            allNewFeatures.addAll(primaryKeys);
            allNewFeatures.addAll(attributes);
            if (!others.isEmpty()) {
                allNewFeatures.addAll(others);
            }
        }
        // When the order differs, all feature nodes are detached and put back from index 0 in the
        // new order. Non-feature children such as association nodes then follow them: [a, b, f(),
        // X] with new order [b, a, f()] becomes [b, a, f(), X].
        if (!isEquals(element, allNewFeatures, allOldFeatures)) {
            for (int i = 0; i < nodes.length; i++) {
                if (((ModelElementUserObject) nodes[i].getUserObject()).getElement() instanceof UFeature
                        && nodes[i].getParent() != null) {
                    removeNodeFromParent(nodes[i]);
                }
            }
            int index = 0;
            for (UModelElement feature : (List<UModelElement>) allNewFeatures) {
                int indexOf = allOldFeatures.indexOf(feature);
                // Features that have no node under this parent are skipped, so the insert index
                // only grows for nodes that exist.
                if (indexOf == -1) {
                    continue;
                }
                JomtTreeNode featureNode = nodes[indexOf];
                if (featureNode != null) {
                    insertNodeInto(featureNode, node, index++);
                }
            }
        }
    }

    @Override
    protected List getAllNewFeatures(UClassifier classifier) {
        // A fresh list is returned, structural features first, so sortFeatureNodes can reorder and
        // refill it without touching the classifier's own lists.
        List list = new ArrayList();
        list.addAll(classifier.getStructuralFeatures());
        list.addAll(classifier.getBehavioralFeatures());
        return list;
    }

    @Override
    public boolean isLeaf(Object node) {
        // Template parameter elements are always leaves. Presentation-only nodes have a null
        // element and keep the superclass answer.
        boolean leaf = super.isLeaf(node);
        UModelElement element = (UModelElement) ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject())
                .getElement();
        // テンプレートパラメータは常に葉とする
        if (element instanceof UParameterableElement && ((UParameterableElement) element).getOwningParameter() != null) {
            return true;
        }
        return leaf;
    }
}
