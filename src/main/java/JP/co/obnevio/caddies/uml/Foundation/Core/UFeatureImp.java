package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;

/**
 * A Classifier is a model element that can have features. It has features that are properties, operations and methods.
 * Those features can be structural features or behavioral features.
 * FEATURE indicates a definition or declaration of a structural of behavioral feature; for example, an attribute definition.
 * STRUCTURALFEATURE indicates a specification of a structural feature; for example, an attribute declaration or an association.
 * Operations and methods are BehavioralFeatures. Attributes and associations are StructuralFeatures.
 * STRUCTURALFEATURETYPE defines the types that a structural feature can hold.
 * BEHAVIORALFEATURE defines the signature of an operation.
 * PARAMETER defines the arguments of a behavioral feature.
 * PARAMETERDIRECTIONKIND is enumeration with values 'in', 'out', 'inout', and
 * 'return' describing the direction of a parameter.
 */
public class UFeatureImp extends UModelElementImp
									 implements UFeature{
	
	/**
	 * このクラスのシリアルバージョン ID
	 */
	static final long serialVersionUID = 8252669096293347135L;

	/**
	* owned by
	*/
	protected UScopeKind ownerScope = UScopeKind.INSTANCE;

	/**
	* visible inside the container classifier of the feature
	* and inside its subclasses
	*/
	private UVisibilityKind visibility = UVisibilityKind.PUBLIC;

	/**
	* 1 classifier
	* see owner
	*/
	protected UClassifier owner = null;

	/**
	* Method getOwnerScope
	* @return UScopeKind
	*/
	public UScopeKind getOwnerScope() {
		return ownerScope;
	}

	/**
	* attribute ownerscope
	* @param uscopekind ownerscope
	*/
	public void setOwnerScope(UScopeKind uscopekind) {
		ownerScope = uscopekind;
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
	* @param uvisibilitykind
	*/
	public void setVisibility(UVisibilityKind uvisibilitykind) {
		visibility = uvisibilitykind;
		setChanged();
	}

	/**
	* Method getOwner
	* @return UClassifier
	*/
	public UClassifier getOwner() {
		return owner;
	}

	/**
	* Method setOwner
	* @param uclassifier
	*/
	public void setOwner(UClassifier uclassifier) {
		owner = uclassifier;
		setChanged();
	}
	
	/**
	* Method storeState
	* @param ht
	*/
	public void storeState(Hashtable ht) {
		super.storeState(ht);
		
		if(ownerScope != null) {
			ht.put("o2",ownerScope);
		}
		if(visibility != null) {
			ht.put("v1",visibility);
		}
		
		// o16 records whether owner was set. On restore it clears an owner that was null when
		// stored, which an absent o3 alone would leave in place.
		if (owner != null) {
			ht.put("o3", owner);
			ht.put("o16", Boolean.TRUE);			
		} else {
			ht.put("o16", Boolean.FALSE);
		}
	}

	/**
	* Method restoreState
	* @param ht
	*/
	public void restoreState(Hashtable ht) {
		UScopeKind scopekind = (UScopeKind)ht.get("o2");
		if(scopekind != null)
			ownerScope = scopekind;
		
		UVisibilityKind visibilitykind = (UVisibilityKind)ht.get("v1");
		if(visibilitykind != null)
			visibility = visibilitykind;
		
		UClassifier algorithmclassifier1 = (UClassifier) ht.get("o3");
		if(algorithmclassifier1 != null) {
			owner = algorithmclassifier1;
		}
		
		if (ht.get("o16") != null) {
			// For example, o16 = FALSE sets owner to null even if a current owner exists.
			if (!((Boolean)ht.get("o16")).booleanValue()) {
				owner = null;
			}
		}
		// The superclass is restored last, mirroring storeState, which stores it first.
		super.restoreState(ht);
	}
	
	/**
	 * Method attributesEqual
	 */
	public boolean attributesEqual(UElement element) {
		// The superclass check must pass first. Then owner scope and visibility must both be
		// equal.
		if (super.attributesEqual(element)) {
			UFeature feature = (UFeature)element;
			return 	(JomtUtilities.isEqualAttribute(ownerScope, feature.getOwnerScope())&&
						JomtUtilities.isEqualAttribute(visibility, feature.getVisibility()));
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#visibilityEqual(JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
	 */
	protected boolean visibilityEqual(UModelElement uel){
		// Always true here. This class compares visibility in attributesEqual instead.
		return true;
	}
	
	public boolean equivalent(UElement element) {
		// Requires the same runtime class and equal full names. The argument's full name must not
		// be null.
		if ((element instanceof UFeature)&&getClass().equals(element.getClass()))
			return ((UFeature)element).getFullName().equals(getFullName());
		else
			return false;
	}
	public void copyAttributes(UElement element){
		super.copyAttributes(element);
		UFeature feature = (UFeature) element;
		// Copies owner scope and visibility after the superclass attributes. owner is not copied.
		ownerScope = feature.getOwnerScope();
		visibility = feature.getVisibility();
	}
}
