/*
 * Abstract Swing tree model that mirrors an entity store and keeps a map from model elements to
 * their tree nodes. Store events reach entityStoreChanged, which renames the project root for edit
 * type 2 and passes the edit units to the subclass update. A "documentName" property change on a
 * non-empty store renames it as well. updateProjectName strips the file extension and writes the
 * bare name into the current project model. clear releases the map, every node's user object and
 * the root.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public abstract class ProjectManager extends DefaultTreeModel implements
        EntityStoreChangeListener, PropertyChangeListener {

    private static final long serialVersionUID = -9208613811972222621L;

    /**
     * Element to node map. The root is entered in the constructor, createTreeNode passes the map
     * to TreeUtil, and getTreeNode and getDiagramNode read it.
     */
    protected Map table = new HashMap();

    public ProjectManager(TreeNode root) {
        super(root);
        // The root is mapped only when it is a JomtTreeNode with a user object and an element; the
        // cast requires any user object to be a ModelElementUserObject.
        if (root instanceof JomtTreeNode) {
            JomtTreeNode rootNode = (JomtTreeNode) root;
            ModelElementUserObject userObject = (ModelElementUserObject) rootNode
                    .getUserObject();
            if (userObject != null && userObject.getElement() != null) {
                table.put(userObject.getElement(), root);
            }
        }
    }

    /**
     * Empty here; subclasses fill the tree from the store, and toggleHierarchyView calls it before
     * the view is added.
     */
    public void initTreeModel(EntityStore aStore) {
    }

    @Override
    public void entityStoreChanged(EntityStoreEvent e) {
        // Events of edit type 2 also refresh the root's name before the units are processed.
        if (e.getEditType() == 2) {
            updateProjectPackageName(e);
        }
        EntityEditUnit[] units = e.getEntityEditUnit();
        // a cleared store tells of no units
        if (units != null) {
            update(units);
        }
    }

    protected abstract void update(EntityEditUnit[] editUnits);

    protected JomtTreeNode createTreeNode(UModelElement element) {
        return getTreeUtil().createTreeNode(table, element);
    }

    protected void setDiagramNodeType(JomtTreeNode node, String aNodeId) {
        getTreeUtil().setDiagramNodeType(node, aNodeId);
    }

    /**
     * Looks up the class named by "jude.TreeUtil" on every call; nothing is cached here.
     */
    protected TreeUtil getTreeUtil() {
        TreeUtil treeUtil = ((TreeUtil) JomtUtilities
                .getSpecialClassFromProperties("jude.TreeUtil"));
        return treeUtil;
    }

    /*----------------------------------------------------------------
        project package name management
    ----------------------------------------------------------------*/
    protected void updateProjectPackageName(EntityStoreEvent e) {
        EntityStore aStore = (EntityStore) e.getSource();
        updateProjectPackageName(aStore.getDocumentName());
    }

    /**
     * nodeChanged tells the tree's listeners that the root changed, after the model name is
     * updated.
     */
    protected void updateProjectPackageName(String docName) {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) root;
        updateProjectName(docName);
        nodeChanged(rootNode);
    }

    /**
     * Updates the Project name with Document Name.
     * 
     * @param docName
     *            Document Name including extension.
     */
    public static void updateProjectName(String docName) {
        // Target "T" always uses the JUTH extension; otherwise the extension is chosen by suffix,
        // falling back to ASTA. For example, a path ending in "/Order" plus FILE_EXTENTION in
        // capitals matches once lowercased, and the name becomes "Order". If the name does not end
        // with the chosen extension, the whole docName, path included, becomes the model name.
        final String name = docName.toLowerCase();
        String extension = "";
        if (MessageBundles.getTargetName().equals("T")) {
            extension = Project.FILE_EXTENTION_JUTH;
        } else if (name.endsWith(Project.FILE_EXTENTION)) {
            extension = Project.FILE_EXTENTION;
        } else if (name.endsWith(Project.FILE_EXTENTION_JUTH)) {
            extension = Project.FILE_EXTENTION_JUTH;
        } else {
            extension = Project.FILE_EXTENTION_ASTA;
        }
        if (name.endsWith(extension)) {
            File file = new File(docName);
            String fileName = file.getName();
            // The index comes from the lowercased file name but the cut is made on the original;
            // both strings have the same length, so the case of the name is kept.
            docName = fileName.substring(0, fileName.toLowerCase().lastIndexOf(
                    extension));
        }
        final UModel model = ModelQueries.getCurrentProjectModel();
        // setNameString is not called when the name is already equal.
        if (!docName.equals(model.getNameString())) {
            model.setNameString(docName);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // a cleared store has no project model left to rename
        if (e.getPropertyName().equals("documentName") && !((EntityStore) e.getSource()).isEmpty()) {
            updateProjectPackageName((String) e.getNewValue());
        }
    }

    /**
     * クリアします。
     */
    public void clear() {
        // Clears the map, then every child node, then the root's user object. Afterwards root is
        // null, so the model has no root until a new one is set.
        table.clear();
        removeChildren((DefaultMutableTreeNode) root);
        ((DefaultMutableTreeNode) root).setUserObject(null);
        root = null;
    }

    /**
     * 子をクリアします。
     * 
     * @param root
     *            ルート
     */
    public void removeChildren(DefaultMutableTreeNode root) {
        // Depth first: each child's subtree is emptied and its user object cleared before the
        // children are removed from this node.
        int cnt = root.getChildCount();
        for (int i = 0; i < cnt; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root
                    .getChildAt(i);
            removeChildren(node);
            node.setUserObject(null);
        }
        root.removeAllChildren();
    }

    /**
     * Returns the TreeNode corresponding to the element.
     */
    public JomtTreeNode getTreeNode(UModelElement element) {
        return (JomtTreeNode) table.get(element);
    }

    /**
     * Returns the TreeNode corresponding to the diagram.
     */
    public JomtTreeNode getDiagramNode(UDiagram diagram) {
        return (JomtTreeNode) table.get(diagram);
    }
}
