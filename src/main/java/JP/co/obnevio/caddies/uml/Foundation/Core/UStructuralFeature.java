package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

/**
 * A structural feature: its type, multiplicity, changeability and target scope.
 */
public interface UStructuralFeature extends UFeature {
	UClassifier getType();

	void setType(UClassifier type);

	/**
	 * UStructuralFeatureImp starts with an empty multiplicity, not null.
	 */
	UMultiplicity getMultiplicity();

	void setMultiplicity(UMultiplicity multiplicity);

	UChangeableKind getChangeable();

	void setChangeable(UChangeableKind changeable);

	UScopeKind getTargetScope();

	void setTargetScope(UScopeKind targetScope);
}
