/*
 * Adapts a CrudTree to the ClassifierViewBase interface. Most members cast the wrapped component
 * and forward one call that collapses, expands, toggles, selects or edits a row, and several
 * getters return fixed constants. The substantive work is finding tree nodes for model elements.
 * setItem finds an element's node through the tree's model, selects it and scrolls to it; for
 * diagrams missing from a HierarchyTreeModel it falls back to selecting submachine-state nodes.
 * removeElement finds the element's node and starts editing there. Both selection helpers clear
 * the selection before setting it.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewBase;
import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.jomt.jview.HierarchyTreeModel;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.TreeAdapter;

/**
 * ツリービューを操作するアダプタです。
 *
 */
public class TreeComponentProvider extends TreeAdapter implements ClassifierViewBase {
    /**
     * component must be a CrudTree for every method here.
     */
    public TreeComponentProvider(CrudTree tree) {
        super(tree);
    }
    /**
     * The tree this adapter works on.
     */
    public JTree getTree() {
        return (JTree) component;
    }
    @Override
    public int getRowCount() {
        // Returns the SINGLE_TREE_SELECTION constant, not a count of rows.
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
    }
    @Override
    public int getColumnCount() {
        // The column count reported is the number of selected rows in the tree.
        return ((CrudTree)component).getSelectionCount();
    }
    @Override
    public void setRowCount(int row) {
        ((CrudTree)component).collapseRow(row);
    }
    @Override
    public int getDepth() {
        return 0;
    }
    @Override
    public int getWidth() {
        return 2;
    }
    @Override
    public void setDepth(int row) {
        ((CrudTree)component).toggleTreeRow(row);
    }
    @Override
    public void setWidth(int row) {
        ((CrudTree)component).expandRow(row);
    }
    @Override
    public void setSelectable(boolean editable) {
        ((CrudTree)component).setEditable(editable);
    }
    /**
     * getPathForRow yields null for a row outside the visible range, and setSelectionPath(null)
     * then clears the selection.
     */
    @Override
    public void setHeight(int row) {
        TreePath selectedPath = ((CrudTree)component).getPathForRow(row);
        ((CrudTree)component).setSelectionPath(selectedPath);
    }
    /**
     * Cancels an edit in progress when the selected node wraps exactly this element, compared by
     * identity; with no selection, nothing happens.
     */
    @Override
    public void addElement(UModelElement element) {
        UModelElement selectedElement = null;
        // 選択されたパスを取得
        TreePath selectedPath = ((CrudTree)component).getSelectionPath();
        if (selectedPath == null) {
            return;
        }
        Object node = selectedPath.getLastPathComponent();
        if (node instanceof JomtTreeNode) {
            Object obj = ((JomtTreeNode)node).getUserObject();
            if (obj instanceof ModelElementUserObject) {
                ModelElementUserObject meuObj = (ModelElementUserObject)obj;
                Object nodeElement = meuObj.getElement();
                if (nodeElement instanceof UModelElement) {
                    selectedElement = (UModelElement)nodeElement;
                }
            }
        }
        // If element is null and the selected node wraps no UModelElement, both sides are null and
        // editing is cancelled as well.
        if (selectedElement == element) {
            ((CrudTree)component).cancelEditing();
        }
    }
    @Override
    public int getX() {
        return 0;
    }
    @Override
    public int getY() {
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
    }
    @Override
    public int getHeight() {
        return 2;
    }
    @Override
    public void setLevel(int row) {
        ((CrudTree)component).setEditingRow(row);
    }
    @Override
    public void reset() {
        ((CrudTree)component).stopEditing();
    }
    @Override
    public void setItem(Object element) {
        JomtTreeNode node = null;
        CrudTree tree = (CrudTree)component;
        // Diagrams in a HierarchyTreeModel take the first branch; every other case is looked up
        // through the StructureTreeModel cast below.
        if (tree.getModel() instanceof HierarchyTreeModel
        && element instanceof UDiagram) {
            node = ((HierarchyTreeModel)tree.getModel())
                .getTreeNode((UModelElement)element);
            // A diagram without its own node may still appear under submachine states that
            // reference it. Every node of each such state is collected and selected together.
            if (node == null) {
                List list = HierarchyTreeModel
                    .getSubmachinestatesWithDiagram((UDiagram)element);
                List paths = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    List nodes = ((HierarchyTreeModel)tree.getModel())
                        .getTreeNodes((USubmachineState)list.get(i));
                    if (nodes == null || nodes.isEmpty()) {
                        continue;
                    }
                    for (int j = 0; j < nodes.size(); j++) {
                        TreePath selectedPath = new TreePath(((JomtTreeNode)nodes.get(j)).getPath());
                        paths.add(selectedPath);
                    }
                }
                // With no matching nodes nothing changes, which also keeps selectPaths from
                // reading paths[0] of an empty array.
                if (paths.isEmpty()) {
                    return;
                }
                selectPaths(tree, (TreePath[])paths.toArray(new TreePath[0]));
                return;
            }
        } else {
            //選択するノードを取得
            if (element instanceof UModelElement) {
                node = ((StructureTreeModel)tree
                    .getModel())
                    .getTreeNode((UModelElement)element);
            } else if (element instanceof IMMTopicPresentation) {
                node = ((StructureTreeModel)tree
                    .getModel())
                    .getTreeNode((IUPresentation)element);
            } else if (element instanceof UTaggedValue) {
                node = ((StructureTreeModel)tree
                    .getModel())
                    .getTreeNode((UTaggedValue)element);
            }
            // An element of none of the three handled types leaves node null, so the method
            // returns without touching the selection.
            if (node == null) {
                return;
            }
        }
        selectNode(tree, node);
    }
    /**
     * Clears the selection before setting it, so selection listeners are notified even when the
     * node was already selected; it then scrolls the node into view.
     */
    private void selectNode(CrudTree tree, JomtTreeNode node) {
        //TreePathの取得。
        TreePath selectedPath = new TreePath(node.getPath());
        //選択状態を解除。
        tree.setSelectionPath(null);
        //選択状態を設定。
        tree.setSelectionPath(selectedPath);
        //選択したノードを隠れないようにスクロール。
        tree.scrollPathToVisible(selectedPath);
    }
    /**
     * Uses the same clear-then-set sequence for several paths. Only the first path is scrolled
     * into view, and the caller guarantees there is at least one.
     */
    private void selectPaths(CrudTree tree, TreePath[] paths) {
        //選択状態を解除。
        tree.setSelectionPath(null);
        //選択状態を設定。
        tree.setSelectionPaths(paths);
        //選択したノードを隠れないようにスクロール。
        tree.scrollPathToVisible(paths[0]);
    }
    /**
     * Looks up the element's node in the StructureTreeModel. When a node is present, it turns
     * editing on for the whole tree and starts editing that node; an element without a node is
     * ignored.
     */
    @Override
    public void removeElement(UModelElement element) {
        //ツリービューに要素がわかるコンポーネントがあるか調べる。
        CrudTree tree = (CrudTree)component;
        JomtTreeNode tn = ((StructureTreeModel)tree.getModel()).getTreeNode(element);
        if (tn == null) {
            return;
        }
        TreePath startPath = new TreePath(tn.getPath());
        tree.setEditable(true);
        tree.startEditingAtPath(startPath);
    }

    /** True while the current action started from the project tree. */
    private boolean fromProjectTree;

    public void setFromProjectTree(boolean fromTree) {
        this.fromProjectTree = fromTree;
    }
}
