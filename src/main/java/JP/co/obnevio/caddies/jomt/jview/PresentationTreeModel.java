/*
 * Tree model over header-cell presentations, rooted at a UModel node, that keeps a node and a
 * visibility flag for each presentation it inserts. Callers set the visibility map and header
 * cells first, then call setModelRoot, which replaces the root and inserts each header cell under
 * its parent. Later edits arrive through handleAction as add, up, down or delete commands. nodeMap
 * lets moves and removals find a presentation's node. visibilityMap records each inserted
 * presentation's isVisible value, with the root model stored as TRUE.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * {@code DefaultTreeModel}をカスタマイズしたツリーモデルクラス。<br>
 */
public class PresentationTreeModel extends DefaultTreeModel  {

    /**
     *  要素の表示有無を表すmap。
     */
    private Map visibilityMap = new HashMap();

    /**
     * ヘッダーセルプレゼンテーション
     */
    private IHeaderCellPresentation[] headerCells;

    /**
     * ノードのマップ.
     */
    private Map nodeMap = new HashMap();

    /**
     * コンストラクタ
     *
     * @param root ルートノード
     */
    public PresentationTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * 可視属性のマップを設定.
     * @param map 可視性マップ
     */
    public void setVisibilityMap(Map map) {
        // The map is kept as given, not copied, so later puts and removes here also change the
        // caller's map.
        visibilityMap = map;
    }

    /**
     * ヘッダーセルズをセット.
     * @param headerCells ヘッダーセルプレゼンテーション
     */
    public void setHeaderCells(IHeaderCellPresentation[] headerCells) {
        // Read only by setModelRoot, so cells set afterwards are not inserted until setModelRoot
        // runs again.
        this.headerCells = headerCells;
    }

    /**
     * モデルルートをセット.
     * @param modelRoot モデル
     */
    public void setModelRoot(UModel modelRoot) {
        // Assigns root directly instead of calling setRoot, so no tree-structure event is fired
        // for the new root here.
        JomtTreeNode node = createNode(modelRoot);
        root = node;
        nodeMap.put(modelRoot, root);
        visibilityMap.put(modelRoot, Boolean.TRUE);

        // Cells are inserted in array order, and null entries fail the instanceof test. A cell
        // whose parent is neither a diagram nor already in nodeMap is dropped, so parents must
        // come before their children.
        if (headerCells != null) {
            for (int i = 0; i < headerCells.length; i++) {
                if (headerCells[i] instanceof IHeaderCellPresentation) {
                    insertPresentation(headerCells[i]);
                }
            }
        }
    }

    /**
     * ノードを生成する
     * @param me 要素
     * @return 生成された{@code JomtTreeNode}
     */
    protected JomtTreeNode createNode(Object me) {
        // Returns null for anything that is neither a model element nor a presentation. The model
        // type is model for a UModel, package for any other UPackage and headercell presentation
        // for a header cell, and is not set here otherwise. Header cells take their check state
        // from isVisible; every other node starts checked.
        ModelElementUserObject meuo = null;
        if (me instanceof UModelElement) {
            meuo = new ModelElementUserObject((UModelElement) me);
        } else if (me instanceof IUPresentation) {
            meuo = new ModelElementUserObject((IUPresentation) me);
        } else {
            return null;
        }
        CheckTreeNode node = new CheckTreeNode(meuo);
        if (me instanceof UPackage) {
            if (me instanceof UModel) {
                node.setModelType("model");
            } else {
                node.setModelType("package");
            }
        } else if (me instanceof IHeaderCellPresentation) {
            node.setModelType("headercell presentation");
        }

        if (me instanceof IHeaderCellPresentation) {
            node.setChecked(((IHeaderCellPresentation) me).isVisible());
        } else {
            node.setChecked(true);
        }

        return node;
    }

    private void addPresentations(java.util.List presentations) {
        IHeaderCellPresentation presentation;
        for (Iterator iterator = presentations.iterator(); iterator.hasNext();) {
            // Each element is cast to IHeaderCellPresentation, so every element of an add list
            // must be a header cell.
            presentation = (IHeaderCellPresentation) iterator.next();
            insertPresentation(presentation);
        }
    }

    /**
     * プレゼンテーションはサポートされている場合は{@code true}.
     * @param pre IUプレゼンテーション
     * @return サポートされている場合は{@code true}
     */
    public static boolean isSupportedPresentation(IUPresentation pre) {
        // Presentations on no diagram are rejected. Class diagrams accept classifiers that are not
        // use cases, use case diagrams accept only use cases, and every other diagram type accepts
        // action states, subactivity states and ER entities.
        UDiagram dgm = pre.getDiagram();
        if (dgm == null) {
            return false;
        }

        if ("Class Diagram"
                .equals(dgm.getDiagramType())) {
            if (pre instanceof IUseCasePresentation) {
                return false;
            }
            return pre instanceof IClassifierPresentation;
        } else if ("UseCase Diagram"
                .equals(dgm.getDiagramType())) {
            return pre instanceof IUseCasePresentation;
        }

        return pre instanceof IActionStatePresentation
                || pre instanceof ISubactivityStatePresentation
                || pre instanceof IEREntityPresentation;
    }

    private void insertPresentation(IHeaderCellPresentation header) {
        JomtTreeNode node = createNode(header);
        if (node == null) {
            return;
        }
        // The node is inserted only when it has a model type and a parent node, at the index the
        // parent computes from the header's model and type. Only then are the maps updated, so a
        // skipped header leaves no entry.
        String nodeModelType = node.getModelType();
        JomtTreeNode parentNode = findParentNode(header);
        if (nodeModelType != null && parentNode != null) {
            insertNodeInto(node, parentNode, parentNode
                    .getAddIndexWithSorting(header.getModel(), nodeModelType));
            nodeMap.put(header, node);
            visibilityMap.put(header, header.isVisible());
        }
    }

    private JomtTreeNode findParentNode(IHeaderCellPresentation header) {
        JomtTreeNode parentNode = null;
        // A header whose model is a diagram hangs directly from the root; any other goes under its
        // parent header's node, or nowhere if that parent was never inserted.
        if (header.getModel() instanceof UDiagram) {
            parentNode = (JomtTreeNode) root;
        } else {
            parentNode = getNode(header.getParent());
        }
        return parentNode;
    }

    public JomtTreeNode getNode(IHeaderCellPresentation pre) {
        if (pre != null) {
            return (JomtTreeNode) nodeMap.get(pre);
        }
        return null;
    }

    public void handleAction(List selPresentations, String command) {
        // Unknown commands are ignored. up and down act only when exactly one item is selected and
        // it is a header cell; delete skips items of other types.
        if ("add".equals(command)) {
            addPresentations(selPresentations);
        } else if ("up".equals(command)) {
            if (selPresentations.isEmpty() || selPresentations.size() != 1) {
                return;
            }
            if (selPresentations.get(0) instanceof IHeaderCellPresentation) {
                moveNodeUp((IHeaderCellPresentation) selPresentations.get(0));
            }
        } else if ("down".equals(command)) {
            if (selPresentations.isEmpty() || selPresentations.size() != 1) {
                return;
            }
            if (selPresentations.get(0) instanceof IHeaderCellPresentation) {
                moveNodeDown((IHeaderCellPresentation) selPresentations.get(0));
            }
        } else if ("delete".equals(command)) {
            for (Iterator selIter = selPresentations.iterator(); selIter
                    .hasNext();) {
                Object selObj = selIter.next();
                if (selObj instanceof IHeaderCellPresentation) {
                    removePresentation((IHeaderCellPresentation) selObj);
                }
            }
        }
    }

    private void moveNodeUp(IHeaderCellPresentation pre) {
        JomtTreeNode node = getNode(pre);
        if (node == null) {
            return;
        }
        // Removing and reinserting the node fires the usual remove and insert events. The target
        // index is one less, floored at 0, e.g. index 3 goes to 2, and 0 or 1 go to 0.
        JomtTreeNode parent = (JomtTreeNode) node.getParent();
        int index = parent.getIndex(node);
        removeNodeFromParent(node);
        if (index - 1 <= 0) {
            insertNodeInto(node, parent, 0);
        } else {
            insertNodeInto(node, parent, index - 1);
        }
    }

    private void moveNodeDown(IHeaderCellPresentation pre) {
        JomtTreeNode node = getNode(pre);
        if (node == null) {
            return;
        }
        JomtTreeNode parent = (JomtTreeNode) node.getParent();
        // The index is compared with the child count after removal, e.g. with 5 children, index 2
        // moves to 3, while index 3 or 4 is placed at 4, the end.
        int index = parent.getIndex(node);
        removeNodeFromParent(node);
        if (index + 1 >= parent.getChildCount()) {
            insertNodeInto(node, parent, parent.getChildCount());
        } else {
            insertNodeInto(node, parent, index + 1);
        }
    }

    public void removePresentation(IHeaderCellPresentation pre) {
        // Presentations with no node are ignored. A node without a parent is still dropped from
        // both maps.
        JomtTreeNode node = getNode(pre);
        if (node != null) {
            if (node.getParent() != null) {
                removeNodeFromParent(node);
            }
            nodeMap.remove(pre);
            visibilityMap.remove(pre);
        }
    }

}
