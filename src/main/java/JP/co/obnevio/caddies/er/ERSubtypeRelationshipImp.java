package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * ERのサブタイプ関連。親の主キーから子に作られた外部キーと、サブタイプ識別子属性を持つ。
 */
public class ERSubtypeRelationshipImp extends UGeneralizationImp implements ERSubtypeRelationship {

	private static final long serialVersionUID = 2841933460521389716L;

	/**
	 * Duplicate adds are ignored. The getter returns this list itself.
	 */
	private List subTypeFKs = new ArrayList();
	private ERAttribute discriminatorAttribute;
	private boolean conclusive = false;

	public List getSubTypeFKs() {
		return subTypeFKs;
	}

	public void addSubTypeFK(ERAttribute fk) {
		if (!subTypeFKs.contains(fk)) {
			subTypeFKs.add(fk);
		}
		setChanged();
	}

	public void removeSubTypeFK(ERAttribute fk) {
		subTypeFKs.remove(fk);
		setChanged();
	}

	public ERAttribute getDiscriminatorAttribute() {
		return discriminatorAttribute;
	}

	public void setDiscriminatorAttribute(ERAttribute attr) {
		discriminatorAttribute = attr;
		setChanged();
	}

	public boolean isConclusive() {
		return conclusive;
	}

	public void setConclusive(boolean conclusive) {
		this.conclusive = conclusive;
		setChanged();
	}

	/** 親と子が同じか、同じ親と子のサブタイプ関連が他にあれば ERException。 */
	public void ensureWellFormed() {
		super.ensureWellFormed();
		// Self-subtyping is checked only when a supertype is set.
		if (getSupertype() != null && getSupertype() == getSubtype()) {
			throw new ERException("er_subtype_relationship_self_error.message");
		}
		if (getSubtype() != null) {
			// Other subtype relationships of the same subtype are compared by supertype identity.
			// Two with a null supertype also count as duplicates.
			for (Iterator it = getSubtype().getGeneralizations().iterator(); it.hasNext();) {
				Object other = it.next();
				if (other != this && other instanceof ERSubtypeRelationship
						&& ((ERSubtypeRelationship) other).getSupertype() == getSupertype()) {
					throw new ERException("er_subtype_relationship_duplicate_error.message");
				}
			}
		}
	}

	/** The lists are copied so that the clone does not share them. */
	public Object clone() {
		ERSubtypeRelationshipImp copy = (ERSubtypeRelationshipImp) super.clone();
		copy.subTypeFKs = JomtUtilities.getReferenceCollection(subTypeFKs);
		return copy;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("s61", CollectionUtil.copyList(subTypeFKs));
		// Hashtable rejects null, so an unset discriminator is stored as Boolean.FALSE.
		h.put("d62", discriminatorAttribute == null ? (Object) Boolean.FALSE : discriminatorAttribute);
		h.put("c63", Boolean.valueOf(conclusive));
	}

	public void restoreState(Hashtable h) {
		List list = (List) h.get("s61");
		if (list != null) {
			subTypeFKs = CollectionUtil.copyList(list);
		}
		// A stored FALSE clears the discriminator, while a missing key keeps it.
		if (h.containsKey("d62")) {
			discriminatorAttribute = ERAttributeImp.unwrap(h.get("d62"), ERAttribute.class);
		}
		Boolean b = (Boolean) h.get("c63");
		if (b != null) {
			conclusive = b.booleanValue();
		}
		super.restoreState(h);
	}

	public boolean attributesEqual(UElement elem) {
		return super.attributesEqual(elem) && elem instanceof ERSubtypeRelationship
			&& conclusive == ((ERSubtypeRelationship) elem).isConclusive();
	}

	public void copyAttributes(UElement elem) {
		super.copyAttributes(elem);
		if (elem instanceof ERSubtypeRelationship) {
			conclusive = ((ERSubtypeRelationship) elem).isConclusive();
		}
	}

	public String getSearchableTypeString() {
		return "ERSubtypeRelationship";
	}
}
