/*
 * Builds a checkable Swing tree of the packages of a UML model, whose nodes are models, subsystems
 * and plain packages. buildTree makes the root from the model and then walks the owned packages
 * recursively. Each accepted package is inserted under the node of its namespace, which is looked
 * up in nodeMap, so a parent must be mapped before its children are added. ER models can be left
 * out with setIncludeERModels, and the contents of an ER model are never walked. setNodeName is a
 * static helper that labels a node with either a file name or plain text.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * package単位でのツリーモデル
 */
public class PackageCheckTreeModel extends DefaultTreeModel {
    /**
     * モデル要素から対応するツリーノードを引くためのHashtable
     */
    protected Hashtable nodeMap = new Hashtable();

    /**
     * ERモデルのノードを含めるかどうか
     */
    private boolean includeERModels = true;

    /**
     * コンストラクタ
     *
     * @param root ルートノード
     */
    public PackageCheckTreeModel(TreeNode root) {
        super(root);
    }


    /**
     * As in SqlConvertTreeModel, this replaces the constructor's root with a node for model. Every
     * owned package is added recursively, parents before children.
     */
    public void buildTree(UModel model) {
        // The new root is a CheckTreeNode whose model type is "model", built by createNode.
        JomtTreeNode rootNode = createNode(model);

        // Assigning the field directly, instead of calling setRoot, sends no structure-changed
        // event, so the tree should be built before the model is given to a view.
        this.root = rootNode;
        // With a null model, the root wraps null and no other node is added.
        if (model == null) {
            return;
        }

        nodeMap.put(model, rootNode);

        // Only UPackage entries at this level start a walk; every other owned element is skipped.
        List elements = model.getAllOwnedElements();

        UPackage elem;
        for (int i = 0; i < elements.size(); i++) {
            Object obj = elements.get(i);
            if (!(obj instanceof UPackage)) {
                continue;
            }

            elem = (UPackage) obj;
            addPackage(elem);
        }
    }

    /**
     * Package（Model, SubSystem含む）のノードを追加します。
     * ERModelの配下の要素は追加しません。
     */
    private void addPackage(UPackage pack) {
        // The node is added before the ER check, so an ER model can itself appear (unless
        // excluded) while its contents never do.
        addPackageNode(pack);
        // ERModelの配下はモデルツリーに出力しない
        if (pack instanceof UModel) {
            if (SimpleModel.isERModel(
                    (UModel) pack)) {
                return;
            }
        }
        if (pack == null) {
            return;
        }
        List elements = pack.getAllOwnedElements();
        for (int i = 0; i < elements.size(); i++) {
            Object obj = elements.get(i);
            if (obj instanceof UPackage) {
                // The walk is depth first and a package is mapped before its children are visited,
                // so findParentNode finds the parent's node.
                addPackage((UPackage) obj);
            }
        }
    }

    /**
     * UModelElementのノードを追加します。
     */
    private void addPackageNode(UPackage elem) {
        // includeERModels defaults to true; when it is false, ER models get no node, and because
        // nodeMap then has no entry for them, anything beneath them would find no parent either.
        if (includeERModels == false) {
            if (elem instanceof UModel) {
                if (SimpleModel
                        .isERModel((UModel) elem)) {
                    return;
                }
            }
        }
        //----------------------------------------------------------
        // フィルタの対象ではないなら表示しない
        if (!ElementValidityChecker.getFilterManager().accepts(elem)) {
            return;
        }
        //----------------------------------------------------------

        JomtTreeNode node = createNode(elem);

        if (node == null) {
            return;
        }

        String modelType = node.getModelType();
        JomtTreeNode parent = findParentNode(elem);

        // A node whose parent was never mapped, for example because the parent was filtered out,
        // is dropped and not mapped itself, so all of its descendants are dropped as well.
        if ((modelType != null) && (parent != null)) {
            this.insertNodeInto(node, parent,
                    parent.getAddIndexWithSorting(elem, modelType));
            nodeMap.put(elem, node);
        }
    }

    /**
     * 各ノードを作成します。
     */
    protected JomtTreeNode createNode(UModelElement ent) {
        ModelElementUserObject userObj = new ModelElementUserObject(ent);
        CheckTreeNode node = new CheckTreeNode(userObj);
        // The more specific types are tested first, so a model is labelled "model" rather than
        // "package". Any other element gets no model type, and addPackageNode then discards its
        // node.
        if (ent instanceof UModel) {
            node.setModelType("model");
        } else if (ent instanceof USubsystem) {
            node.setModelType("subsystem");
        } else if (ent instanceof UPackage) {
            node.setModelType("package");
        }
        return node;
    }

    /**
     * 指定したElement(UPpackageやコンテキスト)の親となるノードを取得します。
     */
    private JomtTreeNode findParentNode(UModelElement ent) {
        JomtTreeNode parentNode = null;
        // An element with no namespace hangs directly under the root.
        if (ent.getNamespace() == null) {
            parentNode = (JomtTreeNode) getRoot();
        } else {
            parentNode = getNode(ent.getNamespace());
        }
        return parentNode;
    }

    /**
     * 指定されたElement(UPackageやコンテキスト)に対応する
     * TreeNodeを取得します
     *
     * @param ent   UPackageやコンテキストなどのElement
     * @return 指定されたElementに対応するJomtTreeNode
     */
    public JomtTreeNode getNode(UModelElement ent) {
        return (JomtTreeNode) nodeMap.get(ent);
    }

    /**
     * ツリーノード名を設定
     *
     * @param node ツリーノード
     * @param str 文字列
     */
    public static void setNodeName(DefaultMutableTreeNode node,
                                   String str) {

        // The extension test ignores case. A path ending in either project extension is shown by
        // its last path component only; any other string is used unchanged.
        String tmpStr = str.toLowerCase();
        if (tmpStr.endsWith(Project.FILE_EXTENTION) ||
                tmpStr.endsWith(
                        Project.FILE_EXTENTION_ASTA)) {
            File tmp = new File(str);
            node.setUserObject(tmp.getName());
        } else {
            node.setUserObject(str);
        }
    }

    /**
     * @param b  true:ERモデル選択可能 false:ERモデルは選択しない
     */
    public void setIncludeERModels(boolean b) {
        // This takes effect only for packages added afterwards, so it must be called before
        // buildTree.
        includeERModels = b;
    }

}
