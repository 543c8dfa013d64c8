/*
 * Wraps a UModel, also handled as a package through SimplePackage, creating root or nested models
 * in the EntityStore and reading ER flags from tagged values. The ER lookups scan all owned
 * elements for a datatype sub-model, a domain sub-model or a schema package, and only when this
 * model itself is an ER model. Instance flag checks require the tag value "true", while the static
 * overloads test only that the tag exists. Parameter "v2" edits a version tagged value under
 * TAG_VER_NO, and the style map methods edit the model's metamodel style entries.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Iterator;
import java.util.Map;

/**
 * Modelの簡略化モデル操作クラス。
 * 
 */
public class SimpleModel extends SimplePackage {

    // ---instance variables---
    /** モデル */
    private UModel uModel;

    // ---static variables---
    /** バージョン */
    public static final String TAG_VER_NO = "project.ver_num";

    /**
     * コンストラクタ。
     *
     */
    SimpleModel() {
        // Package-private; used by the ER lookups to build a wrapper without a store that only
        // reads tagged values.
        super();
    }

    /**
     * コンストラクタ。
     *
     * @param entityStore
     */
    public SimpleModel(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * コンストラクタ。
     *
     * @param entityStore
     * @param uModel
     */
    public SimpleModel(final EntityStore entityStore, final UModel uModel) {
        super(entityStore);
        setElement(uModel);
    }

    /**
     * 対象をセットします。<br>
     *
     * @param uElement
     */
    @Override
    void setElement(final UElement uElement) {
        // A null or non-model element leaves uModel unchanged while the superclass still receives
        // it.
        if (uElement instanceof UModel) {
            this.uModel = (UModel) uElement;
        }
        super.setElement(uElement);
    }

    /**
     * ルートモデルを生成します。<br>
     *
     * @return model
     */
    public UModel createRootModel() {
        // A root model gets no namespace; the returned field is the model just bound by
        // setElement.
        UModel model = new UModelImp();
        this.entityStore.addEntity(model);
        setElement(model);
        return uModel;
    }

    /**
     * モデルを生成します。<br>
     * 
     * @param uNamespace 親になる名前空間
     * @return model 生成したモデル
     */
    public UModel createModel(final UPackage uNamespace) {
        UModel model = new UModelImp();
        this.entityStore.addEntity(model);
        setElement(model);
        setNamespace(uNamespace, model);
        return model;
    }

    /**
     * モデルを生成します。<br>
     * 
     * @param uNamespace 親になる名前空間
     * @param name       名前
     * @return model
     */
    public UModel createModel(final UModel uNamespace, final String name) {
        // setName acts on the current target, which createModel has just bound to the new model.
        UModel model = createModel(uNamespace);
        setName(name);
        return model;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate() {
        super.validate();
    }

    /**
     * ERモデルかどうかを判定します。
     *
     * @return flag true ERモデル<br> false ERモデルでない
     */
    public boolean isERModel() {
        // The tag must exist and hold "true" as judged by isValidateTaggedValue; a missing tag
        // yields false.
        UTaggedValue tv = getTaggedValue("jude.er.model");
        if (tv != null) {
            return isValidateTaggedValue(tv, "true");
        } else {
            return false;
        }
    }

    /**
     * ERDataTypeモデルかどうかを判定します。
     *
     * @return true
     *			ERDataTypeモデルの場合
     *		  <br>
     *		  false
     *			ERDataTypeモデルでない場合
     */
    public boolean isERDataTypeModel() {
        UTaggedValue tv = getTaggedValue("jude.er.datatype.model");
        if (tv != null) {
            return isValidateTaggedValue(tv, "true");
        } else {
            return false;
        }
    }

    /**
     * ERDomainモデルかどうかを判定します。
     *
     * @return true
     *			ERDomainモデルの場合
     *		  <br>
     *		  false
     *			ERDomainモデルでない場合
     */
    public boolean isERDomainModel() {
        UTaggedValue tv = getTaggedValue("jude.er.domain.model");
        if (tv != null) {
            return isValidateTaggedValue(tv, "true");
        } else {
            return false;
        }
    }
    
    
    /**
     * ERモデルかどうかを判定します。（UModel用static関数）
     *
     * @return true
     *			ERモデルの場合
     *		  <br>
     *		  false
     *			ERモデルでない場合
     */
    public static boolean isERModel(final UModel model) {
        // Presence alone decides here, so a tag holding "false" counts as ER in this overload but
        // not in the instance method.
        return (getTaggedValue(model, "jude.er.model") != null);
    }

    /**
     * ERDataTypeモデルかどうかを判定します。（UModel用static関数）
     *
     * @return true
     *			ERDataTypeモデルの場合
     *		  <br>
     *		  false
     *			ERDataTypeモデルでない場合
     */
    public static boolean isERDataTypeModel(final UModel model) {
        return (getTaggedValue(model, "jude.er.datatype.model") != null);
    }

    /**
     * ERDomainモデルかどうかを判定します。（UModel用static関数）
     *
     * @return true
     *			ERDomainモデルの場合
     *		  <br>
     *		  false
     *			ERDomainモデルでない場合
     */
    public static boolean isERDomainModel(final UModel model) {
        return (getTaggedValue(model, "jude.er.domain.model") != null);
    }
    
    /**
     * ERDataTypeモデルを取得します。
     *
     * @return datatype
     *			ERDataTypeモデル
     */
    public UModel getERDatatype() {
        // Returns null unless this model is itself an ER model, then the first owned UModel whose
        // datatype flag is "true"; one wrapper is reused for each candidate.
        if (!this.isERModel()) {
            return null;
        }
        SimpleModel sm = new SimpleModel();
        for (Iterator i = uModel.getAllOwnedElements().iterator(); i.hasNext();) {
            Object me = i.next();
            if (me instanceof UModel) {
                sm.setElement((UModel) me);
                if (sm.isERDataTypeModel()) {
                    return (UModel) me;
                }
            }
        }
        return null;
    }

    /**
     * ERDomainモデルを取得します。
     *
     * @return domain
     * 			ERDomainモデル
     */
    public UModel getERDomain() {
        // Same search as getERDatatype, matching the domain flag instead.
        if (!this.isERModel()) {
            return null;
        }
        SimpleModel sm = new SimpleModel();
        for (Iterator i = uModel.getAllOwnedElements().iterator(); i.hasNext();) {
            Object me = i.next();
            if (me instanceof UModel) {
                sm.setElement((UModel) me);
                if (sm.isERDomainModel()) {
                    return (UModel) me;
                }
            }
        }
        return null;
    }

    /**
     * ERSchemaモデルを取得します。
     *
     * @return schema
     *			ERSchemaモデル
     */
    public UPackage getERSchema() {
        if (!this.isERModel()) {
            return null;
        }
        // Candidates are checked as packages with isSchema, so any owned UPackage can match,
        // including nested models.
        SimplePackage sm = new SimplePackage();
        // パッケージを取得し、ERSchemaかどうかを確認する。
        for (Iterator i = uModel.getAllOwnedElements().iterator(); i.hasNext();) {
            Object me = i.next();
            if (me instanceof UPackage) {
                sm.setElement((UPackage) me);
                if (sm.isSchema()) {
                    return (UPackage) me;
                }
            }
        }
        return null;
    }

    /**
     * Metamodels表示欄のスタイルを追加します。<br>
     * 
     * @param metaModelName メタモデルの名前
     * @param jumpDgm ジャンプ先ダイアグラム
     */
    public void addStyleMap(final String metaModelName, final String jumpDgm) {
        // The model is marked modified before its style map changes, as in clearStyleMap.
        EntityStore.markModified(uModel);
        uModel.addStyleMap(metaModelName, jumpDgm);
    }

    /**
     * Metamodels表示欄のスタイルをクリアにします。<br>
     *
     */
    public void clearStyleMap() {
        EntityStore.markModified(uModel);
        uModel.clearStyleMap();
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage#getParameters()
     */
    @Override
    public Map getParameters() {
        Map params = super.getParameters();
        // "v2" carries the version body, or an empty string when no version tag exists.
        UTaggedValue tv = super.getTaggedValue(TAG_VER_NO);
        if (tv != null) {
            params.put("v2", tv.getValue().getBody());
        } else {
            params.put("v2", "");
        }
        return params;
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage#setParameters(java.util.Map)
     */
    @Override
    public void setParameters(final Map params) {
        String version = (String) params.get("v2");
        // A missing "v2" leaves the tag alone, an empty string removes it, and any other value is
        // written, so "1.2" stores "1.2" under TAG_VER_NO.
        if (version != null) {
            if (version.equals("")) {
                removeTaggedValue(TAG_VER_NO);
            } else {
                super.setTaggedValue(TAG_VER_NO, version);
            }
        }
        super.setParameters(params);
    }
}
