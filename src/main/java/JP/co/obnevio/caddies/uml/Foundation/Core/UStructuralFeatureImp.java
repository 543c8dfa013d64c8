package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.Hashtable;

/**
 * Default structural feature: type, multiplicity, changeability and target scope.
 */
public class UStructuralFeatureImp extends UFeatureImp implements UStructuralFeature {

	static final long serialVersionUID = -1893374527062813766L;

	protected UClassifier type;
	protected UMultiplicity multiplicity;
	/**
	 * A new feature has changeability NONE and INSTANCE target scope.
	 */
	protected UChangeableKind changeable = UChangeableKind.NONE;
	protected UScopeKind targetScope = UScopeKind.INSTANCE;

	public UStructuralFeatureImp() {
		super();
		// No range: each range of a feature's multiplicity is an array dimension ("[]").
		multiplicity = new UMultiplicity();
	}

	public UClassifier getType() {
		return type;
	}

	public void setType(UClassifier type) {
		this.type = type;
		setChanged();
	}

	public UMultiplicity getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(UMultiplicity multiplicity) {
		this.multiplicity = multiplicity;
		setChanged();
	}

	public UChangeableKind getChangeable() {
		return changeable;
	}

	public void setChangeable(UChangeableKind changeable) {
		this.changeable = changeable;
		setChanged();
	}

	public UScopeKind getTargetScope() {
		return targetScope;
	}

	public void setTargetScope(UScopeKind targetScope) {
		this.targetScope = targetScope;
		setChanged();
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// t12 records the type even when it is null, so that restoring clears a type set later.
		h.put("sf.t12", new Object[] {type});
		// Unlike the type, a null multiplicity, changeability or scope is not stored. Restoring
		// then keeps whatever value the field holds at that time instead of clearing it.
		if (multiplicity != null) {
			h.put("sf.m1", multiplicity);
		}
		if (changeable != null) {
			h.put("sf.c22", changeable);
		}
		if (targetScope != null) {
			h.put("sf.t13", targetScope);
		}
	}

	/**
	 * Fields are restored before the superclass state; a missing key keeps the current value.
	 */
	public void restoreState(Hashtable h) {
		Object[] t = (Object[]) h.get("sf.t12");
		if (t != null) {
			type = (UClassifier) t[0];
		}
		UMultiplicity m = (UMultiplicity) h.get("sf.m1");
		if (m != null) {
			multiplicity = m;
		}
		UChangeableKind c = (UChangeableKind) h.get("sf.c22");
		if (c != null) {
			changeable = c;
		}
		UScopeKind s = (UScopeKind) h.get("sf.t13");
		if (s != null) {
			targetScope = s;
		}
		super.restoreState(h);
	}

	public Object clone() {
		UStructuralFeatureImp copy = (UStructuralFeatureImp) super.clone();
		if (multiplicity != null) {
			// The copy gets its own multiplicity object rather than sharing the original's.
			copy.multiplicity = (UMultiplicity) multiplicity.clone();
		}
		return copy;
	}

	public boolean attributesEqual(UElement element) {
		// The type is neither compared here nor copied by copyAttributes; only multiplicity,
		// changeability and target scope are.
		if (!super.attributesEqual(element) || !(element instanceof UStructuralFeature)) {
			return false;
		}
		UStructuralFeature f = (UStructuralFeature) element;
		return JomtUtilities.isEqualAttribute(multiplicity, f.getMultiplicity())
				&& JomtUtilities.isEqualAttribute(changeable, f.getChangeable())
				&& JomtUtilities.isEqualAttribute(targetScope, f.getTargetScope());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UStructuralFeature f = (UStructuralFeature) element;
		// A null source multiplicity leaves this one unchanged, while changeability and target
		// scope are copied even when null.
		if (f.getMultiplicity() != null) {
			multiplicity = (UMultiplicity) f.getMultiplicity().clone();
		}
		changeable = f.getChangeable();
		targetScope = f.getTargetScope();
	}

}
