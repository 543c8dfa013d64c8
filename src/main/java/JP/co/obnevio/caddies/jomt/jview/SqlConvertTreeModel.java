/*
 * Builds the check tree used for SQL export: a root for the project model, the ER models beneath
 * it, and the ER entities beneath their model. Schemas that ERModelUtils reports as default get no
 * node of their own; their contents are walked and attached one level up. nodeMap links each added
 * element to its node so that children can find their parents. createNode presets each node's
 * check state from RtfHelper's package list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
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

public class SqlConvertTreeModel extends DefaultTreeModel {
    /**
     * モデル要素から対応するツリーノードを引くためのHashtable
     */
    protected Hashtable nodeMap = new Hashtable();

    /**
     * コンストラクタ
     *
     * @param root ルートノード
     */
    public SqlConvertTreeModel(TreeNode root) {
        super(root);
    }

    public void buildTree(UModel model) {
        JomtTreeNode rootNode = createNode(model);

        // As in PackageCheckTreeModel, assigning the field replaces the root without sending any
        // tree event.
        this.root = rootNode;
        if (model == null) {
            return;
        }

        nodeMap.put(model, rootNode);

        List elements = model.getAllOwnedElements();

        UModelElement elem;
        for (int i = 0; i < elements.size(); i++) {
            Object obj = elements.get(i);
            // Only owned UModel entries are considered, and of those only ER models are added
            // below.
            if (!(obj instanceof UModel)) {
                continue;
            }
            elem = (UModelElement) obj;
            if (elem instanceof UPackage) {
                if (!SimpleModel.isERModel((UModel) elem)) {
                    continue;
                }
                addPackage((UPackage) elem);
            }
        }
    }

    /**
     * Package（Model, SubSystem含む）のノードを追加します。
     *
     * @param pack 追加するパッケージ
     */
    private void addPackage(UPackage pack) {

        // デフォルトスキーマのノードは追加しない
        if (!ERModelUtils.isDefaultSchema(pack)) {
            // A default schema gets no node, but its contents are still walked below.
            addElement(pack);
        }

        if (pack == null) {
            return;
        }

        UModelElement elem;
        List elements = pack.getAllOwnedElements();
        for (int i = 0; i < elements.size(); i++) {
            Object obj = elements.get(i);
            // デフォルトのスキーマは配下を再帰的に追加
            if (elements.get(i) instanceof UPackage
                    && ERModelUtils.isDefaultSchema((UPackage) elements.get(i))) {
                addPackage((UPackage) obj);
            } else if (obj instanceof EREntity) {
                elem = (UModelElement) obj;
                addElement(elem);
            }
        }
    }

    /**
     * UModelElementのノードを追加します。
     *
     * @param elem 追加する要素
     */
    private void addElement(UModelElement elem) {
        JomtTreeNode node = createNode(elem);

        if (node == null) {
            return;
        }

        String modelType = node.getModelType();
        JomtTreeNode parent = findParentNode(elem);

        // A node whose parent node cannot be found is neither inserted nor mapped.
        if ((modelType != null) && (parent != null)) {
            this.insertNodeInto(node, parent,
                    parent.getAddIndexWithSorting(elem, modelType));
            nodeMap.put(elem, node);
        }
    }

    /**
     * 指定されたElement(UPackageやコンテキスト)に対応する
     * TreeNodeを取得します
     *
     * @param elem UPackageやコンテキストなどのElement
     * @return    指定されたElementに対応するJomtTreeNode
     */
    public JomtTreeNode getNode(UModelElement elem) {
        return (JomtTreeNode) nodeMap.get(elem);
    }

    /**
     * 各ノードを作成します。
     *
     * @param ent ノードにする要素
     * @return 作成したノード
     */
    protected JomtTreeNode createNode(UModelElement ent) {
        ModelElementUserObject userObj = new ModelElementUserObject(ent);
        CheckTreeNode node = new CheckTreeNode(userObj);
        if (ent instanceof UPackage) {
            if (ent instanceof UModel) {
                node.setModelType("model");
            } else if (ent instanceof USubsystem) {
                node.setModelType("subsystem");
            } else {
                node.setModelType("package");
            }
            // With no package list in RtfHelper, every package starts checked; otherwise only the
            // packages the list contains start checked.
            if (RtfHelper.getPackages() != null) {
                if (RtfHelper.containsPackage((UPackage) ent)) {
                    node.setExpanded(true);
                }

            } else {
                node.setExpanded(true);
            }

        } else if (ent instanceof EREntity) {
            node.setModelType("erentity");
            // Entities always start checked.
            node.setExpanded(true);
        }
        return node;
    }

    /**
     * 指定したElement(UPpackageやコンテキスト)の親となるノードを取得します。
     *
     * @param ent 対象の要素
     * @return 親ノード
     */
    private JomtTreeNode findParentNode(UModelElement ent) {
        JomtTreeNode parent;
        // Elements without a namespace attach to the root.
        if (ent.getNamespace() == null) {
            parent = (JomtTreeNode) getRoot();
        } else if (ent instanceof EREntity) {
            // An entity skips one namespace level; for example, an entity in the default schema of
            // ER model M attaches to M's node, because the schema itself has no node.
            parent = getNode(ent.getNamespace().getNamespace());
        } else {
            parent = getNode(ent.getNamespace());
        }
        return parent;
    }
}
