package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * The link between a component and a model element resident in it.
 */
public interface UElementResidence extends UElement {
	UModelElement getResident();
	void setResident(UModelElement resident);
	/**
	 * The component holding this residence; UComponent reaches residences through
	 * addResidentElement.
	 */
	UComponent getContainer();
	void setContainer(UComponent container);
	UVisibilityKind getVisibility();
	void setVisibility(UVisibilityKind visibility);
}
