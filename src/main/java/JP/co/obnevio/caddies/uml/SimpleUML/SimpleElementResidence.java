/*
 * Wraps a UElementResidence, the link that places a resident model element inside a container
 * component, and keeps both ends of that link consistent in the entity store.
 * createElementResidence builds and registers a new residence, then wires container and resident
 * in both directions. setResident and setContainer detach the old end before attaching the new
 * one, marking every touched entity modified and notifying observers. Most methods read the
 * elementResidence field directly, so setElement must have been given a residence first.
 * setParameters and getParameters exchange visibility, container and resident through a map keyed
 * "v1", "c21" and "r22", and validate checks that both ends are in the store and list this
 * residence back.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;
import java.util.Map;

/**
 * <p>
 * Assemblyに接続時の特定のUML要素のためのクラス
 * </p>
 */

public class SimpleElementResidence extends SimpleUml {

    // ------------------------------------------------------------------------
    // フィールド
    // ------------------------------------------------------------------------

    /** 操作するモデル要素 */
    private UElementResidence elementResidence;

    // ------------------------------------------------------------------------
    // コンストラクタ
    // ------------------------------------------------------------------------

    /**
     * SimpleElementResidence オブジェクトを作成します。
     */
    public SimpleElementResidence() {
        super();
    }

    /**
     * SimpleElementResidence オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     */
    public SimpleElementResidence(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * SimpleElementResidence オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     * @param element
     *            モデル要素
     */
    public SimpleElementResidence(EntityStore entityStore, UElementResidence element) {
        super(entityStore);
        setElement(element);
    }

    // ------------------------------------------------------------------------
    // パブリックメソッド
    // ------------------------------------------------------------------------

    /**
     * セットされたモデル要素をセットします。
     * 
     * @param element
     *            要素
     */
    void setElement(UElement element) {
        // Only a residence or null replaces the typed field; any other element still goes to the
        // superclass but leaves elementResidence as it was.
        if (element instanceof UElementResidence || element == null) {
            elementResidence = (UElementResidence) element;
        }
        super.setElement(element);
    }

    /**
     * ElementResidenceを作成します。
     * 
     * @param resident
     *            要素
     * @param container
     *            コンポーネント
     */
    public UElementResidence createElementResidence(UModelElement resident, UComponent container) {
        // The new residence is added to the store before it becomes the wrapped element, and both
        // ends are marked modified before their lists change.
        UElementResidenceImp elementResidenceImp = new UElementResidenceImp();
        entityStore.addEntity(elementResidenceImp);
        setElement(elementResidenceImp);
        EntityStore.markModified(resident);
        EntityStore.markModified(container);

        // The forward references are set on the residence first, then each end receives the
        // residence in its inverse list, so both directions agree on return.
        elementResidence.setContainer(container);
        elementResidence.setResident(resident);
        container.addResidentElement(elementResidenceImp);
        resident.addElementResidence(elementResidenceImp);
        return elementResidence;
    }

    /**
     * 現在のオブジェクトを削除します。
     */
    public void remove() {
        // Clearing resident and container through the setters removes this residence from both
        // ends' inverse lists before the superclass removal runs.
        EntityStore.markModified(elementResidence);
        setResident(null);
        setContainer(null);
        super.remove();
    }

    /**
     * プロパティ変更時に用いられるメソッドです。
     * 
     * @param properties
     *            プロパティーマップ
     */
    public void setParameters(Map properties) {
        // A null value or missing key skips that property, so the map can update properties but
        // never clear one; for example, a map holding only "v1" changes visibility and leaves
        // container and resident untouched.
        UVisibilityKind v = (UVisibilityKind) properties.get("v1");
        if (v != null) {
            setVisibility(v);
        }
        UComponent c = (UComponent) properties.get("c21");
        if (c != null) {
            setContainer(c);
        }
        UModelElement r = (UModelElement) properties.get("r22");
        if (r != null) {
            setResident(r);
        }
    }

    /**
     * オブジェクトにresidentををセットします。
     * 
     * @param re
     *            要素
     */
    public void setResident(UModelElement re) {
        // The old resident loses this residence first, then observers are notified before the new
        // value is stored; passing null only detaches, and passing the current resident removes
        // and re-adds it.
        UModelElement oldResident = getResident();
        if (oldResident != null) {
            EntityStore.markModified(oldResident);
            oldResident.removeElementResidence(elementResidence);
        }
        EntityStore.markModified(elementResidence);
        notifyObserverModels();
        elementResidence.setResident(re);
        if (re != null) {
            EntityStore.markModified(re);
            re.addElementResidence(elementResidence);
        }
    }

    /**
     * オブジェクトにコンテナをセットします。
     * 
     * @param co
     *            コンポーネント
     */
    public void setContainer(UComponent co) {
        // Mirrors setResident for the container side: detach from the old component, notify, store
        // the new one, then add the residence to its resident-element list.
        UComponent oldContainer = getContainer();
        if (oldContainer != null) {
            EntityStore.markModified(oldContainer);
            oldContainer.removeResidentElement(elementResidence);
        }
        EntityStore.markModified(elementResidence);
        notifyObserverModels();
        elementResidence.setContainer(co);
        if (co != null) {
            EntityStore.markModified(co);
            co.addResidentElement(elementResidence);
        }
    }

    private void setVisibility(UVisibilityKind v) {
        // Does nothing when no residence is wrapped yet.
        if (elementResidence != null) {
            elementResidence.setVisibility(v);
        }
    }

    /**
     * プロパティーを取得します。
     */
    public Map getParameters() {
        // A fresh Hashtable is built on each call, and because Hashtable rejects null values each
        // entry is put only when present; the keys match setParameters, so passing this map back
        // sets the same values.
        Map p = new Hashtable();
        UVisibilityKind visibility = getVisibility();
        if (visibility != null) {
            p.put("v1", visibility);
        }
        UComponent container = getContainer();
        if (container != null) {
            p.put("c21", container);
        }
        UModelElement resident = getResident();
        if (resident != null) {
            p.put("r22", resident);
        }
        return p;
    }

    /**
     * このElementResidenceが配置しているresidentを取得します。
     * 
     * @return このElementResidenceが配置しているresident
     */
    private UModelElement getResident() {
        return elementResidence.getResident();
    }

    /**
     * このElementResidenceが配置しているcontainerを取得します。
     * 
     * @return このElementResidenceが配置しているcontainer
     */
    private UComponent getContainer() {
        return elementResidence.getContainer();
    }

    /**
     * このElementResidenceのvisibilityを取得します。
     * 
     * @return このElementResidenceのvisibility
     */
    private UVisibilityKind getVisibility() {
        return elementResidence.getVisibility();
    }

    /**
     * EntityStoreからこの要素を削除します。
     */
    public void removeElementFromEntityStore() {
    }

    // ------------------------------------------------------------------------
    // バリデートメソッド
    // ------------------------------------------------------------------------

    /**
     * エンティティストアに要素が正しく追加されているかを検証します。
     */
    public void validate() {
        // Both ends are checked before the superclass checks run.
        validateContainer();
        validateResident();
        super.validate();
    }

    /**
     * 検証の際に用いられます。
     */
    private void validateContainer() {
        UComponent container = elementResidence.getContainer();
        // The store check and the inverse-list check run independently, so one container can
        // produce both error messages.
        if (!entityStore.containsEntity(container)) {
            entityStoreErrorMsg(container, "container");
        }
        if (!container.getAllResidentElements().contains(elementResidence)) {
            inverseErrorMsg(container, "container");
        }
    }

    /**
     * 検証の際に用いられます。
     */
    private void validateResident() {
        UModelElement resident = elementResidence.getResident();
        // Same two checks as for the container: the resident must be registered in the store and
        // must list this residence among its element residences.
        if (!entityStore.containsEntity(resident)) {
            entityStoreErrorMsg(resident, "resident");
        }
        if (!resident.getElementResidences().contains(elementResidence)) {
            inverseErrorMsg(resident, "resident");
        }
    }

}
