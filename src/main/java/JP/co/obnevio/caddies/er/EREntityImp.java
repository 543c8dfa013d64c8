package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * ERモデルのエンティティ。属性はクラスの構造的特性として持ち、キーの一覧はその都度作る。
 */
public class EREntityImp extends UClassImp implements EREntity {

	private static final long serialVersionUID = -2384523601958826730L;

	/**
	 * Holds the entity's indexes. The list is returned as is, and additions go through addERIndex
	 * to skip duplicates.
	 */
	private List erIndexes = new ArrayList();

	public List getPrimaryKeys() {
		return getAttributes(true);
	}

	public List getNonPrimaryKeys() {
		return getAttributes(false);
	}

	public List getForeignKeys() {
		List ret = new ArrayList();
		for (Iterator it = getStructuralFeatures().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof ERAttribute && ((ERAttribute) o).isForeignKey()) {
				ret.add(o);
			}
		}
		return ret;
	}

	public List getShowKeys() {
		// getPrimaryKeys returns a new list, so appending to it leaves no shared state.
		List ret = getPrimaryKeys();
		ret.addAll(getNonPrimaryKeys());
		return ret;
	}

	private List getAttributes(boolean pk) {
		List ret = new ArrayList();
		for (Iterator it = getStructuralFeatures().iterator(); it.hasNext();) {
			Object o = it.next();
			// Only ERAttribute features are counted. Other structural features appear in neither
			// the key list nor the non-key list.
			if (o instanceof ERAttribute && ((ERAttribute) o).isPrimaryKey() == pk) {
				ret.add(o);
			}
		}
		return ret;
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
	 * Unique indexes are numbered AK1, AK2, ... and the others IE1, IE2, ... in the order of
	 * getERIndexes; an index of another entity gives "".
	 */
	public String getKind(ERIndex index) {
		// The counter rises before the identity test, so the first unique index is AK1. For
		// example, with [IE x, AK y, IE z], z gives "IE2".
		int n = 0;
		for (Iterator it = erIndexes.iterator(); it.hasNext();) {
			ERIndex each = (ERIndex) it.next();
			if (each.isUnique() == index.isUnique()) {
				n++;
			}
			// Matches by identity. An index that only equals an entry, or that is not in the list,
			// gives "".
			if (each == index) {
				return (index.isUnique() ? "AK" : "IE") + n;
			}
		}
		return "";
	}

	public List getChildrenRelationships() {
		return getRelationships(true);
	}

	public List getParentRelationships() {
		return getRelationships(false);
	}

	/**
	 * With asParent the relationships whose parent is this entity and the subtype relationships
	 * whose supertype it is; otherwise those whose child or subtype it is.
	 */
	private List getRelationships(boolean asParent) {
		List ret = new ArrayList();
		for (Iterator it = getAssociationEnds().iterator(); it.hasNext();) {
			Object assoc = ((UAssociationEnd) it.next()).getAssociation();
			// In a self-relationship both ends belong to this entity, so the association is seen
			// twice. contains keeps it in the list only once.
			if (assoc instanceof ERRelationship && !ret.contains(assoc)) {
				ERRelationship rel = (ERRelationship) assoc;
				if ((asParent ? rel.getParent() : rel.getChild()) == this) {
					ret.add(rel);
				}
			}
		}
		// As parent, the entity is the supertype, found in its specializations. As child, it is
		// the subtype, found in its generalizations.
		List gens = asParent ? getSpecializations() : getGeneralizations();
		for (Iterator it = gens.iterator(); it.hasNext();) {
			Object gen = it.next();
			if (gen instanceof ERSubtypeRelationship) {
				ret.add(gen);
			}
		}
		return ret;
	}

	/**
	 * 同じ名前空間のエンティティとは名前と物理名が、属性どうし・インデックスどうしも
	 * 名前が重なってはならない。
	 */
	public void ensureName(UModelElement element) {
		super.ensureName(element);
		// Only other entities of the same namespace are compared on the physical name.
		if (element instanceof EREntity && element != this
				&& getNamespace() == element.getNamespace()) {
			ERAttributeImp.ensureAlias3(this, element);
		}
	}

	public void ensureWellFormed() {
		super.ensureWellFormed();
		List features = getStructuralFeatures();
		// Each pair of features is checked once, since j starts after i. This costs n(n-1)/2 name
		// checks.
		for (int i = 0; i < features.size(); i++) {
			for (int j = i + 1; j < features.size(); j++) {
				((UModelElement) features.get(i)).ensureName((UModelElement) features.get(j));
			}
		}
		for (int i = 0; i < erIndexes.size(); i++) {
			for (int j = i + 1; j < erIndexes.size(); j++) {
				// Index names must differ exactly. The comparison is case-sensitive.
				if (((ERIndex) erIndexes.get(i)).getNameString().equals(
						((ERIndex) erIndexes.get(j)).getNameString())) {
					throw new ERException("er_index_unique_name_error.message");
				}
			}
		}
	}

	/** The lists are copied so that the clone does not share them. */
	public Object clone() {
		EREntityImp copy = (EREntityImp) super.clone();
		copy.erIndexes = JomtUtilities.getReferenceCollection(erIndexes);
		return copy;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("e57", CollectionUtil.copyList(erIndexes));
	}

	public void restoreState(Hashtable h) {
		List list = (List) h.get("e57");
		if (list != null) {
			erIndexes = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	public List getXMISubset() {
		List subset = super.getXMISubset();
		// Indexes are written with the entity, because the XMI namespace of an index is its parent
		// entity.
		subset.addAll(erIndexes);
		return subset;
	}

	public String getSearchableTypeString() {
		return "EREntity";
	}
}
