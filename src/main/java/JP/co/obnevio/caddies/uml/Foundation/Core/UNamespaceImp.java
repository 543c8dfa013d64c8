package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Default namespace: it owns model elements through UElementOwnership links. Packages and
 * classifiers build on it, so it is a generalizable element as well.
 */
public class UNamespaceImp extends UGeneralizableElementImp implements UNamespace {

	static final long serialVersionUID = -2404578416474658121L;

	/**
	 * The ownerships of the owned elements, in the order they were added.
	 */
	protected List ownedElement = new ArrayList(0);

	public UNamespaceImp() {
		super();
	}

	public List getOwnedElementOwnerships() {
		// Returns the live list; changes made through it skip setChanged.
		return ownedElement;
	}

	public void addOwnedElementOwnership(UElementOwnership ownership) {
		ownedElement.add(ownership);
		setChanged();
	}

	public void removeOwnedElementOwnership(UElementOwnership ownership) {
		ownedElement.remove(ownership);
		setChanged();
	}

	public void removeAllOwnedElementOwnerships() {
		ownedElement.clear();
		setChanged();
	}

	public List getAllOwnedElements() {
		// A new list; ownerships whose owned element is null are left out, so it can be shorter
		// than ownedElement.
		List list = new ArrayList(ownedElement.size());
		for (Iterator it = ownedElement.iterator(); it.hasNext();) {
			UModelElement e = ((UElementOwnership) it.next()).getOwnedElement();
			if (e != null) {
				list.add(e);
			}
		}
		return list;
	}

	/**
	 * Two owned elements whose names clash (ensureName of the first against the second) make the
	 * namespace ill-formed; the first clash throws. A read-only element, merged from a reference
	 * model beside the project's own, clashes with none.
	 */
	public void ensureWellFormed() {
		super.ensureWellFormed();
		List owned = getAllOwnedElements();
		// j starts after i, so each pair is checked once and only first against second: 4 elements
		// give at most 6 ensureName calls.
		for (int i = 0; i < owned.size(); i++) {
			for (int j = i + 1; j < owned.size(); j++) {
				UModelElement first = (UModelElement) owned.get(i);
				UModelElement second = (UModelElement) owned.get(j);
				if (!first.isReadOnly() && !second.isReadOnly()) {
					first.ensureName(second);
				}
			}
		}
	}

	public List getOwnedElements(UName name) {
		List list = new ArrayList();
		// A null name matches the elements whose name string is empty.
		String body = name == null ? "" : name.getName();
		for (Iterator it = getAllOwnedElements().iterator(); it.hasNext();) {
			UModelElement e = (UModelElement) it.next();
			if (body.equals(e.getNameString())) {
				list.add(e);
			}
		}
		return list;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		if (ownedElement != null) {
			// Key ns.o4 is shared with restoreState.
			h.put("ns.o4", CollectionUtil.copyList(ownedElement));
		}
	}

	public void restoreState(Hashtable h) {
		// An absent key keeps the current list.
		List list = (List) h.get("ns.o4");
		if (list != null) {
			ownedElement = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}

	/**
	 * Like the other element lists, the copy refers to the same ownerships.
	 */
	public Object clone() {
		UNamespaceImp copy = (UNamespaceImp) super.clone();
		copy.ownedElement = JomtUtilities.getReferenceCollection(ownedElement);
		return copy;
	}

	/**
	 * A merge copy owns nothing yet; merged elements are placed under it one by one.
	 */
	public Object mergeClone() {
		UNamespace copy = (UNamespace) super.mergeClone();
		copy.removeAllOwnedElementOwnerships();
		return copy;
	}

	/**
	 * Going down (not isFrom), the ownerships of the owned elements survive with this namespace.
	 */
	public List getSurviveTogetherElements(boolean isFrom, List list) {
		super.getSurviveTogetherElements(isFrom, list);
		if (!isFrom) {
			// Passes the ownerships, not the owned elements, in a new list.
			addSubElementsIntoSurviveTogetherElements(isFrom, list, new ArrayList(ownedElement));
		}
		return list;
	}

	/**
	 * Owned elements are merged together with their namespace.
	 */
	public List getMergeSubset() {
		List list = super.getMergeSubset();
		addAbsent(list, getAllOwnedElements());
		return list;
	}

	/**
	 * Adds the elements of from that list does not hold yet.
	 */
	protected static void addAbsent(List list, List from) {
		// Keeps the order and adds nothing list already holds, by equals: list [a, b] with from
		// [b, c, c] ends as [a, b, c].
		for (Iterator it = from.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!list.contains(o)) {
				list.add(o);
			}
		}
	}

	public List getXMISubset() {
		List subset = super.getXMISubset();
		addAbsent(subset, getAllOwnedElements());
		return subset;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Deserialization does not run field initializers, so a stream without this field leaves
		// it null.
		if (ownedElement == null) {
			ownedElement = new ArrayList(0);
		}
	}
}
