/*
 * Wraps a UExtensionPoint owned by a use case and keeps the point and its owner linked both ways.
 * Creation registers a new point, sets its namespace, adds it to the use case and records the use
 * case as owner; the sibling variant then moves the new point directly after an existing one.
 * remove detaches the point from its owner and from the locations of every extend based on that
 * owner. Observer notification targets the owning use case, and validate checks that the owner is
 * registered and lists the point.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPointImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

/**
 * <p>
 * エクステンドポイントに関するUMLを扱うモデルクラスのラッパークラス。
 * </p>
 */
public class SimpleExtensionPoint extends SimpleModelElement {

    /**
     * フィールド
     */
    private UExtensionPoint uExtensionPoint;

    // ------------------------------------------------------------------------
    // コンストラクタ
    // ------------------------------------------------------------------------

    /**
     * コンストラクタ。
     */
    SimpleExtensionPoint() {
        super();
    }

    /**
     * SimpleExtensionPoint オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     */
    public SimpleExtensionPoint(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * SimpleExtensionPoint オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     * @param extensionPoint
     *            エクステンドポイント
     */
    public SimpleExtensionPoint(EntityStore entityStore, UExtensionPoint extensionPoint) {
        // The point is passed to the superclass constructor and then wrapped again through
        // setElement so the typed field is also set.
        super(entityStore, extensionPoint);
        setElement(extensionPoint);
    }

    // ------------------------------------------------------------------------
    // パブリックメソッド
    // ------------------------------------------------------------------------

    /**
     * セットされたアイテムにエクステンドポイントをセットします。
     * 
     * @param element
     *            要素
     */
    void setElement(UElement element) {
        // Only an extension point or null replaces the typed field; other elements still reach the
        // superclass.
        if (element instanceof UExtensionPoint || element == null) {
            uExtensionPoint = (UExtensionPoint) element;
        }
        super.setElement(element);
    }

    /**
     * オブザーバーにモデル要素が変更されたことを通知します。
     */
    protected void notifyObserverModels() {
        // Observers of the owning use case are notified, not the point itself, so a point must
        // have an owner when this runs.
        notify(uExtensionPoint.getExtensionPointInv());
    }

    /**
     * ユースケースに属する要素を作成します。
     * 
     * @param namespace
     *            親となる名前空間
     * @return ユースケースに属する要素
     */
    public UExtensionPoint createExtensionPoint(UUseCase namespace) {
        // The point is registered and wrapped before setNamespace, and both directions of the
        // owner link are set so validate's inverse check passes.
        UExtensionPoint extensionPoint = new UExtensionPointImp();
        entityStore.addEntity(extensionPoint);
        setElement(extensionPoint);
        setNamespace(namespace, extensionPoint);
        namespace.addExtensionPoint(extensionPoint);
        extensionPoint.setExtensionPointInv(namespace);
        return extensionPoint;
    }

    /**
     * ブラザーポイントを作成します。
     * 
     * @param useCase
     *            ユースケース
     * @param extensionPoint
     *            エクステンドポイント
     * @return EP
     */
    public UExtensionPoint createBrotherExtensionPoint(UUseCase useCase, UExtensionPoint extensionPoint) {
        // The new point is created and attached first, then moved directly after the given point
        // in the use case's list.
        UExtensionPoint newEP = createExtensionPoint(useCase);
        EntityStore.markModified(useCase);
        swapIndex(extensionPoint, newEP, useCase);
        return newEP;
    }

    /**
     * swapEP2をswapEP1の直後に移動します。
     * 
     * @param swapEP1
     *            swapEP1
     * @param swapEP2
     *            swapEP2
     * @param parent
     *            parent
     */
    protected void swapIndex(UExtensionPoint swapEP1, UExtensionPoint swapEP2, UUseCase parent) {
        List extensionPoints = parent.getExtensionPoints();
        // The insert index is computed before the removal because Java evaluates arguments left to
        // right; with points a, b, c, n and swapEP1 a, the index is 1, n is removed from position
        // 3 and inserted at 1, giving a, n, b, c.
        extensionPoints.add(extensionPoints.indexOf(swapEP1) + 1, extensionPoints.remove(extensionPoints
                .indexOf(swapEP2)));
    }

    /**
     * ユースケース要素を作成します。
     * 
     * @param parent
     *            親のユースケース
     * @param name
     *            名前
     * @return エクステンドポイント
     */
    public UExtensionPoint createExtensionPoint(UUseCase parent, String name) {
        UExtensionPoint extensionPoint = createExtensionPoint(parent);
        // setName acts on the element just wrapped by createExtensionPoint, so this order is
        // required.
        setName(name);
        return extensionPoint;
    }

    /**
     * 指定のオブジェクトを削除します。
     */
    public void remove() {
        // Without an owner only the point's own state is cleared; with one, the owner drops the
        // point and every extend based on the owner drops it as a location.
        EntityStore.markModified(uExtensionPoint);
        UUseCase cnsUseCase = uExtensionPoint.getExtensionPointInv();
        if (cnsUseCase != null) {
            EntityStore.markModified(cnsUseCase);
            cnsUseCase.removeExtensionPoint(uExtensionPoint);
            removeFromExtend(cnsUseCase);
        }
        uExtensionPoint.setExtensionPointInv(null);
        super.remove();
    }

    /**
     * EPをエクステンドから削除します。
     * 
     * @param cnsUseCase
     *            ユースケース
     */
    private void removeFromExtend(UUseCase cnsUseCase) {
        List list = cnsUseCase.getExtendBaseInv();
        // A null list means no extends are based on this use case; entries that are not UExtend
        // are skipped.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof UExtend) {
                UExtend extend = (UExtend) list.get(i);
                EntityStore.markModified(extend);
                extend.removeLocation(uExtensionPoint);
            }
        }
    }

    /**
     * マージ時に親のユースケースを変更します。
     * 
     * @param newMergedParent
     *            新たに親として追加されるエレメント
     * 
     */
    public void changeMergeParent(UElement newMergedParent) {
        // The point always leaves its current owner's list, but only a use case becomes the new
        // owner.
        uExtensionPoint.getExtensionPointInv().removeExtensionPoint(uExtensionPoint);
        if (newMergedParent instanceof UUseCase) {
            uExtensionPoint.setExtensionPointInv((UUseCase) newMergedParent);
            ((UUseCase) newMergedParent).addExtensionPoint(uExtensionPoint);
        }
        super.changeMergeParent(newMergedParent);
    }

    /**
     * エクステンドポイントを削除します。
     */
    public void removeElementFromEntityStore() {
        // do nothing
    }

    // ------------------------------------------------------------------------
    // バリデートメソッド
    // ------------------------------------------------------------------------

    /**
     * SimpleModelElementクラスの validate() メソッドをオーバライドします。
     */
    public void validate() {
        // The owner must be in the store and must list this point among its extension points
        // before the superclass checks run.
        UUseCase cnsUseCase = uExtensionPoint.getExtensionPointInv();
        if (!entityStore.containsEntity(cnsUseCase)) {
            entityStoreErrorMsg(cnsUseCase, "extensionPointInv");
        }
        if (!cnsUseCase.getExtensionPoints().contains(uExtensionPoint)) {
            inverseErrorMsg(cnsUseCase, "extensionPointInv");
        }
        super.validate();
    }

}
