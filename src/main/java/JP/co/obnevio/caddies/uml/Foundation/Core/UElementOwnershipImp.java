/*
 * Records that a namespace owns a model element, and the visibility the element has there. Setters
 * store a field and call setChanged. storeState and restoreState move the three links through a
 * Hashtable under the keys v1, n1 and o0. The comparison methods look through to the linked
 * namespace and owned element rather than at this object's own id. isConflict walks the ownerships
 * in a supplied list upward from the namespace, to find an element that would own one of its own
 * ancestors.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The ElementOwnership relationship contains the information about
 * which namespaces own which model elements.
 * ElementOwnership has an attribute visibility, which describe the
 * visibility of an owned element in its namespace.
 */
public class UElementOwnershipImp extends UElementImp
									 implements UElementOwnership{
	
	/**
	 * このクラスのシリアルバージョン ID
	 */
	static final long serialVersionUID = -7565289473570912737L;

	/**
	* the visibility of an owned element in its namespace
	*/
	protected UVisibilityKind visibility = UVisibilityKind.PUBLIC;

	/**
	* 1 namespace
	* see namespace
	*/
	protected UNamespace namespace = null;

	/**
	* See ownedElement
	*/
	protected UModelElement ownedElement = null;

	/**
	* Method getVisibility
	* @return UVisibilityKind
	*/
	public UVisibilityKind getVisibility() {
		return visibility;
	}

	/**
	* Method setVisibility
	* @param visibilitykind
	*/
	public void setVisibility(UVisibilityKind visibilitykind) {
		visibility = visibilitykind;
		setChanged();
	}

	/**
	* attribute visibility
	* @param value visibility
	*/
	public void setVisibility(String value) {
		// Wraps the text in a new UVisibilityKind and passes it to the typed setter, so the change
		// is flagged the same way.
		setVisibility(new UVisibilityKind(value));
	}

	/**
	* Method getNamespace
	* @return UNamespace
	*/
	public UNamespace getNamespace() {
		return namespace;
	}

	/**
	* Method setNamespace
	* @param namespace
	*/
	public void setNamespace(UNamespace namespace) {
		this.namespace = namespace;
		setChanged();
	}

	/**
	* Method getOwnedElement
	* @return UModelElement
	*/
	public UModelElement getOwnedElement() {
		return ownedElement;
	}

	/**
	* Method setOwnedElement
	* @param ownedelement
	*/
	public void setOwnedElement(UModelElement ownedelement) {
		ownedElement = ownedelement;
		setChanged();
	}
	
	/**
	* Method storeState
	* @param ht
	*/
	public void storeState(Hashtable ht) {
		// Null fields are left out of the table, and restoreState then keeps the value the field
		// already holds for that key.
		if(visibility != null) {
			ht.put("v1",visibility);
		}
		if(namespace != null) {
			ht.put("n1",namespace);
		}
		if(ownedElement != null) {
			ht.put("o0",ownedElement);
		}
	}

	/**
	* Method restoreState
	* @param ht
	*/
	public void restoreState(Hashtable ht) {
		UVisibilityKind visibilityKind = (UVisibilityKind) ht.get("v1");
		if (visibilityKind != null) {
			visibility = visibilityKind;
		}
		UNamespace aUNamespace = (UNamespace) ht.get("n1");
		if(aUNamespace != null) {
			namespace = aUNamespace;
		}
		UModelElement anUModelElement = (UModelElement) ht.get("o0");
		if(anUModelElement != null) {
			ownedElement = anUModelElement;
		}
		// Flags a change even when the table held none of the three keys.
		setChanged();
	}

	/**
	* Method clone
	* @return Object
	*/
	public Object clone() {
		// super.clone gives the copy a fresh id, clears its unsolved flag, sets its version to 0
		// and makes it writable. visibility must be non-null here because it is cloned.
		UElementOwnershipImp uelementownershipimp  = (UElementOwnershipImp)super.clone();
		uelementownershipimp.visibility  = (UVisibilityKind)visibility.clone();
		return uelementownershipimp;
	}

	public boolean isSearchable(){
		return false;
	}

	/**
	 * Method toString
	 */
	public String toString() {
		StringBuffer aStringBuffer = new StringBuffer();
		// Produces text such as "<class name>  ( <namespace>  ,  <owned element> )", where a null
		// link appears as "null".
		aStringBuffer.append(CollectionUtil.getClassOf(this).getName());
		aStringBuffer.append("  ( ");
		aStringBuffer.append(getNamespace());
		aStringBuffer.append("  ,  ");
		aStringBuffer.append(getOwnedElement());
		aStringBuffer.append(" )");
		
		return(aStringBuffer.toString());
	}

	public UElement getXMINamespace() {
		return (UElement)namespace;
	}

	public List getXMIReferenceElements() {
		// The inherited list is a new empty ArrayList, so the result holds only the namespace,
		// which may be null.
		List list = super.getXMIReferenceElements();
		list.add(namespace);
		return list;
	}

	public List getXMISubset() {
		// The result is the owned element alone, and it may be null.
		List list = super.getXMISubset();
		list.add(ownedElement);
		return list;

	}

	/**
	 * Method equivalent
	 */
	public boolean equivalent(UElement element) {
		boolean result=false;
		if (element instanceof UElementOwnership) {
			UElementOwnership elementOwnership = (UElementOwnership) element;
			// Both namespace and owned element must be non-null. Each must be equivalent to its
			// counterpart in the other ownership.
			return ((namespace.equivalent(elementOwnership.getNamespace()))
						&&(ownedElement.equivalent(elementOwnership.getOwnedElement())));
		}
		return result;
	}

	/**
	 * Method equivalentByID
	 */
	public boolean equivalentByID(UElement element) {
		boolean result = false;
		if (element instanceof UElementOwnership) {
			UElementOwnership uelementownership = (UElementOwnership)element;
			// Identity here is the pair of linked ids, not this object's id, so two distinct
			// ownerships that join the same namespace and element compare equal.
			if (namespace.getId().equals(uelementownership.getNamespace().getId())
						&& ownedElement.getId().equals(uelementownership.getOwnedElement().getId()))
				return true;
		}
		return result;
	}
	
	/**
	 * Method attributesEqual
	 */
	public boolean attributesEqual(UElement element) {
		if (element == null) return false;

		if (element instanceof UElementOwnership) {
			UElementOwnership elementOwnership = (UElementOwnership) element;
			UModelElement ownElement = elementOwnership.getOwnedElement();
			// The owned elements must have exactly the same runtime class, and ownedElement must
			// be non-null.
			if (!ownedElement.getClass().equals(ownElement.getClass())) return false;
			// For features and association ends, the visibility compared is the one stored on the
			// owned element. Only other kinds fall back to this ownership's own visibility field.
			if ((ownedElement instanceof UFeature)) {
				UFeature feature = (UFeature)ownedElement;
				UVisibilityKind visibilitykindm = feature.getVisibility();
				UFeature oef = (UFeature)ownElement;
				UVisibilityKind visibilitykindm2 = oef.getVisibility();
				if (!JomtUtilities.isEqualAttribute(visibilitykindm, visibilitykindm2)) return false;
			} else if ((ownedElement instanceof UAssociationEnd)) {
				UAssociationEnd assocem = (UAssociationEnd)ownedElement;
				UVisibilityKind visibilitykindm = assocem.getVisibility();
				UAssociationEnd assocem2 = (UAssociationEnd)ownElement;
				UVisibilityKind visibilitykindm2 = assocem2.getVisibility();
				if (!JomtUtilities.isEqualAttribute(visibilitykindm, visibilitykindm2)) return false;
			} else {
				if (!JomtUtilities.isEqualAttribute(visibility, elementOwnership.getVisibility())) return false;
			}
			return true;
		}		
		return false;
	}

	/**
	 * Method getSurviveTogetherElements
	 */
	public List getSurviveTogetherElements(boolean isForAttribute, List list) {
		super.getSurviveTogetherElements(isForAttribute, list);
		List sublist = new ArrayList();
		// When collecting for attribute comparison, both ends are gathered. Otherwise the
		// namespace is left out and only the owned element's group joins this one.
		if (isForAttribute) {
			sublist.add(namespace);
			sublist.add(ownedElement);
		} else {
			sublist.add(ownedElement);
		}
		for (Iterator iterator = sublist.iterator(); iterator.hasNext();) {
			UElement uelement = (UElement)iterator.next();
			// Skipping elements already collected stops the recursion from revisiting a node when
			// the links loop back.
			if (list.contains(uelement)) continue;
			uelement.getSurviveTogetherElements(isForAttribute, list);
		}
		return list;
	}

	/**
	 * Method isConflict
	 */
	public boolean isConflict(List list) {
		// Each step finds, in list, the ownership whose owned element is the current namespace,
		// then moves up to that ownership's namespace. The walk stops when no such ownership is
		// found. Example: list holds "P owns Q" and this ownership says "Q owns P". Starting at Q,
		// the step finds "P owns Q" and moves to P, which matches ownedElement by id, so the
		// result is true.
		UNamespace ubenamespace = namespace;
		while (ubenamespace != null) {
			UElementOwnership ueleow = getNamespaceOwnership(ubenamespace, list);
			ubenamespace = ueleow == null? null : ueleow.getNamespace();
			if (ownedElement.equivalentByID(ubenamespace)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Method getNamespaceOwnership
	 */
	private UElementOwnership getNamespaceOwnership(UModelElement artifact, List list) {
		// Linear scan that returns the first match. Every entry must be a UElementOwnership, and
		// null means the element has no recorded owner in list.
		for (int i=0; i<list.size(); i++) {
			UElementOwnership ueleow = (UElementOwnership)list.get(i);
			if (ueleow.getOwnedElement().equivalentByID(artifact)) {
				return ueleow;
			}
		}
		return null;
	}

	public void copyAttributes(UElement element){
		super.copyAttributes(element);
		// Copies only the visibility reference. If element is not a UElementOwnership, the cast
		// throws ClassCastException.
		UElementOwnership elementOwnership = (UElementOwnership) element;
		visibility = elementOwnership.getVisibility();
	}
}
