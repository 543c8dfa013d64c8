/*
 * Keeps a Swing tree of generalization hierarchies. Kind 0 shows each top-level element with its
 * supertypes and the interfaces it uses beneath it. Any other kind shows each element's subtypes
 * and, for interfaces, the clients that use them. A rebuild reads the current top-level elements
 * back from the root's children, clears the tree, and reinserts those still in the project, so the
 * roots survive a change of kind. update rebuilds the whole tree when a relevant model edit
 * arrives. pendingChanges caches the elements now shown; it is gathered only when a stereotype
 * edit must be tested and is emptied at the start of each update.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.undo.StateEditable;

/**
 * 継承関係のツリーを汎化方向または特化方向で表示するためのツリーモデルです。
 */
public class InheritanceTreeModel extends ProjectManager {

    /**
     * 0 selects the supertype direction; every other value selects the subtype direction.
     */
    protected int kind = 0;
    /**
     * Elements found under the tree's nodes, filled only by collectNodeObjects. An empty list
     * means they have not yet been gathered during the current update.
     */
    private List pendingChanges = new ArrayList();

    /**
     * コンストラクタです。
     * 
     * @param root
     */
    public InheritanceTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Builds nothing from the entity store; nodes arrive only through addElement or a rebuild.
     */
    @Override
    public void initTreeModel(EntityStore entityStore) {
        // 何もしない
    }

    /**
     * ツリーの種別を設定し、変更された場合はツリーを再構築します。
     * 
     * @param kind
     *            ツリーの種別
     */
    public void setKind(int kind) {
        // Setting the same kind again does nothing; a change rebuilds from the current top-level
        // elements.
        if (this.kind != kind) {
            this.kind = kind;
            refresh();
        }
    }

    @Override
    protected void update(EntityEditUnit[] entityEditUnits) {
        // 不要オブジェクト参照を削除する
        pendingChanges.clear();

        // Stops at the first relevant edit, because one refresh covers the whole batch.
        for (int i = 0; i < entityEditUnits.length; i++) {
            EntityEditUnit el = entityEditUnits[i];
            StateEditable entity = el.getEntity();

            // Edits to other entity types never rebuild the tree.
            if (entity instanceof UGeneralizableElement
                || entity instanceof UGeneralization
                || entity instanceof UDependency) {

                // Operations 0 and 2 always rebuild. Operation 1 rebuilds only when isAffected
                // accepts the entity. Any other operation value is passed over.
                if (el.getOperation() == 0
                    || el.getOperation() == 2) {
                    refresh();
                    return;
                }

                if (el.getOperation() == 1) {
                    if (!isAffected(entity)) {
                        continue;
                    }
                    refresh();
                    return;
                }
            }
        }
    }

    /**
     * Returns true for any generalization, dependency or model element. The stereotype test comes
     * first, so a stereotype whose extended elements are not shown yields false without reaching
     * the model-element test.
     */
    private boolean isAffected(Object entity) {
        if (entity instanceof UStereotype) {
            // ステレオタイプが変更された場合は対象の要素が影響を受けるかを判定する。
            if (pendingChanges.size() == 0 && root != null) {
                collectNodeObjects((JomtTreeNode) root);
            }
            if (containsAny(((UStereotype) entity).getExtendedElements())) {
                return true;
            }
        } else if (entity instanceof UGeneralization
            || entity instanceof UDependency) {
            return true;
        } else if (entity instanceof UModelElement) {
            return true;
        }
        return false;
    }

    /**
     * 
     * 指定したリスト内の要素がツリーに含まれていれば、trueを返す
     * 
     * @param entities
     *            ステレオタイプが適用された要素のリスト
     * @return ツリーに含まれる要素があればtrue、なければfalse
     */
    private boolean containsAny(List entities) {
        // Checks each entity against pendingChanges in turn; an empty entity list yields false.
        for (int i = 0; i < entities.size(); i++) {
            if (pendingChanges.contains(entities.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first walk from the given node that adds each node's model element. An element shown
     * under several nodes is added once per node, which contains() tolerates.
     */
    private void collectNodeObjects(JomtTreeNode parent) {
        ModelElementUserObject userObject = (ModelElementUserObject) parent
            .getUserObject();
        if (userObject.getElement() instanceof UModelElement) {
            pendingChanges.add(userObject.getElement());
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            collectNodeObjects((JomtTreeNode) parent.getChildAt(i));
        }
    }

    /**
     * ツリーの子要素をすべて削除します。
     */
    public void clearChildren() {
        JomtTreeNode root = (JomtTreeNode) this.getRoot();
        int childCount = root.getChildCount();
        // Always removes index 0 with the count taken up front, because each removal shifts the
        // remaining children down by one.
        for (int i = 0; i < childCount; i++) {
            removeNodeFromParent((MutableTreeNode) root.getChildAt(0));
        }
    }

    /**
     * 表示ノードから元のモデル要素のリストを返します。
     * 
     * @return モデル要素のリスト
     */
    public List collectRootElements() {
        // Reads only the root's direct children, which are the elements added with a null parent.
        // Nodes whose user object is not a ModelElementUserObject are skipped. Top-level elements
        // must be UGeneralizableElement for the cast to hold.
        List elements = new ArrayList();
        JomtTreeNode root = (JomtTreeNode) this.getRoot();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            JomtTreeNode node = (JomtTreeNode) root.getChildAt(i);
            Object found = node.getUserObject();
            if (found instanceof ModelElementUserObject) {
                elements.add(
                    (UGeneralizableElement) ((ModelElementUserObject) found).getElement());
            }
        }
        return elements;
    }

    /**
     * 種別に応じて表示ツリーを再構築します。
     */
    public void refresh() {
        if (kind == 0) {
            rebuildAsGeneralization();
        } else {
            rebuildAsSpecialization();
        }
    }

    /**
     * モデルをクリアして、ルートの要素とその親要素を再登録し、汎化方向のツリーを再構築します。
     */
    public void rebuildAsGeneralization() {
        // Roots are captured before clearing, because the root's children are the only record of
        // them.
        List roots = collectRootElements();
        clearChildren();
        for (int i = 0; i < roots.size(); i++) {
            // Roots no longer in the current project are dropped instead of reinserted.
            if (!AppState.projectContext.getCurrentProject().doc.containsEntity(
                (UModelElement) roots.get(i)))
                continue;
            insertElementWithSupertypes((UGeneralizableElement) roots.get(i), null);
        }
    }

    /**
     * モデルをクリアして、ルートの要素とその子要素を再登録し、特化方向のツリーを再構築します。
     */
    public void rebuildAsSpecialization() {
        // Same capture, clear and filter sequence as the supertype rebuild, but each root is
        // expanded downward.
        List roots = collectRootElements();
        clearChildren();
        for (int i = 0; i < roots.size(); i++) {
            if (!AppState.projectContext.getCurrentProject().doc.containsEntity(
                (UModelElement) roots.get(i)))
                continue;
            insertElementWithSubtypes((UGeneralizableElement) roots.get(i), null);
        }
    }

    /**
     * 要素を種別に応じて表示ツリー上に登録します。
     * 
     * @param element
     *            登録するモデル要素
     * @param parent
     *            親要素
     */
    public void addElement(
        UGeneralizableElement element,
        JomtTreeNode parent) {

        // A null parent appends the element as a top-level child of the root, which keeps it
        // across later rebuilds and changes of kind.
        if (kind == 0) {
            insertElementWithSupertypes(element, parent);
        } else {
            insertElementWithSubtypes(element, parent);
        }
    }

    /**
     * モデル要素とその親要素をツリーに登録します。
     * 
     * @param element
     *            登録するモデル要素
     * @param parent
     *            親要素
     */
    public void insertElementWithSupertypes(
        UGeneralizableElement element,
        JomtTreeNode parent) {
        // When createTreeNode returns null, neither the element nor anything above it is added.
        JomtTreeNode node = createTreeNode(element);
        if (node == null) {
            return;
        }

        if (parent == null) {
            // Appending at the current child count keeps children in insertion order.
            int position = this.getChildCount(this.root);
            insertNodeInto(node, (JomtTreeNode) this.getRoot(), position);
        } else {
            insertNodeInto(node, parent, this.getChildCount(parent));
        }

        // Registers the node for its element in the inherited table before descending.
        table.put(element, node);
        // Supertypes go under the new node, so each supertype appears as a child of its subtype;
        // for example, C extends B extends A gives C > B > A.
        insertSupertypes(element, node);
        // Runs after the supertypes, so used interfaces follow the supertype children under the
        // same node.
        insertUsageSuppliers(element, node);
    }

    /**
     * 使用関係の供給側にあるインタフェースを子ノードとして登録します。
     * 
     * @param element
     *            元となるモデル要素
     * @param parent
     *            親要素
     */
    private void insertUsageSuppliers(
        UGeneralizableElement element,
        JomtTreeNode parent) {
        List deps = element.getClientDependencys();
        Iterator dpit = deps.iterator();
        for (; dpit.hasNext();) {
            UDependency dep = (UDependency) dpit.next();
            List suppliers = dep.getSupplier();
            // Dependencies without suppliers are skipped, and only the first supplier of each is
            // examined.
            if (suppliers == null || suppliers.size() == 0) {
                continue;
            }
            UModelElement supplier = (UModelElement) suppliers.get(0);
            // Only usage dependencies whose supplier is a classifier qualify.
            if (!(dep instanceof UUsage)
                || !(supplier instanceof UClassifier)) {
                continue;
            }
            // 自分自身とインタフェース以外は登録しない。
            if ((supplier == element)
                || !SimpleModelElement.containsSpecifiedStereotype(
                    (UClassifier) supplier,
                    "interface")) {
                continue;
            }
            // Recursing through insertElementWithSupertypes means the interface also shows its own
            // supertypes and used interfaces. No visited set is kept, so an interface reached by
            // two paths appears under both.
            insertElementWithSupertypes((UClassifier) supplier, parent);
        }
    }

    /**
     * 引数で指定した要素の親要素を登録します。
     * 
     * @param element
     *            指定するモデル要素
     * @param parent
     *            親要素
     */
    private void insertSupertypes(
        UGeneralizableElement element,
        JomtTreeNode parent) {
        UGeneralizableElement supertype = null;
        List generalizations = element.getGeneralizations();
        for (Iterator git = generalizations.iterator(); git.hasNext();) {
            UGeneralization generalization = (UGeneralization) git.next();
            supertype = generalization.getSupertype();
            // Generalizations with no supertype set are skipped.
            if (supertype == null) {
                continue;
            }
            // パラメータ由来の要素は登録しない。
            if ((supertype instanceof UClassifier)
                && ((UClassifier) supertype).getOwningParameter() != null)
                return;
            insertElementWithSupertypes(
                supertype,
                parent);
        }
    }

    /**
     * モデル要素とその子要素をツリーに登録します。
     * 
     * @param element
     *            登録するモデル要素
     * @param parent
     *            親要素
     */
    public void insertElementWithSubtypes(
        UGeneralizableElement element,
        JomtTreeNode parent) {
        // Mirrors insertElementWithSupertypes but expands downward; a null node stops the whole
        // branch.
        JomtTreeNode node = createTreeNode(element);
        if (node == null) {
            return;
        }

        if (parent == null) {
            int position = this.getChildCount(this.root);
            insertNodeInto(node, (JomtTreeNode) this.getRoot(), position);
        } else {
            insertNodeInto(node, parent, this.getChildCount(parent));
        }
        table.put(element, node);
        // Subtypes go below the element; for example, A with subclasses B and C gives A > B and A
        // > C.
        insertSubtypes(element, node);
        // Usage clients are added after the subtypes and only when the element is an interface.
        insertUsageClients(element, node);
    }

    /**
     * 引数で指定した要素の子要素を登録します。
     * 
     * @param element
     *            指定するモデル要素
     * @param parent
     *            親要素
     */
    private void insertSubtypes(
        UGeneralizableElement element,
        JomtTreeNode parent) {
        UGeneralizableElement subtype = null;
        List specializations = element.getSpecializations();
        for (Iterator git = specializations.iterator(); git.hasNext();) {
            UGeneralization generalization = (UGeneralization) git.next();
            subtype = generalization.getSubtype();
            // Generalizations with no subtype set are skipped.
            if (subtype == null) {
                continue;
            }
            // パラメータ由来の要素は登録しない。
            if ((subtype instanceof UClassifier)
                && ((UClassifier) subtype).getOwningParameter() != null)
                return;
            insertElementWithSubtypes(
                subtype,
                parent);
        }
    }

    /**
     * インタフェースの場合、使用関係の依存元を子ノードとして登録します。
     * 
     * @param element
     *            元となるモデル要素
     * @param parent
     *            親要素
     */
    private void insertUsageClients(
        UGeneralizableElement element,
        JomtTreeNode parent) {
        // Elements without the interface stereotype get no client rows.
        if (!SimpleModelElement.containsSpecifiedStereotype(
            element,
            "interface")) {
            return;
        }
        List deps = element.getSupplierDependencys();
        Iterator dpit = deps.iterator();
        for (; dpit.hasNext();) {
            UDependency dep = (UDependency) dpit.next();
            List clients = dep.getClient();
            // Dependencies without clients are skipped, and only the first client is examined.
            if (clients == null || clients.size() == 0) {
                continue;
            }
            UModelElement client = (UModelElement) clients.get(0);
            // Skips dependencies that are not usages, clients that are not classifiers, and the
            // element's own self-usage.
            if (!(dep instanceof UUsage)
                || !(client instanceof UClassifier)
                || client == element) {
                continue;
            }
            insertElementWithSubtypes((UClassifier) client, parent);
        }
    }
}
