/*
 * Edits one attribute of an entity-relationship model while keeping the links around it
 * consistent: foreign keys copied into child entities, the relationships and subtype relationships
 * those keys belong to, index membership, and the identified-attribute link between keys that
 * share a source primary key. The wrapper holds its attribute in erAttri, and many methods briefly
 * point it at another attribute with setElement, call a setter recursively and point it back, so
 * one instance can walk a whole chain of referencing keys. Setters for name, aliases, type,
 * default and length push the new value down that chain. Key changes go through checkKeys, which
 * creates or prunes child keys, fixes the relationship kind and copies values. The static helpers
 * keep identified-attribute links one step deep and swap names when those links move, and validate
 * reports links that are one-sided or that disagree with the key flags.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleERAttribute
    extends SimpleAttribute {

    /**
     * The attribute this wrapper currently edits, kept equal to the superclass element by
     * setElement. Many methods save it, retarget the wrapper at a related attribute, recurse and
     * then restore it, so if a nested call throws, the wrapper is left pointing at the other
     * attribute. It stays null after the first two constructors until createERAttribute or
     * setElement binds an attribute, and almost every method dereferences it.
     */
    protected ERAttribute erAttri;

    /** this FK should be remove because not use */
    public static final int REMOVE = 0;
    /** this PK should be FK */
    public static final int PK_TO_FK = 1;
    /** this has other FK relation changes */
    public static final int OTHER_CHANGES = 2;

    /** Creates a new instance of SimpleERAttribute */
    public SimpleERAttribute() {
        super();
    }

    /**
     * Used with createERAttribute, which builds a new attribute in this store and binds it to the
     * wrapper.
     */
    public SimpleERAttribute(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERAttribute(EntityStore entityStore,ERAttribute e) {
        super(entityStore);
        setElement(e);
    }

    protected void setElement(UElement uml) {
        // A non-ER element still reaches the superclass but leaves erAttri on its previous
        // attribute; null clears both.
        if (uml instanceof ERAttribute || uml==null) {
            erAttri = (ERAttribute)uml;
        }
        super.setElement(uml);
    }

    public ERAttribute createERAttribute(EREntity owner,String name,UClassifier type) {
        // The steps run in this order because setNamespace compares against erAttri, which must
        // already be the new attribute, and setName reads the owner's features, so the namespace
        // must be set before the name.
        ERAttribute erAttribute=new ERAttributeImp();
        entityStore.addEntity(erAttribute);
        setElement(erAttribute);
        this.setNamespace(owner,erAttribute);
        setName(name);
        setType(type);
        // For an ER data type the length tag is written directly with setTaggedValue, which does
        // not go through the foreign-key propagation in setLengthAndPrecision.
        SimpleClassifier sc=new SimpleClassifier(entityStore, type);
        if(sc.isERDataType()){
            setTaggedValue("jude.modifier", sc.getERDefaultLength());
        }
        return erAttribute;
    }

    public ERAttribute createBrotherERAttribute(ERAttribute brother,UClassifier type,String name,boolean after) {
        EREntity owner = (EREntity)brother.getOwner();
        ERAttribute space=createERAttribute(owner,name,type);
        // The new attribute is created in the brother's owner, and swapIndex then receives the
        // brother, the new attribute and the after flag, which set its position relative to the
        // brother.
        swapIndex(brother,space,after);
        return space;
    }

    /**
     * ownerに同じ属性をコピーして生成
     */
    private ERAttribute createERAttributeByCopy(EREntity owner,ERAttribute src) {
        // createERAttribute binds this wrapper to dest, so the later getTaggedValue and
        // setTaggedValue calls act on dest, not on src.
        ERAttribute dest = createERAttribute(owner, src.getNameString(), src.getType());
        for (UConstraint cons : (List<UConstraint>)src.getConstraints()) {
            String cName = cons.getBody().getBody().getBody();
            // Key constraints are not copied, so dest starts as a plain attribute; callers make it
            // a key afterwards through setForeignKey and setPrimaryKey, which add the constraints
            // and also run the linking and identified-attribute checks. Other constraints, NOT
            // NULL and DEFAULT: included, are recreated by name.
            if ("PRIMARY KEY".equals(cName)
                || "FOREIGN KEY".equals(cName)) {
                continue;
            }
            SimpleConstraint ne = new SimpleConstraint(entityStore);
            ne.createConstraint(dest);
            ne.setName(cons.getBody().getBody().getBody());
        }
        for (UTaggedValue tv : (List<UTaggedValue>)src.getTaggedValue()) {
            String tag = tv.getTag().getName();
            String value = tv.getValue().getBody();
            // 既にあるタグは値だけ設定する
            if (getTaggedValue(tag) != null) {
                setTaggedValue(tag, value);
            } else {
                SimpleTaggedValue ntv = new SimpleTaggedValue(entityStore);
                ntv.createTaggedValue(dest);
                ntv.setTag(tag);
                ntv.setValue(value);
            }
        }
        return dest;
    }

    public void setNamespace(UNamespace namespace,UModelElement element) {
        // Moving to another namespace first clears this attribute as discriminator of every
        // subtype relationship that used it; this must come before super.setNamespace because the
        // comparison reads the current namespace.
        if (namespace != erAttri.getNamespace()) {
            removeAllReferencedSubtypeRelationships();
        }
        super.setNamespace(namespace,element);
    }


    /**
     * 物理データ型を返す。
     */
    public UClassifier getERDatatype() {
        UClassifier ret = this.getType();

        // A domain is resolved to the ER data type named by its domain type string; any other
        // classifier, or null, is returned unchanged.
        if (ERModelUtils.isDomain(ret)) {
            String domainType =
                ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(ret))
                    .getERDomainType();
            ret = ERUtilities.getERDataType(domainType);
        }

        return ret;
    }

    /**
     * LengthAndPrecisionを取得。
     * タグ付き値がなければ空文字を返す。
     */
    public String getLengthAndPrecision() {
        // jude.modifier
        UTaggedValue ud = getTaggedValue("jude.modifier");
        if (ud == null) {
            return "";
        } else {
            return ud.getValue().getBody();
        }
    }
    /**
     * LengthAndPrecisionを格納。
     * 参照している外部キーにも同じ値を格納する。
     */
    public void setLengthAndPrecision(String value) {
        // The early return on an equal value also ends the cascade below when an attribute is
        // reached a second time.
        UTaggedValue ud = getTaggedValue("jude.modifier");
        if (ud != null && ud.getValue() != null) {
            if (ud.getValue().getBody().equals(value)) {
                return; // 同じ値なら何もしない
            }
        }
        setTaggedValue("jude.modifier", value);
        // The for-each reads the referencing-key list once from the original attribute, so
        // retargeting erAttri inside the body does not change what is iterated. Each key is
        // updated by a recursive call that cascades to its own referencing keys, and then the
        // key's identified attribute gets the same value. Example: changing a parent key from 10
        // to 20 writes 20 to the child key, to any grandchild key referencing it, and to the child
        // key's identified attribute.
        for (ERAttribute key : (List<ERAttribute>)
                erAttri.getReferencedForeignKeys()) {
            ERAttribute fk = erAttri;
            setElement(key);
            setLengthAndPrecision(value);
            ERAttribute iAttr = key.getIdentifiedAttribute();
            if (iAttr != null) {
                setElement(iAttr);
                setLengthAndPrecision(value);
            }
            setElement(fk);
        }
    }



    /**
     * 選択されたもの(ERDatatypeかDomain)を型とする
     */
    public void setType(UClassifier type) {
        // Returning on an unchanged type stops the recursion below from revisiting attributes and
        // keeps domain defaults from being applied again.
        if (type == getType()){
            return;
        }
        super.setType(type);
        // A domain carrying a Not Null constraint only turns NOT NULL on; a domain without it
        // leaves the current setting. The domain's default and length are then copied, while an ER
        // data type supplies its default length instead.
        if (ERModelUtils.isDomain(type)) {
            boolean notNull =
                (type.getConstraint("Not Null") != null);
            if (notNull) {
                setNotNull(true);
            }
            SimpleClassifier sc =
                (SimpleClassifier) SimpleUmlUtil.getSimpleUml(type);
    		setDefault(sc.getERDomainDefaultValue());
            setLengthAndPrecision(sc.getERDomainLengthAndPrecision());
        } else if (ERModelUtils.isERDataType(type)) {
            SimpleClassifier sc = new SimpleClassifier(entityStore, type);
            sc.getERDataTypeLength();
            sc.getERDataTypePrcision();
			setLengthAndPrecision(sc.getERDefaultLength());
		}
        // The new type is pushed to every referencing key and to each key's identified attribute,
        // with erAttri saved and restored around each step as in setLengthAndPrecision.
        for(ERAttribute key :(List<ERAttribute>)
                erAttri.getReferencedForeignKeys()) {
            ERAttribute fk = erAttri;
            setElement(key);
            this.setType(type);
            ERAttribute iAttr = key.getIdentifiedAttribute();
            if (iAttr != null) {
                setElement(iAttr);
                this.setType(type);
            }
            setElement(fk);
        }
    }

    /**
     * 新しい名前を設定
     */
    public void setName(String name) {
        // oldName is read before the superclass rename because both loops below compare against
        // it.
        String oldName = getName();
        super.setName(name);
        // 自分が内部外部キーだった場合、内部キーを変更する
        for (ERAttribute fk : (List<ERAttribute>)
                ((EREntity) getOwner()).getStructuralFeatures()) {
            // An attribute of the same entity that already carries the new name and has this
            // attribute as its identified attribute is given the old name, so the two swap names.
            // Example: renaming a to b while attribute b is identified by a leaves a named b and
            // the former b named a.
            if (fk.getName().getName().equals(name)
                && fk.getIdentifiedAttribute() == erAttri) {
                ERAttribute attr = erAttri;
                setElement(fk);
                setName(oldName);
                setElement(attr);
            }
        }
        // Referencing keys still carrying the old name follow the rename, made unique inside each
        // key's entity by getNewAttrName; keys renamed by hand keep their own name. Example:
        // parent code renamed to cd gives the child key cd, or cd_0 if the child already has an
        // attribute cd.
        for (ERAttribute fk : (List<ERAttribute>)
                erAttri.getReferencedForeignKeys()) {
            ERAttribute attr = erAttri;
            setElement(fk);
            if (getName().equals(oldName)) {
                setName(getNewAttrName(name, fk));
            }
            setElement(attr);
        }
    }
    public void setAlias1(String value) {
        // Only referencing keys whose first alias still equals the old value are changed, and they
        // take the new value as it is, without any uniqueness check; setAlias2 below follows the
        // same pattern.
        String oldLogicalName = getAlias1();
        super.setAlias1(value);
        notifyObserverModels();
        for (ERAttribute fk : (List<ERAttribute>)
                erAttri.getReferencedForeignKeys()) {
            ERAttribute attr = erAttri;
            setElement(fk);
            if (getAlias1().equals(oldLogicalName)) {
                setAlias1(value);
            }
            setElement(attr);
        }
    }
    public void setAlias2(String value) {
        String oldShortName = getAlias2();
        super.setAlias2(value);
        notifyObserverModels();
        for (ERAttribute fk : (List<ERAttribute>)
                erAttri.getReferencedForeignKeys()) {
            ERAttribute attr = erAttri;
            setElement(fk);
            if (getAlias2().equals(oldShortName)) {
                setAlias2(value);
            }
            setElement(attr);
        }
    }
    public void setAlias3(String value) {
        // Unlike the other aliases, the physical name is made unique in each key's entity:
        // getNewAttrPhysicalName reads the parent's new alias and appends _0, _1 and so on while
        // another attribute there has it. Example: renaming to CD when the child already holds CD
        // gives the key CD_0.
        String oldPhysicalName = getAlias3();
        super.setAlias3(value);
        notifyObserverModels();
        for (ERAttribute fk : (List<ERAttribute>)
                erAttri.getReferencedForeignKeys()) {
            ERAttribute attr = erAttri;
            setElement(fk);
            if (getAlias3().equals(oldPhysicalName)) {
                // hasSamePhysicalNameAttr skips erAttri, which is the referencing key at this
                // point, so the key's own old value never counts as a clash.
                setAlias3(getNewAttrPhysicalName(attr, (EREntity) fk.getOwner()));
            }
            setElement(attr);
        }
    }

	/**
	 * ERIndexを属性に追加する
	 *
	 * @param index ERIndex
	 */
	public void addERIndex(ERIndex index) {
		// Both sides of the index link are written, each guarded by contains so a repeated call
		// adds nothing, and each side is marked modified before it changes.
		if (index!=null && index.getERAttributes()!=null){
			if (!index.getERAttributes().contains(erAttri)){
				EntityStore.markModified(index);
				index.addERAttribute(erAttri);
			}
		}
		if (erAttri.getERIndexes()!=null){
			if (!erAttri.getERIndexes().contains(index)){
				EntityStore.markModified(erAttri);
				erAttri.addERIndex(index);
			}
		}
		this.notifyObserverModels();
		// Joining a unique index can satisfy the rule in checkRelationShip that creates keys for
		// relationships bound to that index, so the check runs with addAttr true.
		if (index.isUnique()) {
			checkKeysForAK(true, false);
		}
	}

	/**
	 * ERAttributeからインデックスを除去する
	 * @param index ERIndex
	 */
	public void removeERIndex(ERIndex index){
		if (index!=null && index.getERAttributes()!=null){
			if (index.getERAttributes().contains(erAttri)){
				EntityStore.markModified(index);
				index.removeERAttribute(erAttri);
			}
		}
		if (erAttri.getERIndexes()!=null){
			if (erAttri.getERIndexes().contains(index)){
				EntityStore.markModified(erAttri);
				erAttri.removeERIndex(index);
			}
		}
		this.notifyObserverModels();
		// Leaving a unique index runs the check in remove mode, which prunes referencing keys that
		// the remaining indexes no longer justify.
		if (index.isUnique()) {
			checkKeysForAK(false, true);
		}
	}

	/**
	 * 重複なインデックスを再度チェック。
	 * @param addAttr 属性を追加
	 * @param removeAttr 属性を削除
	 */
	public void checkKeysForAK(boolean addAttr, boolean removeAttr) {
		// Unlike checkKeys, this handles only relationship foreign keys and value copying, not
		// subtype keys or the identifying kind of the relationship; ensureWellFormed runs on the
		// owner before its relationships are scanned.
		EREntity entity = (EREntity) erAttri.getOwner();
		entity.ensureWellFormed();
		//  relationship
		checkRelationShip(entity, addAttr, removeAttr);
        //  relatedAttributes
        checkRelatedAttributes();
	}

	public void setPrimaryKey(boolean isPK) {
		setToPrimaryKey(isPK);
	}

    /**
     * 主キー属性／非主キー属性 変更。
     * 内部キーも連動させる関数。
     * このメソッドを呼び出すと、FKが作成されFK同士の属性のコピーなども含まれる。
     */
    public void setToPrimaryKey(boolean isPK) {
        // The change is applied first to the attributes identified by this one, so they follow
        // before this attribute's own keys are checked.
        setIdentifiedInvPrimaryKey(isPK);
        // isToNP is true only when becoming a primary key and isToP only when ceasing to be one;
        // when the flag does not change both are false, yet checkKeys below still runs its
        // relationship-kind and value checks.
        boolean isToNP = isPK && !erAttri.isPrimaryKey();
        boolean isToP = !isPK && erAttri.isPrimaryKey();
        if (isToNP) {
            // A new primary key is made NOT NULL, which also sets the parent end of its referenced
            // relationship to one.
            addConstraint("PRIMARY KEY");
            setNotNull(true);
        } else if (isToP) {
            // The identified links are reset in PK_TO_FK mode before the PRIMARY KEY constraint is
            // removed, so updateIdentifiedAttribute can still take its primary-key branch and send
            // the keys referencing this attribute through REMOVE mode.
            resetIdentifiedAttribute(erAttri, PK_TO_FK);
            removeConstraint("PRIMARY KEY");
        }
        checkKeys(isToNP, isToP);

        // Only a newly made primary key has its identified attributes matched across keys with the
        // same source primary key.
        if (isToNP) {
            checkKeysWithSameSourcePk(erAttri);
        }
    }


    public void setForeignKey(boolean isFK) {
        // Only a change of the flag acts. Turning it on also matches identified attributes among
        // keys sharing the source primary key; turning it off removes only the constraint and
        // leaves the referenced key and relationship links in place.
        if (isFK && !erAttri.isForeignKey()) {
            addConstraint("FOREIGN KEY");
            checkKeysWithSameSourcePk(erAttri);
        } else if (!isFK && erAttri.isForeignKey()) {
            removeConstraint("FOREIGN KEY");
        }
    }

    public void setNotNull(boolean isNotNull) {
        // Turning NOT NULL on forces the parent end to one. Turning it off returns early without a
        // referenced relationship; otherwise the constraint is removed before hasNotNullFK checks
        // the relationship's keys, and the parent end stays one only if a key is still NOT NULL.
        // Example: with keys a and b both NOT NULL, clearing a keeps one, and then clearing b
        // gives zero or one.
        if (isNotNull && !erAttri.isNotNull()) {
            addConstraint("NOT NULL");
            setRelatedRelationshipParentMultiplicity(SimpleERRelationship.ONE_MULTIPLICITY);
        } else if (!isNotNull && erAttri.isNotNull()) {
            removeConstraint("NOT NULL");

            ERRelationship relation = erAttri.getReferencedRelationship();
            if (relation == null) {
                return;
            }
            if (hasNotNullFK(relation)) {
                setRelatedRelationshipParentMultiplicity(SimpleERRelationship.ONE_MULTIPLICITY);
            } else {
                setRelatedRelationshipParentMultiplicity(SimpleERRelationship.ZERO_OR_ONE_MULTIPLICITY);
            }
        }
    }





    private void setRelatedRelationshipParentMultiplicity(String multiplicity) {
        // No-op when the attribute belongs to no relationship.
        if (erAttri.getReferencedRelationship() != null) {
            (new SimpleERRelationship(entityStore, erAttri.getReferencedRelationship())).setParentEndMultiplicity(multiplicity);
        }
    }

    public String getDefault() {
        UConstraint cst = erAttri.getDefault();
        if (cst == null) {
            return "";
        }
        // A default is stored as a constraint whose text is DEFAULT: followed by the value, and
        // the prefix is cut off, so DEFAULT:0 yields 0; without such a constraint the empty string
        // is returned.
        return cst.getBody().getBody().getBody()
            .substring("DEFAULT:".length());
    }

    public void setDefault(String value) {
        // Three cases: an existing default with a null or empty value is removed by its full
        // constraint name, an existing default with a value is renamed in place, and a value
        // without a default adds a constraint. A null or empty value with no default changes
        // nothing here, but the loop below still runs.
        if (this.erAttri.getDefault() != null) {
            if (value == null || value.equals("")) {
                removeConstraint("DEFAULT:" + getDefault());
            } else {
                ((SimpleConstraint) SimpleUmlUtil.getSimpleUml(this.erAttri.getDefault())).setName("DEFAULT:" + value);
            }
        } else if (value != null && !value.equals("")) {
            addConstraint("DEFAULT:" + value);
        }

        // Unlike setType there is no early return on an unchanged value, so each call rewrites the
        // value down the whole chain of referencing keys.
        for (ERAttribute key : (List<ERAttribute>)
                erAttri.getReferencedForeignKeys()) {
            ERAttribute attr = erAttri;
            setElement(key);
            this.setDefault(value);
            ERAttribute iAttr = key.getIdentifiedAttribute();
            // The identified attribute is skipped when it is this attribute itself, so the call
            // does not re-enter the attribute already being updated.
            if (iAttr != null && iAttr != attr) {
                setElement(iAttr);
                this.setDefault(value);
            }
            setElement(attr);
        }
    }

    public void setReferencedPrimaryKey(ERAttribute attribute) {
        // The old primary key's back list is updated before the forward link is replaced, then the
        // new primary key lists this attribute; passing null only detaches. Each model object is
        // marked modified before it changes.
        ERAttribute pk = erAttri.getReferencedPrimaryKey();
        if (pk != null) {
            EntityStore.markModified(pk);
            pk.removeReferencedForeignKey(erAttri);
        }
        EntityStore.markModified(erAttri);
        erAttri.setReferencedPrimaryKey(attribute);
        if (attribute != null) {
            EntityStore.markModified(attribute);
            attribute.addReferencedForeignKey(erAttri);
        }
    }

    public void setReferencedRelationship(ERRelationship relation) {
        ERRelationship oldRelation =
            erAttri.getReferencedRelationship();

        // Same detach-then-attach order as setReferencedPrimaryKey; the contains check keeps the
        // relationship's key list free of duplicates.
        if (oldRelation != null) {
            EntityStore.markModified(oldRelation);
            oldRelation.removeFK(erAttri);
        }

        EntityStore.markModified(erAttri);
        erAttri.setReferencedRelationship(relation);

        if (relation != null) {
            if (!relation.getFKs().contains(erAttri)) {
                EntityStore.markModified(relation);
                relation.addFK(erAttri);
            }
        }
    }

    public void setSubTypeForeignKeyInv(ERSubtypeRelationship subRel) {
        ERSubtypeRelationship oldRelation =
            erAttri.getSubTypeForeignKeyInv();

        // Same pattern for the subtype relationship's list of keys.
        if (oldRelation != null) {
            EntityStore.markModified(oldRelation);
            oldRelation.removeSubTypeFK(erAttri);
        }

        EntityStore.markModified(erAttri);
        erAttri.setSubTypeForeignKeyInv(subRel);

        if (subRel != null) {
            if (!subRel.getSubTypeFKs().contains(erAttri)) {
                EntityStore.markModified(subRel);
                subRel.addSubTypeFK(erAttri);
            }
        }
    }

    public Map getParameters() {
        // Adds this attribute's key flags and values under the keys e24, e25, e23, e22, e41 and
        // e40 that setParameters reads back; e41 is true exactly when no identified attribute is
        // set, and e40 is present only otherwise.
        Map map = super.getParameters(); //attribute
        map.put("e24", erAttri.isPrimaryKey());
        map.put("e25", erAttri.isNotNull());
        String val = getDefault();
        if (val != null){
            map.put("e23", val);
        }
        val = getLengthAndPrecision();
        if (val != null){
            map.put("e22", val);
        }
        // 直接設定情報
        map.put("e41",
                erAttri.getIdentifiedAttribute() == null);
        ERAttribute cName = erAttri.getIdentifiedAttribute();
        if (cName != null){
            map.put("e40", cName);
        }
        return map;
    }
    public void setParameters(Map params) {
        // Values are applied in a fixed order: the primary-key flag first, which can itself set
        // NOT NULL, so an explicit e25 of false clears NOT NULL again afterwards; default and
        // length follow. A true e41 clears the identified attribute before e40 sets it, so e40
        // wins when both are present, and the superclass parameters come last.
        Boolean isPK =
            (Boolean) params.get("e24");
        if (isPK != null){
            setPrimaryKey(isPK);
        }
        Boolean isNotNull =
            (Boolean) params.get("e25");
        if (isNotNull != null){
            setNotNull(isNotNull);
        }
        String Default =
            (String) params.get("e23");
        if (Default != null){
            setDefault(Default);
        }
        String length =
            (String) params.
            get("e22");
        if (length != null){
            setLengthAndPrecision(length);
        }
        // 直接設定情報
        Boolean isNoCstName = (Boolean)
                              params.get("e41");
        if (isNoCstName != null && isNoCstName.booleanValue()) {
            setIdentifiedAttribute(null);
        }
        ERAttribute cAttr = (ERAttribute) params.get("e40");
        if (cAttr != null) {
            setIdentifiedAttribute(cAttr);
        }
        super.setParameters(params);
    }

    /**
     * この属性を内部キーとする最初の属性が外部キーならtrue。
     */
    @SuppressWarnings("unused")
	private boolean isHaveIdentifiedAttributeFK() {
        List keys = getIdentifiedInv(erAttri);
        if (keys.size() > 0) {
            return ((ERAttribute)keys.get(0)).isForeignKey();
        }
        return false;
    }

    public void remove() {
        // Indexes and all links are dropped before the superclass removal, so no index,
        // relationship or primary key keeps referring to the removed attribute, and keys
        // referencing this attribute are removed with it.
        removeIndex();
        removeRelations();
        super.remove();
    }

    /**
     * インデックスの除去
     */
    private void removeIndex() {
        // The index list is copied to an array because removeIndex changes it during the loop; an
        // index left with no attributes is removed from the model as well.
        Object[] indexes = erAttri.getERIndexes().toArray();
        for (int i = 0; i < indexes.length; i++) {
            ERIndex index = (ERIndex) indexes[i];
            removeIndex(index);
            if (index.getERAttributes().isEmpty()) {
                (new SimpleERIndex(entityStore, index)).remove();
            }
        }
    }

    private void removeAllReferencedSubtypeRelationships() {
        // Works on a copy of the list, since clearing the discriminator can change the live list.
        Object[] subRels = erAttri.getReferencedSubtypeRelationships().toArray();
        for (int i = 0; i < subRels.length; i++) {
            ((SimpleERSubtypeRelationship) SimpleUmlUtil.getSimpleUml(
                (ERSubtypeRelationship)subRels[i])).setDiscriminatorAttribute(null);
        }
    }

    private void removeAllReferencedForeignKeys(boolean start) {
        // With start true every referencing key is removed. With start false a key is kept when it
        // is a subtype key and this attribute is still a primary key, or when its relationship
        // still meets the rule createFKIfNeed uses to create keys: the relationship has no index
        // and this attribute is a primary key, or this attribute is in the relationship's index
        // and isAK() holds. A key with neither relationship nor subtype protection is removed.
        Object[] fks = erAttri.getReferencedForeignKeys().toArray();
        for (int i = 0; i < fks.length; i++) {
            ERAttribute fk = (ERAttribute) fks[i];
            if (!start && erAttri.isPrimaryKey()
                && fk.getSubTypeForeignKeyInv() != null) {
                continue;
            }
            ERRelationship relation = fk.getReferencedRelationship();
            // Example: a key created through a relationship without an index is kept while this
            // attribute is a primary key and removed once it stops being one.
            if (!start && relation != null && !((relation.getERIndex() != null
                            || !erAttri.isPrimaryKey())
                && (!erAttri.getERIndexes().contains(relation.getERIndex())
                    || !erAttri.isAK()))) {
                continue;
            }
            ERAttribute attri = erAttri;
            // Removal goes through remove() on the key, so it cascades: the key's own indexes and
            // links are dropped and keys referencing it are removed too.
            setElement(fk);
            remove();
            setElement(attri);
        }
    }

    public void adjustFKs() {
        // The key flags are first derived from the links: a relationship makes the attribute a
        // foreign key that is a primary key exactly when the relationship is identifying, and a
        // subtype link makes it both. Missing child keys are then created for a primary or isAK()
        // attribute, and finally unjustified keys are pruned, both steps using the same rule.
        ERRelationship relation = erAttri.getReferencedRelationship();
        if (relation != null) {
            setForeignKey(true);
            setPrimaryKey(relation.isIdentifying());
        } else if (erAttri.getSubTypeForeignKeyInv() != null) {
            setForeignKey(true);
            setPrimaryKey(true);
        }

        if (erAttri.isPrimaryKey() || erAttri.isAK()) {
            createFKIfNeed();
        }

        removeAllReferencedForeignKeys(false);
    }

    private void createFKIfNeed() {
        // Connection 1 of each relationship is taken as the child end. Scanning all association
        // ends of the owner also meets relationships where the owner itself sits at that end; the
        // child then equals the parent and is skipped, as are self-relationships.
        EREntity parent = (EREntity) erAttri.getOwner();
        for (ERRelationshipEnd end :
                (List<ERRelationshipEnd>) parent.getAssociationEnds()) {
            ERRelationship relation = (ERRelationship) end.getAssociation();
            EREntity child = (EREntity)((ERRelationshipEnd) relation
                                        .getConnections().get(1)).getType();
            if (parent == child) {
                continue;
            }
            if (getFK(relation, erAttri) != null) {
                continue;
            }
            // Same creation rule as checkRelationShip: a relationship without an index needs a key
            // for each primary key, and one bound to an index needs a key for this attribute only
            // if it is in that index and isAK() holds.
            if (((relation != null)
                 && (relation.getERIndex() == null
                     && erAttri.isPrimaryKey()
                     || (erAttri.getERIndexes().contains(relation.getERIndex())
                         && erAttri.isAK())))) {
                createForeignKeyForRelationship(relation, child, erAttri);
            }
        }
        // Every subtype child gets a copy of this attribute unless it already has a key for that
        // subtype relationship.
        for (ERSubtypeRelationship subType :
                (List<ERSubtypeRelationship>) parent.getSpecializations()) {
            EREntity child = (EREntity) ((SimpleERSubtypeRelationship)
                              SimpleUmlUtil.getSimpleUml(subType)).getChild();
            if (parent == child) {
                continue;
            }
            if (getFK(subType, erAttri) != null) {
                continue;
            }
            createForeignKeyForSubtype(subType, child, erAttri);
        }
    }

    /**
     * Returns the key that references pk through this relationship, or null; used to avoid
     * creating a second key for the same relationship.
     */
    private ERAttribute getFK(ERRelationship relation, ERAttribute pk) {
        for (ERAttribute fk :
                (List<ERAttribute>) pk.getReferencedForeignKeys()) {
            if (fk.getReferencedRelationship() == relation) {
                return fk;
            }
        }
        return null;
    }
    private ERAttribute getFK(ERSubtypeRelationship relation, ERAttribute pk) {
        for (ERAttribute fk :
                (List<ERAttribute>) pk.getReferencedForeignKeys()) {
            if (fk.getSubTypeForeignKeyInv() == relation) {
                return fk;
            }
        }
        return null;
    }

    /**
     * 親の主キー属性／主キー属性 変更。
     */
    private void checkKeys(boolean included, boolean excluded) {
        EREntity owner = (EREntity) erAttri.getOwner();
        owner.ensureWellFormed();

        // Relationship keys, subtype keys, the identifying kind of the referenced relationship and
        // copied values are handled in this order, after ensureWellFormed on the owner.
        checkRelationShip(owner, included, excluded);
        checkSubType(owner, included, excluded);
        checkRelationShipType();
        checkRelatedAttributes();
    }

    private void checkRelatedAttributes() {
        //foreign key
        List list = erAttri.getReferencedForeignKeys();
        // Each referencing key receives this attribute's type, default and length where they
        // differ, and the call then recurses into that key, so values flow down the whole chain;
        // the list is walked by index from the end.
        for (int i = list.size() - 1; i >= 0; i--) {
            ERAttribute fk = (ERAttribute)list.get(i);
            SimpleERAttribute sfk = new SimpleERAttribute(entityStore , fk);

            if (getType() != null && getType() != fk.getType()) {
                sfk.setType(getType());
            }

            if (getDefault() != null
                && getDefault() != sfk.getDefault()) {
                sfk.setDefault(getDefault());
            }

            if (getLengthAndPrecision() != null
                && !getLengthAndPrecision()
                .equals(sfk.getLengthAndPrecision())) {
                sfk.setLengthAndPrecision(getLengthAndPrecision());
            }
            sfk.checkRelatedAttributes();
        }

        //identifiedインデックス
        ERAttribute erAttribute =
            erAttri.getReferencedPrimaryKey();
        // Mirrors an identified link one level down: when the referenced primary key has an
        // identified attribute and this key has none, this key is linked to the sibling key that
        // references that identified attribute. Example: parent b has identified attribute a, and
        // child keys a1 and b1 reference a and b; running on b1 makes a1 the identified attribute
        // of b1.
        if (erAttribute != null) {
            ERAttribute keyAttribute = erAttribute.getIdentifiedAttribute();
            if (keyAttribute != null && erAttri.getIdentifiedAttribute() == null) {
                list = ((EREntity) erAttri.getOwner()).getForeignKeys();
                for (int i = 0; i < list.size(); i++) {
                    ERAttribute fk = (ERAttribute) list.get(i);
                    if (fk.getIdentifiedAttribute() == null
                        && fk.getReferencedPrimaryKey() == keyAttribute) {
                        setIdentifiedAttributeFor(erAttri, fk, false);
                    }
                }
            }
        }
    }

    private void checkRelationShipType() {
        // Keeps the relationship kind in line with this key: a primary key makes its relationship
        // identifying and any other key makes it non-identifying.
        ERRelationship erRel=erAttri.getReferencedRelationship();
        if(erRel==null){ return; }
        SimpleERRelationship simpleErRel=new SimpleERRelationship(this.entityStore, erRel);
        if(erAttri.isPrimaryKey() && erRel.isNonIdentifying()){
            simpleErRel.setIdentifying();
        }
        else if(!erAttri.isPrimaryKey() && erRel.isIdentifying()) {
            simpleErRel.setNonIdentifying();
        }
    }

    /**
     * 関連のFKにNOT NULLのものがあるか？
     */
    private boolean hasNotNullFK(ERRelationship relation) {
        for (Iterator fks = relation.getFKs().iterator(); fks.hasNext(); ) {
            if (((ERAttribute)fks.next()).isNotNull()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 子継承関連。
     */
    private void checkSubType(EREntity parent, boolean included, boolean excluded) {
        // Only creates keys; subtype keys are removed by checkRelationShip's pruning, because
        // removeAllReferencedForeignKeys(false) keeps them only while this attribute is a primary
        // key.
        if (included) {
            for (Iterator it = parent.getSpecializations().iterator();
                    it.hasNext(); ) {
                ERSubtypeRelationship subType = (ERSubtypeRelationship) it.next();
                EREntity child = (EREntity) ((SimpleERSubtypeRelationship) SimpleUmlUtil.getSimpleUml(
                                subType)).getChild();
                if (parent == child) {
                    continue;
                }
                // A subtype relationship already holding a key that references this attribute is
                // skipped, so repeated checks add no duplicate.
                if (!isReferenceFKExsited(erAttri, subType)) {
                    createForeignKeyForSubtype(subType, child, erAttri);
                }
            }
        }
    }

    private boolean isReferenceFKExsited(ERAttribute pk, ERSubtypeRelationship subRel) {
        for (ERAttribute fk :
                (List<ERAttribute>) subRel.getSubTypeFKs()) {
            if (fk.getReferencedPrimaryKey() == pk) {
                return true;
            }
        }
        return false;
    }

    /**
     * 子との関連について外部キーを生成または除去する。
     */
    private void checkRelationShip(EREntity owner, boolean included, boolean excluded) {
        if (included) {
            // Only ERRelationship elements among the owner's child relationships are considered;
            // for each one lacking a key that references this attribute, the creation rule of
            // createFKIfNeed decides whether to add it.
            for (Object el : owner.getChildrenRelationships()) {
                if (!(el instanceof ERRelationship)) {
                    continue;
                }
                if (!isReferenceFKExsited(erAttri, (ERRelationship)el)) {
                    ERRelationship rel = (ERRelationship) el;
                    if (((rel.getERIndex() == null
                            && erAttri.isPrimaryKey())
                            || (erAttri.getERIndexes().contains(rel.getERIndex())
                                && erAttri.isAK()))) {
                        createForeignKeyForRelationship(rel,
                                rel.getChild(), erAttri);
                    }
                }
            }
        } else if (excluded) {
            // In remove mode every key whose relationship no longer meets that rule is dropped.
            removeAllReferencedForeignKeys(false);
        }
    }
    private boolean isReferenceFKExsited(ERAttribute pk, ERRelationship relation) {
		for (ERAttribute fk :
				(List<ERAttribute>) relation.getFKs()) {
			if (fk.getReferencedPrimaryKey() == pk) {
				return true;
			}
		}
		return false;
    }

    /**
     * 外部キーを生成する。
     */
    public ERAttribute createForeignKeyForRelationship(ERRelationship relation,
            EREntity child, ERAttribute src) {
        // A many-to-many relationship gets no key and null is returned.
        if (relation.isMultiToMulti()) {
            return null;
        }
        // The physical name is chosen before the copy exists, against the child's current
        // attributes, so the copy is never compared with itself.
        String newName = getNewAttrPhysicalName(src, child);
        SimpleERAttribute sa = new SimpleERAttribute(entityStore);
        ERAttribute newAttr = sa.createERAttributeByCopy(child, src);
        // The copy's name is the source name made unique among the child's other attributes, for
        // example id becoming id_0 when the child already has id; an empty physical name is not
        // written.
        sa.setName(getNewAttrName(src.getNameString(), newAttr));
        if (!newName.equals("")) {
            sa.setAlias3(newName);
        }

        // Links are made before the flags, because setNotNull reads the referenced relationship to
        // set the parent multiplicity. The copy carries the source's NOT NULL constraint, so
        // clearing it here recomputes the parent end from the relationship's keys; an identifying
        // relationship then makes the key a primary key, which sets NOT NULL again and the parent
        // end to one.
        sa.setReferencedPrimaryKey(src);
        sa.setReferencedRelationship(relation);
        sa.setNotNull(false);
        sa.setForeignKey(true);
        if (relation.isIdentifying()) {
            sa.setPrimaryKey(true);
        }

        return newAttr;
    }

    /**
     * Searches the owner of pk, excluding pk itself; pk can be any attribute whose entity is to be
     * checked, not only a primary key.
     */
    private boolean hasSameNameAttr(String name, ERAttribute pk) {
        for (ERAttribute attr :
            (List<ERAttribute>) pk.getOwner().getStructuralFeatures()) {
            if (attr == pk) {
                continue;
            }
            if (name.equals(attr.getNameString())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSamePhysicalNameAttr(String name, EREntity owner) {
        for (ERAttribute attr : (List<ERAttribute>)
        							owner.getStructuralFeatures()) {
        	// Skips the attribute currently wrapped and any attribute whose physical name is null
        	// or empty.
        	if (attr == erAttri) {
        		continue;
        	}
        	SimpleERAttribute anatehangi = new SimpleERAttribute(entityStore,attr);
        	if (anatehangi.getAlias3() != null && !anatehangi.getAlias3().equals("")) {
        		if (name.equals(anatehangi.getAlias3())) {
        			return true;
        		}
        	}
        }
        return false;
    }

    private String getNewAttrName(String name, ERAttribute pk) {
        // Appends _0, _1 and so on until no other attribute of pk's entity has the name: id
        // clashing with both id and id_0 yields id_1.
        int i = 0;
        String ret = name;
        while (hasSameNameAttr(ret, pk)) {
            ret = name + "_" + ((Integer) i).toString();
            i++;
        }
        return ret;
    }

    private String getNewAttrPhysicalName(ERAttribute key, EREntity owner) {
        // Starts from key's physical name and, on a clash in owner, tries that name with _0, _1
        // and so on appended.
        SimpleERAttribute anatehangi = new SimpleERAttribute(entityStore,key);
        String ret = anatehangi.getAlias3();
        int i = 0;
        while (hasSamePhysicalNameAttr(ret, owner)) {
            ret = anatehangi.getAlias3() + "_" + i;
            i++;
        }
        return ret;
    }

    public void changeMergeParent(UElement merge) {
        super.changeMergeParent(merge);
        // After moving into another entity the name is made unique there; setName runs only when
        // the name changes, so referencing keys are renamed only then.
        if (merge instanceof EREntity) {
            String uml = this.getNewAttrName(erAttri.getNameString(), erAttri);
            if (!uml.equals(this.getName())) {
                this.setName(uml);
            }
        }
    }

    /**
     * 継承するFKを作る
     */
    public ERAttribute createForeignKeyForSubtype(ERSubtypeRelationship subRel,
            EREntity child, ERAttribute src) {
        // Like createForeignKeyForRelationship, but with no many-to-many check and no NOT NULL
        // reset; the copy is linked to the subtype relationship and is always made a primary key.
        String newName = getNewAttrPhysicalName(src, child);
        SimpleERAttribute sa = new SimpleERAttribute(entityStore);
        ERAttribute newAttr = sa.createERAttributeByCopy(child, src);
        sa.setName(getNewAttrName(src.getNameString(), newAttr));
        if (!newName.equals("")) {
            sa.setAlias3(newName);
        }

        sa.setReferencedPrimaryKey(src);
        sa.setSubTypeForeignKeyInv(subRel);
        sa.setForeignKey(true);
        sa.setPrimaryKey(true);

        return newAttr;
    }
    private void removeConstraint(String type) {
        // No-op when the attribute has no constraint with that text.
        UConstraint con = erAttri.getERConstraint(type);
        if (con != null) {
            SimpleUmlUtil.getSimpleUml(con).remove();
        }
    }
    public void resetMergeRelation(UElement merge, boolean checkID,
        boolean mapJoin) {
        super.resetMergeRelation(merge, checkID, mapJoin);

        // merge is the template attribute; each link it holds is moved to this attribute when this
        // attribute's own link is not equivalent under JomtUtilities with checkID.
        if (merge instanceof ERAttribute) {
            ERAttribute attr = (ERAttribute) merge;

            // ERRelationship相互関係を修復
            ERRelationship templateRel = attr.getReferencedRelationship();
            if (templateRel != null
                &&
                !JomtUtilities.equivalent(erAttri.getReferencedRelationship(),
                                          templateRel, checkID)) {
                // The template is detached first so the relationship's key list loses it, then
                // this attribute is linked; the primary-key and subtype links below use the same
                // order.
                ERAttribute temp = erAttri;
                setElement(attr);
                setReferencedRelationship(null);
                setElement(temp);
                setReferencedRelationship(templateRel);
            }

            // 親PK相互関係を修復
            ERAttribute templatePKAttr = attr.getReferencedPrimaryKey();
            if (templatePKAttr != null
                &&
                !JomtUtilities.equivalent(erAttri.getReferencedPrimaryKey(),
                                          templatePKAttr, checkID)) {
                ERAttribute temp = erAttri;
                setElement(attr);
                setReferencedPrimaryKey(null);
                setElement(temp);
                setReferencedPrimaryKey(templatePKAttr);
            }

            // FK相互関係を修復
            Object[] fks = attr.getReferencedForeignKeys().toArray();
            // Each key referencing the template but not this attribute is pointed at this
            // attribute, which also removes it from the template's list.
            for (int i = 0; i < fks.length; i++) {
                ERAttribute fkAttr = (ERAttribute) fks[i];
                if (!JomtUtilities.contains(erAttri.getReferencedForeignKeys(),
                                            fkAttr, checkID)) {
                    ERAttribute temp = erAttri;
                    setElement(fkAttr);
                    setReferencedPrimaryKey(temp);
                    setElement(temp);
                }
            }

            // 継承外部キー相互関係を修復
            ERSubtypeRelationship templateSubtype =
                attr.getSubTypeForeignKeyInv();
            if (templateSubtype != null
                &&
                !JomtUtilities.equivalent(erAttri.getSubTypeForeignKeyInv(),
                                          templateSubtype, checkID)) {
                ERAttribute temp = erAttri;
                setElement(attr);
                setSubTypeForeignKeyInv(null);
                setElement(temp);
                setSubTypeForeignKeyInv(templateSubtype);
            }

            // 継承関係を修復
            Object[] subRels =
                attr.getReferencedSubtypeRelationships().toArray();
            // Subtype relationships that use the template as discriminator, but not this
            // attribute, are given this attribute as discriminator.
            for (int i = 0; i < subRels.length; i++) {
                ERSubtypeRelationship subRel = (ERSubtypeRelationship)
                                               subRels[i];
                if (!JomtUtilities.contains(erAttri.
                                            getReferencedSubtypeRelationships(),
                                            subRel, checkID)) {
                    (
                        (SimpleERSubtypeRelationship)
                        SimpleUmlUtil.getSimpleUml(subRel)).
                        setDiscriminatorAttribute(erAttri);
                }
            }

            // インデックス相互関係を修復
            Object[] indexes = attr.getERIndexes().toArray();
            for (int i = 0; i < indexes.length; i++) {
                ERIndex idx = (ERIndex) indexes[i];
                if (!JomtUtilities.contains(erAttri.getERIndexes(), idx,
                                            checkID)) {
                    SimpleERIndex simple =
                        (
                            (SimpleERIndex)
                            SimpleUmlUtil.getSimpleUml(idx));
                    // Each step catches its own ERException, so a failed removal of the template
                    // still lets this attribute be added, and neither failure is reported.
                    try {
                        simple.removeAttribute(attr);
                    } catch (ERException e) {
                        ;
                    }
                    try {
                        simple.addAttribute(erAttri);
                    } catch (ERException e) {
                        ;
                    }
                }
            }
        }
    }

    public void validate() {
        // Key and index checks run before the superclass checks; problems are reported through the
        // inherited message helpers.
        validateIsPrimary();
        validateIsForeign();
        validIndexes();
        super.validate();
    }

    private void validIndexes() {
        //ERIndex
        for (ERIndex index : (List<ERIndex>)erAttri.getERIndexes()) {
            // Each index must list this attribute back and be registered in the entity store.
            if (index.getERAttributes() == null ||
                !index.getERAttributes().contains(erAttri)) {
                this.inverseErrorMsg(erAttri, "ERIndex");
            }
            if (!entityStore.containsEntity(index)) {
                this.entityStoreErrorMsg(index, "ERIndex");
            }
        }
    }

    private void validateIsPrimary() {
        // Primary keys and isAK() attributes are checked as keys; any other attribute must not be
        // referenced by keys.
        if (erAttri.isPrimaryKey() || erAttri.isAK()) {
            validatePK();
        } else {
            validateNotPK();
        }
    }

    private void validatePK() {
        // Only a primary key must be NOT NULL, not an isAK() attribute. Referencing keys and
        // subtype relationships must be in the store and point back at this attribute.
        if (erAttri.isPrimaryKey() && !erAttri.isNotNull()) {
            errorMsg(erAttri.getId() + "PK should be NotNull");
        }
        for (ERAttribute fk :
                (List<ERAttribute>) erAttri.getReferencedForeignKeys()) {
                if (!entityStore.containsEntity(fk)) {
                    this.entityStoreErrorMsg(fk, "referencedForeignKey");
                }
                if (erAttri != fk.getReferencedPrimaryKey()) {
                    this.inverseErrorMsg(fk, "erAttribute");
                }
        }

        for (ERSubtypeRelationship subtype :
            (List<ERSubtypeRelationship>)erAttri.getReferencedSubtypeRelationships()) {
            if (!entityStore.containsEntity(subtype)) {
                this.entityStoreErrorMsg(subtype, "erSubtypeRelationship");
            }
            if (erAttri != subtype.getDiscriminatorAttribute()) {
                this.inverseErrorMsg(erAttri, "subtypeRelationship");
            }
        }
    }

    private void validateNotPK() {
        // An attribute that is not a key must have no referencing keys and no subtype link.
        if (!erAttri.getReferencedForeignKeys().isEmpty()) {
            sizeErrorMsg(erAttri.getReferencedForeignKeys(),"NOT PK, but has FK");
        }
        if (erAttri.getSubTypeForeignKeyInv() != null) {
            invalidReferenceErrorMsg(erAttri, "NOT PK, but has subtypeForeignKeyInv");
        }
    }

    private void validateIsForeign() {
        if (erAttri.isForeignKey()) {
            validateFK();
        } else {
            validateNotFK();
        }
    }

    private void validateFK() {
        // A foreign key needs a referenced primary key in the store and exactly one of a
        // relationship or a subtype link, whose key list must contain this attribute; having
        // neither reports both as null, and having both is reported as invalid.
        ERAttribute pk = erAttri.getReferencedPrimaryKey();
        if (pk == null) {
            nullErrorMsg(pk,"referencedPrimaryKey");
        } else if (!entityStore.containsEntity(pk)) {
            this.entityStoreErrorMsg(pk,"referencedPrimaryKey");
        }

        ERRelationship rel = erAttri.getReferencedRelationship();
        ERSubtypeRelationship subrel = erAttri.getSubTypeForeignKeyInv();
        if (rel == null && subrel == null) {
            this.nullErrorMsg(rel, "erRelationship");
            this.nullErrorMsg(rel, "erSubTypeRelationship");
        } else if (rel == null && subrel != null) {
            if (!entityStore.containsEntity(subrel)) {
                this.entityStoreErrorMsg(subrel,"erSubTypeRelationship");
            }
            if (!subrel.getSubTypeFKs().contains(erAttri)) {
                this.inverseErrorMsg(erAttri,"SubtypeRelationship's subtypeForeignKeys");
            }
        } else if (rel != null && subrel == null) {
            if (!entityStore.containsEntity(rel)) {
                this.entityStoreErrorMsg(rel,"erRelationship");
            }
            if (!rel.getFKs().contains(erAttri)) {
                this.inverseErrorMsg(erAttri,"ERRelationship's foreignKeys");
            }
        } else {
            invalidReferenceErrorMsg(erAttri, "referenceRelation and subTypeForeignKeyInv both exist?");
        }
    }

    private void validateNotFK() {
        // An attribute that is not a foreign key must hold none of the three forward links.
        if (erAttri.getReferencedPrimaryKey() != null) {
            this.invalidReferenceErrorMsg(erAttri, "Not FK but has PK");
        }
        if (erAttri.getReferencedRelationship() != null) {
            this.invalidReferenceErrorMsg(erAttri, "Not FK but has relationship");
        }
        if (erAttri.getSubTypeForeignKeyInv() != null) {
            this.invalidReferenceErrorMsg(erAttri,
                                          "Not FK but has subTypeForeignKeyInv");
        }
    }

    private void removeRelations() {
        // Clears every forward link, then removes all referencing keys outright with start true,
        // and finally drops discriminator uses.
        setReferencedRelationship(null);
        setReferencedPrimaryKey(null);
        setSubTypeForeignKeyInv(null);
        removeAllReferencedForeignKeys(true);
        removeAllReferencedSubtypeRelationships();
    }

    public void removeMoveFeatureRelations() {
        // Keys referencing this attribute are always removed. A foreign key keeps its own links;
        // otherwise the primary-key link, subtype link and discriminator uses are dropped, and the
        // relationship link is dropped only for a primary key that is not a foreign key.
        removeAllReferencedForeignKeys(true);
        if (erAttri.isPrimaryKey() && !erAttri.isForeignKey()) {
            setReferencedRelationship(null);
        }
        if (!erAttri.isForeignKey()) {
            setReferencedPrimaryKey(null);
            setSubTypeForeignKeyInv(null);
            removeAllReferencedSubtypeRelationships();
        }
    }

    /**
     * 内部キーを設定。FKの変更連動。
     */
    public void setIdentifiedAttribute(ERAttribute erAttribute) {
    	//参照先を PK 化
        if (!erAttri.isPrimaryKey()
            && erAttribute != null
            && erAttribute.isPrimaryKey()
            && erAttribute.getReferencedRelationship() == null) {
            // When the target is a primary key with no referenced relationship and this attribute
            // is not yet a primary key, this attribute is promoted first.
            setPrimaryKey(true);
        }
        setIdentifiedAttributeFor(erAttri, erAttribute, false);
        // After linking, keys with the same source primary key are reconciled, then relationships
        // are detached from hidden indexes of this attribute.
        checkIdentifiedAttribute(erAttri, erAttribute);
        checkRelatedRelationshipKind();
    }

    /**
     * リレーションと関連を断つ
     */
    private void checkRelatedRelationshipKind() {
        // Shown indexes are left alone; for a hidden one every relationship using it loses its
        // index, read from a copy because setERIndex(null) can change the live list.
        for (ERIndex index : (List<ERIndex>)erAttri.getERIndexes()) {
            if (index.isShown()) { continue; }
            Object[] rels = index.getERRelationships().toArray();
            for (int i = 0; i < rels.length; i++) {
                ERRelationship er = (ERRelationship) rels[i];
                new SimpleERRelationship(entityStore,er).setERIndex(null);
            }
        }
    }

    private void checkIdentifiedAttribute(ERAttribute pk,
                                          ERAttribute fk) {
        // pk is the attribute whose identified attribute changed and fk its new target, possibly
        // null. The first block acts only when every other key with the same source primary key
        // already has an identified attribute: with fk null they all point at pk, otherwise those
        // pointing at pk move to fk and fk itself is cleared. Example: k1 and k2 both pointing at
        // pk, called with fk k1, leaves k1 cleared and k2 pointing at k1.
        List keys = getKeysWithSameSourcePk(pk, false);
        if (getFirstKeyWithoutIdentifiedAttribute(keys) == null) {
        	for (ERAttribute fkEx : (List<ERAttribute>) keys) {
        		if (fk == null) {
        			setIdentifiedAttributeFor(fkEx, pk, false);
        		} else if (fkEx.getIdentifiedAttribute() == pk) {
        			if (fkEx == fk) {
        				setIdentifiedAttributeFor(fkEx, null, false);
        			} else {
        				setIdentifiedAttributeFor(fkEx, fk, false);
        			}
        		}
        	}
        }
        // For a primary or isAK() attribute the change is mirrored into each child entity: a null
        // target clears the child keys recursively, otherwise each child key is paired with the
        // first key referencing fk in the same child entity.
        if (pk.isPrimaryKey() || pk.isAK()) {
        	for (ERAttribute fkTemp : (List<ERAttribute>) pk.getReferencedForeignKeys()) {
        		if (fk == null) {
        			setIdentifiedAttributeFor(fkTemp, null, false);
        			checkIdentifiedAttribute(fkTemp, null);
        		} else {
        			for (ERAttribute newFK : (List<ERAttribute>) fk.getReferencedForeignKeys()) {
        				if (newFK.getOwner() == fkTemp.getOwner()) {
        					setIdentifiedAttributeFor(fkTemp, newFK, false);
        					checkIdentifiedAttribute(fkTemp, newFK);
        					break;
        				}
        			}
        		}
        	}
        }
    }

    public static List getKeysWithSameSourcePk(ERAttribute erAttribute,
            boolean isPK) {
    	// Excludes erAttribute itself from the result.
    	return getKeysWithSameSourcePk(erAttribute, isPK, false);
    }

    private static List getKeysWithSameSourcePk(ERAttribute erAttribute, boolean isPK, boolean uneq) {
		List ret = new ArrayList();
		List keys = new ArrayList();
		EREntity owner = (EREntity) erAttribute.getOwner();
		// Candidates are the owner's primary keys, plus its other attributes when isPK is false;
		// those with the same source primary key are returned, and erAttribute is included only
		// when uneq is true.
		if (isPK) {
			keys = owner.getPrimaryKeys();
		} else {
			keys = owner.getPrimaryKeys();
			keys.addAll(owner.getNonPrimaryKeys());
		}
		ERAttribute sourcePK = erAttribute.getSourcePk();
		keys = getLegalKeys(keys, sourcePK);
		for (ERAttribute key : (List<ERAttribute>) keys) {
			if (key == erAttribute && !uneq) {
				continue;
			}
			if (key.getSourcePk() == sourcePK) {
				ret.add(key);
			}
		}
		return ret;
	}

    public static List getLegalKeys(List keys, ERAttribute pk) {
    	// Returns a new list holding every element of keys in order.
    	List ret = new ArrayList();
		for (ERAttribute key : (List<ERAttribute>) keys) {
			ret.add(key);
		}
		return ret;
	}

    public static void checkKeysWithSameSourcePk(List keys) {
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            checkKeysWithSameSourcePk((ERAttribute)it.next());
        }
    }

    private static void checkKeysWithSameSourcePk(ERAttribute fk) {
        // A primary key first processes the keys that reference it, so matching runs depth first
        // down the chain; a key that is not a foreign key stops after that.
        if (fk.isPrimaryKey()) {
            checkKeysWithSameSourcePk(fk.getReferencedForeignKeys());
        }
        if (!fk.isForeignKey()) {
            return;
        }
        // keys are the other keys sharing this key's source primary key, restricted to primary
        // keys when this key is one.
        List keys = getKeysWithSameSourcePk(fk, fk.isPrimaryKey());
        // 参照キーはないが、自身 PK 所属
        if (keys.isEmpty() && fk.isPrimaryKey()) {
        	// 主キーでない内部キーは外す
        	if (fk.getIdentifiedAttribute() != null && !fk.getIdentifiedAttribute().isPrimaryKey()) {
        		setIdentifiedAttributeFor(fk, null, false);
        	}
        	// If this key then has no identified attribute, it becomes the target of each key in
        	// its whole group, non-keys included, that has none or already points inside the
        	// group.
        	for (ERAttribute fkTemp : (List<ERAttribute>) getKeysWithSameSourcePk(fk, false)) {
         		if (fk.getIdentifiedAttribute() == null && (fkTemp.getIdentifiedAttribute() == null
         				|| getKeysWithSameSourcePk(fk, false).contains(fkTemp.getIdentifiedAttribute()))) {
        			setIdentifiedAttributeFor(fkTemp, fk, false);
        		}
        	}
        }
        // The first peer without an identified attribute becomes this key's target, with names
        // adjusted. Example: p1 and p2 reference the same parent key; when p2 becomes a foreign
        // key and p1 has no target, p1 becomes p2's identified attribute, subject to the guards
        // below.
        ERAttribute setted = getFirstKeyWithoutIdentifiedAttribute(keys);
        if (setted != null) {
            setIdentifiedAttributeByJudgeNameModification(fk, setted, false);
        }
    }


    private static void setIdentifiedAttributeByJudgeNameModification(
            ERAttribute newFk, ERAttribute setted, boolean uneq) {
        // A primary-key key never takes a non-primary-key target.
        if (setted != null && !setted.isPrimaryKey() && newFk.isPrimaryKey()) {
	 		return;
	 	}
        // Linking happens only when no target is given, uneq is set, or the target's referenced
        // primary key has no identified attribute of its own; otherwise the parent level decides
        // and nothing changes.
        if (setted == null || uneq || setted.getReferencedPrimaryKey() == null
            || setted.getReferencedPrimaryKey().getIdentifiedAttribute() == null) {
            if (setted != null) {
                EntityStore.markModified(setted);
                // The target's own link is cleared, so identified links stay one step deep.
                setted.setIdentifiedAttribute(null);
                // When the target is in this key's group and carries a name other than the source
                // primary key's while this key carries that name, this key takes the target's name
                // made unique; in one identifying case the names are also exchanged.
                if (getKeysWithSameSourcePk(newFk, newFk.isPrimaryKey()).contains(setted)
                        && !setted.getNameString().equals(newFk.getSourcePk().getNameString())
                        && newFk.getNameString().equals(newFk.getSourcePk().getNameString())) {


                    SimpleERAttribute sfk = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(newFk);

                    if (newFk.getReferencedRelationship() != null
                        && newFk.getReferencedRelationship().isIdentifying()) {

                        if (setted.isPrimaryKey() || setted.getIdentifiedAttribute() != null) {
                            sfk.adjustNameByIdentifiedAttr(setted, newFk);
                        } else {
                            sfk.adjustNameByIdentifiedAttr(setted, newFk);
                            sfk.exchangeName(newFk, setted);
                        }

                    } else {
                        sfk.adjustNameByIdentifiedAttr(setted, newFk);
                    }
                }
            }

            EntityStore.markModified(newFk);
            // Under an identifying relationship the link is set only to a target that is a primary
            // key or has an identified attribute, and cleared otherwise; without such a
            // relationship the target is linked.
            if (newFk.getReferencedRelationship() != null
                 && newFk.getReferencedRelationship().isIdentifying()) {
            	if (setted.isPrimaryKey() || setted.getIdentifiedAttribute() != null) {
            		newFk.setIdentifiedAttribute(setted);
            	} else {
            		newFk.setIdentifiedAttribute(null);
            	}
            } else {
            	newFk.setIdentifiedAttribute(setted);
            }
        }
    }



    private void adjustNameByIdentifiedAttr(ERAttribute pk, ERAttribute fk) {
        // Gives fk the name of pk made unique in fk's entity; the rename goes through setName, so
        // keys referencing fk follow.
        String newName = getNewAttrName(pk.getNameString(), fk);
        (new SimpleERAttribute(entityStore, fk)).setName(newName);
    }

    public static void resetIdentifiedAttribute(ERAttribute erAttribute,
            int mode) {
    	// A fresh list collects the keys marked for removal during this reset.
    	resetIdentifiedAttribute(erAttribute, mode, new ArrayList(0));
    }
    private static void resetIdentifiedAttribute(List keys, int mode, List list) {
         // In REMOVE mode all keys join the shared list before any is processed, so none of them
         // is chosen as a replacement target; the other modes give each key its own empty list.
         if (REMOVE == mode) {
             list.addAll(keys);
         }
         for (ERAttribute key : (List<ERAttribute>)keys) {
        	 if (REMOVE == mode) {
        		 resetIdentifiedAttribute(key, mode, list);
        	 } else {
        		 resetIdentifiedAttribute(key, mode,new ArrayList(0));
        	 }
        }
    }
    //引数に渡された属性と関連のある属性のIDを再設定する。
    private static void resetIdentifiedAttribute(ERAttribute keyAttribute,
            int mode, List list ) {

        // The key itself is updated in the given mode, then each foreign key of the same entity
        // whose identified attribute is this key is updated as OTHER_CHANGES.
        updateIdentifiedAttribute(keyAttribute, false, mode, list);
        for (ERAttribute attri : (List<ERAttribute>)
             ((EREntity) keyAttribute.getOwner()).getForeignKeys()) {
            if (attri.getIdentifiedAttribute() == keyAttribute) {
                updateIdentifiedAttribute(attri, attri.isPrimaryKey(),
                                          OTHER_CHANGES, list);
            }
        }
    }
    //FKと内部キーの（名前の）整合を保つメソッド。
    private static void updateIdentifiedAttribute(ERAttribute fk , boolean isPK, int mode, List list) {

        // A key that is still a primary key, under REMOVE or PK_TO_FK, first sends the keys
        // referencing it through REMOVE mode.
        if (fk.isPrimaryKey()) {
            if (REMOVE == mode ||
                    PK_TO_FK == mode) {
                // this will removed!
                resetIdentifiedAttribute(fk.getReferencedForeignKeys(), REMOVE, list);
            }
        }
        if (!fk.isForeignKey()) {
            return;
        }
        // In REMOVE mode the group excludes fk; in the other modes fk is included.
        boolean same = REMOVE == mode;
        List keys = getKeysWithSameSourcePk(fk, isPK, !same);
        ERAttribute setted = null;
        // 親のPkに対応するアトリビュート
        if (!keys.isEmpty()) {
            // The replacement target is the first group key without a target; if there is none, or
            // in REMOVE mode it is itself being removed, the next key pointing at fk that is not
            // in list is taken and unlinked.
            setted = getFirstKeyWithoutIdentifiedAttribute(keys);
            if (setted == null || same && list.contains(setted)) {
                setted = getNextIdentifiedAttribute(keys, fk, list);
                if (setted != null) {
                    setIdentifiedAttributeFor(setted, null, same);
                }
            }

            if (setted != null) {
            	// In REMOVE mode an unlinked fk swaps names with the replacement, so the surviving
            	// key keeps fk's name.
            	if (same && fk.getIdentifiedAttribute() == null) {
            	    (
            	            (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(fk)).
            	            exchangeName(fk, setted);
            	}
                // Outside REMOVE mode fk points at the replacement, and every other group key
                // pointing at fk is moved to it as well.
                if (setted != fk && !same) {
                    setIdentifiedAttributeFor(fk, setted, same);
                }

                Iterator keysIt = keys.iterator();
                while (keysIt.hasNext()) {
                    ERAttribute eachFk = (ERAttribute) keysIt.next();
                    if (eachFk != setted
                        &&
                        eachFk.getIdentifiedAttribute() != null &&
                            eachFk.getIdentifiedAttribute() == fk) {
                        setIdentifiedAttributeFor(eachFk, setted, same);
                    }
                }
            }
        }
        // この責任属性になっている属性の処理
        removeIllegalIdentifiedAttribute(keys);

        // Links two steps deep are cleared both in the group and among the attributes identified
        // by fk.
        List idempKeys = getIdentifiedInv(fk);
        removeIllegalIdentifiedAttribute(idempKeys);
        // In REMOVE mode attributes identified by fk move to the replacement unless they belong to
        // fk's own group, fk included, in which case they are cleared.
        if (same) {
            // 新しい属性に付け替える
            for (ERAttribute eachFk : (List<ERAttribute>)idempKeys) {
            	if (!getKeysWithSameSourcePk(fk, false, true).contains(eachFk)) {
            		setIdentifiedAttributeFor(eachFk, setted, true);
            	} else {
            		setIdentifiedAttributeFor(eachFk, null, true);
            	}
            }
        }
    }

    public static void releaseIdentifiedInv(List list) {
        // With a null target setIdentifiedAttributeFor always applies, so each link in the list is
        // cleared.
        for (ERAttribute attr : (List<ERAttribute>) list) {
            setIdentifiedAttributeFor(attr, null, true);
        }
    }

    public static List getIdentifiedInv(ERAttribute fk) {
        // Scans only the owner's structural features, so attributes of other entities pointing at
        // fk are not found; the contains check keeps duplicates out.
        List ret = new ArrayList();
        for (ERAttribute attri : (List<ERAttribute>)
                EREntity.class.cast(fk.getOwner()).getStructuralFeatures()) {
            if (attri.getIdentifiedAttribute() == fk) {
                if (!ret.contains(attri)) {
                    ret.add(attri);
                }
            }
        }
        return ret;
    }

    private void exchangeName(ERAttribute fir, ERAttribute sec) {
        // Swaps names through a temporary unique name, so the two attributes never share a name
        // midway. Example in one entity: fir a and sec b; fir becomes a_0, sec becomes a, then fir
        // becomes b.
        String old1 = fir.getNameString();
        String old2 = sec.getNameString();
        String newName = getNewAttrName(old1, sec);
        SimpleERAttribute sfk = new SimpleERAttribute(entityStore ,fir);
        sfk.setName(newName);
        SimpleERAttribute ssfk = new SimpleERAttribute(entityStore ,sec);
        ssfk.setName(old1);
        sfk.setName(old2);
    }

    private static void removeIllegalIdentifiedAttribute(List keys) {
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            removeIllegalIdentifiedAttribute((ERAttribute)it.next());
        }
    }

    public static void removeIllegalIdentifiedAttribute(ERAttribute key) {
        ERAttribute setted = key.getIdentifiedAttribute();
        // Keeps identified links one step deep: a key whose target has a target of its own loses
        // its link.
        if (setted != null && setted.getIdentifiedAttribute() != null) {
            setIdentifiedAttributeFor(key, null, false);
        }
    }

    private static ERAttribute getNextIdentifiedAttribute(List keys, ERAttribute attr, List list) {
        // Returns the first key pointing at attr that is not in list, or null.
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            ERAttribute key = (ERAttribute)it.next();
            if (key.getIdentifiedAttribute() == attr && !list.contains(key)) {
                return key;
            }
        }
        return null;
    }

    public static ERAttribute getFirstKeyWithoutIdentifiedAttribute(List keys) {
        // Returns null for an empty list or when every key already has an identified attribute.
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            ERAttribute key = (ERAttribute) it.next();
            if (key.getIdentifiedAttribute() == null) {
                return key;
            }
        }
        return null;
    }

    private static void setIdentifiedAttributeFor(ERAttribute fk, ERAttribute attr, boolean uneq) {
    	// Central link setter: a primary-key key never takes a non-primary-key target, and a
    	// target whose referenced primary key has an identified attribute is left to the parent
    	// level unless uneq is set.
    	if (attr != null && !attr.isPrimaryKey() && fk.isPrimaryKey()) {
    		return;
    	}
        if (attr == null || uneq || attr.getReferencedPrimaryKey() == null
            || attr.getReferencedPrimaryKey().getIdentifiedAttribute() == null) {
            if (attr != null) {
                EntityStore.markModified(attr);
                // The target's own link is cleared first, keeping links one step deep.
                attr.setIdentifiedAttribute(null);
                // If fk carries the source primary key's name and the target, from the same group,
                // does not, the names are exchanged. Example: source id, fk named id, target named
                // parent_id; fk becomes id_0, the target id, then fk parent_id.
                if (getKeysWithSameSourcePk(fk, fk.isPrimaryKey()).contains(attr)
                        && !attr.getNameString().equals(fk.getSourcePk().getNameString())
                        && fk.getNameString().equals(fk.getSourcePk().getNameString())) {
                    SimpleERAttribute sfk = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(fk);
                    sfk.exchangeName(fk, attr);
                }
            }
            EntityStore.markModified(fk);
            fk.setIdentifiedAttribute(attr);
        }
    }

    /**
     * 型表現を生成
     * @return TypeExpression 型表現
     */
    protected TypeExpression getTypeExpression() {
        // Returns null without a type; otherwise the type is paired with the feature's
        // multiplicity, which may be null.
        UClassifier type = getType();
        if (type != null) {
            UMultiplicity multiplicity = uStructuralFeature.getMultiplicity();
            if (multiplicity != null) {
                return new TypeExpression(type, multiplicity);
            } else {
                return new TypeExpression(type, null);
            }
        }
        return null;
    }

    public void setIdentifiedInvPrimaryKey(boolean isPrimary) {
        // Each attribute identified by this one follows the change: a subtype key losing
        // primary-key status only has its link cleared, while a primary key, a key without a
        // relationship or one whose relationship is not non-identifying is set the same way,
        // recursing through its own identified attributes. A non-key under a non-identifying
        // relationship is left alone.
        List<ERAttribute> idInv = getIdentifiedInv(erAttri);
        for (ERAttribute attr : idInv) {
            if (attr.getSubTypeForeignKeyInv() != null && !isPrimary) {
                EntityStore.markModified(attr);
                attr.setIdentifiedAttribute(null);
            } else if (attr.isPrimaryKey()
                       || attr.getReferencedRelationship() == null
                       || !attr.getReferencedRelationship().isNonIdentifying()) {
                    (new SimpleERAttribute(entityStore, attr)).setToPrimaryKey(isPrimary);
                }
        }
    }

	public void removeIndex(ERIndex index) {
		// Reads the attribute from uStructuralFeature rather than erAttri; unlike removeERIndex it
		// sends no notification and runs no key check.
		ERAttribute attribute = (ERAttribute) (this.uStructuralFeature);
		if (index != null && index.getERAttributes() != null) {
			if (index.getERAttributes().contains(attribute)) {
				EntityStore.markModified(index);
				index.removeERAttribute(attribute);
			}
		}
		if (attribute.getERIndexes() != null) {
			if (attribute.getERIndexes().contains(index)) {
	            EntityStore.markModified(attribute);
	            attribute.removeERIndex(index);
			}
		}
	}

    public void removeAllIndexes() {
        ERAttribute attribute = (ERAttribute) (this.uStructuralFeature);
        // Iterates a copy because removeIndex shrinks the live list; indexes left empty stay in
        // the model, unlike in the private removeIndex().
        Object[] oIndex = attribute.getERIndexes().toArray();
        for (int j = 0; j < oIndex.length; j++) {
            ERIndex index = (ERIndex) oIndex[j];
            this.removeIndex(index);
        }
    }

}
