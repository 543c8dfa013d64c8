package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import java.util.List;

/**
 * The link between a namespace and an element it owns, with the visibility of the element.
 */
public interface UElementOwnership extends UElement {
	UVisibilityKind getVisibility();
	void setVisibility(UVisibilityKind visibilitykind);
	/**
	 * This overload takes the visibility as text.
	 */
	void setVisibility(String value);
	UNamespace getNamespace();
	void setNamespace(UNamespace namespace);
	/**
	 * May be null: UNamespaceImp.getAllOwnedElements skips ownerships whose owned element is null.
	 */
	UModelElement getOwnedElement();
	void setOwnedElement(UModelElement ownedelement);
	boolean isConflict(List list);
}
