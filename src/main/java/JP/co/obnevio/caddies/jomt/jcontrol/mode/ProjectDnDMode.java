package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeOrderCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.TreeControl;
import unnamed.TreeAdapter;
import unnamed.TypedActionEvent;

/**
 * プロジェクトにドラッグ＆ドロップ操作を行なう制御モジュールクラス。
 * 
 */
public class ProjectDnDMode extends JomtMode implements DragGestureListener, DragSourceListener, DropTargetListener {

    /**
     * Each has* flag is true when at least one dragged element is of that kind.
     * updateSelectionFlags sets them, and canDropOn reads them for every hovered node.
     * hasErElement is set for more than ER entities: also ER or ER-domain models, foreign-key or
     * uniquely indexed ER attributes, states, action states and ER diagrams.
     */
    private boolean hasModel;
    private boolean hasPackage;
    private boolean hasClassifier;
    private boolean hasExternalEntity;
    private boolean hasDataStore;
    private boolean hasRequirement;
    private boolean hasTestCase;
    private boolean hasComponent;
    private boolean hasUseCase;
    protected boolean hasFeature;
    private boolean hasStructuralFeature;
    private boolean hasClassDiagram;
    private boolean hasStateDiagram;
    private boolean hasActivityDiagram;
    private boolean hasCollaborationDiagram;
    private boolean hasComponentDiagram;
    private boolean hasNode;
    private boolean hasArtifact;
    private boolean hasErElement;
    private boolean hasErAttribute;
    /**
     * True when every dragged element is an ERAttribute. It is also true for an empty list,
     * because isAllErAttributes then finds nothing to reject.
     */
    private boolean allErAttributes;
    private boolean hasDomain;
    /**
     * True when every dragged element is a domain classifier. Like allErAttributes, it is true for
     * an empty list.
     */
    private boolean allDomain;
    private boolean hasMatrix;
    private boolean hasTraceability;
    private boolean hasRequirementDiagram;

    /**
     * Registers this object as the drop listener of the tree. bindTree creates it and release sets
     * it back to null.
     */
    private DropTarget dropTarget;
    /**
     * The tree is both drag source and drop target. drop casts it to CrudTree when reparenting, so
     * a bound tree of another type fails there with a ClassCastException.
     */
    protected JTree tree;
    private DragGestureRecognizer dragRecognizer;
    /**
     * Elements of the current drag, replaced on each gesture. It may hold null, because
     * getSelectedElements keeps a node's element even when that element is null. drop reads this
     * list rather than the transferred string.
     */
    protected List elements;
    /**
     * Verdict of the most recent dragOver. drop goes ahead only when it is true, and resets it to
     * false before doing any work.
     */
    private boolean dragAccepted;

    // ファイルの場合
    private DataFlavor fileListFlavor;

    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectDnDMode.class);

    /**
     * Starts with every flag cleared, an empty element list and no gesture recognizer. Events are
     * only wired up later, by bindTree.
     */
    public ProjectDnDMode() {
        hasModel = false;
        hasPackage = false;
        hasClassifier = false;
        hasExternalEntity = false;
        hasDataStore = false;
        hasRequirement = false;
        hasTestCase = false;
        hasComponent = false;
        hasUseCase = false;
        hasFeature = false;
        hasStructuralFeature = false;

        hasClassDiagram = false;
        hasStateDiagram = false;
        hasActivityDiagram = false;
        hasCollaborationDiagram = false;
        hasComponentDiagram = false;

        hasNode = false;
        hasArtifact = false;

        hasErElement = false;
        hasErAttribute = false;
        allErAttributes = false;

        hasDomain = false;
        allDomain = false;

        hasMatrix = false;
        hasTraceability = false;
        hasRequirementDiagram = false;
        dragRecognizer = null;
        elements = new ArrayList();
        dragAccepted = false;
    }

    public void bindTree(TreeControl treecontrol) {
        // The cast requires a TreeAdapter; any other TreeControl throws a ClassCastException here.
        // Copy or move gestures start a drag, but the drop side only ever accepts a move.
        tree = ((TreeAdapter) treecontrol).getTreeComponent();
        // Drops are still accepted only as ACTION_MOVE in dragOver.
        dragRecognizer = DragSource.getDefaultDragSource()
                .createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, //
                this);
        // Creating the DropTarget with this object as listener is what routes the
        // DropTargetListener callbacks for the tree to this class.
        dropTarget = new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, //
                this);
        fileListFlavor = DataFlavor.javaFileListFlavor;
    }

    /**
     * ドラッグ開始時の処理を行います。
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        // 選択された要素のPATHを取得
        TreePath[] path = tree.getSelectionPaths();
        // With nothing selected, no drag starts and elements keeps its previous content.
        if (path == null) {
            return;
        }

        // 選択された要素をListに格納します。
        elements = getSelectedElements(path);

        // The list is empty when no selected node carries a ModelElementUserObject, or when every
        // selected element is a tagged value.
        if (elements.size() == 0) {
            return;
        }

        // Rootについてはドラッグアンドドロップは行いません。
        if (elements.size() == 1) {
            // The root model is refused only when it is dragged alone. A selection of the root
            // plus other nodes gets past this point, and is stopped later because canAcceptDrag
            // refuses any drop while row 0 is selected.
            if (elements.get(0) == ModelQueries.getCurrentProjectModel()) {
                return;
            }
        }

        // Transferableを生成
        Transferable transferable = new StringSelection(Integer
                .toString(AppState.projectContext.getCurrentProject().doc.getEntityId(
                                (StateEditable) elements.get(0))));

        // ドラッグ中の要素の種類をフラグに設定します。
        updateSelectionFlags(elements);
        // The flags are computed before the diagram editor is told about the drag, so both
        // describe the same list.
        DiagramView editor = AppState.uiState.getCurrentDiagramEditor();
        if (editor != null) {
            // a topic's node holds no model element, only its presentation
            Set models = new HashSet(elements);
            // Copying into a HashSet removes duplicates, and removing null leaves only real model
            // elements for the editor. The presentations are taken separately from the project
            // window's selection.
            models.remove(null);
            // The editor keeps these models and presentations while the drag lasts. dragDropEnd
            // clears them again.
            editor.setDraggedModels(models);
            editor.setDraggedPresentations(AppState.uiState.getProjectWindow().getSelectedPresentations());
        }

        // ドラッグ開始措置
        try {
            // A null cursor makes AWT use its default drag cursor. The transferable carries only
            // the entity id of the first element, and drop uses nothing from it except the fact
            // that string flavor is supported.
            dragGestureEvent.startDrag(null, transferable, this);
        } catch (Exception e) {
            // Any exception from startDrag, such as a drag already in progress, is only logged.
            LOGGER.error("error has occurred.", e);
        }
    }

    /**
     * 選択された要素に対してフラグを立てます。
     */
    public void updateSelectionFlags(List list) {

        // Every has* flag is cleared first, so kinds from an earlier drag cannot carry over. The
        // two all* flags are recomputed just below instead of being cleared.
        hasModel = false;
        hasPackage = false;
        hasClassifier = false;
        hasExternalEntity = false;
        hasDataStore = false;
        hasRequirement = false;
        hasTestCase = false;
        hasComponent = false;
        hasUseCase = false;
        hasFeature = false;
        hasStructuralFeature = false;
        hasErAttribute = false;

        hasClassDiagram = false;
        hasStateDiagram = false;
        hasActivityDiagram = false;
        hasCollaborationDiagram = false;
        hasComponentDiagram = false;
        hasNode = false;
        hasArtifact = false;

        hasErElement = false;
        hasDomain = false;
        hasMatrix = false;
        hasTraceability = false;
        hasRequirementDiagram = false;

        allErAttributes = isAllErAttributes(list);
        allDomain = isAllDomain(list);

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            // Each entry is cast to UModelElement, so any other kind of object in the list throws
            // a ClassCastException. A null entry passes the cast and matches none of the branches.
            UModelElement modelElement = (UModelElement) iter.next();
            // Every package, including models and subsystems, sets hasPackage. Only a UModel also
            // sets hasModel, and only an ER or ER-domain model also sets hasErElement.
            if (modelElement instanceof UPackage) {
                hasPackage = true;
                if (modelElement instanceof UModel) {
                    hasModel = true;
                    if (SimpleModel.isERModel((UModel) modelElement)
                            || SimpleModel
                                    .isERDomainModel((UModel) modelElement)) {
                        hasErElement = true;
                    }
                }
            } else if (modelElement instanceof UClassifier) {
                // Every classifier sets hasClassifier. After that, only the first matching
                // sub-kind in this else-if chain is flagged, so the order matters: for example, a
                // use case is never tested with the ERModelUtils predicates.
                hasClassifier = true;
                if (modelElement instanceof UNode) {
                    hasNode = true;
                } else if (modelElement instanceof UArtifact) {
                    hasArtifact = true;
                } else if (modelElement instanceof UComponent) {
                    hasComponent = true;
                } else if (modelElement instanceof UUseCase) {
                    hasUseCase = true;
                } else if (modelElement instanceof EREntity) {
                    hasErElement = true;
                } else if (ERModelUtils.isDomain((UClassifier) modelElement)) {
                    hasDomain = true;
                } else if (ERModelUtils
                        .isExternalEntity((UClassifier) modelElement)) {
                    hasExternalEntity = true;
                } else if (ERModelUtils.isDataStore((UClassifier) modelElement)
                        ) {
                    hasDataStore = true;
                } else if (ERModelUtils
                        .isRequirement((UClassifier) modelElement)) {
                    hasRequirement = true;
                } else if (ERModelUtils.isTestCase((UClassifier) modelElement)) {
                    hasTestCase = true;
                }
            } else if (modelElement instanceof UFeature) {
                // An ERAttribute always sets hasErAttribute. If it is a foreign key or sits in a
                // unique index, it also sets hasErElement, which canDropOn then limits to
                // ERAttribute targets. Because of the else-if, ER attributes never set
                // hasStructuralFeature in this branch.
                hasFeature = true;
                if (modelElement instanceof ERAttribute) {
                    ERAttribute attribute = (ERAttribute) modelElement;
                    if (attribute.isForeignKey() || hasUniqueIndex(attribute)) {
                        hasErElement = true;
                    }
                    hasErAttribute = true;
                } else if (modelElement instanceof UStructuralFeature) {
                    hasStructuralFeature = true;
                }
            } else if (modelElement instanceof UState
                    || modelElement instanceof UActionState) {
                // States and action states set hasErElement, so canDropOn lets them onto
                // ERAttribute targets only.
                hasErElement = true;
            } else if (modelElement instanceof UDiagram) {
                UDiagram diagram = (UDiagram) modelElement;
                // Several diagram types share one flag. Class and UseCase diagrams set
                // hasClassDiagram. Statecharts and non-DFD activity diagrams set hasStateDiagram,
                // and only a DFD activity diagram sets hasActivityDiagram. Collaboration and
                // Sequence diagrams set hasCollaborationDiagram. Component, Deployment,
                // CompositeStructure and MindMap diagrams set hasComponentDiagram. A type string
                // not listed here sets no flag at all.
                String type = diagram.getDiagramType();
                if (type.equals("Class Diagram")) {
                    hasClassDiagram = true;
                } else if (type.equals("UseCase Diagram")) {
                    hasClassDiagram = true;
                } else if (type.equals("StateChart Diagram")) {
                    hasStateDiagram = true;
                } else if (type.equals("Activity Diagram")) {
                    if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                        hasActivityDiagram = true;
                    } else {
                        hasStateDiagram = true;
                    }
                } else if (type.equals("Collaboration Diagram")) {
                    hasCollaborationDiagram = true;
                } else if (type.equals("Sequence Diagram")) {
                    hasCollaborationDiagram = true;
                } else if (type.equals("Component Diagram")) {
                    hasComponentDiagram = true;
                } else if (type.equals("Deployment Diagram")) {
                    hasComponentDiagram = true;
                } else if (type.equals("CompositeStructure Diagram")) {
                    hasComponentDiagram = true;
                } else if (type.equals("MindMap")) {
                    hasComponentDiagram = true;
                    // A traceability map sets both hasComponentDiagram and hasTraceability.
                    // Through hasTraceability, canDropOn then refuses it on any non-null target.
                    if (ERModelUtils.isTraceabilityMap(diagram)) {
                        hasTraceability = true;
                    }
                } else if (type.equals("ER Diagram")) {
                    hasErElement = true;
                } else if (type.equals("Matrix")) {
                    hasMatrix = true;
                } else if (type.equals("Requirement Table")) {
                    hasTraceability = true;
                } else if (type.equals("Requirement Diagram")) {
                    hasRequirementDiagram = true;
                }
            }
        }
    }

    /**
     * Returns true as soon as any index of the attribute is unique, and false when the attribute
     * has no indexes.
     */
    private boolean hasUniqueIndex(ERAttribute attr) {
        for (Iterator i = attr.getERIndexes().iterator(); i.hasNext();) {
            ERIndex index = (ERIndex) i.next();
            if (index.isUnique()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first entry that is not an ERAttribute. An empty list returns true.
     */
    private boolean isAllErAttributes(List list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof ERAttribute)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every entry must be a classifier that ERModelUtils treats as a domain; the first other entry
     * ends the loop with false. An empty list returns true.
     */
    private boolean isAllDomain(List list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof UClassifier
                    && ERModelUtils.isDomain((UClassifier) o)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * ドロップが可能な位置かどうかチェックする。
     * 
     * @param dtde
     *            ドロップイベント
     * @return true：ドロップ可能 false: ドロップ不可能
     */
    protected boolean canAcceptDrag(DropTargetDragEvent dtde) {

        // プロジェクトツリーのルートが選択されている場合はドロップ不可能にします。
        if (tree.isRowSelected(0)) {
            // Row 0 is the root. While it is selected, every drop is refused wherever the pointer
            // is.
            return false;
        }

        // Drops are refused while the controller reports any active items.
        List activeItems = AppState.uiState.getController().getActiveItems();
        if (activeItems != null && activeItems.size() != 0) {
            return false;
        }

        // イベント発生位置のエレメントとPathを取得
        Point location = dtde.getLocation();
        // Finds the row under the pointer in tree coordinates. The result is null over empty space
        // below the last row, and that case is refused.
        TreePath targetPath = tree.getPathForLocation(location.x, location.y);

        if (targetPath == null) {
            return false;
        }

        // The element and the presentation both come from the node's ModelElementUserObject. A
        // node without one yields null for both.
        UModelElement targetElement = getElement(targetPath);

        IUPresentation targetPresentation = getPresentation(targetPath);


        // ModelTree の背景にはドロップ不可能にします。
        if (targetElement == null && targetPresentation == null) {
            return false;
        }

        // プレゼンテーションにはドロップ不可能にします。
        if (targetPresentation instanceof IUPresentation) {
            // A node that carries a presentation is refused even if it also carries an element. As
            // a result, canDropOn never receives null from this method.
            return false;
        }

        // Only nodes with an element and no presentation reach the drag-kind rules in canDropOn.
        boolean result = canDropOn(targetElement);

        return result;
    }

    /**
     * 指定された移動先エレメントに対してドロップ可能かどうか
     * ドラッグされているエレメントをもとに判断します。
     */
    public boolean canDropOn(UModelElement target) {

        // The rules are tried in order, and the first one that fails returns false. Only drags
        // that pass every rule reach the descendant check at the end. Association ends never
        // accept a drop.
        if (target instanceof UAssociationEnd) {
            return false;
        }

        // A null target stands for the tree background. It accepts the drag only when every
        // dragged element is a package, and an empty drag passes too.
        if (target == null) {
            // モデルツリーの背景にドロップする場合
            if (hasNonPackage(elements)) {
                return false;
            }
            return true;
        }
        if (target.isReadOnly()) {
            return false;
        }

        // 移動先（ドロップ先）がドラッグしているエレメントに含まれるエレメントの場合
        if (elements.contains(target)) {
            return false;
        }

        // ノードをノードに移動する構成には対応していません。
        if (target instanceof UNode) {
            // Nodes cannot be nested: a node target refuses the drag if any dragged element is a
            // node.
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i) instanceof UNode) {
                    return false;
                }
            }
        }

        // ER機能で許可されているDnD操作
        if (hasErElement && !(target instanceof ERAttribute)) {
            return false;
        }
        if (hasDomain && !isDomainElementOrModel(target)) {
            return false;
        }
        if (hasErAttribute && !(target instanceof EREntity)
                && !(target instanceof ERAttribute)) {
            return false;
        }
        // A domain model or domain classifier accepts only drags made entirely of domains. An ER
        // entity accepts only drags made entirely of ER attributes. For example, an attribute
        // dragged together with a class is refused on an entity, because allErAttributes is false.
        if (!allDomain && isDomainElement(target)) {
            return false;
        }
        if (!allErAttributes && (target instanceof EREntity)) {
            return false;
        }

        // REQ
        if (hasTraceability) {
            // Traceability maps and requirement tables are never dropped on any non-null target.
            return false;
        }
        if (hasRequirementDiagram) {
            // Because && binds tighter than ||, the accepted targets are any package, or a
            // classifier that is a requirement. An ER model is excluded. Acceptance returns at
            // once, so the descendant check at the end is skipped for requirement diagrams.
            if (target instanceof UPackage
                    || target instanceof UClassifier
                    && ERModelUtils.isRequirement((UClassifier) target)) {
                if (target instanceof UModel
                        && SimpleModel.isERModel((UModel) target)) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }

        // ERModelにドロップする場合、マトリックスのみ許可します。
        if (target instanceof UModel
                && SimpleModel.isERModel((UModel) target)) {
            // An ER model accepts a drag only when matrices are the sole kind among the flags
            // listed. This acceptance also returns before the descendant check.
            if (hasMatrix && !hasModel && !hasPackage && !hasClassifier
                    && !hasExternalEntity && !hasDataStore
                    && !hasRequirement && !hasTestCase && !hasComponent
                    && !hasUseCase && !hasFeature && !hasStructuralFeature
                    && !hasClassDiagram && !hasStateDiagram
                    && !hasActivityDiagram && !hasCollaborationDiagram
                    && !hasComponentDiagram && !hasNode && !hasArtifact) {
                return true;
            }
            return false;
        }

        // Packageにドロップする場合
        if (target instanceof UPackage) {
            // Models refuse features. Subsystems refuse only structural features, so operations
            // may still enter them. Other packages refuse both features and models.
            if (target instanceof UModel) {
                // 1) 移動オブジェクト
                if (hasFeature) {
                    return false;
                }
            } else if (target instanceof USubsystem) {
                if (hasStructuralFeature) {
                    return false;
                }
            } else {
                // 1) 移動オブジェクト
                // パッケージにはフィーチャをドロップするとこはない。
                if (hasFeature) {
                    return false;
                }
                if (hasModel) {
                    return false;
                }
            }
        } else if (target instanceof UClassifier) {

            // Within classifier targets, the sub-kinds are tested in order: use case, node,
            // component, artifact, then the ERModelUtils kinds, then plain classifiers.
            if (target instanceof UUseCase) {
                // 1) 移動オブジェクト
                // ユースケースにはパッケージ、アクティビティ図をドロップしない。
                // そして、フィーチャ系は全てだめ。
                if (hasPackage || hasClassifier || hasActivityDiagram
                        || hasExternalEntity || hasDataStore || hasRequirement
                        || hasTestCase || hasFeature) {
                    return false;
                }
            } else if (target instanceof UNode) {
                // 1) 移動オブジェクト
                // ノードにノード系以外はドロップしない。
                // マトリックス図、マインドマップもち込めない。
                if (hasPackage || hasClassDiagram || hasFeature
                        || hasComponentDiagram || hasComponent || hasArtifact
                        || hasCollaborationDiagram || hasStateDiagram
                        || hasActivityDiagram || hasClassifier
                        || hasExternalEntity || hasDataStore || hasRequirement
                        || hasTestCase || hasMatrix) {
                    return false;
                }
            } else if (target instanceof UComponent) {
                // 1) 移動オブジェクト
                // マトリックス図、マインドマップもち込めない。
                if (hasPackage || hasClassDiagram || hasFeature
                        || hasComponentDiagram || hasNode || hasArtifact
                        || hasCollaborationDiagram || hasStateDiagram
                        || hasActivityDiagram || hasClassifier
                        || hasExternalEntity || hasDataStore || hasRequirement
                        || hasTestCase || hasMatrix) {
                    return false;
                }
            } else if (target instanceof UArtifact) {
                // 1) 移動オブジェクト
                // マトリックス図、マインドマップもち込めない。
                if (hasPackage || hasClassDiagram || hasFeature
                        || hasComponentDiagram || hasComponent || hasNode
                        || hasCollaborationDiagram || hasStateDiagram
                        || hasActivityDiagram || hasClassifier
                        || hasExternalEntity || hasDataStore || hasRequirement
                        || hasTestCase || hasMatrix) {
                    return false;
                }
            } else if (ERModelUtils.isExternalEntity((UClassifier) target)) {
                // External entities and data stores accept nothing at all.
                return false;
            } else if (ERModelUtils.isDataStore((UClassifier) target)) {
                return false;
            } else if (ERModelUtils.isRequirement((UClassifier) target)) {

                // A requirement target takes classifiers only when at least one dragged element is
                // itself a requirement. Packages, features, nodes, artifacts, ER and domain
                // elements are all refused.
                if (hasModel || hasPackage || (hasClassifier && !hasRequirement)
                        || hasExternalEntity || hasDataStore
                        || hasTestCase || hasComponent || hasUseCase
                        || hasFeature || hasStructuralFeature
                        || hasActivityDiagram || hasNode
                        || hasArtifact || hasErElement || hasErAttribute
                        || allErAttributes || hasDomain || allDomain) {
                    return false;
                }
            } else if (ERModelUtils.isTestCase((UClassifier) target)) {

                // Test-case targets follow the same pattern as requirements: classifiers are
                // allowed only when at least one dragged element is a test case.
                if (hasModel || hasPackage || (hasClassifier && !hasTestCase)
                        || hasExternalEntity || hasDataStore
                        || hasRequirement || hasComponent || hasUseCase
                        || hasFeature || hasStructuralFeature
                        || hasActivityDiagram || hasNode
                        || hasArtifact || hasErElement || hasErAttribute
                        || allErAttributes || hasDomain || allDomain) {
                    return false;
                }
            } else {
                // パッケージ、ユースケース、アクティビティ図はドロップ不可
                if (hasPackage || hasUseCase || hasNode || hasArtifact
                        || hasComponent || hasActivityDiagram
                        || hasExternalEntity || hasDataStore || hasRequirement
                        || hasTestCase) {
                    return false;
                }
            }
        } else if (target instanceof UBehavioralFeature) {
            // 1) 移動オブジェクト
            // マトリックス図、マインドマップもち込めない。
            if (hasPackage || hasClassifier || hasActivityDiagram
                    || hasExternalEntity || hasDataStore || hasRequirement
                    || hasTestCase || hasStructuralFeature || hasClassDiagram
                    || hasComponentDiagram || hasMatrix) {
                return false;
            }
        } else if (target instanceof UStructuralFeature) {
            // For an ERAttribute target, every dragged element must be an ERAttribute with the
            // same primary-key status. Dragging a primary-key attribute onto a non-key attribute
            // therefore fails. After that check, any dragged element that is not a structural
            // feature also fails.
            if (target instanceof ERAttribute) {
                ERAttribute erAttribute = (ERAttribute) target;
                boolean isPrimarykey = erAttribute.isPrimaryKey();
                if (allPrimaryKeyMatch(isPrimarykey, elements) == false) {
                    return false;
                }
            }
            if (hasNonStructuralFeature(elements)) {
                return false;
            }
        } else if (target instanceof UDiagram) {
            // Diagrams never accept a drop.
            return false;
        }
        // ドラッグしているエレメントの子孫にはドロップ不可能にします。
        List recursiveOwnedElements = new ArrayList();
        // Refuses a drop into a descendant of any dragged namespace. The list keeps growing across
        // iterations, so each check also sees the descendants gathered for earlier elements.
        for (int i = 0; i < elements.size(); i++) {
            UModelElement element = (UModelElement) elements.get(i);
            if (element instanceof UNamespace) {
                recursiveOwnedElements = collectOwnedElements(
                        (UNamespace) element, recursiveOwnedElements);
                if (recursiveOwnedElements.contains(target)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Requires every entry to be an ERAttribute whose primary-key status equals isPrimarykey. An
     * empty list returns true.
     */
    private boolean allPrimaryKeyMatch(boolean isPrimarykey, List list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof ERAttribute)) {
                return false;
            }
            if (((ERAttribute) o).isPrimaryKey() != isPrimarykey) {
                return false;
            }
        }
        return true;
    }

    /*
     * 指定されたエレメントがドメインエレメントかどうかの判定。
     */
    private boolean isDomainElement(UModelElement uModelElement) {
        // True for an ER-domain model or a domain classifier. isDomainElementOrModel tests the
        // same two cases in the other order.
        if (uModelElement instanceof UModel
                && SimpleModel.isERDomainModel((UModel) uModelElement)
                || uModelElement instanceof UClassifier
                && ERModelUtils.isDomain((UClassifier) uModelElement)) {
            return true;
        }
        return false;
    }

    /*
     * ドロップ先のエレメントがドメインエレメントまたはドメインモデルかの判定。
     */
    private boolean isDomainElementOrModel(UModelElement uModelElement) {
        return uModelElement instanceof UClassifier
                && ERModelUtils.isDomain((UClassifier) uModelElement)
                || uModelElement instanceof UModel
                && SimpleModel.isERDomainModel((UModel) uModelElement);
    }

    /** 名前空間が所有するエレメントを再帰的に収集します */
    private List collectOwnedElements(UNamespace element, List result) {
        // Adds the namespace's owned elements into result, then recurses into each owned
        // namespace. It returns the same list it was given, and a null namespace leaves that list
        // unchanged.
        if (element == null) {
            return result;
        }
        List ownedElementList = element.getAllOwnedElements();
        result.addAll(ownedElementList);
        for (Iterator it = ownedElementList.iterator(); it.hasNext();) {
            Object object = it.next();
            if (object instanceof UNamespace) {
                result = collectOwnedElements((UNamespace) object, result);
            }
        }
        return result;
    }

    /**
     * Returns true at the first element that is not a structural feature. An empty list returns
     * false.
     */
    private boolean hasNonStructuralFeature(List list) {
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (!(o instanceof UStructuralFeature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors hasNonStructuralFeature for behavioral features. An empty list returns false.
     */
    private boolean hasNonBehavioralFeature(List list) {
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (!(o instanceof UBehavioralFeature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 選択された要素にPackage以外の要素が含まれるかを調べます。
     */
    protected boolean hasNonPackage(List list) {

        // An empty list returns false, so an empty drag counts as packages only when dropped on
        // the background.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (!(o instanceof UPackage)) {
                return true;
            }
        }
        return false;
    }

    /*
     * ドロップされた要素が順序変更可能かどうかの判断を行ないます。
     */
    private boolean isReorderable(UModelElement target) {
        // Reordering applies only when every dragged element is the same feature kind as the
        // target. For example, two attributes dropped on an attribute are reordered, while an
        // attribute dropped on an operation is not. With an empty list, both checks pass and any
        // feature target counts as reorderable.
        if (!hasNonStructuralFeature(elements)) {
            if (target instanceof UStructuralFeature) {
                return true;
            }
        }
        if (!hasNonBehavioralFeature(elements)) {
            if (target instanceof UBehavioralFeature) {
                return true;
            }
        }
        return false;
    }

    /**
     * 選択された要素から親の要素を取得します。
     */
    protected UModelElement getOwnerElement(UModelElement element) {

        // The owner of a diagram is the parent of its SimpleDiagram, or null when it has none. The
        // cast assumes getSimpleUml returns a SimpleDiagram for every diagram.
        if (element instanceof UDiagram) {
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
            if (((SimpleDiagram) simpleUml).getParent() != null) {
                return ((SimpleDiagram) simpleUml).getParent();
            }
            return null;

        }
        return element.getNamespace();
    }

    protected boolean hasOtherOwner(UModelElement target) {
        // 選択された要素のうち一つでも自分を含まないなら、所有者が異なるとみなす
        Iterator i = elements.iterator();
        // With a null target, the result is true if any dragged element has an owner at all.
        if (target == null) {
            // 親がnullでない要素があればtrue
            while (i.hasNext()) {
                if (getOwnerElement((UModelElement) i.next()) != target) {
                    return true;
                }
            }
        } else {
            // Only namespace and operation targets are compared against each element's owner. Any
            // other target, such as an attribute or a diagram, yields false, so drop does nothing
            // for it. For example, moving a class already owned by package P onto P yields false.
            if (target instanceof UNamespace
                    || target instanceof UBehavioralFeature) {
                while (i.hasNext()) {
                    UModelElement element = (UModelElement) i.next();
                    if (getOwnerElement(element) == null
                            || !getOwnerElement(element).equals(target)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * ドロップ位置を検知してクラスツリーを自動スクロールさせるメソッド
     */
    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        // Drags of file lists return here without any accept or reject decision and without edge
        // scrolling. Those drops are handled in drop as non-local transfers.
        if (dtde.isDataFlavorSupported(fileListFlavor)) {
            // DropTargetListenerでもドラッグオーバーイベントを受け取るので、
            // ファイルの場合は処理をここで終わらせておく
            return;
        }

        LOGGER.trace("dragOver(DropTargetDragEvent)");
        // この時点でドロップを受け付けるかの可否が出る
        if (canAcceptDrag(dtde)) {
            LOGGER.debug("dragOver: allowed");
            dragAccepted = true;
            // Only a move is ever accepted, whatever actions the gesture recognizer allowed.
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        } else {
            LOGGER.debug("dragOver: Not allowed");
            dragAccepted = false;
            dtde.rejectDrag();
        }

        // Edge scrolling runs whether or not the drop is accepted, so a user can reach hidden rows
        // over a refused node.
        scrollAtEdges(dtde);

    }

    // 端(最上or最下)にきているか判断して、スクロールさせるメソッド
    private void scrollAtEdges(DropTargetDragEvent dtde) {
        Rectangle rectangle = tree.getVisibleRect(); // 現在画面のクライアント領域に見えてる範囲
        Point p = dtde.getLocation(); // ツリー内のマウス座標

        int top = tree.getClosestRowForLocation(rectangle.x, rectangle.y); // 表示領域の上端の行番を取得
        LOGGER.debug("top = {}", top);
        int bottom = tree.getClosestRowForLocation(rectangle.x,
                rectangle.y + rectangle.height); // 表示領域の下端の行番を取得
        LOGGER.debug("bottom = {}", bottom); // デバッグ処理

        // 表示領域の高さと行数から一行の高さを計算して取得。
        int nodeHeight = rectangle.height / Math.max(bottom - top, 1);
        LOGGER.debug("nodeHeight = {}", nodeHeight); // デバッグ処理

        // Continuing the example with rectangle.y 0: a pointer below y 190 scrolls one row past
        // bottom, to row 31, capped at the last row.
        if (p.y > rectangle.y + rectangle.height - nodeHeight) {
            int downSmallRow; // ツリーの端まで移動できるようにする
            // The cap keeps scrollRowToVisible within the tree's rows when the bottom row is
            // already the last one.
            if (bottom + 1 > tree.getRowCount() - 1) {
                downSmallRow = tree.getRowCount() - 1;
            } else {
                downSmallRow = bottom + 1;
            }
            tree.scrollRowToVisible(downSmallRow); // スクロールさせる

        }
        // Likewise, a pointer within one row height of the top edge reveals the row above top,
        // never going below row 0.
        if (p.y < rectangle.y + nodeHeight) {
            int upLargeRow; // ツリーの先頭まで移動できるようにする
            if (top - 1 < 0) {
                upLargeRow = 0;
            } else {
                upLargeRow = top - 1;
            }
            tree.scrollRowToVisible(upLargeRow); // スクロールさせる
        }
    }

    /**
     * ツリー上でドロップされた場合の処理。
     */
    @Override
    public void drop(DropTargetDropEvent dtde) {

        // ローカル以外からのドロップはファイルとして処理します。
        if (!dtde.isLocalTransfer()) {
            // Any transfer that does not come from this JVM is handed to FileDnDMode as a file
            // drop, without the move checks.
            FileDnDMode.acceptFileDrop(dtde, fileListFlavor);
            return;
        }

        LOGGER.trace("drop");
        // ドロップ不可能の場合脱出
        if (!dragAccepted) {
            // A drop proceeds only if the last dragOver accepted it. The flag is reset straight
            // away, so that verdict cannot carry over to a later drop.
            return;
        }
        dragAccepted = false;

        // ドロップされたTransferableがサポートしているDataFlavorに応じた処理をします
        if (dtde.getTransferable().isDataFlavorSupported(
                DataFlavor.stringFlavor)) {

            // ドロップ位置のエレメントを取得します。
            Point location = dtde.getLocation();
            // Unlike canAcceptDrag, this picks the nearest row, so a point below the last row
            // resolves to that last row.
            TreePath path = tree.getClosestPathForLocation(location.x,
                    location.y);
            // newParent can be null when the node holds no model element; both later branches
            // handle a null target.
            UModelElement newParent = getElement(path);

            UModelElement[] moveElement = new UModelElement[elements.size()];
            for (int i = 0; i < moveElement.length; i++) {
                moveElement[i] = (UModelElement) elements.get(i);
            }

            // ドロップ可能な場合、要素順序変更を行います。
            if (newParent != null && isReorderable(newParent)) {
                ChangeOrderCommand command = new ChangeOrderCommand();
                // ドロップ先の要素
                command.setTarget(newParent);
                // 順序変更対象となるエレメント
                command.setElements(moveElement);
                // ドロップ位置が移動位置の上方か下方かを判断します。
                command.setAfter(location.y > tree.getPathBounds(path)
                        .getCenterY());
                // 送り出し
                executeCommand(new TypedActionEvent(tree, 0, "ChangeOrder",
                        command, 0));
            } else if (hasOtherOwner(newParent)) {
                // 所有者が異なる場合、親を変更します。
                DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) path
                        .getLastPathComponent();
                // Insert action 0 is used for classifiers or leaf nodes, and 3 otherwise. It is
                // set back to 0 once the command has been executed.
                if (newParent instanceof UClassifier || dmtn.isLeaf()) {
                    ((CrudTree) tree).setInsertAction(0);
                } else {
                    ((CrudTree) tree).setInsertAction(3);

                }
                // The command comes from the overridable factory, so a subclass can supply its own
                // ChangeParentCommand.
                ChangeParentCommand command = createParentCommand();
                // 移動先のエレメント
                command.setNewParent(newParent);
                // 移動対象となるエレメント
                command.setElements(moveElement);
                // 送り出し
                executeCommand(new TypedActionEvent(tree, 0, "ChangeParent",
                        command, 0));

                ((CrudTree) tree).setInsertAction(0);
            }

            tree.clearSelection();
        } else {
            // Transferables without string flavor are rejected.
            dtde.rejectDrop();
        }
    }

    protected UModelElement getElement(TreePath path) {

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                .getLastPathComponent();

        // Returns null when the node has no ModelElementUserObject, or when its element is not a
        // UModelElement. The last path component must be a DefaultMutableTreeNode, or the cast
        // fails.
        if (node.getUserObject() instanceof ModelElementUserObject) {
            UElement element =
                        ((ModelElementUserObject) node.getUserObject())
                                .getElement();
            if (element instanceof UModelElement) {
                return (UModelElement) element;
            }
        }
        return null;
    }

    protected IUPresentation getPresentation(TreePath treepath) {
        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)
        treepath.getLastPathComponent();
        // Returns null for nodes without a ModelElementUserObject. Otherwise it returns whatever
        // presentation the user object holds, which may itself be null.
        if (defaultmutabletreenode.getUserObject() instanceof
                ModelElementUserObject) {
            IUPresentation ipresentation = ((ModelElementUserObject)
                    defaultmutabletreenode.getUserObject()).getPresentation();
            return ipresentation;
        }
        return null;
    }

    /*
     * クラスツリー上で選択された複数のエレメントを取得します。
     */
    private List getSelectedElements(TreePath[] path) {
        if (path == null) {
            // dragGestureRecognized checks for null before calling, so this null return is never
            // assigned to elements from there.
            return null;
        }

        List selected = new ArrayList();
        for (int i = 0; i < path.length; i++) {
            // ユーザオブジェクトを取得する
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)
                    path[i].getLastPathComponent();
            // 選択されたエレメントがモデルエレメントか否かで処理を判別
            if (treeNode.getUserObject() instanceof
                    ModelElementUserObject) {
                UElement element = ((ModelElementUserObject)
                        treeNode.getUserObject()).getElement();
                // タグ付き値以外
                if (!(element instanceof UTaggedValue)) {
                    selected.add(element);
                }
            }
        }
        return selected;
    }

    /**
     * Removes this object from the gesture recognizer, resets the recognizer and drops the
     * references. bindTree must have run first, or dragRecognizer is null. After release,
     * addElement and getElements see a null list.
     */
    @Override
    /**
     * プロジェクトドラッグアンドドロップ　終了処理関数です。
     */
    public void release() {
        dragRecognizer.removeDragGestureListener(this);
        dragRecognizer.resetRecognizer();
        // メンバ変数の解放
        dragRecognizer = null;
        tree = null;
        elements = null;
        dropTarget = null;
    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DragSourceListener
     * #dragDropEnd(java.awt.dnd.DragSourceDropEvent)
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        LOGGER.trace("dragDropEnd");
        // The current editor is looked up again here, so it may differ from the one that received
        // the dragged models when the drag started.
        DiagramView editor = AppState.uiState.getCurrentDiagramEditor();
        if (editor != null) {
            editor.setDraggedModels(null);
            editor.setDraggedPresentations(null);
        }
    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DragSourceListener
     * #dragEnter(java.awt.dnd.DragSourceDragEvent)
     */
    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
        // This and the following listener callbacks only write trace logs.
        LOGGER.trace("dragEnter");

    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
     */
    @Override
    public void dragExit(DragSourceEvent dse) {
        LOGGER.trace("dragExit");
    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
     */
    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        LOGGER.trace("dragOver(DragSourceDragEvent)");
    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
     */
    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
        LOGGER.trace("dropActionChanged(DragSourceDragEvent)");
    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        LOGGER.trace("dragEnter");
    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    @Override
    public void dragExit(DropTargetEvent dte) {
        LOGGER.trace("dragExit");
    }

    /* (非 Javadoc)
     * @see java.awt.dnd.DropTargetListener
     * #dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
        LOGGER.trace("dtopActionChanged(DropTargetDragEvent)");
    }

    /**
     * Called only from drop, and can be overridden to return a specialised command.
     */
    protected ChangeParentCommand createParentCommand() {
        return new ChangeParentCommand();
    }

    public void addElement(UModelElement element) {
        // Appends to the current drag list without recomputing the flags. canDropOn keeps using
        // the flags from the last updateSelectionFlags call until that method runs again.
        elements.add(element);
    }

    public List getElements() {
        // Returns the live list itself, so changes made by a caller affect later drop decisions.
        return elements;
    }
}
