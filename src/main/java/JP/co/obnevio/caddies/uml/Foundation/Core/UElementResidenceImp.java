/*
 * Links a component that acts as container to a resident model element, with a visibility for the
 * resident. storeState calls the inherited version first and then adds the keys c21, r22 and v1.
 * restoreState reads those keys before handing the table to the inherited version, and a missing
 * key leaves its field unchanged. Equivalence and id comparison look through to the container and
 * the resident, and both XMI lists report those two links.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;
import java.util.List;

public class UElementResidenceImp extends UElementImp implements UElementResidence{
	
	/**
	 * このクラスのシリアルバージョン ID
	 */
	static final long serialVersionUID = -2157379862697837693L;

	/**
	* アクセス制御の種別
	*/
	protected UVisibilityKind visibility = UVisibilityKind.PUBLIC;

	/**
	* containerのアトリビュート変数
	*/
	protected UComponent container;
	
	/**
	* residentのアトリビュート変数
	*/
	protected UModelElement resident;
	
	/**
	 * Method getResident
	 * @return UModelElement
	 */
	public UModelElement getResident() {
		return resident;
	}

	/**
	 * Method setResident
	 * @param resident
	 */
	public void setResident(UModelElement resident) {
		this.resident = resident;
		setChanged();
	}

	/**
	 * Method getContainer
	 * @return UComponent
	 */
	public UComponent getContainer() {
		return container;
	}

	/**
	 * Method setContainer
	 * @param container
	 */
	public void setContainer(UComponent container) {
		this.container = container;
		setChanged();
	}

	/**
	 * Method getVisibility
	 * @return UVisibilityKind
	 */
	public UVisibilityKind getVisibility() {
		return visibility;
	}

	/**
	 * Method setVisibility
	 * @param visibility
	 */
	public void setVisibility(UVisibilityKind visibility) {
		this.visibility = visibility;
		setChanged();
	}

	/**
	 * Method storeState
	 * @param ht
	 */
	public void storeState(Hashtable ht) { 
		super.storeState(ht);

		if (container != null) {
			ht.put("c21", container);
		}
		if (resident != null) {
			ht.put("r22", resident);
		}
		if (visibility != null) {
			ht.put("v1", visibility);
		}
	}

	/**
	 * Method restoreState
	 * @param ht
	 */
	public void restoreState(Hashtable ht) {
		UComponent aUComponent = (UComponent) ht.get("c21");
		if (aUComponent != null) {
			container = aUComponent;
		}
		
		UModelElement aUModelElement = (UModelElement) ht.get("r22");
		if (aUModelElement != null) {
			resident = aUModelElement;
		}
		UVisibilityKind visibilityKind = (UVisibilityKind) ht.get("v1");
		if (visibilityKind != null) {
			visibility = visibilityKind;
		}

		super.restoreState(ht);
	}

	/**
	* Method clone
	* @return Object
	*/
	public Object clone() {
		// super.clone assigns a fresh id, clears the unsolved flag, sets the version to 0 and
		// clears read-only. visibility must be non-null for its clone call.
		UElementResidenceImp aUElementResidenceImp = (UElementResidenceImp) super.clone();
		// visibility is cloned; container and resident are shared with the original.
		aUElementResidenceImp.visibility = (UVisibilityKind) visibility.clone();
		aUElementResidenceImp.container = container;
		aUElementResidenceImp.resident = resident;		

		return aUElementResidenceImp;
	}

	/**
	 * Method isSearchable
	 * @return boolean
	 */
	public boolean isSearchable(){
		return false;
	}

	/**
	 * Method getXMIReferenceElements
	 * @return List
	 */
	public List getXMIReferenceElements() {
		// Starts from the inherited empty list, so the result is [container, resident], and either
		// entry may be null. getXMISubset returns the same two entries.
		List list = super.getXMIReferenceElements();
		list.add(container);
		list.add(resident);
		return list;
	}

	public List getXMISubset() {
		List list = super.getXMISubset();
		list.add(container);
		list.add(resident);
		return list;

	}

	public boolean equivalent(UElement element) {
		boolean result=false;
		if (element instanceof UElementResidence) {
			UElementResidence elementResidence = (UElementResidence) element;
			// Both container and resident must be set. Any argument that is not a residence gives
			// false.
			return ((getContainer().equivalent(elementResidence.getContainer()))
						&&(getResident().equivalent(elementResidence.getResident())));
		}
		return result;
	}

	public boolean equivalentByID(UElement element) {
		boolean result=false;
		if (element instanceof UElementResidence) {

			UElementResidence uelementresidence = (UElementResidence) element;
			// Compares the linked ids rather than this object's id, so two residences that join
			// the same component and element match.
			if (container.getId().equals(uelementresidence.getContainer().getId()) && resident.getId().equals(uelementresidence.getResident().getId()))
				return true;
		}
		return result;
	}
	   public void copyAttributes(UElement element){
		super.copyAttributes(element);
		UElementResidence elementResidence = (UElementResidence) element;
		// Copies only the visibility reference. An argument that is not a residence throws
		// ClassCastException.
		visibility = elementResidence.getVisibility();
	   }
	   
	   public boolean attributesEqual(UElement element){
		// The inherited check rejects null and any element whose class differs from this one, so
		// the cast below succeeds. After that, only visibility is compared.
		if (super.attributesEqual(element)){
			UElementResidence uelementresi = (UElementResidence) element;
			if (JomtUtilities.isEqualAttribute(visibility, uelementresi.getVisibility())){
				return true;
			}
		}
		return false;   	
	}
}
