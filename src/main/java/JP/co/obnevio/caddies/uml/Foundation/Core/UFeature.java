package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * A feature owned by a classifier, with owner scope and visibility.
 */
public interface UFeature extends UModelElement {
	UScopeKind getOwnerScope();
	void setOwnerScope(UScopeKind uscopekind);
	UVisibilityKind getVisibility();
	void setVisibility(UVisibilityKind uvisibilitykind);
	/**
	 * The classifier holding the feature, independent of the owner scope set above.
	 */
	UClassifier getOwner();
	void setOwner(UClassifier uclassifier);
}
