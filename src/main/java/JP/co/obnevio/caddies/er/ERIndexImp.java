package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * エンティティのインデックス。一意性とキー指定、構成属性、参照キーとして使うリレーションシップを持つ。
 */
public class ERIndexImp extends UModelElementImp implements ERIndex {

	private static final long serialVersionUID = -1535012963027541849L;

	/**
	 * Only unique and key take part in attributesEqual and copyAttributes. The parent entity and
	 * the lists are left out.
	 */
	private boolean unique = false;
	private boolean key = false;
	private EREntity parentEntity;
	private List erAttributes = new ArrayList();
	private List erRelationships = new ArrayList();

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
		setChanged();
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
		setChanged();
	}

	public EREntity getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(EREntity entity) {
		parentEntity = entity;
		setChanged();
	}

	public List getERAttributes() {
		return erAttributes;
	}

	public void addERAttribute(ERAttribute attr) {
		if (!erAttributes.contains(attr)) {
			erAttributes.add(attr);
		}
		setChanged();
	}

	public void removeERAttribute(ERAttribute attr) {
		erAttributes.remove(attr);
		setChanged();
	}

	public List getERRelationships() {
		return erRelationships;
	}

	public void addERRelationship(ERRelationship relation) {
		if (!erRelationships.contains(relation)) {
			erRelationships.add(relation);
		}
		setChanged();
	}

	public void removeERRelationship(ERRelationship relation) {
		erRelationships.remove(relation);
		setChanged();
	}

	public boolean isShown() {
		// Hidden as soon as one attribute has an identified attribute. An index with no attributes
		// is always shown.
		for (Iterator it = erAttributes.iterator(); it.hasNext();) {
			if (((ERAttribute) it.next()).getIdentifiedAttribute() != null) {
				return false;
			}
		}
		return true;
	}

	public UElement getXMINamespace() {
		// Without a parent entity, the index falls back to the superclass namespace.
		return parentEntity != null ? parentEntity : super.getXMINamespace();
	}

	/** The lists are copied so that the clone does not share them. */
	public Object clone() {
		ERIndexImp copy = (ERIndexImp) super.clone();
		copy.erAttributes = JomtUtilities.getReferenceCollection(erAttributes);
		copy.erRelationships = JomtUtilities.getReferenceCollection(erRelationships);
		return copy;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("u64", Boolean.valueOf(unique));
		h.put("k65", Boolean.valueOf(key));
		// Stored as Boolean.FALSE when unset, because Hashtable rejects null. restoreState maps it
		// back to null.
		h.put("p66", parentEntity == null ? (Object) Boolean.FALSE : parentEntity);
		h.put("e67", CollectionUtil.copyList(erAttributes));
		h.put("e68", CollectionUtil.copyList(erRelationships));
	}

	public void restoreState(Hashtable h) {
		// A missing flag keeps its current value rather than resetting to false.
		Boolean b = (Boolean) h.get("u64");
		if (b != null) {
			unique = b.booleanValue();
		}
		b = (Boolean) h.get("k65");
		if (b != null) {
			key = b.booleanValue();
		}
		if (h.containsKey("p66")) {
			parentEntity = ERAttributeImp.unwrap(h.get("p66"), EREntity.class);
		}
		List list = (List) h.get("e67");
		if (list != null) {
			erAttributes = CollectionUtil.copyList(list);
		}
		list = (List) h.get("e68");
		if (list != null) {
			erRelationships = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	public boolean attributesEqual(UElement elem) {
		// The lists and the parent entity are ignored. Two indexes with the same name and flags
		// compare equal.
		return super.attributesEqual(elem) && elem instanceof ERIndex
			&& unique == ((ERIndex) elem).isUnique() && key == ((ERIndex) elem).isKey();
	}

	public void copyAttributes(UElement elem) {
		super.copyAttributes(elem);
		if (elem instanceof ERIndex) {
			unique = ((ERIndex) elem).isUnique();
			key = ((ERIndex) elem).isKey();
		}
	}

	public String getSearchableTypeString() {
		return "ERIndex";
	}
}
