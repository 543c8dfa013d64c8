package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationshipImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.Iterator;
import java.util.Map;

/**
 * ERサブタイプ関連の Simple 操作クラス。子 (サブタイプ) は親の主キーを外部キーとして継承する。
 */
public class SimpleERSubtypeRelationship extends SimpleGeneralization {

	protected ERSubtypeRelationship subtypeRelationship;

	public SimpleERSubtypeRelationship() {
		super();
	}

	public SimpleERSubtypeRelationship(EntityStore store) {
		super(store);
	}

	public SimpleERSubtypeRelationship(EntityStore store, ERSubtypeRelationship rel) {
		super(store, rel);
	}

	@Override
	protected void setElement(UElement elem) {
		// Only an ERSubtypeRelationship or null updates the typed field. Any other element still
		// reaches the superclass.
		if (elem instanceof ERSubtypeRelationship || elem == null) {
			subtypeRelationship = (ERSubtypeRelationship) elem;
		}
		super.setElement(elem);
	}

	/**
	 * サブタイプ関連を生成し、親の主キーごとに子へ外部キーを作る。
	 */
	public ERSubtypeRelationship createERSubtypeRelationship(EREntity parent, EREntity child) {
		ERSubtypeRelationshipImp rel = new ERSubtypeRelationshipImp();
		entityStore.addEntity(rel);
		setElement(rel);
		// The relationship goes into the child's package.
		setNamespace(SimpleModelElement.getParentPackage(child), rel);
		// Parent and child are set before any foreign keys exist, because addForeignKeysToChild
		// reads both.
		setParent(parent);
		setChild(child);
		addForeignKeysToChild();
		return rel;
	}

	/** 子を付け替え、外部キーを新しい子に作り直す。 */
	public void changeChild(EREntity child) {
		// The old foreign keys belong to the old child, so they are removed before the switch.
		removeFKs();
		setChild(child);
		addForeignKeysToChild();
	}

	private void addForeignKeysToChild() {
		EREntity parent = (EREntity) getParent();
		EREntity child = (EREntity) getChild();
		// No foreign keys are made when either side is missing or when an entity would be its own
		// subtype.
		if (parent == null || child == null || parent == child) {
			return;
		}
		// One foreign key is made per parent primary key. Example: a parent with two primary key
		// attributes gives the child two foreign keys.
		for (Iterator it = parent.getPrimaryKeys().iterator(); it.hasNext();) {
			ERAttribute pk = (ERAttribute) it.next();
			new SimpleERAttribute(entityStore, pk).createForeignKeyForSubtype(
				subtypeRelationship, child, pk);
		}
	}

	private void removeFKs() {
		Object[] fks = subtypeRelationship.getSubTypeFKs().toArray();
		for (int i = 0; i < fks.length; i++) {
			ERAttribute fk = (ERAttribute) fks[i];
			// Foreign keys already gone from the store are skipped.
			if (entityStore.containsEntity(fk)) {
				new SimpleERAttribute(entityStore, fk).remove();
			}
		}
	}

	/** サブタイプ識別子属性を設定する (null で解除)。属性側の逆参照も保つ。 */
	public void setDiscriminatorAttribute(ERAttribute attr) {
		ERAttribute old = subtypeRelationship.getDiscriminatorAttribute();
		// The old attribute's back-reference is dropped first, so the old attribute stops
		// referencing this relationship. Setting the same attribute again removes the link and
		// then adds it back.
		if (old != null) {
			EntityStore.markModified(old);
			old.removeReferencedSubtypeRelationship(subtypeRelationship);
		}
		EntityStore.markModified(subtypeRelationship);
		subtypeRelationship.setDiscriminatorAttribute(attr);
		if (attr != null) {
			EntityStore.markModified(attr);
			attr.addReferencedSubtypeRelationship(subtypeRelationship);
		}
	}

	public void setConclusive(boolean conclusive) {
		EntityStore.markModified(subtypeRelationship);
		subtypeRelationship.setConclusive(conclusive);
	}

	@Override
	public void remove() {
		removeFKs();
		// The discriminator's back-reference is cleared before the generalization itself is
		// removed.
		setDiscriminatorAttribute(null);
		super.remove();
	}

	/** "e32" 識別子属性 (属性でなければ解除)、"e33" 完全性。 */
	public void setParameters(Map params) {
		if (params.containsKey("e32")) {
			Object attr = params.get("e32");
			// Any value that is not an attribute, including the "<<Unspecified>>" string from
			// getParameters, clears the discriminator. A missing "e32" key leaves it unchanged.
			setDiscriminatorAttribute(attr instanceof ERAttribute ? (ERAttribute) attr : null);
		}
		Boolean conclusive = (Boolean) params.get("e33");
		if (conclusive != null) {
			setConclusive(conclusive.booleanValue());
		}
		super.setParameters(params);
	}

	public Map getParameters() {
		Map map = super.getParameters();
		ERAttribute attr = subtypeRelationship.getDiscriminatorAttribute();
		// The placeholder string means no discriminator. setParameters reads it back as a clear.
		map.put("e32", attr != null ? (Object) attr : "<<Unspecified>>");
		map.put("e33", Boolean.valueOf(subtypeRelationship.isConclusive()));
		return map;
	}

	public void validate() {
		for (Iterator it = subtypeRelationship.getSubTypeFKs().iterator(); it.hasNext();) {
			ERAttribute fk = (ERAttribute) it.next();
			if (!entityStore.containsEntity(fk)) {
				entityStoreErrorMsg(fk, "subTypeFKs");
			}
			if (fk.getSubTypeForeignKeyInv() != subtypeRelationship) {
				inverseErrorMsg(fk, "subTypeForeignKeyInv");
			}
		}
		ERAttribute attr = subtypeRelationship.getDiscriminatorAttribute();
		if (attr != null && !attr.getReferencedSubtypeRelationships().contains(subtypeRelationship)) {
			inverseErrorMsg(attr, "referencedSubtypeRelationships");
		}
		super.validate();
	}
}
