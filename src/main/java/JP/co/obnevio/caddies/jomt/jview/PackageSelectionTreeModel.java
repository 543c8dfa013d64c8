/*
 * Builds a Swing tree of the project's package hierarchy in which each package node carries a
 * check mark, so packages can be picked for export. buildTree makes the model's node the root,
 * then walks owned elements depth-first, so a package's parent node already exists when the
 * package is added. nodeMap links each model element to its node, and findParentNode looks parents
 * up there. A package whose parent was never added is therefore left out, together with everything
 * beneath it. Initial check marks come from the selection stored in RtfHelper, or are all on when
 * none is stored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import unnamed.RtfHelper;

/**
 * 選択ツリー用ツリーモデル.
 * 
 */
public class PackageSelectionTreeModel extends DefaultTreeModel {

    /** モデル用ノードを登録するMAP */
    protected Hashtable nodeMap = new Hashtable();

    /**
     * @param node ルートノード
     */
    public PackageSelectionTreeModel(TreeNode node) {
        super(node);
    }

    /**
     * モデルを元にツリー構築.
     * 
     * @param model 対象のモデル
     */
    public void buildTree(UModel model) {
        JomtTreeNode node = createNode((UModelElement) model);
        // Assigning the field directly fires no tree model event, so a JTree should be given this
        // model only after buildTree returns, as RtfConvertDialog.createTree does.
        root = node;
        // Registering the model lets top-level packages, whose namespace is the model, find this
        // root as their parent.
        nodeMap.put(model, node);
        // 配下のパッケージを追加
        if (model != null) {
            java.util.List packages = model.getAllOwnedElements();
            for (int i = 0; i < packages.size(); i++) {
                Object obj = packages.get(i);
                if (obj instanceof UPackage) {
                    addPackageNodes((UPackage) obj);
                }
            }
        }

    }

    /**
     * パッケージを追加する.
     * 
     * @param pack 対象のパッケージ
     */
    private void addPackageNodes(UPackage pack) {
        // The package is added before its children are visited, so each child finds its parent
        // already in nodeMap.
        addPackageNode(pack);

        // 配下のパッケージを追加
        if (pack != null) {
            java.util.List packages = pack.getAllOwnedElements();
            for (int i = 0; i < packages.size(); i++) {
                Object obj = packages.get(i);
                if (obj instanceof UPackage) {
                    addPackageNodes((UPackage) obj);
                }
            }
        }
    }

    /**
     * パッケージノードを追加する.
     * 
     * @param pack 対象のパッケージ
     */
    private void addPackageNode(UPackage pack) {
        JomtTreeNode node = createNode(pack);
        if (node == null) {
            return;
        }
        String packageType = node.getModelType();

        JomtTreeNode parent = findParentNode(pack);
        // A null parent means the namespace has no registered node, as for anything below a
        // skipped package; returning before nodeMap.put keeps the whole subtree out.
        if (packageType == null || parent == null) {
            return;
        }
        // Packages owned directly by an ER model are not shown; their sub-packages then find no
        // parent and are dropped as well.
        if (pack.getNamespace() instanceof UModel) {
            if (SimpleModel
                    .isERModel((UModel) pack.getNamespace())) {
                return;
            }
        }
        // The insert position comes from the parent's sorting rule for this package and its type,
        // not from owned-element order.
        insertNodeInto(node, parent, parent.getAddIndexWithSorting(pack,
                packageType));
        nodeMap.put(pack, node);
    }

    /**
     * モデル要素用ノードを返す.
     * 
     * @param modelElement 対象のモデル要素
     * @return 登録済みのノード
     */
    public JomtTreeNode getNode(UModelElement modelElement) {
        return (JomtTreeNode) nodeMap.get(modelElement);
    }

    /**
     * ノードを生成.
     * 
     * @param modelElem 対象のモデル要素
     * @return 生成したノード
     */
    protected JomtTreeNode createNode(UModelElement modelElem) {
        ModelElementUserObject userObject = new ModelElementUserObject(
                modelElem);
        CheckTreeNode newChild = new CheckTreeNode(userObject);
        if (modelElem instanceof UPackage) {
            if (modelElem instanceof UModel) {
                newChild.setModelType("model");
            } else if (modelElem instanceof USubsystem) {
                newChild.setModelType("subsystem");
            } else {
                newChild.setModelType("package");
            }
            // With no stored selection every package starts checked; otherwise only packages in
            // the selection last saved through RtfHelper.setPackages are checked.
            if( RtfHelper.getPackages()==null || RtfHelper.containsPackage((UPackage)modelElem)) {
                newChild.setChecked(true);
            }
        }

        return newChild;
    }

    /**
     * 親ノードを探す.
     * 
     * @param modelElem 対象のモデル要素
     * @return 親ノード
     */
    private JomtTreeNode findParentNode(UModelElement modelElem) {
        JomtTreeNode node;
        if (modelElem.getNamespace() == null) {
            // Elements without a namespace hang directly from the current root.
            node = (JomtTreeNode) root;
        } else {
            node = getNode(modelElem.getNamespace());
        }
        return node;
    }	
}
