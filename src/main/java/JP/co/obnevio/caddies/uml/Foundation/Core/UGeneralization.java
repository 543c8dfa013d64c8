package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

/**
 * Generalization between a child and a parent element.
 */
public interface UGeneralization extends URelationship {
	/**
	 * The discriminator is a UName, not a String.
	 */
	UName getDiscriminator();
	void setDiscriminator(UName discriminator);
	UGeneralizableElement getSubtype();
	void setSubtype(UGeneralizableElement subtype);
	UGeneralizableElement getSupertype();
	void setSupertype(UGeneralizableElement supertype);
}
