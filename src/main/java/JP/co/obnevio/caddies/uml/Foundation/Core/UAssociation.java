package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import java.util.List;

/**
 * An association with its ordered association ends.
 */
public interface UAssociation extends URelationship, UGeneralizableElement {
	List getConnections();
	/**
	 * The index refers to the ordered list that getConnections returns.
	 */
	UAssociationEnd getConnection(int numIndex);
	void addConnection(UAssociationEnd edge);
	void removeConnection(UAssociationEnd edge);
	void removeAllConnections();
	List getLinks();
	/**
	 * Links are kept apart from the association ends, and connectors apart from both.
	 */
	void addLink(ULink edge);
	void removeLink(ULink edge);
	void removeAllLinks();
	java.util.List getConnectorInv();
	void addConnectorInv(UConnector conn);
	void removeConnectorInv(UConnector conn);
	void removeAllConnectorInv();
}
