package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * An end of a connector.
 */
public interface UConnectorEnd extends UAssociationEndRole {
	/**
	 * The part with port is typed UProperty, while the role may be any connectable element.
	 */
	UProperty getPartWithPort();
	void setPartWithPort(UProperty port);
	UConnectableElement getRole();
	void setRole(UConnectableElement role);
	/**
	 * Multiplicity is read-only here: no setter is declared.
	 */
	UMultiplicity getMultiplicity();
}
