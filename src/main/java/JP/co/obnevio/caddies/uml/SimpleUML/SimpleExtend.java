/*
 * Wraps a UExtend relation between a base use case and an extension use case and keeps both
 * inverse lists and the extend's locations in step. createExtend registers a new extend, takes its
 * namespace from the extension's parent package, links base and extension and adds the "extend"
 * stereotype. setBase copies every extension point of the new base into the extend's locations.
 * remove detaches both ends, and resetMergeRelation moves ends that differ after a merge onto this
 * extend. validate checks both ends and every location against the store and the inverse lists.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

/**
 * <p>
 * エクステンドリレーションに関するUMLを扱うモデルクラスのラッパークラス。
 * </p>
 */
public class SimpleExtend extends SimpleModelElement {

    /**
     * フィールド
     */
    private UExtend uExtend;

    // ------------------------------------------------------------------------
    // コンストラクタ
    // ------------------------------------------------------------------------

    /**
     * コンストラクタ。
     */
    SimpleExtend() {
        super();
    }

    /**
     * エクステンドリレーションを作成する際に使用されるコンストラクタです。
     * 
     * @param entityStore
     *            エンティティストア
     */
    public SimpleExtend(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * SimpleExtend オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     * @param extend
     *            エクステンド
     */
    public SimpleExtend(EntityStore entityStore, UExtend extend) {
        super(entityStore);
        setElement(extend);
    }

    // ------------------------------------------------------------------------
    // パブリックメソッド
    // ------------------------------------------------------------------------

    /**
     * セットされたアイテムにエクステンドをセットします。
     * 
     * @param element
     *            要素
     */
    void setElement(UElement element) {
        // Only a UExtend or null replaces uExtend; other elements still reach the superclass.
        if (element instanceof UExtend || element == null) {
            uExtend = (UExtend) element;
        }
        super.setElement(element);
    }

    /**
     * エクステンドリレーションを作成します。 設定するのはstereotype,extension,baseです。
     * 
     * @param base
     *            ベース側のユースケース
     * @param extension
     *            エクステンション側のユースケース
     */
    public UExtend createExtend(UUseCase base, UUseCase extension) {
        // The extend is added to the store and wrapped first, because setBase, setExtension and
        // addStereotype all act on the wrapped uExtend.
        UExtend extend = new UExtendImp();
        entityStore.addEntity(extend);
        setElement(extend);

        // The namespace comes from the extension's parent package, not from the base.
        setNamespace(getParentPackage(extension), extend);
        setBase(base);
        setExtension(extension);
        addStereotype("extend");

        return extend;
    }

    /**
     * エクステンドリレーションのベース側を設定します。
     * 
     * @param base
     *            ベース側のユースケース
     */
    public void setBase(UUseCase base) {
        // The old base loses this extend from its base-inverse list before the new base is set;
        // setBase dereferences base, so it cannot be null here.
        EntityStore.markModified(uExtend);
        EntityStore.markModified(base);
        if (uExtend.getBase() != null) {
            EntityStore.markModified(uExtend.getBase());
            uExtend.getBase().removeExtendBaseInv(uExtend);
        }
        // Locations are replaced by all extension points of the new base before the reference
        // changes; a base holding points p1 and p2 leaves the extend with locations p1 and p2,
        // discarding any earlier ones.
        setExtensionPoints(base.getExtensionPoints());
        uExtend.setBase(base);
        base.addExtendBaseInv(uExtend);
    }

    /**
     * ベース側のユースケースに登録されたすべてのエクステンドポイントをセットします。
     * 
     * @param extensionPoints
     *            エクステンドポイント
     */
    public void setExtensionPoints(List extensionPoints) {
        EntityStore.markModified(uExtend);
        // All locations are cleared first, then re-added in list order; an empty list leaves the
        // extend with no locations.
        uExtend.removeAllLocations();
        for (int i = 0; i < extensionPoints.size(); i++) {
            UExtensionPoint p = (UExtensionPoint) extensionPoints.get(i);
            uExtend.addLocation(p);
        }
    }

    /**
     * エクステンドポイントを追加します。
     * 
     * @param exPoint
     *            エクステンドポイント
     */
    public void addExtensionPoint(UExtensionPoint exPoint) {
        // Appends one location without touching the base or the other locations.
        EntityStore.markModified(uExtend);
        uExtend.addLocation(exPoint);
    }

    /**
     * エクステンドポイントを削除します。
     * 
     * @param exPoint
     *            エクステンドポイント
     */
    public void removeExtensionPoint(UExtensionPoint exPoint) {
        EntityStore.markModified(uExtend);
        uExtend.removeLocation(exPoint);
    }

    /**
     * エクステンドリレーションのエクステンション側を設定します。
     * 
     * @param extension
     *            エクステンションのユースケース
     */
    public void setExtension(UUseCase extension) {
        // The old extension drops this extend from its extend list before the new extension is
        // stored and gains it.
        EntityStore.markModified(uExtend);
        EntityStore.markModified(extension);
        if (uExtend.getExtension() != null) {
            EntityStore.markModified(uExtend.getExtension());
            uExtend.getExtension().removeExtend(uExtend);
        }
        uExtend.setExtension(extension);
        extension.addExtend(uExtend);
    }

    /**
     * エクステンドを削除します。
     */
    public void remove() {
        // Each end is unlinked from its inverse list only if present, and the reference is nulled
        // either way before the superclass removal.
        EntityStore.markModified(uExtend);
        UUseCase base = uExtend.getBase();
        if (base != null) {
            EntityStore.markModified(base);
            base.removeExtendBaseInv(uExtend);
        }
        uExtend.setBase(null);

        UUseCase extension = uExtend.getExtension();
        if (extension != null) {
            EntityStore.markModified(extension);
            extension.removeExtend(uExtend);
        }
        uExtend.setExtension(null);
        super.remove();
    }

    /**
     * エクステンドを削除する際に用いられます。
     */
    public void removeElementFromEntityStore() {
        // do nothing
    }

    /**
     * resetMergeRelation
     * 
     * @param newElement
     *            UElement
     * @param wasAdded
     *            boolean
     * @param isUndo
     *            boolean
     */
    public void resetMergeRelation(UElement newElement, boolean wasAdded, boolean isUndo) {
        // After the superclass handles the merge, only a merged UExtend is examined; each end that
        // JomtUtilities.equivalent does not accept is unlinked from the merged extend and attached
        // here through the setters.
        super.resetMergeRelation(newElement, wasAdded, isUndo);
        if (!(newElement instanceof UExtend)) {
            return;
        }
        UExtend extend = (UExtend) newElement;
        UUseCase base = extend.getBase();
        if (!JomtUtilities.equivalent(uExtend.getBase(), base, wasAdded)) {
            base.removeExtendBaseInv(extend);
            extend.setBase(null);
            // setBase also refreshes the locations from the base, and the namespace follows the
            // base's namespace.
            setBase(base);
            setNamespace(base.getNamespace(), uExtend);
        }
        UUseCase extension = extend.getExtension();
        if (!JomtUtilities.equivalent(uExtend.getExtension(), extension, wasAdded)) {
            extension.removeExtend(extend);
            extend.setExtension(null);
            // When both ends differ, this block runs last, so the namespace ends up as the
            // extension's.
            setExtension(extension);
            setNamespace(extension.getNamespace(), uExtend);
        }
    }

    /**
     * changeMergeParent
     * 
     * @param oldMergedParent
     *            UElement
     */
    public void changeMergeParent(UElement oldMergedParent) {
        // do nothing
    }

    // ------------------------------------------------------------------------
    // バリデートメソッド
    // ------------------------------------------------------------------------

    /**
     * エクステンドリレーションがエンティティストアに正しく登録されているかを検証します。
     */
    public void validate() {
        // Base, extension and locations are checked in that order before the superclass checks.
        validateBase();
        validateExtension();
        validateLocation();
        super.validate();
    }

    /**
     * エクステンドリレーションがエンティティストアに正しく登録されているかを検証します。
     */
    private void validateBase() {
        UUseCase base = uExtend.getBase();
        // Reports a store error for an unregistered base and an inverse error when the base's
        // base-inverse list lacks this extend.
        if (!entityStore.containsEntity(base)) {
            entityStoreErrorMsg(base, "base");
        }
        if (!base.getExtendBaseInv().contains(uExtend)) {
            inverseErrorMsg(base, "base");
        }
    }

    /**
     * エクステンドリレーションがエンティティストアに正しく登録されているかを検証します。
     */
    private void validateExtension() {
        UUseCase extension = uExtend.getExtension();
        // Same two checks for the extension side, using the extension's extend list.
        if (!entityStore.containsEntity(extension)) {
            entityStoreErrorMsg(extension, "extension");
        }
        if (!extension.getExtend().contains(uExtend)) {
            inverseErrorMsg(extension, "extension");
        }
    }

    /**
     * エクステンドリレーションがエンティティストアに正しく登録されているかを検証します。
     */
    private void validateLocation() {
        // Every location must be in the store; the inverse check uses the point's owning use case,
        // which must list this extend as a base-inverse, and points with no owner skip that check.
        for (UExtensionPoint ep : (List<UExtensionPoint>) uExtend.getLocations()) {
            if (!entityStore.containsEntity(ep)) {
                entityStoreErrorMsg(ep, "location");
            }
            UUseCase extensionPointInv = ep.getExtensionPointInv();
            if (extensionPointInv != null
                    && !extensionPointInv.getExtendBaseInv().contains(uExtend)) {
                inverseErrorMsg(ep, "location");
            }
        }
    }

}
