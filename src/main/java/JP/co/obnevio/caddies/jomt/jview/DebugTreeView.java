package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;

import javax.swing.JScrollPane;

import unnamed.ComponentWrapper;

/**
 * Plain structure tree of the whole project, shown as an extra view when the program runs with
 * the debug view switched on.
 */
public class DebugTreeView extends BaseView {

    public DebugTreeView(EntityStore store) {
        super(store);
        CrudTree tree = new CrudTree();
        JomtTreeNode root = new JomtTreeNode();
        root.setModelType("package");
        root.setUserObject(new ModelElementUserObject(ModelQueries.getProjectModel(store)));
        // The project name is set before the tree model is built and registered.
        ProjectManager.updateProjectName(store.getDocumentName());
        StructureTreeModel model = new StructureTreeModel(root);
        // The tree listens to the model before becoming its view, so it sees every later change.
        model.addTreeModelListener(tree);
        tree.setModel(model);
        addComponent(new TreeComponentProvider(tree));
        // This fills the tree from the store and subscribes it, so the tree follows the project's
        // edits.
        registerTreeModel(model);
        setBaseComponent(new ComponentWrapper(new JScrollPane(tree)));
    }

    @Override
    public String getViewTitle() {
        // A fixed title, not taken from the message resources.
        return "Debug";
    }
}
