/*
 * Wraps a single use case element, kept in uUseCase, and keeps its include, extend and extension
 * point links in step with every change made to it. The create methods register a new element with
 * entityStore, set it as the element and then place it through the setNamespace override, which
 * also moves its include and extend relationships into the same parent package. remove and
 * resetMergeRelation work through the related elements' own wrappers, which SimpleUmlUtil looks
 * up. Changes made to uUseCase in place are preceded by EntityStore.start(uUseCase). validate
 * checks that each relationship is held in entityStore and points back to this use case.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UseCase を操作するクラス
 */
public class SimpleUseCase extends SimpleClassifier {

    /** 追加されたタグのバージョン番号の名前 */
    public static final String TAG_VER_NO = "uc.ver_no";

    /**
     * Used by createDescription as both the tag name and the tag value of the tagged value it
     * adds.
     */
    public static final String DESCRIPTION_CREATE_TAG = "create_description";

    /** UUseCase オブジェクト */
    private UUseCase uUseCase;

    /**
     * 実体を伴わないインスタンスを生成します。
     */
    SimpleUseCase() {
    }

    /**
     * コンストラクタ
     * 
     * @param entityStore
     *            EntityStore
     */
    public SimpleUseCase(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * コンストラクタ
     * 
     * @param entityStore
     *            EntityStore
     * @param element
     *            指定されたオブジェクト
     */
    public SimpleUseCase(EntityStore entityStore, UUseCase element) {
        super(entityStore, element);
        // Runs the override below so uUseCase holds the given element; the methods in this class
        // dereference uUseCase without a null check.
        setElement(element);
    }

    /**
     * UElement を設定します。
     * 
     */
    @Override
    protected void setElement(UElement element) {
        // Only a UUseCase is cached in uUseCase; any other element leaves the cached use case
        // unchanged but is still passed to the superclass.
        if (element instanceof UUseCase) {
            uUseCase = (UUseCase) element;
        }
        super.setElement(element);
    }

    /**
     * UseCase オブジェクトを作成して親にセット
     * 
     * @param parent
     *            親オブジェクト
     * @return UUseCase
     */
    public UUseCase createUseCase(UNamespace parent) {
        // The new element is added to entityStore before it becomes this wrapper's element and
        // before the setNamespace override below places it and its relationships under parent.
        UUseCaseImp tmp = new UUseCaseImp();
        entityStore.addEntity(tmp);
        setElement(tmp);
        setNamespace(parent, tmp);
        return tmp;
    }

    /**
     * UseCase オブジェクトを作成して親にセット
     * 
     * @param parent
     *            親オブジェクト
     * @param name
     *            オブジェクト名
     * @return UUseCase
     */
    public UUseCase createUseCase(UNamespace parent, String name) {
        UUseCase tmp = createUseCase(parent);
        // Names the element just created, because createUseCase has made it this wrapper's current
        // element.
        setName(name);
        return tmp;
    }

    /**
     * ExtensionPoint を追加します <br>
     * 
     * @param eP
     *            ExtensionPoint
     */
    public void addExtensionPoint(UExtensionPoint eP) {
        // Same pattern as every in-place change here: EntityStore.start on the use case first,
        // then the mutation.
        EntityStore.start(uUseCase);
        uUseCase.addExtensionPoint(eP);
    }

    /**
     * ExtensionPoint を削除します <br>
     * 
     * @param eP
     *            ExtensionPoint
     */
    public void removeExtensionPoint(UExtensionPoint eP) {
        // Removal goes through a wrapper around eP instead of through uUseCase, so the extension
        // point's own remove logic runs.
        SimpleExtensionPoint extensionPoint = new SimpleExtensionPoint(
            entityStore,
            eP);
        extensionPoint.remove();
    }

    /**
     * ExtensionPoint を全て削除します <br>
     */
    public void removeAllExtensionPoints() {
        List extensionPoint = uUseCase.getExtensionPoints();
        // One wrapper is reused and pointed at each extension point in turn; after the loop the
        // use case's list is cleared in one call.
        SimpleExtensionPoint extP = new SimpleExtensionPoint(entityStore);
        for (int i = 0; i < extensionPoint.size(); i++) {
            extP.setElement((UExtensionPoint) extensionPoint.get(i));
            extP.remove();
        }
        EntityStore.start(uUseCase);
        uUseCase.removeAllExtensionPoints();
    }

    /**
     * 名前空間に自身を設定する
     * 
     * @param namespace
     *            親となる名前空間
     * @param element
     *            エレメント
     */
    @Override
    public void setNamespace(UNamespace namespace, UModelElement element) {
        super.setNamespace(namespace, element);

        // The parent package is looked up once and used for all four kinds of relationship.
        // Passing an element that is not a UUseCase fails at the casts below.
        UPackage parent = getParentPackage(element);
        // getInclude holds includes whose base is this use case, as validateInclude checks; each
        // include's wrapper is re-placed under the parent package.
        Iterator ite = ((UUseCase)element).getInclude().iterator();
        while (ite.hasNext()) {
            UInclude include = (UInclude) ite.next();
            SimpleInclude simpl = (SimpleInclude) SimpleUmlUtil
                .getSimpleUml(include);
            simpl.setNamespace(parent, include);
        }

        // Includes whose addition is this use case.
        ite = ((UUseCase)element).getAdditionInvs().iterator();
        while (ite.hasNext()) {
            UInclude include = (UInclude) ite.next();
            SimpleInclude simpl = (SimpleInclude) SimpleUmlUtil
                .getSimpleUml(include);
            simpl.setNamespace(parent, include);
        }

        // Extends whose extension is this use case.
        ite = ((UUseCase)element).getExtend().iterator();
        while (ite.hasNext()) {
            UExtend extend = (UExtend) ite.next();
            SimpleExtend simpl = (SimpleExtend) SimpleUmlUtil
                .getSimpleUml(extend);
            simpl.setNamespace(parent, extend);
        }

        // Extends whose base is this use case.
        ite = ((UUseCase)element).getExtendBaseInv().iterator();
        while (ite.hasNext()) {
            UExtend extendBI = (UExtend) ite.next();
            SimpleExtend simpl = (SimpleExtend) SimpleUmlUtil
                .getSimpleUml(extendBI);
            simpl.setNamespace(parent, extendBI);
        }

    }

    /**
     * エレメントを削除します。
     */
    @Override
    public void remove() {
        // Extension points and all four relationship lists are removed before super.remove(), so
        // nothing in the model still refers to the use case when it is deleted.
        removeAllExtensionPoints();
        removeAllExtends();
        removeAllExtendBaseInvs();
        removeAllIncludes();
        removeAllAdditionInvs();
        super.remove();
    }

    /**
     * 全てのUIncludeAdditionInvを削除します。
     */
    private void removeAllAdditionInvs() {
        // toArray takes a snapshot, so removals that change the live list do not disturb the loop;
        // the same holds for the three methods below.
        Object[] obj = uUseCase.getAdditionInvs().toArray();
        for (int i = 0; i < obj.length; i++) {
            SimpleUml simpleUml = SimpleUmlUtil
                .getSimpleUml((UModelElement) obj[i]);
            if (simpleUml == null) { // nullの場合は無視する
                continue;
            }
            simpleUml.remove();
        }
    }

    /**
     * 全てのUIncludeを削除します。
     */
    private void removeAllIncludes() {
        Object[] obj = uUseCase.getInclude().toArray();
        for (int i = 0; i < obj.length; i++) {
            SimpleUml simpleUml = SimpleUmlUtil
                .getSimpleUml((UModelElement) obj[i]);
            if (simpleUml == null) { // nullの場合は無視する
                continue;
            }
            simpleUml.remove();
        }
    }

    /**
     * 全てのUExtendBaseInvを削除します。
     */
    private void removeAllExtendBaseInvs() {
        Object[] obj = uUseCase.getExtendBaseInv().toArray();
        for (int i = 0; i < obj.length; i++) {
            SimpleUml simpleUml = SimpleUmlUtil
                .getSimpleUml((UModelElement) obj[i]);
            if (simpleUml == null) { // nullの場合は無視する
                continue;
            }
            simpleUml.remove();
        }
    }

    /**
     * 全てのUExtendを削除します。
     */
    private void removeAllExtends() {
        Object[] obj = uUseCase.getExtend().toArray();
        for (int i = 0; i < obj.length; i++) {
            SimpleUml simpleUml = SimpleUmlUtil
                .getSimpleUml((UModelElement) obj[i]);
            if (simpleUml == null) { // nullの場合は無視する
                continue;
            }
            simpleUml.remove();
        }
    }

    /**
     * リレーションのマージを行う
     * 
     * @param other
     *            マージ元のエレメント
     * @param mergeByName
     *            名前が同じ場合マージ可
     * @param mergeByReference
     */
    @Override
    public void resetMergeRelation(UElement other, boolean mergeByName, boolean mergeByReference) {
        // The superclass merge runs first. The relationship merge below happens only when other is
        // a use case.
        super.resetMergeRelation(other, mergeByName, mergeByReference);

        if (other instanceof UUseCase) {
            UUseCase base = (UUseCase) other;
            // Each include in other whose addition is other, and which JomtUtilities.contains
            // (given mergeByName) finds no match for among this use case's own, is re-pointed
            // here. For example, if this use case has A and other has A' and B, and A' matches A,
            // only B gets setAddition(uUseCase) and moves to this namespace.
            ArrayList records = new ArrayList(uUseCase.getAdditionInvs());
            // Iterates over an array copy, so re-pointing an include does not affect the loop even
            // if it changes base's list.
            Object[] ohs = base.getAdditionInvs().toArray();
            for (int i = 0; i < ohs.length; i++) {
                UInclude include = (UInclude) ohs[i];
                if (!JomtUtilities.contains(records, include, mergeByName)) {

                    SimpleInclude simpl = (SimpleInclude) SimpleUmlUtil
                        .getSimpleUml(include);
                    simpl.setAddition(uUseCase);
                    simpl
                        .setNamespace(uUseCase.getNamespace(), include);
                }
            }

            // Includes whose base is other: unmatched ones get this use case as base.
            records = new ArrayList(uUseCase.getInclude());
            ohs = base.getInclude().toArray();
            for (int i = 0; i < ohs.length; i++) {
                UInclude include = (UInclude) ohs[i];
                if (!JomtUtilities.contains(records, include, mergeByName)) {

                    SimpleInclude simpl = (SimpleInclude) SimpleUmlUtil
                        .getSimpleUml(include);
                    simpl.setBase(uUseCase);
                    simpl
                        .setNamespace(uUseCase.getNamespace(), include);
                }
            }

            // Extends whose extension is other: unmatched ones get this use case as extension.
            records = new ArrayList(uUseCase.getExtend());
            ohs = base.getExtend().toArray();
            for (int i = 0; i < ohs.length; i++) {
                UExtend extend = (UExtend) ohs[i];
                if (!JomtUtilities.contains(records, extend, mergeByName)) {
                    SimpleExtend simpl = (SimpleExtend) SimpleUmlUtil
                        .getSimpleUml(extend);
                    simpl.setExtension(uUseCase);
                    simpl
                        .setNamespace(uUseCase.getNamespace(), extend);
                }
            }

            // Extends whose base is other: unmatched ones get this use case as base.
            // mergeByReference is passed only to the superclass.
            records = new ArrayList(uUseCase.getExtendBaseInv());
            ohs = base.getExtendBaseInv().toArray();
            for (int i = 0; i < ohs.length; i++) {
                UExtend extend = (UExtend) ohs[i];
                if (!JomtUtilities.contains(records, extend, mergeByName)) {
                    SimpleExtend simpl = (SimpleExtend) SimpleUmlUtil
                        .getSimpleUml(extend);
                    simpl.setBase(uUseCase);
                    simpl
                        .setNamespace(uUseCase.getNamespace(), extend);
                }
            }
        }
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see SimpleUml#setParameters(java.util.Map)
     */
    @Override
    public void setParameters(Map param) {
        // Key "v2" carries the version tag. If it is absent, the tag is left alone. An empty
        // string removes TAG_VER_NO, and any other string is stored in it.
        String ver = (String) param.get("v2");
        if (ver != null) {
            if (!ver.equals("")) {
                super.setTaggedValue(TAG_VER_NO, ver);
            } else {
                removeTaggedValue(TAG_VER_NO);
            }
        }
        // The superclass receives the same map, including "v2", after the version tag has been
        // handled.
        super.setParameters(param);
    }

    /*
     * (非 Javadoc)
     * 
     * @see SimpleUml#getParameters()
     */
    @Override
    public Map getParameters() {
        Map map = super.getParameters();

        // Mirrors setParameters: "v2" gets the tag body, or "" when the tag is missing, so writing
        // back an unchanged map leaves the tag state as it was.
        UTaggedValue tv = super.getTaggedValue(TAG_VER_NO);
        if (tv != null) {
            map.put("v2", tv.getValue().getBody());
        } else {
            map.put("v2", "");
        }
        return map;
    }

    /**
     * インクルードの順番を上げる
     */
    public void upInclude(UInclude include) {
        // Observers are notified before the search, even when include is not in the list or is
        // already first.
        notifyObserverModels();
        // The live list of includes whose addition is this use case is edited in place with set.
        // The match is by identity (==), and only the first match moves. Example: [A, B, C] and
        // upInclude(C) finds i = 2 and swaps it with i = 1, giving [A, C, B]. Nothing changes when
        // i = 0.
        List orderList = uUseCase.getAdditionInvs();
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i) == include) {
                if (i > 0) {
                    EntityStore.start(uUseCase);
                    orderList.set(i, orderList.get(i - 1));
                    orderList.set(i - 1, include);
                    uUseCase.setChanged();
                }
                break;
            }
        }
    }

    /**
     * インクルードの順番を下げる
     */
    public void downInclude(UInclude include) {
        // Same as upInclude but swaps with the next entry. Example: [A, B, C] and downInclude(A)
        // gives [B, A, C]. The last entry stays where it is, because i < size - 1 fails.
        notifyObserverModels();
        List orderList = uUseCase.getAdditionInvs();
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i) == include) {
                if (i < orderList.size() - 1) {
                    EntityStore.start(uUseCase);
                    orderList.set(i, orderList.get(i + 1));
                    orderList.set(i + 1, include);
                    uUseCase.setChanged();
                }
                break;
            }
        }
    }

    /**
     * 状態チェックを行います。
     */
    @Override
    public void validate() {
        // The checks report through the error-message helpers and do not stop at the first
        // problem. The superclass checks run last.
        validateInclude();
        validateAdditonInv();
        validateExtend();
        validateExtendBaseInv();
        validateExtensionPoint();
        super.validate();
    }

    /**
     * extensionPoint のチェック
     */
    private void validateExtensionPoint() {
        Iterator ite = uUseCase.getExtensionPoints().iterator();
        while (ite.hasNext()) {
            UExtensionPoint ep = (UExtensionPoint) ite.next();
            // The store check and the back-reference check are independent, so one extension point
            // can produce both messages; the four relationship checks below follow the same
            // pattern.
            if (!entityStore.containsEntity(ep)) {
                entityStoreErrorMsg(ep, "extensionPoint");
            }
            if (uUseCase != ep.getExtensionPointInv()) {
                inverseErrorMsg(ep, "extensionPoint");
            }
        }
    }

    /**
     * include のチェック
     */
    private void validateInclude() {
        Iterator ite = uUseCase.getInclude().iterator();
        while (ite.hasNext()) {
            UInclude include = (UInclude) ite.next();
            if (!entityStore.containsEntity(include)) {
                entityStoreErrorMsg(include, "include");
            }
            // An include listed in getInclude must name this use case as its base.
            if (uUseCase != include.getBase()) {
                inverseErrorMsg(include, "include");
            }
        }
    }

    /**
     * additionInv のチェック
     */
    private void validateAdditonInv() {
        Iterator ite = uUseCase.getAdditionInvs().iterator();
        while (ite.hasNext()) {
            UInclude include = (UInclude) ite.next();
            if (!entityStore.containsEntity(include)) {
                entityStoreErrorMsg(include, "additionInv");
            }
            // An include listed in getAdditionInvs must name this use case as its addition.
            if (uUseCase != include.getAddition()) {
                inverseErrorMsg(include, "additionInv");
            }
        }
    }

    /**
     * extend のチェック
     */
    private void validateExtend() {
        Iterator ite = uUseCase.getExtend().iterator();
        while (ite.hasNext()) {
            UExtend extend = (UExtend) ite.next();
            if (!entityStore.containsEntity(extend)) {
                entityStoreErrorMsg(extend, "extend");
            }
            // An extend listed in getExtend must name this use case as its extension.
            if (uUseCase != extend.getExtension()) {
                inverseErrorMsg(extend, "extend");
            }
        }
    }

    /**
     * extendbaseInv のチェック
     */
    private void validateExtendBaseInv() {
        Iterator ite = uUseCase.getExtendBaseInv().iterator();
        while (ite.hasNext()) {
            UExtend extend = (UExtend) ite.next();
            if (!entityStore.containsEntity(extend)) {
                entityStoreErrorMsg(extend, "extendbaseInv");
            }
            // An extend listed in getExtendBaseInv must name this use case as its base.
            if (uUseCase != extend.getBase()) {
                inverseErrorMsg(extend, "extendbaseInv");
            }
        }
    }

    // 説明作成用のタグ付き値を追加する
    public void createDescription() {
        // Creates a new tagged value attached to uUseCase, then sets its tag and value to the same
        // constant.
        SimpleTaggedValue tagValue = new SimpleTaggedValue(entityStore);
        tagValue.createTaggedValue(uUseCase);
        tagValue.setTag(DESCRIPTION_CREATE_TAG);
        tagValue.setValue(DESCRIPTION_CREATE_TAG);
    }

	/**
	 * コネクタタイプのマップを設定します。
	 * 
	 * @param type
	 *            コネクタタイプ
	 * @param key
	 *            キー
	 */
	public void addStyleMap(String type, String key) {
		// モデルの変更前通知を出す
		EntityStore.start(uUseCase);
		uUseCase.addStyleMap(type, key);
	}

	/**
	 * コネクタタイプのマップをクリアします。
	 */
	public void clearStyleMap() {
		// モデルの変更前通知を出す
		EntityStore.start(uUseCase);
		uUseCase.clearStyleMap();
	}

    @Override
	protected boolean isReplaceWithUnknowType() {
		return false;
	}

	/* (非 Javadoc)
	 * @see SimpleUml#getAllDependTo()
	 */
	@Override
	public Map getAllDependTo() {
		// Adds to the superclass map the base of each include where this use case is the addition,
		// and the base of each extend where it is the extension. Each entry is put through
		// putValue under the relationship object.
		Map map = super.getAllDependTo();
		for (Object obj : uUseCase.getAdditionInvs()) {
			UInclude ui = (UInclude) obj;
			UUseCase uuc = ui.getBase();
			putValue(map,obj,uuc);
		}
        for (Object obj : uUseCase.getExtend()) {
			UExtend ue = (UExtend) obj;
			UUseCase uuc = ue.getBase();
			putValue(map,obj,uuc);
		}
		
		return map;
	}

	/* (非 Javadoc)
	 * @see SimpleUml#getAllDependedBy()
	 */
	@Override
	public Map getAllDependedBy() {
		// The reverse of getAllDependTo: adds the addition of each include whose base is this use
		// case, and the extension of each extend whose base is this use case.
		Map map = super.getAllDependedBy();
		
		for (Object obj : uUseCase.getInclude()) {
			UInclude ui = (UInclude) obj;
			UUseCase uuc = ui.getAddition();
			putValue(map,obj,uuc);
		}
        for (Object obj : uUseCase.getExtendBaseInv()) {
            UExtend ue = (UExtend) obj;
            UUseCase uuc = ue.getExtension();
			putValue(map,obj,uuc);
		}
		
		return map;
	}
}
