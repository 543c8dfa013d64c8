/*
 * Builds a Swing tree of the packages, subsystems and models owned by a UModel. buildTree makes
 * the model the root node, then walks its owned packages depth first. Each package is placed under
 * the node of its namespace, found through nodeMap, so a parent must be inserted before its
 * children; a package whose parent was left out is left out too. ER models and unnamed elements
 * are skipped. setNodeName is a separate static helper for labelling file nodes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

@SuppressWarnings("unchecked")
public class ConvertPackageTreeModel extends DefaultTreeModel {

    /**
     * Maps each element to its inserted node. buildTree and insertPackageNode fill it, and getNode
     * and findParentNode read it.
     */
    protected Hashtable nodeMap = new Hashtable();

    public ConvertPackageTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * The root field is assigned directly; unlike DefaultTreeModel.setRoot, this fires no
     * treeStructureChanged event.
     */
    public void buildTree(UModel model) {
        JomtTreeNode node = createNode(model);
        this.root = node;
        nodeMap.put(model, node);

        if (model != null) {
            List list = model.getAllOwnedElements();

            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof UPackage) {
                    // A nested UModel whose SimpleModel reports an ER model is skipped together
                    // with its whole subtree.
                    if (obj instanceof UModel) { // ER models are skipped
                        SimpleModel sm = (SimpleModel) SimpleUmlUtil
                                .getSimpleUml((UPackage) obj);

                        if (sm.isERModel()) {
                            continue;
                        }
                    }
                    addPackageNodes((UPackage) obj);
                }
            }
        }

    }

    /**
     * Works pre-order: it inserts this package and then recurses, so nodeMap holds a package
     * before its children look up their parent. Children are still visited when this package was
     * not inserted, but they find no parent node and are dropped.
     */
    private void addPackageNodes(UPackage up) {
        insertPackageNode(up);

        if (up != null) {
            List list = up.getAllOwnedElements();

            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof UPackage) {
                    addPackageNodes((UPackage) obj);
                }
            }
        }
    }

    /**
     * The package is left out when it has no model type, no parent node, or is not displayable.
     * The parent picks a sorted position, and insertNodeInto notifies the tree's listeners.
     */
    private void insertPackageNode(UPackage up) {
        JomtTreeNode node = createNode(up);
        if (node == null) {
            return;
        }

        String modelType = node.getModelType();

        JomtTreeNode parent = findParentNode(up);

        if (modelType == null || parent == null) {
            return;
        }

        if (!isDisplayable(up)) {
            return;
        }

        int insertIndex = parent.getAddIndexWithSorting(up, modelType);

        insertNodeInto(node, parent, insertIndex);

        nodeMap.put(up, node);
    }

    /**
     * Hides an element whose namespace is an ER model, whose name is empty, or that is a
     * classifier with an owning parameter. For example, a named package under a plain model
     * returns true.
     */
    private boolean isDisplayable(UModelElement me) {
        if ((me.getNamespace() instanceof UModel)
                && (SimpleModel.isERModel((UModel) me.getNamespace()))) {
            return false;
        }

        if ((!me.getNameString().equals(""))
                && ((!(me instanceof UClassifier))
                    || (((UClassifier) me).getOwningParameter() == null))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for an element that was never inserted.
     */
    public JomtTreeNode getNode(UModelElement me) {
        return (JomtTreeNode) nodeMap.get(me);
    }

    /**
     * UModel is tested before USubsystem, so a model gets "model". Non-package elements get no
     * model type, and insertPackageNode refuses them.
     */
    protected JomtTreeNode createNode(UModelElement me) {
        ModelElementUserObject userObject = new ModelElementUserObject(me);

        JomtTreeNode node = new JomtTreeNode(userObject);

        if (me instanceof UPackage) {
            if (me instanceof UModel) {
                node.setModelType("model");
            }
            else if (me instanceof USubsystem) {
                node.setModelType("subsystem");
            }
            else {
                node.setModelType("package");
            }
        }

        return node;
    }

    /**
     * A null namespace maps to the root. Otherwise the namespace's node is used; for top-level
     * packages that is the root, because buildTree registers the model itself.
     */
    private JomtTreeNode findParentNode(UModelElement me) {
        JomtTreeNode parent = null;
        if (me.getNamespace() == null) {
            parent = (JomtTreeNode) root;
        } else {
            parent = getNode(me.getNamespace());
        }

        return parent;
    }

    // Project file names are shown without their directory
    static public void setNodeName(DefaultMutableTreeNode node, String name) {
        String tmp = name.toLowerCase();
        if (tmp.endsWith(Project.FILE_EXTENTION)
                || tmp.endsWith(Project.FILE_EXTENTION_ASTA)) {
            node.setUserObject(new File(name).getName());
        } else {
            node.setUserObject(name);
        }
    }
}
