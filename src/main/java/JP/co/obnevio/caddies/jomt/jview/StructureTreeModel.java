/*
 * Keeps a Swing tree of the project's model in step with its model elements, presentations, mind
 * map topics and use case description tagged values. initTreeModel builds the nodes recursively
 * from the project model, re-sorts nested namespaces and then registers for setting changes, which
 * clear unregisters again. A shared table maps each shown object to its node, or to a list of
 * nodes when it appears in several places, and adding, looking up and removing nodes here all go
 * through it. Batches of edits arrive through update, which adds and removes nodes at once but
 * collects modifications and rewrites them after the batch; that rewrite re-sorts classifier
 * children and moves nodes to their model parent. Property changes from the layout helper refresh
 * association end nodes, or show and hide state and action nodes under diagrams, and several empty
 * protected hooks let subclasses handle further kinds.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateHelper;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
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
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalAssociationEndException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Viewport;

/**
 * ツリーモデルクラス.
 * 
 */
public class StructureTreeModel extends ProjectManager {
    private static final long serialVersionUID = 1672720282898952002L;
	private static final Logger logger = LoggerFactory.getLogger(StructureTreeModel.class);
    
    /**
     * ルートノードを指定して初期化します。
     * 
     * @param rootNode
     *            ルートとなるノード
     */
    public StructureTreeModel(TreeNode rootNode) {
        super(rootNode);
    }
    /**
	 * プロジェクトのモデルからツリーノードを生成し、設定変更のリスナーとして登録する。
	 * 
	 * @param store
	 *            JentityStore
	 */
    @Override
    public void initTreeModel(EntityStore store) {
        // The project model is the root of both passes. createTreeNodes builds the nodes first,
        // and initOrder then re-sorts the nodes of nested namespaces, which needs those nodes to
        // exist already. The settings listener is added last, so no property change is handled
        // before the tree is built.
        UModel rootModel = ModelQueries.getProjectModel(store);
        createTreeNodes(rootModel);
        initOrder(rootModel);
        AppState.settings.addChangeListener(this);
    }
    /**
     * ツリーのプロパティ変更の場合に、ツリー表示のみ再構築させる。
     */
    @Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only events from FolderLayoutHelper are handled here, but every event, handled or not,
		// still reaches super.propertyChange at the end. The three association-end and
		// ER-relationship display settings lead to the same rescan of association ends, because
		// each can change whether an end passes isShowAssociaitonEnd.
		if (event.getSource() instanceof FolderLayoutHelper) {
			if (event.getPropertyName().equals(
					"basic.show_role_icons_on_the_tree")
					|| event
							.getPropertyName()
							.equals(
									"basic.only_show_navigatable_associationend_on_the_tree")
					|| event.getPropertyName().equals(
							"basic.er_show_relation_on_tree")) {
				refreshPartOnTree();
			} else if (event.getPropertyName().equals(
					"basic.structure_tree_statemachine_state")) {
				// The new value of the state-machine setting decides, for each current state chart
				// diagram that is not an activity diagram, whether its top-level state nodes are
				// created under the diagram node or removed from it.
				Iterator dgmElem = ModelQueries.getCurrentDiagrams().iterator();
				while (dgmElem.hasNext()) {
					Object o = dgmElem.next();
					if (isStateChartDgm(o)) {
						refreshTreeNodeForStateChartDgm(
								(UStateChartDiagram) o, AppState.settings
										.getBooleanOrDefault(event
												.getPropertyName()));
					}
				}
			} else if (event.getPropertyName().equals(
					"basic.structure_tree_activity_action")) {
				// Activity diagrams are passed to the same method as state chart diagrams, which
				// the cast allows because an activity diagram is a UStateChartDiagram.
				// isActivityDgm leaves out flow charts and data flow diagrams, so those never gain
				// or lose action nodes through this setting.
				Iterator dgmElem = ModelQueries.getCurrentDiagrams().iterator();
				while (dgmElem.hasNext()) {
					Object o = dgmElem.next();
					if (isActivityDgm(o)) {
						refreshTreeNodeForStateChartDgm(
								(UActivityDiagram) o, AppState.settings
										.getBooleanOrDefault(event
												.getPropertyName()));
					}
				}
			}
		}
		super.propertyChange(event);
	}
    
    /**
     * Separates state machine diagrams from activity diagrams: an activity diagram also passes the
     * UStateChartDiagram check, so it has to be excluded explicitly. Null and non-diagram objects
     * give false.
     */
    private boolean isStateChartDgm(Object o) {
        if (!(o instanceof UStateChartDiagram) || o instanceof UActivityDiagram) {
            return false;
        }
        return true;
    }
    
    /**
     * True only for activity diagrams that are neither flow charts nor data flow diagrams. The
     * short-circuit keeps the UDiagram casts from running on objects that are not activity
     * diagrams.
     */
    private boolean isActivityDgm(Object o) {
        if (!(o instanceof UActivityDiagram) || FlowChartChecker.isFlowChart((UDiagram) o)
        		|| DataFlowDiagramChecker.isDfdDiagram((UDiagram) o)) {
            return false;
        }
        return true;
    }
    
    /**
     * このツリーモデルのデータを無効にする。
     * 
     * 設定変更のリスナーを解除してから、ツリーモデルのデータを破棄する。
     */
    @Override
    public void clear() {
        // The listener is removed before the data is dropped, so a setting change arriving during
        // clear cannot rebuild parts of the tree being cleared.
        AppState.settings.removeChangeListener(this);
        super.clear();
    }
    
    /**
     * Walks the namespace tree depth first and calls modifyTreeNodeForModel on each nested
     * namespace, which re-sorts the feature children of classifier nodes and moves nodes under
     * their model parent. Each recursion level has its own try block. An
     * IllegalAssociationEndException therefore stops only the remaining elements of the level
     * where it occurs, after the message is shown, and the outer levels continue.
     */
    private void initOrder(UNamespace namespace) {
        try {
            List allOwnedElements = namespace.getAllOwnedElements();
            
            for (Iterator i = allOwnedElements.iterator(); i.hasNext();) {
                UModelElement element = (UModelElement) i.next();
                if (element instanceof UNamespace) {
                    modifyTreeNodeForModel(element);
                    initOrder((UNamespace) element);
                }
                // Runs for each owned element, namespace or not, after any namespace handling
                // above.
                initOrderForOtherModels(element);
            }
        } catch (IllegalAssociationEndException e) {
            MessageView.showOsSpecificMessage("uml", "associationend_must_have_association.message");
        }
    }
    
    /**
     * Does nothing in this class; a subclass can override it to order other kinds of elements
     * during initOrder, and throwing the declared exception stops the current level.
     */
    protected void initOrderForOtherModels(UModelElement modelElement)
            throws IllegalAssociationEndException {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void update(EntityEditUnit[] modifiedUnits) {
        // Applies one batch of entity edits in two phases. Adds (operation 0) and removes
        // (operation 2) change the tree at once. Modifications (operation 1) are only collected,
        // so an element edited several times in the batch is rewritten once, after all adds and
        // removes are in place. Objects added in this batch are not rewritten again, and objects
        // removed in this batch leave the pending set.
        EntityEditUnit unit;
        StateEditable stateEditable;
        UModelElement modelElement;
        IMMTopicPresentation topicPresentation;
        UTaggedValue tagValue;
        
        // Both sets are created lazily; null means nothing of that kind has happened yet in this
        // batch.
        HashSet addedObjectHash = null;
        HashSet modifiedObjectHash = null;
        
        // Non-foreign-key primary-key attributes are moved to the end of the batch, so they are
        // processed after the other units.
        EntityEditUnit[] adjustedUnits = adjustOrderForRelatedErEntiryAttrbutes(modifiedUnits);
        
        for (int i = 0; i < adjustedUnits.length; i++) {
            unit = adjustedUnits[i];
            stateEditable = unit.getEntity();
            
            switch (unit.getOperation()) {
            case 0:
                // a tagged value is a model element too: it takes its own branch below
                if (stateEditable instanceof UModelElement && !(stateEditable instanceof UTaggedValue)) {
                    modelElement = (UModelElement) stateEditable;
                    if (isValidModel(modelElement)) {
                        addTreeNode(modelElement);
                        if (addedObjectHash == null) {
                            addedObjectHash = new HashSet();
                        }
                        addedObjectHash.add(modelElement);
                    }
                } else if (stateEditable instanceof IMMTopicPresentation) {
                    topicPresentation = (IMMTopicPresentation) stateEditable;
                    // The topic and its whole subtree of child topics are added. The
                    // pending-modification set is passed as the set of topics that may be
                    // re-added, so a topic already in the table is replaced only if it is pending
                    // modification and is otherwise left alone.
                    addTopicTreeNode(topicPresentation, modifiedObjectHash);
                    addChildrenNodes(topicPresentation, modifiedObjectHash);
                    
                    if (addedObjectHash == null) {
                        addedObjectHash = new HashSet();
                    }
                    // Topics are recorded as added even when addTopicTreeNode created nothing, so
                    // a later modification of the same topic in this batch is skipped.
                    addedObjectHash.add(topicPresentation);
                } else if (stateEditable instanceof UTaggedValue) {
                    tagValue = (UTaggedValue) stateEditable;
                    // Only tagged values whose key is "create_description" get a node, and never
                    // in a HierarchyTreeModel.
                    if ("create_description".equals(String.valueOf(tagValue.getTag()))
                            && !(this instanceof HierarchyTreeModel)) {
                        addDescriptionTreeNode(tagValue);
                    }
                } else {
                    // All other entity kinds go to the hook, which does nothing in this class.
                    addOtherKindTreeNodes(addedObjectHash, stateEditable);
                }
                break;
            
            case 1:
                // Modify: only the kinds accepted by isModifyableObject are collected. An object
                // added earlier in this batch already has a fresh node, so its modification is
                // dropped.
                if (isModifyableObject(stateEditable)) {
                    
                    if (addedObjectHash != null
                            && addedObjectHash.contains(stateEditable)) {
                        break;
                    }
                    
                    if (modifiedObjectHash == null) {
                        modifiedObjectHash = new HashSet();
                    }
                    
                    modifiedObjectHash.add(stateEditable);
                    
                    // The hook can add further objects whose nodes depend on this one to the
                    // pending set; it does nothing in this class.
                    addRelatedObjToModHash(modifiedObjectHash, stateEditable);
                }
                
                break;
            
            case 2:
                // Remove: the node goes at once, and the object leaves the pending set, so the
                // deferred phase does not rewrite a node that no longer exists.
                if (stateEditable instanceof UModelElement) {
                    modelElement = (UModelElement) stateEditable;
                    removeTreeNode(modelElement);
                    if (modifiedObjectHash != null
                            && modifiedObjectHash.contains(modelElement)) {
                        modifiedObjectHash.remove(modelElement);
                    }
                    
                } else if (stateEditable instanceof IMMTopicPresentation) {
                    topicPresentation = (IMMTopicPresentation) stateEditable;
                    removeTreeNode(topicPresentation);
                    if (modifiedObjectHash != null
                            && modifiedObjectHash.contains(topicPresentation)) {
                        modifiedObjectHash.remove(topicPresentation);
                    }
                    
                } else if (stateEditable instanceof UTaggedValue) {
                    tagValue = (UTaggedValue) stateEditable;
                    removeTreeNode(tagValue);
                } else {
                    // Other kinds are removed through the hook, which does nothing in this class,
                    // but they still leave the pending set.
                    removeOtherKindTreeNode(stateEditable);
                    
                    if (modifiedObjectHash != null
                            && modifiedObjectHash.contains(stateEditable)) {
                        modifiedObjectHash.remove(stateEditable);
                    }
                }
                break;
            
            // 操作種別が不明の場合
            default:
                // Unknown operation codes are reported and skipped, and the rest of the batch
                // continues.
                DebugFlags.reportUnknownOperation();
                break;
            }
        }
        
        // Deferred phase. HashSet iteration order is unspecified, so pending objects are rewritten
        // in no fixed order. The overload used depends on the runtime type. Model elements go to
        // the version that moves and re-sorts nodes, and topics go to the mind map version.
        // Anything else goes to the Object hook, which does nothing here.
        if (modifiedObjectHash != null) {
            try {
                for (Iterator i = modifiedObjectHash.iterator(); i.hasNext();) {
                    Object o = i.next();
                    if (o instanceof UModelElement) {
                        modifyTreeNodeForModel((UModelElement) o);
                    } else if (o instanceof IMMTopicPresentation) {
                        // マインドマップのトピック用ノードの書き直し
                        modifyTreeNode((IMMTopicPresentation) o);
                    } else {
                        modifyTreeNodeForModel(o);
                    }
                }
                
            } catch (Exception e){
              // Any exception stops the rewriting of the remaining pending objects; this includes
              // IllegalAssociationEndException from a classifier with an association end that has
              // no association. The exception is logged and the association-end message is shown,
              // but the mind map reloads below still run.
              logger.error("error has occurred.", e);
              MessageView.showOsSpecificMessage("uml", "associationend_must_have_association.message");
            }
            
            // Each mind map whose topics were modified is reloaded once, because the set drops
            // duplicate diagrams; for example, three edited topics on one map give a single
            // reload.
            Set mindmaps = getAllUpdatedMindmaps(modifiedObjectHash);
            for (Iterator it = mindmaps.iterator(); it.hasNext();) {
                UMindMapDiagram mindmap = (UMindMapDiagram) it.next();
                JomtTreeNode mindmapNode = getTreeNode(mindmap);
                reload(mindmapNode);
            }
        }
        
        // The root is always marked changed at the end, even for a batch that changed nothing.
        nodeChanged(root);
    }
    
    /**
     * Collects the diagrams of the topic presentations in the set and ignores other objects. The
     * cast takes a topic's diagram to be a mind map.
     */
    private Set getAllUpdatedMindmaps(Set updateElems) {
        Set mindmaps = new HashSet();
        for (Iterator it = updateElems.iterator(); it.hasNext();) {
            Object elem = it.next();
            if (elem instanceof IMMTopicPresentation) {
                mindmaps.add((UMindMapDiagram) ((IMMTopicPresentation) elem).getDiagram());
            }
        }
        
        return mindmaps;
    }
    
    protected void removeRelatedObjToModHash(HashSet modifyHash, UModelElement mElement) {
        // do nothing
    }
    
    /**
     * Object overload of the rewrite step; update calls it for pending objects that are neither
     * model elements nor topics. It is empty here, so such objects change nothing unless a
     * subclass overrides it.
     */
    protected void modifyTreeNodeForModel(Object unit)
            throws IllegalAssociationEndException {
        // do nothing
    }
    
    /**
     * ツリーノードを更新する必要のあるモデル要素を再更新用ハッシュに追加する
     * @param modifyHash
     * @param element
     */
    protected void addRelatedObjToModHash(HashSet modifyHash, Object element) {
        // do nothing
    }
    
    /**
     * Removal hook for entity kinds that update does not handle itself; empty in this class.
     */
    protected void removeOtherKindTreeNode(Object unit) {
        // do nothing
    }
    
    /**
     * Addition hook for entity kinds that update does not handle itself; it receives the
     * added-object set, which may still be null. Empty in this class.
     */
    protected void addOtherKindTreeNodes(HashSet objHash, Object stateEditable) {
        // do nothing
    }
    
    // 不整合モデルかどうかを判定する。
    protected boolean isValidModel(UModelElement model) {
        // Decides whether an added model element gets a node at all. An association end is
        // rejected while its tree parent has no node, because there is nowhere to put it.
        if (model instanceof UAssociationEnd) {
            // 主・従関係が解決されていない関連端が対象のとき
            if (getParentNode(model) == null) {
                return false;
            }
        }
        if (model instanceof UClassifier) {
            // ERデータタイプが対象のとき
            if (ERModelUtils.isERDataType((UClassifier) model)) {
                return false;
            }
        }
        if (model instanceof UModel) {
            // ERデータタイプモデルが対象のとき
            if (SimpleModel.isERDataTypeModel((UModel) model)) {
                return false;
            }
        }
        // Composite states without a container, such as a machine's top state, and orthogonal
        // regions never get their own node. Region contents are placed under the region's
        // container instead (see getSubModels and getParentNode).
        if (model instanceof UCompositeState) {
            if (((UCompositeState) model).getContainer() == null
                    || CompositeStateHelper.isOrthogonalRegion((UCompositeState) model)) {
                return false;
            }
        }
        if (ClassifierUtil.isHiddenElement(model)) {
            return false;
        }
        // A state vertex without a presentation is accepted. Otherwise only the first
        // presentation's diagram counts: the vertex is shown if the state-machine setting is on
        // and that diagram is a state chart, or if the activity setting is on and it is a plain
        // activity diagram. && binds tighter than ||, so the condition reads as two independent
        // pairs.
        if (model instanceof UStateVertex) {
            if (model.getPresentations().isEmpty()) {
                return true;
            } else { 
                IUPresentation pres = 
                    (IUPresentation) ((UStateVertex) model).getPresentations().get(0);
                if (AppState.settings.getBooleanOrDefault(
                        "basic.structure_tree_statemachine_state")
                        && isStateChartDgm(pres.getDiagram())
                        || AppState.settings.getBooleanOrDefault(
                                "basic.structure_tree_activity_action")
                                && isActivityDgm(pres.getDiagram())) {
                    return true;
                }
                return false;
            }
        }
        
        return true;
    }
    
    // 外部キーでない主キー属性の Unit を配列の末尾へ移す。
    private EntityEditUnit[] adjustOrderForRelatedErEntiryAttrbutes(EntityEditUnit[] modifiedUnits) {
        // Keeps the other units at the front in their original order and fills the moved units
        // from the end backwards, so the moved units come out reversed. Example with len 4, [A,
        // P1, B, P2], where P1 and P2 are non-foreign-key primary keys: A goes to 0, P1 to 3, B to
        // 1 and P2 to 2, giving [A, B, P2, P1]. Each slot of the result is filled exactly once.
        int len = modifiedUnits.length;
        int skipPointer = 0;
        EntityEditUnit[] adjustedUnits = new EntityEditUnit[len];
        for (int i = 0; i < len; i++) {
            StateEditable stateEditable = modifiedUnits[i].getEntity();
            // 対象が外部キーでない主キー属性のとき
            if (stateEditable instanceof ERAttribute && 
                    ((ERAttribute) stateEditable).isPrimaryKey() && !((ERAttribute) stateEditable).isForeignKey()) {
                skipPointer++;
                adjustedUnits[len - skipPointer] = modifiedUnits[i];
            } else {
                adjustedUnits[i - skipPointer] = modifiedUnits[i];
            }
        }
        return adjustedUnits;
    }
    
    /**
     * 関連端のツリーノードを更新する。
     */
    public void refreshPartOnTree() {
    	// Scans each entity under the project's root entity and rewrites every association end.
    	// This adds, removes or moves the end's node according to the current display settings.
    	// Any exception ends the scan and shows the association-end message, and ends not yet
    	// reached stay as they were.
    	try {
    		Iterator it = AppState.projectContext.getProject().doc.getRootEntity().entityIterator();
    		while (it.hasNext()) {
    			Object elem = it.next();
    			if (elem instanceof UAssociationEnd) {
    				modifyTreeNodeForModel((UModelElement) elem);
    			}
    		}
    	} catch (Exception e) {
    		MessageView.showOsSpecificMessage("uml", "associationend_must_have_association.message");
    	}
    }
    
    /**
     * Only these kinds are collected for deferred modification in update; edits to other kinds do
     * not refresh their nodes there.
     */
    protected boolean isModifyableObject(Object unit) {
        if (unit instanceof UClassifier
                || unit instanceof UPackage
                || unit instanceof UAttribute
                || unit instanceof UOperation
                || unit instanceof UDiagram
                || unit instanceof IMMTopicPresentation
                || unit instanceof UAssociationEnd ||
                unit instanceof UCompositeState
                || unit instanceof UActionState) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Brings a topic's node in line with the mind map in two steps. It first re-sorts the topic
     * siblings under the current parent node, and then, if the model parent changed, moves the
     * node. A topic without a node is ignored.
     */
    protected void modifyTreeNode(IMMTopicPresentation tPresentation) {
        JomtTreeNode tnode_update = getTreeNode(tPresentation);

        if (tnode_update == null) {
            return;
        }
        
        JomtTreeNode curmmp = (JomtTreeNode) tnode_update.getParent();
        // The node the topic should sit under: its parent topic's node or, for a root or floating
        // topic, the diagram's node.
        JomtTreeNode newmmp = getMMParentNode(tPresentation);
        
        if (curmmp != null) { // 自身の位置変更
            IMMTopicPresentation newparent = tPresentation.getParent();
            
            JomtTreeNode[] treenodes = new JomtTreeNode[curmmp
                    .getChildCount()];
            
            for (int i = 0; i < curmmp.getChildCount(); i++) {
                treenodes[i] = (JomtTreeNode) getChild(curmmp, i);
            }
            
            // 現在のツリーの状態
            List orderlist_cur = new ArrayList();
            // Only topic children take part in the comparison; other children of the same node are
            // left out of the list.
            for (int i = 0; i < treenodes.length; i++) {
                IUPresentation p = ((ModelElementUserObject) treenodes[i]
                        .getUserObject()).getPresentation();
                
                if (p instanceof IMMTopicPresentation) {
                    orderlist_cur.add(p);
                }
            }
            
            // モデルからみたツリーはどう見えるか
            List orderlist_model = new ArrayList();
            // The expected order is the new parent's children, unless that parent lies below this
            // topic, in which case the parent link would form a cycle and is ignored. A topic
            // without a usable parent contributes the root followed by the floating topics, but
            // only if it is a top topic; otherwise the expected list stays empty.
            if (newparent != null
                    && !isUnderChildTopic(newparent, tPresentation)) { 
                // 親トピックが設定されていたら、子トピックを追加。ただし循環関係をチェック。
                orderlist_model.addAll(newparent.getChildren());
            } else { // 親トピックが設定されていなかったら、根トピックか浮動トピック
                if (tPresentation.isTop()) {
                    UDiagram diagram = tPresentation.getDiagram();
                    UMindMapDiagram mmap = (UMindMapDiagram) diagram;
                    orderlist_model.add(mmap.getRoot());
                    orderlist_model.addAll(mmap.getFloatingTopics());
                }
            }
            // When the orders differ, all topic children are detached and the expected topics are
            // re-inserted under the new parent node from index 0, ahead of any non-topic children.
            // Topics without a node are skipped and do not use up an index. Example: current [B,
            // A] and expected [A, B] both detach, then A goes to 0 and B to 1.
            if (!orderlist_cur.equals(orderlist_model)) { // モデルの順序と異なるなら再配置
                if (treenodes != null) {
                    for (int i = 0; i < treenodes.length; i++) {
                        IUPresentation p = ((ModelElementUserObject) treenodes[i]
                                .getUserObject()).getPresentation();
                        if (p instanceof IMMTopicPresentation) {
                            if (treenodes[i].getParent() != null) {
                                removeNodeFromParent(treenodes[i]);
                            }
                        }
                    }
                }
                int idx = 0;

                for (Iterator it = orderlist_model.iterator(); it.hasNext();) {
                    IMMTopicPresentation n = (IMMTopicPresentation) it.next();
                    
                    JomtTreeNode node = getTreeNode(n);
                    if (node != null) {
                        insertNodeInto(node, newmmp, idx++);
                    }
                }
            }
            nodeChanged(tnode_update); // ノード名
            reload(tnode_update);
            // The new parent is also reloaded when it is a different node, since topics may have
            // been inserted into it.
            if (newmmp != null && newmmp != curmmp) {
                reload(newmmp);
            }
        }
        
        // Parent change: the node is detached and inserted at the new parent's topic index. Before
        // the insertion, the expanded state of the new parent and of each of its ancestors is
        // recorded, nearest first. Afterwards every path that was collapsed is collapsed again,
        // walking up in the same order, so the insertion does not change which of them are shown
        // expanded.
        if ((curmmp != null) && (curmmp != newmmp)) { // 親の変更
            if (tnode_update.getParent() != null) {
                removeNodeFromParent(tnode_update);
            }
            
            newmmp = getMMParentNode(tPresentation);
            if (newmmp != null) {
                // This first index is only used when no active view exists.
                int idx = newmmp.getTopicIndex();
                JTree tree = null;
                TreePath path = null;
                List expansions = null;
                // Expansion states are recorded only when a project window exists; without one the
                // node is just inserted and nothing is collapsed.
                PrimaryView view = AppState.uiState.getProjectWindow();
                if (view != null) {
                    tree = getTree(view);
                    idx = newmmp.getTopicIndex();
                    
                    path = new TreePath(newmmp.getPath());
                    expansions = new ArrayList();
                    expansions.add(new Boolean(tree.isExpanded(path)));
                    for (TreePath pp = path.getParentPath(); pp != null; pp = pp
                            .getParentPath()) {
                        expansions.add(new Boolean(tree.isExpanded(pp)));
                    }
                }
                insertNodeInto(tnode_update, newmmp, idx);
                if (tree != null) {
                    for (int i = 0; i < expansions.size(); i++) {
                        if (!((Boolean) expansions.get(i)).booleanValue()) {
                            tree.collapsePath(path);
                        }
                        path = path.getParentPath();
                    }
                }
            }
        } else if ((curmmp == null) && (newmmp != null)) {
            // A node that had no parent at all is attached at the expected parent's topic index,
            // and both nodes are reloaded.
            int idx = newmmp.getTopicIndex();
            insertNodeInto(tnode_update, newmmp, idx);
            reload(tnode_update);
            reload(newmmp);
        }
        nodeChanged(tnode_update);
    }
    
    /**
     * Returns true when topic is an ancestor of compareTopic, following parent links upward until
     * a topic without a parent. Example: with parent links C to B to A, isUnderChildTopic(C, A)
     * checks B and then A, and returns true. compareTopic itself is not compared with topic.
     */
    private boolean isUnderChildTopic(IMMTopicPresentation compareTopic,
            IMMTopicPresentation topic) {
        IMMTopicPresentation parent = compareTopic.getParent();
        if (parent == null) {
            return false;
        }
        if (parent.equals(topic)) {
            return true;
        }
        return isUnderChildTopic(parent, topic);
    }
    
    protected JTree getTree(PrimaryView view) {
        // The window's main component has to be a TreeComponentProvider, or the cast throws
        // ClassCastException.
        Object obj = view.getMainComponent();
        return ((TreeComponentProvider) obj).getTree();
    }
    
    /**
     * Builds nodes depth first: the element itself, then each sub model from getSubModels, then
     * the diagrams attached through collaborations and behaviors, then those diagrams' state
     * children and, for a mind map, its topics. A parent's node is created before its children's
     * nodes, which addTreeNode needs in order to find the parent.
     */
    public void createTreeNodes(UModelElement elem) {
        // 自身のノードを作成
        if (getTreeUtil().canBeShownOnTree(elem)) {
            addTreeNode(elem);
        }
        // 配下のモデルのノードを作成
        List models = getSubModels(elem);
        for (Iterator i = models.iterator(); i.hasNext();) {
            UModelElement model = (UModelElement) i.next();
            if (model != null) {
                createTreeNodes(model);
            }
        }
        List diags = getDiagrams(elem);
        for (Iterator i = diags.iterator(); i.hasNext();) {
            UDiagram dgm = (UDiagram) i.next();
            // dgmのModelElementUserObjectを生成し、treeNodeに入れる。
            // A diagram that the element owns already has its node from the owned elements above.
            if (!models.contains(dgm)) {
                addTreeNode(dgm);
            }
            // add Children nodes
            if (!(this instanceof AliasTreeTableModel) && 
                    AppState.settings.getBooleanOrDefault(
                    "basic.structure_tree_statemachine_state") && isStateChartDgm(dgm)) {
                createTreeNodesForStateChartDgm((UStateChartDiagram) dgm);
            } else if (!(this instanceof AliasTreeTableModel) && AppState.settings.getBooleanOrDefault("basic.structure_tree_activity_action")
            		&& isActivityDgm(dgm)) {
            	createTreeNodesForStateChartDgm((UStateChartDiagram) dgm);
            }
        }
        // Mind map topics are added after the diagram's own node exists, since top topics are
        // placed under it.
        if (elem instanceof UDiagram && ResourceManager.isMindMapDiagram((UDiagram) elem)) {
            addMindMapTopics((UMindMapDiagram) elem);
        }
    }
    
    /**
     * When no parent is given, it comes from getParentNodes. A single node is used directly, and a
     * list gives one node per listed parent through addTreeNodes. An empty list adds nothing, and
     * null leaves the parent null, so nothing is inserted. A null model type, or a parent that
     * already has a child for this presentation, also skips the insertion, so repeated calls do
     * not duplicate nodes.
     */
    public void addTreeNode(IUPresentation presentation, JomtTreeNode parentNode) {
        IUPresentation pre = presentation;
        JomtTreeNode node = createTreeNode(pre);
        if (node == null) 
            return;
        String modelType = node.getModelType();
        Object obj = null;
        if (parentNode == null) {
            obj = getParentNodes(pre);
            if (obj instanceof JomtTreeNode) {
                parentNode = (JomtTreeNode) obj;
            } else if (obj instanceof List) {
                if (((List) obj).size() == 0) {
                    return;
                }
                addTreeNodes(presentation, (List) obj);
                return;
            }
        }
        if (modelType != null && parentNode != null) {
            if (parentNode.getChildNode(presentation) != null) {
                return;
            }
            // The node is placed at getAddIndex for its model and type, registered in the table,
            // and the parent is reloaded.
            parentNode.insert(node, parentNode.getAddIndex(presentation
                    .getModel(), modelType));
            addToTable(presentation, node);
            reload(parentNode);
        }
    }
    
    /**
     * The table maps an object to one node, or to a list once it has several; for presentations
     * the lookup returns the raw entry. Example: the first call stores n1, a call with n2 replaces
     * it with [n1, n2], and a call with n3 gives [n1, n2, n3]. Calling again with n1 changes
     * nothing.
     */
    protected void addToTable(Object obj, JomtTreeNode node) {
        Object table_obj = getTreeNodeList(obj);
        if (table_obj == null) {
            table.put(obj, node);
        } else if (table_obj instanceof List) {
            if (!((List) table_obj).contains(node)) {
                ((List) table_obj).add(node);
            }
            table.put(obj, table_obj);
        } else if (table_obj instanceof JomtTreeNode) {
            if (table_obj != node) {
                List list = new ArrayList();
                list.add(table_obj);
                list.add(node);
                table.put(obj, list);
            }
        }
    }
    
    /**
     * Get treenodes of parents. It is used for the purpose of specifying
     * treenode of diagram on one-level-lower diagram to which the presentatation
     * belong.
     * 
     * @param p -
     *            IUPresentation of which parent are variety
     * @return treenode(s) of the parent.
     */
    public Object getParentNodes(IUPresentation p) {
        // If the p is RModelElementPresentation, then return diagram; otherwise
        // return List including treenodes of diagrams on which the
        // server presentations belong to
        List list = new ArrayList();
        // For relationship, part and port presentations, the parents are the nodes of the
        // presentations they connect (their servers), gathered into one list; a part also adds its
        // container's nodes. Servers without nodes are skipped, so the list can be empty, and the
        // list becomes null for non-connector associations.
        Object results = null;
        if (p instanceof IGeneralizationPresentation
                || p instanceof IUsagePresentation
                || p instanceof IDependencyPresentation
                || p instanceof IAssociationPresentation
                || p instanceof IExtendPresentation
                || p instanceof IIncludePresentation
                || p instanceof IObjectLinkPresentation
                || p instanceof IPartPresentation
                || p instanceof IPortPresentation) {
            List servers = p.getServers();
            for (Iterator i = servers.iterator(); i.hasNext();) {
                Object svr = table.get((IUPresentation) i.next());
                if (svr != null) {
                    if (svr instanceof List) {
                        list.addAll((List) svr);
                    } else {
                        list.add(svr);
                    }
                }
            }
            if (p instanceof IPartPresentation) {
                Object svr0 = ((IPartPresentation) p)
                        .getContainer();
                Object obj = table.get(svr0);
                if (obj != null) {
                    if (obj instanceof List) {
                        list.addAll((List) obj);
                    } else {
                        list.add(obj);
                    }
                }
            }
            // This provide prevents adding to the tree
            // such as generalization and association on the sequence or so that
            // has no relationship to its servers
            if (p instanceof IAssociationPresentation
                    && !(p instanceof IConnectorPresentation)) {
                list = null;
            }
            
            results = list;
        } else {
            // Any other presentation hangs under its diagram's node or nodes; the result may be a
            // node, a list or null.
            UDiagram diagram = p.getDiagram();
            results = getTreeNodeList(diagram);
        }
        return results;
    }
    
    /**
     * Get treenode(s) of got object.
     * 
     * @param obj -
     *            UModelElement/IUPresentation of which treenode(s) be wanted
     * @return UObject(UDiagam)/List(UPresentations) - treenode(s) of
     *         got obj.
     */
    public Object getTreeNodeList(Object obj) {
        return getTreeNodeList(obj, false);
    }
    
    /**
     * Get treenodes of object given. Model under diagram is considered.
     * 
     * @param model -
     *            UModelElement/IUPresentation of which treenodes be wanted
     * @param isTopModel -
     *            If true, return one level models under Diagram.
     */
    public Object getTreeNodeList(Object model, boolean isTopModel) {
        // The raw table entry is returned when top models are asked for, or for the kinds listed
        // in isShowModelUnderDiagram. For other kinds, nodes whose parent node holds a diagram are
        // filtered out. A single such node gives null, and a list gives a new list without them,
        // which can be empty.
        if (isTopModel) {
            return table.get(model);
        } else if (isShowModelUnderDiagram(model)) {
            return table.get(model);
        } else {
            Object nodes = table.get(model);
            if (nodes instanceof JomtTreeNode) {
                return getNoOneLevelModelUnderDiagram((JomtTreeNode) nodes);
            } else if (nodes != null) {
                List retNodes = new ArrayList();
                List tmpNodes = (List) nodes;
                for (int i = 0; i < tmpNodes.size(); i++) {
                    Object tmpn = getNoOneLevelModelUnderDiagram((JomtTreeNode) tmpNodes
                            .get(i));
                    if (tmpn != null) {
                        retNodes.add(tmpn);
                    }
                }
                return retNodes;
            }
        }
        return null;
    }
    
    /**
     * テーブルに登録されたノードをそのまま返す対象かどうかを判定する。
     */
    protected boolean isShowModelUnderDiagram(Object obj) {
        // For these kinds, nodes placed directly under a diagram node still count as their nodes
        // in getTreeNodeList.
        if (obj instanceof IUPresentation || obj instanceof UClassifier
                || obj instanceof UAttribute || obj instanceof UOperation
                || obj instanceof UParameter || obj instanceof UDiagram
                || obj instanceof UAssociation
                || obj instanceof UAssociationEnd
                || obj instanceof UGeneralization || obj instanceof UUsage
                || obj instanceof UDependency
                || obj instanceof INotePresentation
                || obj instanceof ITextPresentation
                || obj instanceof UExtensionPoint || obj instanceof UExtend
                || obj instanceof UInclude || obj instanceof UObject
                || obj instanceof ULink || obj instanceof ULinkEnd) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns null when the node sits directly under a diagram node and the node itself otherwise;
     * a detached node is returned as it is.
     */
    protected Object getNoOneLevelModelUnderDiagram(JomtTreeNode node) {
        JomtTreeNode parentNode = (JomtTreeNode) node.getParent();
        if (parentNode != null) {
            UElement el = ((ModelElementUserObject) parentNode.getUserObject())
                    .getElement();
            if (el instanceof UDiagram) {
                return null;
            } else {
                return node;
            }
        }
        return node;
    }
    
    /**
     * Each parent gets its own node through the two-argument addTreeNode. With a non-null parent,
     * that call does not go back to getParentNodes, so nothing recurses further.
     */
    protected void addTreeNodes(IUPresentation presentation, List parentNodes) {
        for (Iterator i = parentNodes.iterator(); i.hasNext();) {
            JomtTreeNode pnode = (JomtTreeNode) i.next();
            addTreeNode(presentation, pnode);
        }
    }
    
    /**
     * For a namespace, returns every owned model element, except that each association end is
     * replaced by its opposite end. For a composite state it returns the subvertices: an
     * orthogonal state's regions are replaced by their own subvertices, so regions get no level of
     * their own. Hidden action states are left out only in the non-orthogonal case. Other elements
     * have no sub models.
     */
    private List getSubModels(UModelElement elem) {
    	List list = new ArrayList();
    	if (elem instanceof UNamespace) {
    		List ownedElements = ((UNamespace) elem).getAllOwnedElements();
    		for (Iterator it = ownedElements.iterator(); it.hasNext();) {
    			Object owner = it.next();
    			if (owner instanceof UModelElement) {
    				if (owner instanceof UAssociationEnd) {
    					list.add(SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) owner));
    				} else {
    					list.add(owner);
    				}
    			}
    		}
    	} else if (elem instanceof UCompositeState) {
    		UCompositeState state = (UCompositeState) elem;
    		if (state.isOrthogonal()) {
    			List vertices = state.getSubvertexes();
    			for (Iterator it = vertices.iterator(); it.hasNext();) {
    				Object con_vertex = it.next();
    				if (con_vertex instanceof UCompositeState) {
    					list.addAll(((UCompositeState) con_vertex).getSubvertexes());
    				} else {
    					list.add(con_vertex);
    				}
    			}
    		} else {
    			List submachines = state.getSubvertexes();
    			for (Iterator it = submachines.iterator(); it.hasNext();) {
    				Object sub = it.next();
    				if (sub instanceof UActionState && ClassifierUtil.isHiddenElement((UActionState) sub)) {
    					continue;
    				}
    				list.add(sub);
    			}
    		}
    	}
    	return list;
    }
    
    /**
     * The root topic and the floating topics start the walk, and a null root is skipped. Passing
     * null as the re-add set means a topic already in the table is kept as it is.
     */
    protected void addMindMapTopics(UMindMapDiagram mmap) {
        List tops = new ArrayList();
        tops.add(mmap.getRoot());
        tops.addAll(mmap.getFloatingTopics());
        for (Iterator it = tops.iterator(); it.hasNext();) {
            IMMTopicPresentation topic = (IMMTopicPresentation) it.next();
            if (topic != null) {
                addTopicTreeNode(topic, null);
                addChildrenNodes(topic, null);
            }
        }
    }
    
    /**
     * Adds child topics depth first in list order, each topic before its own children, so a
     * child's parent node exists when the child is inserted. A null or empty child list ends the
     * recursion.
     */
    protected void addChildrenNodes(IMMTopicPresentation topic,
            HashSet addedPres) {
        List list = topic.getChildren();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) list.get(i);
            addTopicTreeNode(child, addedPres);
            addChildrenNodes(child, addedPres);
        }
    }
    
    protected void addTopicTreeNode(IMMTopicPresentation topic, HashSet addedPres) {
        
        // When the target name is "J" no topic nodes are created. A topic already in the table is
        // replaced only when it is in addedPres; otherwise the call returns early, which keeps
        // repeated calls from duplicating nodes.
        if (MessageBundles.getTargetName().equals("J")) {
            return;
        }
        
        if (table.containsKey(topic)) {
            if (addedPres != null && addedPres.contains(topic)) {
                removeTreeNode(topic);
            } else {
                return;
            }
        }
        JomtTreeNode node;
        node = createTreeNode(topic);
        if (node == null) 
            return;
        
        // Nothing is inserted while the expected parent node does not exist, so such a topic stays
        // out of both the tree and the table.
        JomtTreeNode frontparent = getMMParentNode(topic);
        
        if (frontparent != null) {
            JTree tree = null;
            TreePath path = null;
            List expansions = null;
            PrimaryView view = AppState.uiState.getProjectWindow();
            if (view != null && !view.closed) {
                tree = getTree(view);
                path = new TreePath(frontparent.getPath());
                expansions = new ArrayList();
                expansions.add(new Boolean(tree.isExpanded(path)));
                for (TreePath pp = path.getParentPath(); pp != null; pp = pp.getParentPath()) {
                    expansions.add(new Boolean(tree.isExpanded(pp)));
                }
            }
            insertNodeInto(node, frontparent, frontparent.getTopicIndex());
            // Topics are stored with put rather than addToTable, so a topic maps to a single node,
            // never to a list.
            table.put(topic, node);
            // The collapse state is not restored once the view is closed, or while it is busy.
            if (tree != null && expansions != null && !view.closed && !view.refreshing) {
                for (int i = 0; i < expansions.size(); i++) {
                    if (!((Boolean) expansions.get(i)).booleanValue()) {
                        tree.collapsePath(path);
                    }
                    path = path.getParentPath();
                }
            }
        }
    }
    
    /**
     * Returns the parent topic's node if the topic has a parent, and the diagram's node otherwise;
     * either can be null when that node does not exist.
     */
    private JomtTreeNode getMMParentNode(IMMTopicPresentation topic) {
        IMMTopicPresentation parent = topic.getParent();
        if (parent != null) {
            return getTreeNode(parent);
        } else {
            return getTreeNode(topic.getDiagram());
        }
    }
    
    /**
     * Create treeNode of UCDescription TaggedValue.
     * 
     * @param tagValue -
     *            UTaggedValue
     * @return currespondent Treenode.
     */
    protected JomtTreeNode createTreeNode(UTaggedValue tagValue) {
        // A description node carries the tagged value as its user object and the fixed type
        // "usecase description".
        ModelElementUserObject userObject = new ModelElementUserObject(tagValue);
        JomtTreeNode node = new JomtTreeNode(userObject);
        node.setModelType("usecase description");
        return node;
    }
    
    /**
     * IUPresentation に対応するツリーノードを生成する。
     * 
     * @param p
     *            IUPresentation
     * @return 生成されたツリーノード
     */
    protected JomtTreeNode createTreeNode(IUPresentation p) {
        // Sets the model type in layers. Topic, state, note, text and image presentations first
        // get "topic" or "other", and the model's kind can then overwrite that. A presentation
        // without a model keeps the first type, which is still null for other presentation kinds.
        // Null is returned for a null presentation, a classifier in state and an attribute without
        // an owner, so callers skip those.
        ModelElementUserObject userObject = new ModelElementUserObject(p);
        JomtTreeNode node = new JomtTreeNode(userObject);
        
        if (p instanceof IMMTopicPresentation) {
            node.setModelType("topic");
        } else if (p instanceof ISimpleStatePresentation
                || p instanceof ICompositeStatePresentation
                || p instanceof ISubmachineStatePresentation
                || p instanceof IActionStatePresentation
                || p instanceof ISubactivityStatePresentation
                || p instanceof INotePresentation
                || p instanceof ITextPresentation
                || p instanceof IImagePresentation) {
            node.setModelType("other");
        }
        if (p == null) {
            return null;
        }
        UModelElement model = p.getModel();
        if (model == null) {
            return node;
        } else if (model instanceof UPackage) {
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
                return null;
            } else if (model instanceof UParameterableElement 
                    && ((UParameterableElement) model).getOwningParameter() != null) {
                node.setModelType("template parameter");
            } else {
                // Plain classifiers start as "class", and an "actor" or "interface" stereotype
                // refines that. The ER, requirement and test case checks that follow overwrite
                // both: an interface-stereotyped classifier that is also a data store ends up as
                // "datastore".
                node.setModelType("class");
                UStereotype stereo = model.getStereotype();
                if (stereo != null) {
                    String name = stereo.getNameString();
                    if (name.equals("actor")) {
                        node.setModelType("actor");
                    } else if (name.equals("interface")) {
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
            UElement parent = ((UAttribute) model).getOwner();
            if (parent == null) {
                return null;
            }
            node.setModelType("attribute");
        } else if (model instanceof UOperation) {
            node.setModelType("method");
        } else if (model instanceof UObject) {
            node.setModelType("object");
        }
        return node;
    }
    
    /**
     * IUPresentation から JomtTreeNode を得る。
     * 
     * @param p
     *            IUPresentation
     * @return JomtTreeNode Presentationから得られるJomtTreeNode
     */
    public JomtTreeNode getTreeNode(IUPresentation p) {
        // Returns the table entry for the presentation, or null when it has no node.
        return (JomtTreeNode) table.get(p);
    }
    
    /**
     * UTaggedValue から JomtTreeNode を得ます。
     * 
     * @param tagValue
     *            UTaggedValue
     * @return JomtTreeNode UTaggedValue から得られる JomtTreeNode
     */
    public JomtTreeNode getTreeNode(UTaggedValue tagValue) {
        return (JomtTreeNode) table.get(tagValue);
    }
    
    /**
     * 指定された UModelElement または IUPresentation を表す treeNode を table と tree から削除します。
     * 
     * @param obj
     *            UElements or IUPresentation
     */
    public void removeTreeNode(Object obj) {
        // Dispatches to the typed overloads by runtime type, checked in this order; any other
        // object is ignored.
        if (obj instanceof UModelElement) {
            removeTreeNode((UModelElement) obj);
        } else if (obj instanceof IUPresentation) {
            removeTreeNode((IUPresentation) obj);
        } else if (obj instanceof UTaggedValue) {
            removeTreeNode((UTaggedValue) obj);
        }
    }
    
    /**
     * 指定された IUPresentation を表す JomtTreeNode を table と tree から削除します。
     * 
     * @param p
     *            IUPresentation
     */
    public void removeTreeNode(IUPresentation p) {
        // A presentation without a node is ignored, and a node that is already detached is only
        // dropped from the table.
        JomtTreeNode node = getTreeNode(p);
        if (node == null) {
            return;
        } else if (node.getParent() != null) {
            removeNodeFromParent(node);
        }
        table.remove(p);
    }
    
    /**
     * 指定された UTaggedValue を表す JomtTreeNode を table と tree から削除します。
     * 
     * @param tagValue
     *            UTaggedValue
     */
    public void removeTreeNode(UTaggedValue tagValue) {
        JomtTreeNode node = (JomtTreeNode) table.get(tagValue);
        if (node == null) {
            return;
        } else if (node.getParent() != null) {
            removeNodeFromParent(node);
        }
        table.remove(tagValue);
    }
    
    /**
     * 与えられたモデル要素が包含する図のリストを返す。
     * 
     * @param element
     *            対象となるモデル要素
     */
    protected List getDiagrams(UModelElement element) {
        // Sequence diagrams come first, then state machine diagrams, and createTreeNodes adds them
        // in that order.
        ArrayList diags = new ArrayList();
        addSequenceDiagram(element, diags);
        addStateDiagram(element, diags);
        return diags;
    }
    
    private void addStateDiagram(UModelElement element, List diags) {
        // Each behavior is cast to UStateMachine, and machines without a diagram are skipped.
        List stateMachines = element.getBehavior();
        if (!stateMachines.isEmpty()) {
            for (Iterator i = stateMachines.iterator(); i.hasNext();) {
                UStateMachine machine = (UStateMachine) i.next();
                if (machine.getDiagram() != null) {
                    diags.add(machine.getDiagram());
                }
            }
        }
    }
    
    private void addSequenceDiagram(UModelElement element, List diags) {
        // Classifiers and operations contribute the diagrams of the collaborations that represent
        // them; other elements contribute none.
        List collaborations = null;
        if (element instanceof UClassifier) {
            collaborations = ((UClassifier) element)
                    .getRepresentedClassifierInv();
        } else if (element instanceof UOperation) {
            collaborations = ((UOperation) element)
                    .getRepresentedOperationInv();
        }
        if (collaborations != null) {
            for (Iterator i = collaborations.iterator(); i.hasNext();) {
                UCollaboration collaboration = (UCollaboration) i.next();
                if (collaboration.getDiagram() != null) {
                    diags.add(collaboration.getDiagram());
                }
            }
        }
    }
    
    /**
     * UCDescription の TaggedValue を表す JomtTreeNode を追加します。
     * 
     * @param taggedValue
     *            UseCase の TaggedValue で KEY が create_description の
     *            UTaggedValue
     */
    private void addDescriptionTreeNode(UTaggedValue taggedValue) {
        // Nothing is added while the use case description setting is off. The node goes first
        // under the node of the element owning the tagged value, and is added only once per tagged
        // value.
        if (!isShowUCDescription()) {
            return;
        }
        JomtTreeNode node = createTreeNode(taggedValue);
        JomtTreeNode parentNode = getTreeNode(taggedValue
                .getInvTaggedValue());
        
        if (!table.containsKey(taggedValue)) {
            insertNodeInto(node, parentNode, 0);
            table.put(taggedValue, node);
        }
    }
    
    protected boolean isShowUCDescription() {
        return AppState.settings
                .getBooleanOrDefault("jude.usecaseDescritpion.support");
    }
    
    /**
     * 指定された UModelElement に対応するツリーノードを追加します。
     * 
     * @param element
     *            UModelElement
     */
    public void addTreeNode(UModelElement element) {
        
        // Filters elements before any node is made. When the target name is neither "P" nor "Y",
        // ER entities, ER attributes and ER domain models are not shown. For all targets, ER data
        // types, the ER data type model, template parameters (elements owned by a parameter) and
        // foreign-key ER attributes get no node.
        if (!MessageBundles.getTargetName().equals("P")
                && !MessageBundles.getTargetName().equals("Y")) {
            // ERのEntityとAttributeは生成されないようにする。
            if (element instanceof EREntity || element instanceof ERAttribute) {
                return;
            } else if (element instanceof UModel) {
                if (SimpleModel.isERDomainModel((UModel) element)) {
                    return;
                }
            }
        }
        if (element instanceof UClassifier) {
            if (ERModelUtils.isERDataType((UClassifier) element)) {
                return;
            }
        }
        if (element instanceof UModel) {
            if (SimpleModel.isERDataTypeModel((UModel) element)) {
                return;
            }
        }
        if (element instanceof UParameterableElement 
                && ((UParameterableElement) element).getOwningParameter() != null) {
            return;
        }
        if (element instanceof ERAttribute) {
            ERAttribute attribute = (ERAttribute) element;
            // 対象が外部キーのとき
            if (attribute.getIdentifiedAttribute() != null) {
                return;
            }
        }
        
        JomtTreeNode node, parentNode;
        UModelElement curElem = element;
        node = createTreeNode(curElem);
        if (node == null) {
            return;
        }
        // The filter manager is consulted only after the node is built, and a rejected element
        // leaves nothing in the tree or the table.
        if (!ElementValidityChecker.getFilterManager().accepts(element)) {
            return;
        }
        
        // A diagram node carries a DiagramViewInfo with a fresh Viewport as its object.
        if (element instanceof UDiagram) {
            ((ModelElementUserObject) node.getUserObject())
                    .setObject(new DiagramViewInfo((UDiagram) element,
                    new Viewport()));
        }
        
        String modelType = node.getModelType();
        
        // With no parent node or no model type, nothing is inserted and nothing is registered, so
        // later lookups return null for the element.
        parentNode = getParentNode(curElem);
        if (modelType != null && parentNode != null) {
            insertNodeInto(node, parentNode, parentNode.getAddIndexWithSorting(
                    element, modelType));
            table.put(element, node);
            
            // ユースケースの場合、TaggedvalueがCreate_Descriptionのとき、
            // 子要素を追加する。
            if (element instanceof UUseCase) {
                UTaggedValue tValue = SimpleModelElement
                        .getTaggedValue((UUseCase) element,
                                "create_description");
                if (tValue != null) {
                    addDescriptionTreeNode(tValue);
                }
            }
        }
    }
    
    /**
     * With isAdd, the top-level state nodes are created under the diagram node; otherwise every
     * child of the diagram node is removed. Removal runs from the last index down, so each removal
     * leaves the indices still to visit unchanged: three children are removed at 2, then 1, then
     * 0. A diagram without a node is ignored.
     */
    private void refreshTreeNodeForStateChartDgm(UStateChartDiagram dgm,
            boolean isAdd) {
        JomtTreeNode dgmNode = getTreeNode(dgm);
        if (dgmNode == null) return;
        
        if (isAdd) {
            createTreeNodesForStateChartDgm(dgm);
        } else {
            for (int i = dgmNode.getChildCount() - 1; i >= 0; i--) {
                TreeNode node = dgmNode.getChildAt(i);
                UElement elem = 
                    ((ModelElementUserObject) ((JomtTreeNode) node).getUserObject()).getElement();
                removeTreeNode(elem);
            }
        }
    }
    
    /*
     * 状態マシン図に対するツリーノードを生成する
     */
    private void createTreeNodesForStateChartDgm(UStateChartDiagram dgm) {
        // Only the direct subvertices of the machine's top state are visited, and only visible
        // action states and composite states are passed on. createTreeNodes builds each of them
        // and recurses into composite states through getSubModels.
        UStateMachine machine = dgm.getStateMachine();
        UCompositeState comps = (UCompositeState) machine.getTop();
        List subvertexes = comps.getSubvertexes();
        Iterator it = subvertexes.iterator();
        while (it.hasNext()) {
            Object elem = it.next();
            if (elem instanceof UActionState && !ClassifierUtil.isHiddenElement((UActionState) elem) || elem instanceof UCompositeState) {
                createTreeNodes((UStateVertex) elem);
            }
        }
    }
    
    /**
     * 指定された UModelElement を表す treeNode を更新します。
     * 
     * treeNode の挿入位置の変更も行います。
     * 
     * @param modelElement
     *            UModelElement
     */
    protected void modifyTreeNodeForModel(UModelElement modelElement)
            throws IllegalAssociationEndException {
        // Rewrites one element's node. ER attributes and association ends first get their node
        // added or removed as their display rules now require. In the remaining cases the node's
        // children and position are updated, and an element without a node is ignored.
        JomtTreeNode targetNode = getTreeNode(modelElement);
        // A foreign-key attribute loses its node, and a non-foreign-key attribute without a node
        // gets one; either way nothing else is done. A non-foreign-key attribute that already has
        // a node goes on to the position update.
        if (modelElement instanceof ERAttribute) {
            ERAttribute attribute = (ERAttribute) modelElement;
            if (attribute.getIdentifiedAttribute() != null) {
                if (targetNode != null) {
                    // 外部キーに対するツリーノードが存在する場合、削除を行う。
                    removeTreeNode(modelElement);
                    return;
                }
            } else if (targetNode == null) {
                // 主キーに対してツリーノードが存在しない場合、追加を行う。
                addTreeNode(modelElement);
                return;
            }
        }
        if (targetNode != null && modelElement instanceof UAssociationEnd) {
            // 表示条件を満たさない関連端のノードは削除する。
            if (!isShowAssociaitonEnd((UAssociationEnd) modelElement)) {
                removeTreeNode((UAssociationEnd) modelElement);
                return;
            }
        }
        if (targetNode == null && modelElement instanceof UAssociationEnd) {
            // ツリーノードが存在しない関連端は追加する。
            addTreeNode((UAssociationEnd) modelElement);
            return;
        }
        if (targetNode == null) {
            return;
        }
        JomtTreeNode prevParentNode = (JomtTreeNode) targetNode.getParent();
        // The parent the model now expects, compared with the current parent node to detect a
        // move.
        JomtTreeNode thisParentNode = getParentNode(modelElement);
        
        // Classifier children are re-sorted by comparing the feature nodes in tree order with the
        // model's order: structural features, behavioral features, then the visible opposite
        // association ends.
        if (modelElement instanceof UClassifier) {
            // 現在のフィーチャノードの順序を記録しておく
            JomtTreeNode[] treenodes = new JomtTreeNode[targetNode
                                                        .getChildCount()];
            for (int i = 0; i < targetNode.getChildCount(); i++) {
                treenodes[i] = (JomtTreeNode) getChild(targetNode, i);
            }
            
            List oList = getAllOldFeatures(treenodes);// フィーチャ群を形成
            List nList = getAllNewFeatures((UClassifier) modelElement);
            
            // ERエンティティの場合、主キー属性、その他の属性、残りの順に並べる。
            if (modelElement instanceof EREntity) {
                // pkList takes primary-key attributes, fkList every other ER attribute, and others
                // the remaining features. The list is emptied by removeAll on itself and refilled
                // in that order, so attributes come before operations and ends.
                List pkList = new ArrayList(0);
                List fkList = new ArrayList(0);
                for (Object elem : nList) {
                    if (elem instanceof ERAttribute) {
                        if (((ERAttribute) elem).isPrimaryKey()) {
                            pkList.add(elem);
                        } else {
                            fkList.add(elem);
                        }
                    }
                }
                List others = new ArrayList(nList);
                others.removeAll(pkList);
                others.removeAll(fkList);
                
                nList.removeAll(nList);
                nList.addAll(pkList);
                nList.addAll(fkList);
                if (!others.isEmpty()) {
                    nList.addAll(others);
                }
            }
            
            // 新旧のフィーチャの並びが異なる場合のみ再配置する。
            if (!isEquals(modelElement, nList, oList)) {
                // Tree再描画
                for (int i = 0; i < treenodes.length; i++) {
                    UElement elem = ((ModelElementUserObject) treenodes[i]
                            .getUserObject()).getElement();
                    if (elem instanceof UFeature) {
                        if (treenodes[i].getParent() != null) {
                            removeNodeFromParent(treenodes[i]);
                        }
                    }
                }
                
                int idx = 0;
                for (Iterator it = nList.iterator(); it.hasNext();) {
                    UModelElement child = (UModelElement) it.next();
                    JomtTreeNode node = getTreeNode(child);
                    if (node != null) {
                        insertNodeInto(node, targetNode, idx++);
                    }
                }
            }
            
            // The name and children are refreshed even when the order was already right.
            nodeChanged(targetNode); // ノード名
            reload(targetNode);
        }
        
        // If the parent node changed, the node moves to its sorted index under the new parent. A
        // node that had no parent is attached, and both nodes are reloaded. With an unchanged
        // parent, the node is re-inserted only when doesNeedToSort finds it out of name order. It
        // is detached with the node's own remove, which fires no model event, so the parent reload
        // is what updates the view.
        if ((prevParentNode != null) && (prevParentNode != thisParentNode)) { // 親の変更
            if (targetNode.getParent() != null) {
                removeNodeFromParent(targetNode);
            }
            insertNodeInto(targetNode, thisParentNode, thisParentNode
                    .getAddIndexWithSorting(modelElement, targetNode
                    .getModelType()));
        } else if ((prevParentNode == null) && (thisParentNode != null)) {
            insertNodeInto(targetNode, thisParentNode, thisParentNode
                    .getAddIndexWithSorting(modelElement, targetNode
                    .getModelType()));
            reload(targetNode);
            reload(thisParentNode);
        } else if (prevParentNode != null || thisParentNode != null) {
            // 追加と削除
            String modelType = targetNode.getModelType();
            boolean isSorted = doesNeedToSort(modelElement, targetNode,
                    thisParentNode, modelType);
            if (isSorted) {
                thisParentNode.remove(targetNode);
                // 挿入先のインデックス取得
                insertNodeInto(targetNode, thisParentNode, thisParentNode
                        .getAddIndexWithSorting(modelElement, modelType));
                reload(thisParentNode);
            }
        }
        nodeChanged(targetNode);
    }
    
    /**
     * 
     * 関連端をモデルツリーへ表示させるかどうかを判定する
     */
    private boolean isShowAssociaitonEnd(UAssociationEnd associationEnd) {
        // ER relationship ends follow only the ER relation setting. Other ends must pass the tree
        // util's property check, have an opposite end with a defined type, and have a parent node
        // to sit under.
        if (associationEnd instanceof ERRelationshipEnd) {
            return AppState.settings
                    .getBooleanOrDefault("basic.er_show_relation_on_tree");
        }
        
        if (!getTreeUtil().isShowAssociatinEndBySysProp(associationEnd)) {
            return false;
        }
        SimpleAssociationEnd simpleEnd = (SimpleAssociationEnd) SimpleUmlUtil
                .getSimpleUml(SimpleAssociationEnd
                        .getOppositeAssociationEnd(associationEnd));
        if (simpleEnd.isTypeUndefined()) {
            return false;// 反対側の関連端の型が未定義
        }
        
        if (getParentNode(associationEnd) == null) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns the feature elements of the given nodes in tree order, skipping other children.
     */
    protected List getAllOldFeatures(JomtTreeNode[] treenodes) {
        List list = new ArrayList();
        for (int i = 0; i < treenodes.length; i++) {
            UElement elem = ((ModelElementUserObject) treenodes[i]
                    .getUserObject()).getElement();
            if (elem instanceof UFeature) {
                list.add(elem);
            }
        }
        return list;
    }
    
    protected List getAllNewFeatures(UClassifier classifier)
            throws IllegalAssociationEndException {
        // Builds the expected child order of a classifier node, which isEquals compares index by
        // index with getAllOldFeatures.
        List list = new ArrayList();
        list.addAll(classifier.getStructuralFeatures());
        list.addAll(classifier.getBehavioralFeatures());
        list.addAll(getAllChildAssociaitonEnds(classifier));
        return list;
    }
    
    private List getAllChildAssociaitonEnds(UClassifier classifier)
            throws IllegalAssociationEndException {
        // 該当UClassifierのもつ子AssociationEndまでとりあえず取る。
        List retList = new ArrayList();
        // Lists the opposite end of each association end attached to the classifier, if that end
        // is to be shown. An end without an association throws IllegalAssociationEndException,
        // which ends the whole rewrite and reaches the callers' catch blocks.
        List associationEnds = classifier.getAssociationEnds();
        
        for (Iterator i = associationEnds.iterator(); i.hasNext();) {
        	UAssociationEnd associationEnd = (UAssociationEnd) i.next();
            if (associationEnd.getAssociation() == null) {
                throw new IllegalAssociationEndException();
            }
            
            // 反対側の関連端を表示する仕様のため、オポジットエンドを取得する
            UAssociationEnd opp = SimpleAssociationEnd
                    .getOppositeAssociationEnd(associationEnd);
            // 関連端がツリーに表示可能な場合のみ、リストに加える
            if (isShowAssociaitonEnd(opp)) {
                retList.add(opp);
            }
        }
        
        return retList;
    }
    
    /*
     * 並び替えが必要かどうかを判定する。
     */
    protected boolean doesNeedToSort(UModelElement modelElement,
            JomtTreeNode thisTreeNode,
            JomtTreeNode thisParentTreeNode, String modelType) {
        // Only the direct neighbours are compared, and only when they share the model type;
        // attributes, operations and association ends are never re-sorted. The node is out of
        // place when the previous name sorts after it, or the next name sorts before it, ignoring
        // case. Example: siblings Alpha, Zeta (renamed), Beta: Alpha does not sort after Zeta, but
        // Beta sorts before it, so Zeta is re-inserted. An ER model node as the next sibling is
        // never compared.
        if (!isSortedModel(modelElement)) {
            return false;
        }
        
        boolean isSorted = false;
        
        // いますぐの1つ前のノードのタイプが同じ場合のみチェック、
        // 違う場合は再挿入の必要なし。
        int curidx = thisParentTreeNode.getIndex(thisTreeNode);
        if (curidx > 0) {
            DefaultMutableTreeNode prevNode = (DefaultMutableTreeNode) thisParentTreeNode.getChildAt(curidx - 1);
            String prevModelNameString = getNameStringForNode(prevNode);
            if (((JomtTreeNode) prevNode).getModelType().equals(modelType)
                    && prevModelNameString.compareToIgnoreCase(getModelName(modelElement)) > 0) {
                isSorted = true;
                return isSorted;
            }
        }
        // いますぐの1つ後ろのノードのタイプが同じの場合のみチェック、
        // 違う場合は再挿入の必要なし。
        if (curidx < thisParentTreeNode.getChildCount() - 1) {
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) thisParentTreeNode
                    .getChildAt(curidx + 1);
            String nextModelNameString = getNameStringForNode(nextNode);
            if (!isERModelNode(nextNode)
                    && ((JomtTreeNode) nextNode).getModelType().equals(modelType) 
                    && nextModelNameString.compareToIgnoreCase(getModelName(modelElement)) < 0) {
                isSorted = true;
                return isSorted;
            }
        }
        return isSorted;
    }
    
    protected String getNameStringForNode(DefaultMutableTreeNode node) {
        // The name as the tree shows it: DefaultMutableTreeNode.toString returns the user object's
        // string.
        return node.toString();
    }
    
    protected String getModelName(UModelElement modelElement) {
        // The element's display name from the entity store, compared with the neighbours' node
        // text.
        return JomtEntityStore.getDisplayName((Object) modelElement);
    }
    
    protected boolean isSortedModel(UModelElement modelElement) {
        if (modelElement instanceof UAttribute 
                || modelElement instanceof UOperation
                || modelElement instanceof UAssociationEnd) {
            return false;
        }
        return true;
    }
    
    private boolean isERModelNode(DefaultMutableTreeNode node) {
        // True only for nodes whose user object holds an ER model.
        if (node.getUserObject() instanceof ModelElementUserObject) {
            ModelElementUserObject obj = (ModelElementUserObject) node.getUserObject();
            if (obj.getElement() instanceof UModel 
                    && SimpleModel.isERModel((UModel) obj.getElement())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * モデルの親ノードを返す。
     * 
     * @param element
     *            対象となるモデル要素
     */
    public JomtTreeNode getParentNode(UModelElement element) {
        // Chooses the existing node an element belongs under, and returns null when that node does
        // not exist yet.
        JomtTreeNode newParentNode = null;

        if (element instanceof UAssociationEnd) {
            // Association ends go under the node of the tree parent that the tree util picks for
            // them.
            return getTreeNode(getTreeUtil().getAssociationEndTreeParent((UAssociationEnd) element));
        }
        // デフォルトスキーマ上のER図はスキーマの親のノードの下に置く。
        if (element instanceof UDiagram) {
        	UDiagram diagram = (UDiagram) element;
            if ("ER Diagram".equals(((UDiagram) element).getDiagramType())) {
                UModelElement erPkg = diagram.getNamespace();
                if (((SimplePackage) SimpleUmlUtil.getSimpleUml(erPkg)).isDefaultSchema()) {
                    return getTreeNode(erPkg.getNamespace());
                }
            }
        }
        
        // Elements without a namespace: a diagram with a parent goes under the parent's node. A
        // state vertex directly in a machine's top state goes under its first presentation's
        // diagram, or nowhere if it has no presentation. A vertex inside an orthogonal region goes
        // under the region's container, so regions are skipped, and any other vertex goes under
        // its containing state.
        if (element.getNamespace() == null) {
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
            if (element instanceof UDiagram
                    && ((SimpleDiagram) simpleUml).getParent() != null) {
                // the parent is a diagram or, for a state machine diagram, the owner of its machine
                newParentNode = getTreeNode(((SimpleDiagram) simpleUml).getParent());
            } else if (element instanceof UStateVertex) {
                UStateVertex vertex = (UStateVertex) element;
                UCompositeState comps = vertex.getContainer();
                if (comps != null && comps.getContainer() == null) {
                    if (!vertex.getPresentations().isEmpty()) {
                        IUPresentation pres = (IUPresentation) vertex.getPresentations().get(0);
                        newParentNode = getTreeNode(pres.getDiagram());
                    }
                } else {
                    if (CompositeStateHelper.isOrthogonalRegion(comps)) {
                        newParentNode = getTreeNode(comps.getContainer());
                    } else {
                        newParentNode = getTreeNode(comps);
                    }
                }
            }
        } else if (element instanceof EREntity) {
        	// ER entities in the default schema are lifted to the schema's parent node, as ER
        	// diagrams are above.
        	UModelElement erPkg = element.getNamespace();
            if (((SimplePackage) SimpleUmlUtil.getSimpleUml(erPkg)).isDefaultSchema()) {
                newParentNode = getTreeNode(erPkg.getNamespace());
            } else {
                newParentNode = getTreeNode(element.getNamespace());
            }
        } else {
            newParentNode = getTreeNode(element.getNamespace());
        }
        return newParentNode;
    }
    
    /**
     * 指定された UModelElement を表す treeNode を table と tree から削除します。
     * 
     * @param element
     *            UModelElement
     */
    public void removeTreeNode(UModelElement element) {
        // An element without a node is ignored, and a detached node is only dropped from the
        // table.
        JomtTreeNode node = getTreeNode(element);
        if (node == null) {
            return;
        } else if (node.getParent() != null) {
            removeNodeFromParent(node);
        }
        table.remove(element);
    }
    
    /**
     * 新リスト内の要素と旧リスト内の要素を比較し、同じかどうか判定する。
     */
    protected boolean isEquals(UModelElement element, List newlist, List oldlist) {
        // The lists are equal when they have the same size and equal elements at each index, so an
        // order change alone makes them unequal: [a, b] against [b, a] gives false.
        if (newlist.size() != oldlist.size()) {
            return false;
        }
        
        for (int i = 0; i < oldlist.size(); i++) {
            Object old = oldlist.get(i);
            Object thisobj = newlist.get(i);
            if (!old.equals(thisobj)) {
                return false;
            }
        }
        
        return true;
    }
}
