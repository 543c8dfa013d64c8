package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * A reference from a package to an element it imports, with an alias and visibility.
 */
public interface UElementReference extends UElement {
	UVisibilityKind getVisibility();
	void setVisibility(UVisibilityKind vis);
	UName getAlias();
	void setAlias(UName aName);
}
