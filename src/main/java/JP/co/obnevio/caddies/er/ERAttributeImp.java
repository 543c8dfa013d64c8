package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * ERモデルの属性。キーの種類は制約名 ("PRIMARY KEY", "FOREIGN KEY", "NOT NULL", "DEFAULT:...")
 * で表し、外部キーの参照関係とインデックスを双方向の片側として保持する。
 */
public class ERAttributeImp extends UAttributeImp implements ERAttribute {

	/**
	 * Must stay fixed so that models saved by serialization can still be read.
	 */
	private static final long serialVersionUID = 4713362905213410733L;

	private ERAttribute referencedPrimaryKey;
	private ERAttribute identifiedAttribute;
	/**
	 * The three lists ignore duplicate adds. Their getters return the list itself, so edits made
	 * through a getter skip setChanged.
	 */
	private List referencedForeignKeys = new ArrayList();
	private ERRelationship referencedRelationship;
	private ERSubtypeRelationship subTypeForeignKeyInv;
	private List referencedSubtypeRelationships = new ArrayList();
	private List erIndexes = new ArrayList();

	public boolean isPrimaryKey() {
		return getERConstraint("PRIMARY KEY") != null;
	}

	public boolean isForeignKey() {
		return getERConstraint("FOREIGN KEY") != null;
	}

	public boolean isNotNull() {
		return getERConstraint("NOT NULL") != null;
	}

	public boolean isAK() {
		// Builds a new filtered list on every call. An attribute in no index is neither an AK nor
		// an IE.
		return !getAKs().isEmpty();
	}

	public List getAKs() {
		return getIndexes(true);
	}

	public List getIEs() {
		return getIndexes(false);
	}

	private List getIndexes(boolean unique) {
		List ret = new ArrayList();
		for (Iterator it = erIndexes.iterator(); it.hasNext();) {
			ERIndex index = (ERIndex) it.next();
			if (index.isUnique() == unique) {
				ret.add(index);
			}
		}
		return ret;
	}

	private static String getBodyString(UConstraint cons) {
		// Any missing link in the body chain gives null, so a constraint without a body never
		// matches a name or the "DEFAULT:" prefix.
		if (cons.getBody() == null || cons.getBody().getBody() == null) {
			return null;
		}
		return cons.getBody().getBody().getBody();
	}

	public UConstraint getERConstraint(String type) {
		// The first matching constraint wins. The match is exact and case-sensitive, and a null
		// type throws NullPointerException.
		for (Iterator it = getConstraints().iterator(); it.hasNext();) {
			UConstraint cons = (UConstraint) it.next();
			if (type.equals(getBodyString(cons))) {
				return cons;
			}
		}
		return null;
	}

	public UConstraint getDefault() {
		for (Iterator it = getConstraints().iterator(); it.hasNext();) {
			UConstraint cons = (UConstraint) it.next();
			String body = getBodyString(cons);
			// Returns the whole constraint, not the text after "DEFAULT:". When several
			// constraints match, the first one wins.
			if (body != null && body.startsWith("DEFAULT:")) {
				return cons;
			}
		}
		return null;
	}

	public ERAttribute getSourcePk() {
		ERAttribute ret = this;
		// 循環参照で止まらないよう、たどった属性を記録する
		List visited = new ArrayList();
		// A cycle stops when it reaches an attribute already visited. For example, with A→B→A the
		// walk visits A and B and returns A instead of looping forever.
		while (ret.getReferencedPrimaryKey() != null && !visited.contains(ret)) {
			visited.add(ret);
			ret = ret.getReferencedPrimaryKey();
		}
		return ret;
	}

	public ERAttribute getReferencedPrimaryKey() {
		return referencedPrimaryKey;
	}

	public void setReferencedPrimaryKey(ERAttribute pk) {
		referencedPrimaryKey = pk;
		setChanged();
	}

	public ERAttribute getIdentifiedAttribute() {
		return identifiedAttribute;
	}

	public void setIdentifiedAttribute(ERAttribute attr) {
		identifiedAttribute = attr;
		setChanged();
	}

	public List getReferencedForeignKeys() {
		return referencedForeignKeys;
	}

	public void addReferencedForeignKey(ERAttribute fk) {
		if (!referencedForeignKeys.contains(fk)) {
			referencedForeignKeys.add(fk);
		}
		// Marked changed even when fk was already present, so a repeated add still reports a
		// change.
		setChanged();
	}

	public void removeReferencedForeignKey(ERAttribute fk) {
		// Removing an absent element is harmless but still marks the object changed.
		referencedForeignKeys.remove(fk);
		setChanged();
	}

	public ERRelationship getReferencedRelationship() {
		return referencedRelationship;
	}

	public void setReferencedRelationship(ERRelationship relation) {
		referencedRelationship = relation;
		setChanged();
	}

	public ERSubtypeRelationship getSubTypeForeignKeyInv() {
		return subTypeForeignKeyInv;
	}

	public void setSubTypeForeignKeyInv(ERSubtypeRelationship subRel) {
		subTypeForeignKeyInv = subRel;
		setChanged();
	}

	public List getReferencedSubtypeRelationships() {
		return referencedSubtypeRelationships;
	}

	public void addReferencedSubtypeRelationship(ERSubtypeRelationship subRel) {
		if (!referencedSubtypeRelationships.contains(subRel)) {
			referencedSubtypeRelationships.add(subRel);
		}
		setChanged();
	}

	public void removeReferencedSubtypeRelationship(ERSubtypeRelationship subRel) {
		referencedSubtypeRelationships.remove(subRel);
		setChanged();
	}

	public List getERIndexes() {
		return erIndexes;
	}

	public void addERIndex(ERIndex index) {
		if (!erIndexes.contains(index)) {
			erIndexes.add(index);
		}
		setChanged();
	}

	public void removeERIndex(ERIndex index) {
		erIndexes.remove(index);
		setChanged();
	}

	/**
	 * Keys must match restoreState; lists go in as copies.
	 */
	/** The lists are copied so that the clone does not share them. */
	public Object clone() {
		// Each list is replaced so that adding to or removing from the clone's lists leaves this
		// object's lists unchanged.
		ERAttributeImp copy = (ERAttributeImp) super.clone();
		copy.referencedForeignKeys = JomtUtilities.getReferenceCollection(referencedForeignKeys);
		copy.referencedSubtypeRelationships = JomtUtilities.getReferenceCollection(referencedSubtypeRelationships);
		copy.erIndexes = JomtUtilities.getReferenceCollection(erIndexes);
		return copy;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// Hashtable rejects null values, so an unset reference is stored as Boolean.FALSE.
		// restoreState turns it back into null.
		h.put("r50", referencedPrimaryKey == null ? (Object) Boolean.FALSE : referencedPrimaryKey);
		h.put("i51", identifiedAttribute == null ? (Object) Boolean.FALSE : identifiedAttribute);
		h.put("r52", referencedRelationship == null ? (Object) Boolean.FALSE : referencedRelationship);
		h.put("s53", subTypeForeignKeyInv == null ? (Object) Boolean.FALSE : subTypeForeignKeyInv);
		h.put("r54", CollectionUtil.copyList(referencedForeignKeys));
		h.put("r55", CollectionUtil.copyList(referencedSubtypeRelationships));
		h.put("e56", CollectionUtil.copyList(erIndexes));
	}

	/**
	 * A stored Boolean.FALSE stands for a null reference, so an unset reference is restored as
	 * null; a missing key keeps the current value.
	 */
	public void restoreState(Hashtable h) {
		// containsKey is tested rather than the value, so a stored FALSE clears the field while a
		// missing key leaves it unchanged.
		if (h.containsKey("r50")) {
			referencedPrimaryKey = unwrap(h.get("r50"), ERAttribute.class);
		}
		if (h.containsKey("i51")) {
			identifiedAttribute = unwrap(h.get("i51"), ERAttribute.class);
		}
		if (h.containsKey("r52")) {
			referencedRelationship = unwrap(h.get("r52"), ERRelationship.class);
		}
		if (h.containsKey("s53")) {
			subTypeForeignKeyInv = unwrap(h.get("s53"), ERSubtypeRelationship.class);
		}
		// A missing list key keeps the current list.
		List list = (List) h.get("r54");
		if (list != null) {
			referencedForeignKeys = CollectionUtil.copyList(list);
		}
		list = (List) h.get("r55");
		if (list != null) {
			referencedSubtypeRelationships = CollectionUtil.copyList(list);
		}
		list = (List) h.get("e56");
		if (list != null) {
			erIndexes = CollectionUtil.copyList(list);
		}
		// This class's fields are restored before the superclass's, which is the reverse of the
		// order used in storeState.
		super.restoreState(h);
	}

	/**
	 * 同じ所有者の属性と名前 (UML) か物理名 (ERException) が重なれば例外。
	 */
	public void ensureName(UModelElement element) {
		super.ensureName(element);
		// Only other ER attributes of the same namespace are compared on the physical name. The
		// superclass check runs first for every element.
		if (element instanceof ERAttribute && element != this
				&& getNamespace() == element.getNamespace()) {
			ensureAlias3(this, element);
		}
	}

	/** 空でない物理名 (alias3) が同じなら ERException。 */
	static void ensureAlias3(UModelElement a, UModelElement b) {
		String alias = a.getAlias3String();
		// A null or empty physical name never conflicts. Names are compared case-sensitively.
		if (alias != null && !alias.equals("") && alias.equals(b.getAlias3String())) {
			throw new ERException("er_physical_name_unique_error.message");
		}
	}

	/**
	 * Gives null for null, for Boolean.FALSE, and for any object that is not of the given type.
	 */
	static <T> T unwrap(Object o, Class<T> type) {
		return type.isInstance(o) ? type.cast(o) : null;
	}

	public String getSearchableTypeString() {
		return "ERAttribute";
	}
}
