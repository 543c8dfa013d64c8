/*
 * Builds the check tree of model elements shown by the convert dialog. In ER mode the tree holds
 * ER models and the elements beneath them; otherwise it holds packages, classifiers and class
 * diagrams. buildTree walks the project model, addElementRecursive filters each element and
 * descends into namespaces, and insertNode creates the node, finds its parent through nodeMap and
 * inserts it at the index the parent gives. Parents must be inserted before their children,
 * because a child whose parent has no nodeMap entry is dropped. createNode sets each node's
 * initial check from the selection held in ConvertERUtil, through markERFilter in ER mode or
 * applyOldFilter otherwise.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.util.ConvertERUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * 変換対象の要素を選択するためのツリーモデルです。
 */
public class ElementTreeModel extends DefaultTreeModel {

    /**
     * ノードマップ
     * ＜p＞
     * モデル要素に対するJomtTreeNodeを格納するテーブル。<br>
     * モデル要素をキーとし、JomtTreeNodeを要素とする。</p>
     */
    protected Hashtable nodeMap = new Hashtable();

    /**
     * ER変換モード
     * ＜p＞
     * true：ER用のツリー、false：クラス用のツリー</p>
     */
    private boolean erMode = true;

    /**
     * コンストラクタです。
     * ＜p＞
     * 引数nodeをルートノードとする。</p>
     *
     * @param node TreeNode
     */
    public ElementTreeModel(TreeNode node) {
        super(node);
    }

    /**
     * Must be called before buildTree, because createNode, buildTree and findParentNode all branch
     * on this flag.
     */
    public void setErMode(boolean erMode) {
        this.erMode = erMode;
    }

    /**
     * モデルからツリー全体を構築するメソッドです。
     * ＜p＞
     * 引数のモデルのノードをルートとし、配下の要素のノードを追加する。</p>
     *
     * @param model 変換元モデル
     */
    public void buildTree(UModel model) {
        // The root node is registered in nodeMap, keyed by model when there is one, so top-level
        // children can find their parent through getNode(getNamespace()).
        JomtTreeNode rootNode = createNode(model);
        // Assigning the inherited root field replaces the node passed to the constructor without
        // firing a structure event. The dialog sets this model on its tree only after buildTree
        // has finished.
        root = rootNode;
        if (model != null) {
            nodeMap.put(model, rootNode);
        }

        if (model != null) {
            List modelChildren = model.getAllOwnedElements();
            for (int i = 0; i < modelChildren.size(); i++) {
                Object element = modelChildren.get(i);
                if (element instanceof UPackage) {

                    // In ER mode only nested UModels flagged as ER models are added, and other
                    // packages are skipped. In UML mode every package is added except nested
                    // UModels that are ER models.
                    if (erMode) {
                        if (element instanceof UModel) {
                            SimpleModel sModel = (SimpleModel) SimpleUmlUtil.getSimpleUml((UPackage) element);
                            if (sModel.isERModel()) {
                                addElementRecursive((UPackage) element);
                            }
                        }
                    } else {
                        if (element instanceof UModel) {
                            SimpleModel sModel = (SimpleModel) SimpleUmlUtil.getSimpleUml((UPackage) element);
                            if (!sModel.isERModel()) {
                                addElementRecursive((UPackage) element);
                            }
                        } else {
                            addElementRecursive((UPackage) element);
                        }
                    }

                } else if (!erMode
                        && (element instanceof UClassifier ||
                        (element instanceof UDiagram &&
                                "Class Diagram".equals(((UDiagram) element).getDiagramType())))) {
                    // Only in UML mode are top-level classifiers and diagrams of type Class
                    // Diagram added directly; ER mode ignores them at this level.
                    addElementRecursive((UModelElement) element);
                }
            }
        }
    }

    /**
     * 要素とその配下の要素のノードを再帰的に追加するメソッドです。
     * ＜p＞
     * ノード、コンポーネント、クラス図を持たないユースケース、<br>
     * データストア・外部エンティティ・要求・テストケースは追加しない。</p>
     *
     * @param parentEntity 追加する要素
     */
    private void addElementRecursive(UModelElement parentEntity) {
        if (parentEntity instanceof UNode || parentEntity instanceof UComponent) {
            return;
        }
        if (parentEntity instanceof UUseCase) {
            if (!hasClassDiagram(parentEntity)) {
                return;
            }
        }
        if (parentEntity instanceof UClassifier) {
            if (ERModelUtils.isDataStore((UClassifier) parentEntity) ||
                    ERModelUtils.isExternalEntity((UClassifier) parentEntity) ||
                    ERModelUtils.isRequirement((UClassifier) parentEntity) ||
                    ERModelUtils.isTestCase((UClassifier) parentEntity)) {
                return;
            }
        }
        // 親要素をモデルツリーに追加してノードマップに登録
        insertNode(parentEntity);

        // Elements that are not namespaces end the recursion here.
        if (!(parentEntity instanceof UNamespace)) {
            return;
        }

        // 配下の要素を再帰的に追加
        UModelElement tempParentElement = parentEntity;
        if (tempParentElement != null) {
            List tempChildren = ((UNamespace) tempParentElement).getAllOwnedElements();
            for (int i = 0; i < tempChildren.size(); i++) {
                Object element = tempChildren.get(i);
                // Children are filtered before recursing. Packages, models, subsystems, class
                // diagrams, ER diagrams and classifiers other than the four excluded kinds pass.
                // The parent was inserted above so findParentNode can locate it in nodeMap. If the
                // parent was not displayable it has no entry, and descendants whose lookup goes
                // through it are dropped too.
                if (element instanceof UPackage || element instanceof UModel || element instanceof USubsystem
                        || (element instanceof UDiagram &&
                        ("Class Diagram".equals(((UDiagram) element).getDiagramType()) ||
                                element instanceof UERDiagram))

                        || (element instanceof UClassifier &&
                        !ERModelUtils.isDataStore((UClassifier) element) &&
                        !ERModelUtils.isExternalEntity((UClassifier) element) &&
                        !ERModelUtils.isRequirement((UClassifier) element) &&
                        !ERModelUtils.isTestCase((UClassifier) element))) {
                    addElementRecursive((UModelElement) element);
                }
            }
        }
    }

    /**
     * Returns true as soon as one diagram in the element's diagram list has type Class Diagram,
     * and false for an empty list. A use case is kept only when this is true.
     */
    private boolean hasClassDiagram(UModelElement element) {
        SimpleModelElement sElm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
        List diagrams = sElm.getDiagrams(true);
        for (Iterator it = diagrams.iterator(); it.hasNext(); ) {
            UDiagram diagram = (UDiagram) it.next();
            if (diagram.getDiagramType().equals("Class Diagram")) {
                return true;
            }
        }
        return false;
    }

    /**
     * ノード登録メソッドです。
     * ＜p＞
     * 引数elementからノードを作成して親ノードに挿入し、ノードマップに登録する。</p>
     *
     * @param element モデル要素
     */
    private void insertNode(UModelElement element) {
        UModelElement newNode = element;
        JomtTreeNode child = createNode(newNode);

        if (child == null) {
            return;
        }
        String type = child.getModelType();

        JomtTreeNode parent = findParentNode(newNode);
        // A node with no model type, or with no parent node found, is dropped without a nodeMap
        // entry.
        if (type == null || parent == null) {
            return;
        }

        // Only displayable elements are inserted and mapped. A hidden element leaves no nodeMap
        // entry, so children looked up through it find no parent.
        if (isDisplayable(newNode)) {
            // The insertion index comes from the parent node based on the element and its model
            // type, not on the element's position in the model.
            int addIndex = parent.getAddIndexWithSorting(element, type);
            insertNodeInto(child, parent, addIndex);
            nodeMap.put(element, child);
        }
    }

    /**
     * Hides direct members of an ER model, unnamed elements, and classifiers that have an owning
     * parameter. When a default schema sits directly in an ER model, the schema itself is hidden,
     * but its entities still appear because findParentNode attaches them to the ER model's node.
     */
    private boolean isDisplayable(UModelElement newNode) {
        if (newNode.getNamespace() instanceof UModel) {
            if (SimpleModel.isERModel((UModel) newNode.getNamespace())) {
                return false;
            }
        }
        if (newNode.getNameString().equals("")) {
            return false;
        }
        if ((newNode instanceof UClassifier) && ((UClassifier) newNode).getOwningParameter() != null) {
            return false;
        }
        return true;
    }

    /**
     * ノード取得メソッドです。
     * ＜p＞
     * 引数のモデル要素に対応するノードをノードマップから取得する。</p>
     *
     * @param dummy モデル要素
     * @return JomtTreeNode ツリーノード
     */
    public JomtTreeNode getNode(UModelElement dummy) {
        return (JomtTreeNode) nodeMap.get(dummy);
    }

    /**
     * ツリーノード生成メソッドです。
     * ＜p＞
     * 引数attrからチェック付きのツリーノードを生成し、<br>
     * 要素の種類に応じてモデルタイプとチェック状態を設定する。</p>
     *
     * @param attr モデル要素
     * @return JomtTreeNode ツリーノード
     */
    protected JomtTreeNode createNode(UModelElement attr) {
        // Each node is a CheckTreeNode wrapping the element. The model type follows the element
        // kind and the mode, and the check state comes from markERFilter or applyOldFilter. In ER
        // mode a classifier that is not an EREntity gets neither a type nor a filtered check from
        // this method.
        ModelElementUserObject modelObject = new ModelElementUserObject(attr);
        CheckTreeNode result = new CheckTreeNode(modelObject);
        if (attr instanceof UPackage) { //パッケージ
            if (attr instanceof UModel) {
                result.setModelType("model");
            } else if (attr instanceof USubsystem) {
                result.setModelType("subsystem");
            }
            result.setModelType("package");
            if (erMode) {
                markERFilter(attr, result);
            } else {
                applyOldFilter(attr, result);
            }
        } else if (attr instanceof UDiagram) { // 図
            if (erMode) {
                result.setModelType("er diagram");
                markERFilter(attr, result);
            } else {
                result.setModelType("class diagram");
                applyOldFilter(attr, result);
            }
        } else if (attr instanceof UClassifier) { // クラスなど
            if (erMode) {
                if (attr instanceof EREntity) {
                    result.setModelType("erentity");
                    markERFilter(attr, result);
                }
            } else {
                result.setModelType("class");
                applyOldFilter(attr, result);
            }
        }

        return result;
    }

    /**
     * Resolves the node under which newNode is inserted, or null when none is mapped. Elements
     * with no namespace go under the root. Entities, and in ER mode diagrams, whose namespace is a
     * default schema skip that schema and attach to the schema's own namespace. In ER mode a
     * diagram outside a default schema gets null here and is therefore not inserted. Everything
     * else attaches to its namespace's node.
     */
    private JomtTreeNode findParentNode(UModelElement newNode) {
        JomtTreeNode apendant = null;
        if (newNode.getNamespace() == null) {
            apendant = (JomtTreeNode) root;
        } else if (newNode instanceof UDiagram) {
            UDiagram diagram = (UDiagram) newNode;
            if (erMode) {
                // デフォルトスキーマ配下の図は一つ上の名前空間のノードに追加
                UModelElement namespace = (UModelElement) diagram.getNamespace();
                SimplePackage pack =
                        (SimplePackage) SimpleUmlUtil.getSimpleUml(namespace);
                if (pack.isDefaultSchema()) {
                    apendant = getNode(namespace.getNamespace());
                }
            } else {
                apendant = getNode(newNode.getNamespace());
            }
        } else if (newNode instanceof EREntity) {

            // デフォルトスキーマ配下のエンティティは一つ上の名前空間のノードに追加
            UModelElement namespace = (UModelElement) newNode.getNamespace();
            SimplePackage pack =
                    (SimplePackage) SimpleUmlUtil.getSimpleUml(namespace);
            if (pack.isDefaultSchema()) {
                apendant = getNode(namespace.getNamespace());
            } else {
                apendant = getNode(newNode.getNamespace());
            }
        } else {
            apendant = getNode(newNode.getNamespace());
        }
        return apendant;
    }

    /**
     * ノード名称設定メソッドです。
     * ＜p＞
     * 引数nameがプロジェクトファイルのパスである場合、<br>
     * ファイル名のみを抽出して、UserObjectに設定する。<br>
     * それ以外の場合は、引数nameをそのままUserObjectに設定する。</p>
     *
     * @param node DefaultMutableTreeNode
     * @param name String
     */
    public static void setNodeName(DefaultMutableTreeNode node, String name) {
        // The extension test ignores case. For example, a name like dir/sub/sample followed by the
        // project extension becomes sample followed by the extension, while any other name is
        // stored unchanged.
        String lowerName = name.toLowerCase();
        if (lowerName.endsWith(Project.FILE_EXTENTION)
                || lowerName.endsWith(Project.FILE_EXTENTION_ASTA)) {
            node.setUserObject(new File(name).getName());
        } else {
            node.setUserObject(name);
        }
    }

    /**
     * クラス用ツリーのチェック状態を設定するメソッドです。
     * ＜p＞
     * isOldModelElementsでない要素、選択要素が未設定の場合、<br>
     * または選択済みの要素のノードをチェック状態にする。</p>
     *
     * @param element モデル要素
     * @param node    ツリーノード
     */
    private void applyOldFilter(UModelElement element, CheckTreeNode node) {
        if (!ConvertERUtil.isOldModelElements(element)) {
            node.setChecked(true);
            return;
        }
        if (ConvertERUtil.getUISelectedModelElements() == null) {
            node.setChecked(true);
            return;
        }
        // An element that fails all three tests keeps the check state the node was created with.
        if (ConvertERUtil.isUISelectedModelElement(element)) {
            node.setChecked(true);
            return;
        }
    }

    /**
     * Same three-step rule as applyOldFilter, but on the ER lists. A node starts checked when
     * isOldERModelElements is false, when no ER selection is stored yet, or when the element is in
     * the stored ER selection.
     */
    private void markERFilter(UModelElement element, CheckTreeNode node) {
        if (!ConvertERUtil.isOldERModelElements(element)) {
            node.setChecked(true);
            return;
        }
        if (ConvertERUtil.getUISelectedERModelElements() == null) {
            node.setChecked(true);
            return;
        }
        if (ConvertERUtil.isUISelectedERModelElement(element)) {
            node.setChecked(true);
            return;
        }
    }

}
