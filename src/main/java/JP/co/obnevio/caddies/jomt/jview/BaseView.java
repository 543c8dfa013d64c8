package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;

import java.awt.event.FocusEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.SelectableUIView;

/**
 * Base of the project views that show the model as a tree (structure, hierarchy, inheritance).
 * Holds the project's entity store and the tree model that listens to it.
 */
public class BaseView extends SelectableUIView {

    private EntityStore documentModel;

    private ProjectManager projectManager;

    public BaseView(EntityStore store) {
        super();
        documentModel = store;
    }

    public EntityStore getDocumentModel() {
        return documentModel;
    }

    public ProjectManager getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    /**
     * Makes the model this view's tree model and lets it follow the store's edits and the
     * project's renames.
     */
    public void registerTreeModel(ProjectManager model) {
        // The model is filled from the store before it is subscribed, so it starts with the
        // current content and then follows later edits.
        setProjectManager(model);
        model.initTreeModel(documentModel);
        documentModel.addEntityStoreListener(model);
        // Only the documentName property is followed. Other property changes of the store do not
        // reach the model.
        documentModel.addPropertyChangeListener("documentName", model);
    }

    public void setTreeModel(ProjectManager model) {
        registerTreeModel(model);
    }

    /**
     * Reloads the tree from the given store.
     */
    public void buildView(JomtEntityStore store) {
        // With no tree model registered, the call does nothing.
        if (projectManager != null) {
            // The given store only refills the tree. The store this view listens to stays
            // documentModel.
            projectManager.initTreeModel(store);
            projectManager.reload();
        }
    }

    /**
     * The user objects of the tree's selected rows (ModelElementUserObject for the model's rows),
     * or null when no row is selected.
     */
    @Override
    public Object[] getSelectedModels() {
        // This returns null, not an empty array, both when the component holds no tree and when no
        // row is selected.
        if (!(getComponent() instanceof TreeComponentProvider)) {
            return null;
        }
        JTree tree = (JTree) ((TreeComponentProvider) getComponent()).getSwingComponent();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null) {
            return null;
        }
        Object[] objects = new Object[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Every node must be a DefaultMutableTreeNode. Any other node type throws
            // ClassCastException.
            objects[i] = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
        }
        return objects;
    }

    /**
     * Commits a name being edited in the tree when the tree loses the focus.
     */
    public void focusLost(FocusEvent e) {
        if (getComponent() instanceof TreeComponentProvider) {
            JTree tree = (JTree) ((TreeComponentProvider) getComponent()).getSwingComponent();
            // stopEditing keeps the typed text instead of cancelling it, unless the editor refuses
            // to stop.
            if (tree != null && tree.isEditing()) {
                tree.stopEditing();
            }
        }
    }
}
