package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;

/**
 * Base of the project views that show the model as a tree table (alias view). The tree table
 * model follows the store like the tree models of BaseView.
 */
public class AbstractView extends BaseView {

    public AbstractView(EntityStore store) {
        super(store);
    }

    public EntityStore getModelSource() {
        return getDocumentModel();
    }

    public AliasTreeTableModel getTreeTableModel() {
        // This cast holds only when the manager was set through setTreeTableModel or
        // registerModel. Any other ProjectManager throws ClassCastException here.
        return (AliasTreeTableModel) getProjectManager();
    }

    public void setTreeTableModel(AliasTreeTableModel model) {
        setProjectManager(model);
    }

    /**
     * Unlike setTreeTableModel, this also fills the model from the store and subscribes it to the
     * store.
     */
    public void registerModel(AliasTreeTableModel model) {
        registerTreeModel(model);
    }
}
