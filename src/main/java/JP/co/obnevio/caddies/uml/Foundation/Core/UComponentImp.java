/*
 * Models a UML component that keeps three lists: nodes it is deployed on (deploymentLocation),
 * artifacts that implement it (implementation) and resident elements (residentElement). Every add,
 * remove and clear method changes one list and then calls setChanged, with no check for duplicates
 * or for whether anything actually changed. storeState and restoreState save and restore the lists
 * under "d17", "i45" and "r21" and chain to the superclass. Cloning, merging and XMI export each
 * decide which of the three lists carry over. readObject puts back any list that deserialization
 * left null.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * ComponentImpクラスは、Componentの実装を提供します。<br>
 *
 */
public class UComponentImp extends UClassifierImp implements UComponent {

    //////////////////////////////////////////////////////////////////////////
    // instance variables
    //////////////////////////////////////////////////////////////////////////

    static final long serialVersionUID = 5529440869054528881L;

    /**
     * branchNode(branch, deploymentLocation)
     */
    protected List deploymentLocation = new ArrayList(0);

    /**
     * branchClass(branch, residentElement)
     */
    protected List residentElement = new ArrayList(0);

    /**
     * component (component,implementation)
     */
    protected List implementation = new ArrayList(0);

    //////////////////////////////////////////////////////////////////////////
    // deploymenLocation(branch, branchNode) roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * コンポーネントが展開されるデプロイ細部を追加
     */
    public void addDeploymentLocation(UNode node){
        // Duplicates are allowed, and the same node can appear more than once.
        deploymentLocation.add(node);
        setChanged();
    }

    /**
     * 実体(implementation)を追加する
     */
    public void addImplementation(UArtifact art){
        implementation.add(art);
        setChanged();
    }

    /**
     * 常駐させる要素(residentElement)を追加する。
     */
    public void addResidentElement(UElementResidence re){
        residentElement.add(re);
        setChanged();
    }

    //////////////////////////////////////////////////////////////////////////
    // deploymentLocation roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * デプロイ細部(deploymentLocation)を抽出
     *
     * @return java.util.List deploymentLocation
     */
    public List getAllDeploymentLocations(){
        // The live list is returned, so callers that change it bypass setChanged.
        return deploymentLocation;
    }

    //////////////////////////////////////////////////////////////////////////
    // implementation(component, implementation) roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * 実体(implemntation)を抽出する
     *
     * @return java.util.List implementation
     */
    public List getAllImplementations(){
        return implementation;
    }

    //////////////////////////////////////////////////////////////////////////
    // residentElement(ComponentImpClass, sourcFileArtifact) roll
    //////////////////////////////////////////////////////////////////////////

    /**
     * 常駐した要素(residentElement)リストを選択されたコンポーネントのリスト
     * として返す
     *
     * @return java.util.List - 常駐した要素リスト
     */
    public List getAllResidentElements(){
        return residentElement;
    }

    public void removeAllDeploymentLocations() {
        // Marks the component changed even when the list was already empty.
        deploymentLocation.clear();
        setChanged();
    }

    public void removeAllImplementations() {
        implementation.clear();
        setChanged();
    }

    public void removeAllResidentElements() {
        residentElement.clear();
        setChanged();
    }

    public void removeDeploymentLocation(UNode node) {
        // List.remove drops only the first matching entry. The component is marked changed even
        // when node was not present.
        deploymentLocation.remove(node);
        setChanged();
    }

    public void removeImplementation(UArtifact art) {
        implementation.remove(art);
        setChanged();
    }

    public void removeResidentElement(UElementResidence re) {
        residentElement.remove(re);
        setChanged();
    }

    /**
     * このオブジェクトの現在の状態を得ます。
     */
    public void storeState(Hashtable attributes) {
        // The superclass writes its entries first here, while restoreState hands over to the
        // superclass last.
        super.storeState(attributes);
        /*
         * prop UComponentImp deploymentLocation
         * UComponentImp deploymentLocationの状態最初の文字列を保存します。（"d17"はキーです。）
         * <p>
         */
        if (deploymentLocation != null) {
            // Each list is saved through CollectionUtil.copyList, and only when the field is
            // non-null.
            attributes.put("d17",CollectionUtil.copyList(deploymentLocation));
        }
        /*
         * prop UComponentImp implementation
         * UComponentImp implementationの状態最初の文字列を保存します。（"i45"はキーです。）
         * <p>
         */
        if (implementation != null) {
            attributes.put("i45", CollectionUtil.copyList(implementation));
        }
        /*
         * prop UComponentImp residentElement
         * UComponentImp residentElementの状態最初の文字列を保存します。（"r21"はキーです。）
         * <p>
         */
        if (residentElement != null) {
            attributes.put("r21", CollectionUtil.copyList(residentElement));
        }
    }

    /**
     * 状態を復元します。
     */
    public void restoreState(Hashtable attributes) {
        // A key missing from the Hashtable keeps the current list, so a partial snapshot restores
        // only the lists it contains.
        List newDeploymentLocation = (List)attributes.get("d17");
        if (newDeploymentLocation != null) {
            deploymentLocation = CollectionUtil.copyList(newDeploymentLocation);
        }
        List newImplementation = (List)attributes.get("i45");
        if (newImplementation != null) {
            implementation = CollectionUtil.copyList(newImplementation);
        }
        List newResidentElement = (List)attributes.get("r21");
        if (newResidentElement != null) {
            residentElement = CollectionUtil.copyList(newResidentElement);
        }
        super.restoreState(attributes);
    }

    /**
     * 名前が空でない場合のみ、名前のチェックを行います。
     * @param umlName チェック対象要素
     */
    public void ensureName(UModelElement umlName) {
        // An empty name returns at once, so unnamed components skip the superclass name check,
        // however many of them exist.
        if (umlName.getNameString().equals("")) {
            return;
        }
        super.ensureName(umlName);
    }

    /**
     * このオブジェクトの複製を返します。
     * @return 同じタイプの新しいオブジェクト
     */
    public Object clone() {
        UComponentImp u = (UComponentImp) super.clone();

        // The three list fields that super.clone produced are replaced with what
        // JomtUtilities.getReferenceCollection builds from this object's lists.
        u.implementation = JomtUtilities.getReferenceCollection(implementation);
        u.residentElement = JomtUtilities.getReferenceCollection(residentElement);
        u.deploymentLocation = JomtUtilities.getReferenceCollection(deploymentLocation);
        return u;
    }

    /**
     * このオブジェクトの検索用タイプ文字列を返します。
     * return type
     */
    public String getSearchableTypeString() {
        return "Component";
    }

    /**
     * Javaデシリアライズの独自処理です。
     * 正常にデシリアライズ出来ない可能性がある項目（コレクション）を初期化します。
     */
    private void readObject(java.io.ObjectInputStream ois)
            throws java.io.IOException, ClassNotFoundException {
        ois.defaultReadObject();

        // Lists that deserialize as null are replaced with empty ArrayLists, so the add, remove
        // and getXMISubset calls later do not hit null.
        if (deploymentLocation == null) {
            deploymentLocation = new ArrayList();
        }
        if (implementation == null) {
            implementation = new ArrayList();
        }
        if (residentElement == null) {
            residentElement = new ArrayList();
        }
    }

    public List getXMISubset() {
        // XMI export appends all three lists after the superclass subset, in the order deployment
        // locations, implementations, resident elements.
        List list = super.getXMISubset();
        list.addAll(deploymentLocation);
        list.addAll(implementation);
        list.addAll(residentElement);
        return list;
    }

    public List getMergeSubset() {
        // Only resident elements join the merge subset. Deployment locations and implementations
        // are not merged.
        List ret = super.getMergeSubset();
        ret.addAll(residentElement);
        return ret;
    }

    public Object mergeClone() {
        // The merge clone drops all three lists through the interface methods, and each of those
        // calls setChanged.
        UComponent cls = (UComponent) super.mergeClone();
        cls.removeAllImplementations();
        cls.removeAllResidentElements();
        cls.removeAllDeploymentLocations();
        return cls;
    }

}
