package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.view.swing.TreePathSelectionValues;
import JP.co.obnevio.caddies.jomt.jview.BaseView;
import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ProjectManager;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeRenderer;
import JP.co.obnevio.caddies.jomt.jview.TreeNodeCellEditor;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorValue;
import unnamed.TreeAdapter;
import unnamed.TreeControl;

/**
 * A tree view peer that gets the selected nodes from the JTree
 * by JTree.getSelectionPaths() method
 */
public class SwingJomtTreeUIViewPeer extends TreePathSelectionValues
        implements JomtTreeUIViewPeer {

    private static final Logger logger = LoggerFactory.getLogger(SwingJomtTreeUIViewPeer.class);

    /**
     * Initialize JTree settings.
     * @param tree the tree control to set up
     */
    @Override
    public void setTreeControl(TreeControl tree) {
        // The control must be a TreeAdapter whose native component is a JTree; any other type
        // fails the cast.
        JTree jTree = (JTree) ((TreeAdapter) tree).getNativeComponent();
        jTree.setShowsRootHandles(true);

        StructureTreeRenderer renderer = createRenderer();
        TreeNodeCellEditor editor = createEditor(jTree, renderer);
        // The tree and the renderer take the same default-style color, so unselected rows blend
        // into the tree background.
        jTree.setBackground(((ColorValue) BaseViewElement.getDefaultStyle()).getColor());
        renderer.setBackgroundNonSelectionColor(((ColorValue) BaseViewElement.getDefaultStyle()).getColor());
        jTree.setCellRenderer(renderer);
        jTree.setCellEditor(editor);
        // Any set of rows may be selected, so getSelectedObjects can return several objects.
        jTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    /**
     * Protected hook: subclasses may supply their own renderer, which is then also handed to the
     * editor.
     */
    protected StructureTreeRenderer createRenderer() {
        return new StructureTreeRenderer();
    }

    protected TreeNodeCellEditor createEditor(JTree jTree, DefaultTreeCellRenderer renderer) {
        return new TreeNodeCellEditor(jTree, renderer);
    }

    /**
     * Request <code>SwingJomtTreeUIViewPeer</code> to grab selected nodes.
     * @return Objects which stored by selected nodes.
     */
    @Override
    public Object[] getSelectedObjects() {
        if (!(component instanceof JTree)) {
            return null;
        }
        List<Object> result = new ArrayList<>();
        JTree jTree = (JTree) component;
        // JTree reports an empty selection as null. This method returns that null rather than an
        // empty array, just as it does when component is not a JTree.
        TreePath[] paths = jTree.getSelectionPaths();
        if (paths == null) {
            return null;
        }
        for (int i = 0; i < paths.length; i++) {
            // Every selected node must be a DefaultMutableTreeNode. The results follow the order
            // of the selection paths.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            result.add(node.getUserObject());
        }
        return result.toArray();
    }

    /**
     * @see BaseView#focusLost(FocusEvent)
     * @param e A info of focus lost event.
     */
    @Override
    public void focusLost(FocusEvent e) {
        ((BaseView) delegate).focusLost(e);
    }

    @Override
    public void clearTree() {
        // Teardown order: unhook the project manager from the document model and the tree before
        // clearing it and detaching it from the view, then release the editor and the tree.
        BaseView peer = (BaseView) delegate;
        CrudTree tree = (CrudTree) component;
        ProjectManager project = peer.getProjectManager();
        peer.getDocumentModel().removeEntityStoreListener(project);
        peer.getDocumentModel().removePropertyChangeListener("documentName", project);
        project.removeTreeModelListener(tree);
        project.clear();
        peer.setProjectManager((ProjectManager) null);
        ((TreeNodeCellEditor) tree.getCellEditor()).release();
        tree.release();
        tree.removeAll();
        tree.removeNotify();
        detach();
        // From here on, getProxy returns null and getSelectedObjects returns null.
        component = null;
    }

    public Component getProxy() {
        return component;
    }

    @Override
    public void refreshTree() {
        JTree jTree = (JTree) component;
        TreeCellRenderer rend = jTree.getCellRenderer();
        if (rend instanceof StructureTreeRenderer) {
            ((StructureTreeRenderer) rend).setHighlighted(false);
        }
        // Without a selection there is nothing to edit. When several rows are selected, JTree returns the first path.
        TreePath selectedPath = jTree.getSelectionPath();
        if (selectedPath == null) {
            return;
        }
        Object lastPathComponent = selectedPath.getLastPathComponent();
        if (!(lastPathComponent instanceof DefaultMutableTreeNode)) {
            return;
        }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) lastPathComponent;

        // The root is never edited; the attempt is reported and ignored.
        if (selectedNode.isRoot()) {
            DebugFlags.impossibleAction();
            return;
        }
        // Ancestors are expanded and the tree is made editable first, because JTree will not start
        // editing on a non-editable tree.
        jTree.makeVisible(selectedPath);
        jTree.setEditable(true);
        jTree.startEditingAtPath(selectedPath);
    }
}
